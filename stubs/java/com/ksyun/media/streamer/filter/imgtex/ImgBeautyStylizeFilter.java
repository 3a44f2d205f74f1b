// Stand-in for the Kingsoft streamer SDK's style (look-up table) filter (no registry serves it):
// keeps its style id and draws nothing.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautyStylizeFilter extends ImgFilterBase {
    private final int styleFilterId;

    public ImgBeautyStylizeFilter(GLRender glRender, Context context, int styleFilterId) {
        this.styleFilterId = styleFilterId;
    }

    public void setGLRender(GLRender glRender) {
    }

    public int getStyleFilterId() {
        return styleFilterId;
    }
}
