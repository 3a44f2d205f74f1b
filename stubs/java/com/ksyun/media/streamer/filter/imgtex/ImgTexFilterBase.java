// Stand-in for the Kingsoft streamer SDK's texture filter base (no registry serves it): an
// image filter made for a GL render, which it does not use here.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public abstract class ImgTexFilterBase extends ImgFilterBase {
    public ImgTexFilterBase(GLRender glRender) {
    }

    public void setGLRender(GLRender glRender) {
    }
}
