// Stand-in for the Kingsoft streamer SDK's texture filter base (no registry serves it): an
// image filter that belongs to a GL render.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public abstract class ImgTexFilterBase extends ImgFilterBase {
    protected GLRender mGLRender;

    public ImgTexFilterBase(GLRender glRender) {
        mGLRender = glRender;
    }

    public void setGLRender(GLRender glRender) {
        mGLRender = glRender;
    }
}
