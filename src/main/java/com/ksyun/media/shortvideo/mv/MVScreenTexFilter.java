/*
 * Combines two textured inputs with a screen blend. Pin 0 carries the main video, which the shader
 * samples as sTexture, and pin 1, exposed by getVSinkPin, carries the overlay. onDraw records pin
 * 1's texture id, onDrawArraysPre binds it to texture unit 2 and points the vTexture uniform
 * there, and onDrawArraysAfter unbinds unit 2.
 */
package com.ksyun.media.shortvideo.mv;

import android.opengl.GLES20;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.framework.ImgTexFrame;
import com.ksyun.media.streamer.framework.SinkPin;
import com.ksyun.media.streamer.util.gles.GLRender;

public class MVScreenTexFilter extends ImgTexFilter {
    private int screenTextureLocation;
    /**
     * Replaced only by a non-null pin 1 frame, and reset to -1 on release, so a frame with no
     * overlay reuses the last id.
     */
    private int[] screenTextureId = new int[]{-1};

    public MVScreenTexFilter(GLRender glRender) {
        super(glRender, screenVertexShader, screenFragmentShader);
    }

    public SinkPin<ImgTexFrame> getVSinkPin() {
        return getSinkPin(1);
    }

    private static final String screenVertexShader =
            "uniform mat4 uTexMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main() {\n" +
                    "    gl_Position = aPosition;\n" +
                    "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
                    "}\n";

    /**
     * Screen blend 1 - (1 - screen) * (1 - video): for channels in 0..1 the result is never darker
     * than either input; e.g. video 0.5 and screen 0.5 give 1 - 0.25 = 0.75.
     */
    private static final String screenFragmentShader =
            "precision highp float;\n" +
                    "uniform sampler2D vTexture; //screen\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    vec4 video = texture2D(sTexture, vTextureCoord);\n" +
                    "    vec4 screen = texture2D(vTexture, vTextureCoord);\n" +
                    "    mediump vec4 whiteColor = vec4(1.0);\n" +
                    "    gl_FragColor = whiteColor - ((whiteColor - screen) * (whiteColor - video));\n" +
                    "}";

    @Override
    public void onInitialized() {
        screenTextureLocation = getUniformLocation("vTexture");
    }

    @Override
    public void onDrawArraysPre() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, screenTextureId[0]);
        // The sampler uniform takes the unit index 2 to match the GL_TEXTURE2 unit made active
        // above.
        GLES20.glUniform1i(screenTextureLocation, 2);
    }

    @Override
    public void onDraw(final ImgTexFrame[] samples) {
        if (samples[1] != null) {
            screenTextureId[0] = samples[1].textureId;
        }
        super.onDraw(samples);
    }

    @Override
    public void onDrawArraysAfter() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // The pin 1 texture belongs to its producer, so it is only forgotten, not deleted.
        screenTextureId[0] = -1;
    }

    @Override
    public int getSinkPinNum() {
        return 2;
    }
}
