// Stand-in for the Kingsoft streamer SDK (no registry serves it): the full-frame quad's vertex
// and texture coordinates.
package com.ksyun.media.streamer.util.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TexTransformUtil {
    private static final float[] VERTEX_COORDS = {-1, -1, 1, -1, -1, 1, 1, 1};
    private static final float[] TEX_COORDS = {0, 0, 1, 0, 0, 1, 1, 1};

    public static FloatBuffer getVertexCoordsBuf() {
        return toBuffer(VERTEX_COORDS);
    }

    public static FloatBuffer getTexCoordsBuf() {
        return toBuffer(TEX_COORDS);
    }

    private static FloatBuffer toBuffer(float[] coords) {
        FloatBuffer buf = ByteBuffer.allocateDirect(coords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buf.put(coords).position(0);
        return buf;
    }
}
