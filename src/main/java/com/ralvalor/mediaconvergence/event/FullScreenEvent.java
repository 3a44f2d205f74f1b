package com.ralvalor.mediaconvergence.event;

/**
 * Posted by the player view when it enters or leaves full screen.
 */
public class FullScreenEvent {

    /**
     * True when the player view has just entered full screen, false when it has left it.
     */
    public boolean fullScreen;
}
