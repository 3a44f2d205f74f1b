// Stand-in for the Kingsoft streamer SDK (no registry serves it): the base of every frame and
// packet that travels between pins, holding its timestamps and flags.
package com.ksyun.media.streamer.framework;

public class AVFrameBase {
    public long pts;
    public int flags;
}
