package com.dravilix.player.misc;

/**
 * Media bytes supplied by the app instead of a path or URL.
 */
public interface IMediaDataSource {
}
