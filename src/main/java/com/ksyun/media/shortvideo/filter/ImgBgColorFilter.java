/*
 * Tints each video pixel toward a background colour: the shader blends the frame's RGB with
 * bgColor's RGB by bgColor.a times offset, and keeps the frame's own alpha. The offset value comes
 * from the base class's gradient factor through getUniformValues. The colour is uploaded
 * separately in onDrawArraysPre, once onInitialized has found its location.
 */
package com.ksyun.media.shortvideo.filter;

import android.opengl.GLES20;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBgColorFilter extends ImgEffectFilterBase {
    private static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform lowp float offset;\n" +
                    "uniform lowp vec4 bgColor;\n" +
                    "void main() {\n" +
                    "    vec4 video = texture2D(sTexture, vTextureCoord);\n" +
                    "    gl_FragColor = vec4(mix(video.rgb, bgColor.rgb, bgColor.a * offset), video.a);\n" +
                    "}";

    private static final String GRADIENT_NAME = "offset";
    private static final String BG_COLOR_UNIFORM = "bgColor";
    /**
     * Stays -1 if the lookup in onInitialized throws, and then onDrawArraysPre skips the colour
     * upload.
     */
    private int bgColorLocation = -1;

    private float[] bgColor = new float[] { 1, 1, 1, 1 };
    private float[] gradientFactor = new float[1];

    public ImgBgColorFilter(GLRender glRender) {
        super(glRender);
        setGradientName(GRADIENT_NAME);
        setFragment(FRAGMENT_SHADER);
    }

    @Override
    protected int getType() {
        return 0;
    }

    @Override
    protected float[] getUniformValues() {
        gradientFactor[0] = getGradientFactorValue();
        return gradientFactor;
    }

    /**
     * Keeps the caller's array itself, and glUniform4fv reads four floats from it, so it needs a
     * fourth entry, which is the blend weight; {0,0,0,0.5} with offset 1 moves each channel
     * halfway to black.
     */
    public void setBgColor(float[] rgb) {
        bgColor = rgb;
    }

    @Override
    public void onDrawArraysPre() {
        super.onDrawArraysPre();
        if (bgColorLocation >= 0) {
            GLES20.glUniform4fv(bgColorLocation, 1, bgColor, 0);
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        try {
            bgColorLocation = getUniformLocation(BG_COLOR_UNIFORM);
        } catch (RuntimeException e) {
            //no-op
        }
    }
}
