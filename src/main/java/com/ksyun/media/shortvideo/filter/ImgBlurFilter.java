/*
 * Applies a zoom blur toward the frame centre: each pixel is a weighted sum of nine samples along
 * the line to (0.5,0.5), weighted 0.16 at the pixel and 0.15, 0.12, 0.09 and 0.05 at steps one to
 * four on either side. The offset uniform scales the step, and getUniformValues refreshes it from
 * the base class's gradient factor.
 */
package com.ksyun.media.shortvideo.filter;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgBlurFilter extends ImgEffectFilterBase {
    /**
     * The step is offset*(centre-coord)/100, so it is zero at the centre and grows toward the
     * edges; with offset 10 the corner (0,0) gets a step of (0.05,0.05) and samples out to 0.2
     * each way, while the centre pixel stays sharp.
     */
    private static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform lowp float offset;\n" +
                    "void main() {\n" +
                    "    highp vec2 blurAmount = offset * (vec2(0.5,0.5)-vTextureCoord)/ 100.0;\n" +
                    "    lowp vec4 color = texture2D(sTexture, vTextureCoord) * 0.16;\n" +
                    "    color += texture2D(sTexture, vTextureCoord - 4.0*blurAmount) * 0.05;\n" +
                    "    color += texture2D(sTexture, vTextureCoord - 3.0*blurAmount) * 0.09;\n" +
                    "    color += texture2D(sTexture, vTextureCoord - 2.0*blurAmount) * 0.12;\n" +
                    "    color += texture2D(sTexture, vTextureCoord - blurAmount) * 0.15;\n" +
                    "\n" +
                    "    color += texture2D(sTexture, vTextureCoord + blurAmount) * 0.15;\n" +
                    "    color += texture2D(sTexture, vTextureCoord + 2.0*blurAmount) * 0.12;\n" +
                    "    color += texture2D(sTexture, vTextureCoord + 3.0*blurAmount) * 0.09;\n" +
                    "    color += texture2D(sTexture, vTextureCoord + 4.0*blurAmount) * 0.05;\n" +
                    "    gl_FragColor = color;\n" +
                    "}";

    private static final String GRADIENT_NAME = "offset";

    private float[] gradientFactor = new float[1];

    public ImgBlurFilter(GLRender glRender) {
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
}
