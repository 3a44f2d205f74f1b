// Stand-in for the Kingsoft streamer SDK's soft beauty filter (no registry serves it): keeps its
// settings and draws nothing.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautySoftFilter extends ImgTexFilter {
    private float grindRatio;
    private float whitenRatio;

    public ImgBeautySoftFilter(GLRender glRender) {
        super(glRender);
    }

    public void setGrindRatio(float ratio) {
        grindRatio = ratio;
    }

    public void setWhitenRatio(float ratio) {
        whitenRatio = ratio;
    }
}
