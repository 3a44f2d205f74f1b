/*
 * Wraps a config-supplied GLSL shader pair as an ImgTexFilter and feeds it an animated timeInfo
 * uniform. Each setVertex or setFragment call hands the current pair to init; onInitialized looks
 * up timeInfo, and onDrawArraysPre uploads the latest value before each draw. startFilterTime
 * drives that value from a java.util.Timer thread as a sawtooth from 0 up to just under 1,
 * repeating every effect duration. stopFilterTime cancels the timer and resets the value to 0.
 */
package com.ksyun.media.shortvideo.mv;

import android.opengl.GLES20;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.framework.ImgTexFormat;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.util.Timer;
import java.util.TimerTask;

public class MVImgTexFilterBase extends ImgTexFilter {
    private String vertexShader = defaultVertexShader;
    private String fragmentShader;
    private int frameIndex;
    private long effectDuration = 1000; // default = 1000Ms
    /**
     * Initial count is 1000 / 20 = 50 timer ticks per cycle; timerPeriod is static, so it already
     * holds 20 when this field is set.
     */
    private int effectFrameCount = (int) effectDuration / timerPeriod;
    private Timer timer;
    private TimerTask timerTask;

    private int timeInfoLocation = -1;
    private float timeInfo = 0.f;

    private static final String defaultVertexShader =
            "uniform mat4 uTexMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "void main() {\n" +
                    "    gl_Position = aPosition;\n" +
                    "    textureCoordinate = (uTexMatrix * aTextureCoord).xy;\n" +
                    "}\n";

    private static int timerPeriod = 20;
    private static final String externalOesHeader = "#extension GL_OES_EGL_image_external : require\n";

    public MVImgTexFilterBase(GLRender glRender) {
        super(glRender);
        // Starts with the default vertex shader and a still-null fragment shader; setFragment
        // supplies the fragment shader later.
        init(vertexShader, fragmentShader);
    }

    public void setVertex(final String vertex) {
        vertexShader = vertex;
        init(vertexShader, fragmentShader);
    }

    public void setFragment(final String fragment) {
        fragmentShader = fragment;
        init(vertexShader, fragmentShader);
    }

    public void setTimeInfo(float time) {
        timeInfo = time;
    }

    /**
     * Example: 500 ms gives 500 / 20 = 25 ticks. A running task keeps the step it captured while
     * its wrap point reads this count, so call this before startFilterTime.
     */
    public void setTimeInfoEffectDuration(long duration) {
        effectDuration = duration;
        effectFrameCount = (int) effectDuration / timerPeriod;
    }

    public boolean effectTimeInfo() {
        return timeInfoLocation > 0;
    }

    public void startFilterTime() {
        // With 50 ticks the step is 0.02, so timeInfo runs 0, 0.02, ..., 0.98 and then wraps to 0,
        // one cycle every 50 × 20 = 1000 ms.
        final float timeStep = (1.f / effectFrameCount);
        frameIndex = 0;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                setTimeInfo(frameIndex * timeStep);
                frameIndex++;
                if (frameIndex >= effectFrameCount) {
                    frameIndex = 0;
                }
            }
        };
        // The task runs on the Timer's own thread. Each call cancels any previous Timer and
        // makes a new one.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(timerTask, 0l, timerPeriod);
    }

    /**
     * Resets timeInfo and frameIndex only when a timer was running.
     */
    public void stopFilterTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            setTimeInfo(0.f);
            frameIndex = 0;
        }
    }

    @Override
    public void onFormatChanged(int pinIdx, ImgTexFormat fmt) {
        super.onFormatChanged(pinIdx, fmt);
        if (pinIdx == mMainSinkPinIndex) {
            // color format 3: external OES texture, needs the extension header
            if (fmt.colorFormat == 3) {
                fragmentShader = externalOesHeader + mFragmentShaderBody;
            } else {
                fragmentShader = mFragmentShaderBody;
            }
        }
    }

    @Override
    public void onDrawArraysPre() {
        if (timeInfoLocation >= 0) {
            GLES20.glUniform1f(timeInfoLocation, timeInfo);
        }
    }

    @Override
    public void onInitialized() {
        try {
            timeInfoLocation = getUniformLocation("timeInfo");
        } catch (RuntimeException e) {
        }
    }
}
