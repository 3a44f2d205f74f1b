package com.ksyun.media.shortvideo.filter;

import android.opengl.GLES20;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Base of the transition filters: a shader filter driven by one gradient factor, 0 to 1, that
 * the transition moves over its time. Subclasses give the shader body, the gradient uniform's
 * name and its values, and their type: 0 reads only the main picture (sTexture), 1 also reads
 * the next clip's picture (vTexture1) from the second input.
 * The gradient factor type says how the factor runs over the transition: 1 rises over the
 * whole time, 2 falls over it, 3 runs over the first half.
 */
public abstract class ImgEffectFilterBase extends ImgTexFilter {
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "    gl_Position = aPosition;\n" +
                    "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                    "}\n";
    /**
     * vTexture1 is bound to this texture unit in onDrawArraysPre.
     */
    private static final int SECOND_TEXTURE_UNIT = 2;

    private String gradientName;
    /**
     * Stays -1 until onInitialized finds the uniform; at -1 no value is uploaded.
     */
    private int gradientLocation = -1;
    private int secondTextureLocation = -1;
    /**
     * Stays -1 until a frame arrives on the second input; until then vTexture1 is not bound.
     */
    private int secondTextureId = -1;
    private int gradientFactorType = 1;
    /**
     * volatile, as the value may be written from a thread other than the drawing one.
     */
    private volatile float gradientFactorValue;

    public ImgEffectFilterBase(GLRender glRender) {
        super(glRender);
    }

    protected abstract float[] getUniformValues();

    protected abstract int getType();

    protected void setGradientName(String name) {
        gradientName = name;
    }

    /**
     * The body reads the main picture as sTexture, which the shader filter declares.
     */
    protected void setFragment(String fragmentBody) {
        init(VERTEX_SHADER, fragmentBody);
    }

    public void setGradientFactorType(int type) {
        gradientFactorType = type;
    }

    public int getGradientFactorType() {
        return gradientFactorType;
    }

    public void setGradientFactorValue(float value) {
        gradientFactorValue = value;
    }

    protected float getGradientFactorValue() {
        return gradientFactorValue;
    }

    /**
     * Input index of the next clip's picture, counted after the main input.
     */
    public SinkPin<ImgTexFrame> getVSinkPin(int index) {
        // Index 0 maps to sink pin 1, because pin 0 is the main picture.
        return getSinkPin(index + 1);
    }

    @Override
    public int getSinkPinNum() {
        // Type 1 filters take two inputs; all other types take one.
        return getType() == 1 ? 2 : 1;
    }

    @Override
    public void onInitialized() {
        if (gradientName != null) {
            // Looked up once the program exists; a missing name leaves -1.
            gradientLocation = getUniformLocation(gradientName);
        }
        if (getType() == 1) {
            secondTextureLocation = getUniformLocation("vTexture1");
        }
    }

    @Override
    public void onDraw(ImgTexFrame[] frames) {
        // The id is kept, so a frame with no second picture draws with the last one received.
        if (frames.length > 1 && frames[1] != null) {
            secondTextureId = frames[1].textureId;
        }
        // Recorded before drawing, so onDrawArraysPre binds this frame's texture.
        super.onDraw(frames);
    }

    @Override
    public void onDrawArraysPre() {
        if (gradientLocation >= 0) {
            float[] values = getUniformValues();
            // The array length picks the uniform type: float, vec2 or vec3 for 1 to 3 values, and
            // vec4 otherwise, using the first 4 values.
            switch (values.length) {
                case 1:
                    GLES20.glUniform1fv(gradientLocation, 1, values, 0);
                    break;
                case 2:
                    GLES20.glUniform2fv(gradientLocation, 1, values, 0);
                    break;
                case 3:
                    GLES20.glUniform3fv(gradientLocation, 1, values, 0);
                    break;
                default:
                    GLES20.glUniform4fv(gradientLocation, 1, values, 0);
                    break;
            }
        }
        if (secondTextureLocation >= 0 && secondTextureId >= 0) {
            // Binds the next clip's texture to unit 2 and points vTexture1 at that unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + SECOND_TEXTURE_UNIT);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, secondTextureId);
            GLES20.glUniform1i(secondTextureLocation, SECOND_TEXTURE_UNIT);
        }
    }
}
