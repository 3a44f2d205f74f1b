/*
 * Slides one picture out and another in along a chosen edge: the shader draws sTexture and
 * vTexture1, each shifted by offset and direction, and picks between them across a soft 0.05-wide
 * boundary at offset. setPushDirection fills the four-float direction uniform, and
 * getUniformValues turns the gradient factor into the two-float offset for the same direction, so
 * the direction should be set before drawing. onInitialized finds the direction uniform,
 * onDrawArraysPre uploads it, and onDrawArraysAfter clears texture unit 2.
 */
package com.ksyun.media.shortvideo.filter;

import android.opengl.GLES20;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgPushFilter extends ImgEffectFilterBase {
    public static final int DIRECTION_TOP = 0;
    public static final int DIRECTION_BOTTOM = 1;
    public static final int DIRECTION_LEFT = 2;
    public static final int DIRECTION_RIGHT = 3;

    private static final String TAG = "ImgPushFilter";
    /**
     * The flip test splits the directions: TOP and RIGHT put 0.05 in rg (sum 0.05, not above
     * 0.06), so pixels past the boundary take video1, while BOTTOM and LEFT put 1.0 there and
     * invert that choice.
     */
    private static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "uniform sampler2D vTexture1;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform lowp vec2 offset;\n" +
                    "uniform lowp vec4 direction;\n" +
                    "void main(){\n" +
                    "    vec2 off1 = vTextureCoord + direction.rg - offset;\n" +
                    "    vec2 off2 = vTextureCoord + direction.ba - offset;\n" +
                    "    vec2 blurEdge = normalize(offset)*0.05;\n" +
                    "    vec4 video1 = texture2D(sTexture, off1);\n" +
                    "    vec4 video2 = texture2D(vTexture1, off2);\n" +
                    "    vec2 sel2 = smoothstep(offset-blurEdge,offset+blurEdge, vTextureCoord);\n" +
                    "    lowp float sel = sel2.x + sel2.y - 1.0;\n" +
                    "    if (direction.r+direction.g > 0.06) {\n" +
                    "        sel = 1.0 - sel;\n" +
                    "    }\n" +
                    "    gl_FragColor = sel*video1 + (1.0-sel)*video2;\n" +
                    "}";

    private static final String GRADIENT_NAME = "offset";
    private static final int FILTER_TYPE = 1;

    private float[] gradientFactor = new float[2];
    /**
     * Defaults to TOP, but directionVector stays all zero until setPushDirection runs.
     */
    private int direction;
    private int directionLocation = -1;
    private float[] directionVector = new float[4];

    public ImgPushFilter(GLRender glRender) {
        super(glRender);
        setGradientName(GRADIENT_NAME);
        setGradientFactorType(2);
        setFragment(FRAGMENT_SHADER);
    }

    @Override
    protected float[] getUniformValues() {
        // Scales by 0.95 before mapping; a factor of 1 gives 0.95, so TOP's offset.y becomes
        // 0.95+0.05 = 1.0 and BOTTOM's becomes 1-0.95 = 0.05, and a factor of 0 gives 0.05 and 1.0
        // instead.
        updateGradientFactor(getGradientFactorValue()*0.95f);
        return gradientFactor;
    }

    /**
     * A value other than the four DIRECTION_ constants is stored but leaves directionVector as it
     * was, and updateGradientFactor then leaves gradientFactor unchanged as well.
     */
    public void setPushDirection(int direction) {
        this.direction = direction;
        switch (this.direction) {
            case DIRECTION_TOP:
                directionVector[0] = 0.f;
                directionVector[1] = 0.05f;
                directionVector[2] = 0.f;
                directionVector[3] = 1.f;
                break;
            case DIRECTION_BOTTOM:
                directionVector[0] = 0.f;
                directionVector[1] = 1.f;
                directionVector[2] = 0.f;
                directionVector[3] = 0.05f;
                break;
            case DIRECTION_LEFT:
                directionVector[0] = 1.f;
                directionVector[1] = 0.f;
                directionVector[2] = 0.05f;
                directionVector[3] = 0.f;
                break;
            case DIRECTION_RIGHT:
                directionVector[0] = 0.05f;
                directionVector[1] = 0.f;
                directionVector[2] = 1.f;
                directionVector[3] = 0.f;
                break;
        }
    }

    /**
     * Places the boundary for the current direction; TOP with value 0.5 gives offset (0,0.55), so
     * the shader samples sTexture at coord-(0,0.5) and vTexture1 at coord+(0,0.45), and the two
     * images meet near y = 0.55.
     */
    private void updateGradientFactor(float value) {
        switch (direction) {
            case DIRECTION_TOP:
                gradientFactor[0] = 0.f;
                gradientFactor[1] = value + 0.05f;
                break;
            case DIRECTION_BOTTOM:
                gradientFactor[0] = 0.f;
                gradientFactor[1] = 1.f - value;
                break;
            case DIRECTION_LEFT:
                gradientFactor[0] = 1.f - value;
                gradientFactor[1] = 0.f;
                break;
            case DIRECTION_RIGHT:
                gradientFactor[0] = value + 0.05f;
                gradientFactor[1] = 0.f;
                break;
        }
    }

    @Override
    public void onDrawArraysPre() {
        super.onDrawArraysPre();
        if (directionLocation >= 0) {
            GLES20.glUniform4fv(directionLocation, 1, directionVector, 0);
        }
    }

    @Override
    public void onDrawArraysAfter() {
        // Leaves no texture bound to unit 2 after each draw; this override does not call the base
        // method.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        try {
            directionLocation = getUniformLocation("direction");
        } catch (RuntimeException e) {
            //no-op
        }
    }

    @Override
    public int getType() {
        return FILTER_TYPE;
    }
}
