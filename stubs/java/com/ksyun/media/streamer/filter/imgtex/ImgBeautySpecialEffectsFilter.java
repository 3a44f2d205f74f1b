// Stand-in for the Kingsoft streamer SDK's special effect filter (no registry serves it): drops
// its effect id and draws nothing.
package com.ksyun.media.streamer.filter.imgtex;

import android.content.Context;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBeautySpecialEffectsFilter extends ImgFilterBase {
    public ImgBeautySpecialEffectsFilter(GLRender glRender, Context context, int effectId) {
    }
}
