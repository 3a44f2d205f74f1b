// Stand-in for the Kingsoft streamer SDK's beauty filter group (no registry serves it): keeps its
// settings and draws nothing.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyProFilter extends ImgFilterBase {
    private GLRender glRender;
    private final int type;
    private float grindRatio;
    private float whitenRatio;

    public ImgBeautyProFilter(GLRender glRender, Context context, int type) {
        this.glRender = glRender;
        this.type = type;
    }

    public void setGLRender(GLRender glRender) {
        this.glRender = glRender;
    }

    public void setGrindRatio(float ratio) {
        grindRatio = ratio;
    }

    public void setWhitenRatio(float ratio) {
        whitenRatio = ratio;
    }
}
