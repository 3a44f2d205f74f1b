/*
 * Cross-fades between two textures: the shader outputs mix(sTexture sample, vTexture1 sample,
 * offset), so offset 0 shows only the first, 1 only the second, and 0.25 gives 75% first and 25%
 * second. getUniformValues refreshes offset from the base class's gradient factor on each read.
 */
package com.ksyun.media.shortvideo.filter;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgFadeInOutFilter extends ImgEffectFilterBase {
    private static final String TAG = "ImgFadesInOutFilter";

    private static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "uniform sampler2D vTexture1;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform lowp float offset;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 video = texture2D(sTexture, vTextureCoord);\n" +
                    "    vec4 screen = texture2D(vTexture1, vTextureCoord);\n" +
                    "    gl_FragColor = mix(video, screen, offset);\n" +
                    "}";

    private static final String GRADIENT_NAME = "offset";
    private static final int FILTER_TYPE = 1;

    private float[] gradientFactor = new float[1];

    public ImgFadeInOutFilter(GLRender glRender) {
        super(glRender);
        setGradientName(GRADIENT_NAME);
        setFragment(FRAGMENT_SHADER);
    }

    @Override
    protected float[] getUniformValues() {
        gradientFactor[0] = getGradientFactorValue();
        return gradientFactor;
    }

    /**
     * Reports type 1, as ImgPushFilter does; these are the two filters here whose shaders also
     * sample vTexture1.
     */
    @Override
    public int getType() {
        return FILTER_TYPE;
    }
}
