// Stand-in for the Kingsoft streamer SDK's smoothing beauty filter (no registry serves it):
// draws nothing.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautySmoothFilter extends ImgFilterBase {
    public void setGLRender(GLRender glRender) {
    }
}
