package com.dravilix.player.misc;

import java.io.IOException;

/**
 * Media bytes supplied by the app instead of a path or URL.
 */
public interface IMediaDataSource {
    /**
     * Reads up to size bytes at position into buffer from offset; returns the count read, or -1 at
     * the end.
     */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
