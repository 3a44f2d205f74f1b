// Stand-in for the Kingsoft streamer SDK's shader filter (no registry serves it). It keeps the
// fragment shader and calls the subclass's draw hook with each input set, but there is no
// GL here: no program is built and nothing is drawn, so frames leave as they came.
package com.ksyun.media.streamer.filter.imgtex;

import com.ksyun.media.streamer.util.gles.GLRender;

public class ImgTexFilter extends ImgTexFilterBase {
    protected String mFragmentShaderBody;

    public ImgTexFilter(GLRender glRender) {
        super(glRender);
    }

    public ImgTexFilter(GLRender glRender, String vertexShader, String fragmentShaderBody) {
        super(glRender);
        init(vertexShader, fragmentShaderBody);
    }

    public void init(String vertexShader, String fragmentShaderBody) {
        mFragmentShaderBody = fragmentShaderBody;
    }

    /**
     * Always -1, as GL gives for an unknown uniform; the SDK looks the name up in its program.
     */
    public int getUniformLocation(String name) {
        return -1;
    }

    public void onInitialized() {
    }

    public void onDrawArraysPre() {
    }

    public void onDrawArraysAfter() {
    }

    public void onRelease() {
    }
}
