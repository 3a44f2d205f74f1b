// Stand-in for the Kingsoft streamer SDK (no registry serves it): thrown when a shader program
// cannot be built.
package com.ksyun.media.streamer.util.gles;

public class GLProgramLoadException extends RuntimeException {
    public GLProgramLoadException(String message) {
        super(message);
    }
}
