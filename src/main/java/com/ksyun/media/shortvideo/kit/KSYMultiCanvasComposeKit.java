/*
 * Composes several videos and still images onto one canvas and writes the result to an output
 * path, using BaseComposeKit's mixers, filter manager and GL renderer. After a feature
 * authorization check, start copies the caller's MediaInfo list. prepareCompose then wires each
 * video into a decoder channel and each image into a BitmapCapture, and connects both to mixer
 * sink pins chosen by z_order. Decoders start only after every video's DecoderListener has
 * reported info 100 with its duration. The longest video then becomes both mixers' main input, and
 * any shorter video that reports 1005 gets a closing frame and is disconnected from the mixers.
 */
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.util.Log;

import com.ksyun.media.shortvideo.capture.AVDecoderCapture;
import com.ksyun.media.shortvideo.capture.BitmapCapture;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;
import com.ksyun.media.streamer.framework.ImgTexFrame;

import java.util.LinkedList;
import java.util.List;

/**
 * 多画布视频合成
 */
public class KSYMultiCanvasComposeKit extends BaseComposeKit {
    private static final String  TAG   = "KSYMultiCanvasKit";
    private static final boolean DEBUG = false;

    private MediaInfo[]       mediaInfos;
    private String            outputPath;
    private OnInfoListener    infoListener;
    private OnErrorListener   errorListener;
    /**
     * Longest-source tracking: its duration, its index in sourceChannels and its z_order sink pin,
     * with -1 meaning no decoder has reported yet.
     */
    private long              longestDuration = 0;
    private int               longestMediaIndex    = -1;
    private int               longestSinkIndex = -1;
    /**
     * Counts images at setup plus each video's 100 info; decoders start when it equals
     * mediaInfos.length.
     */
    private int               finishedSourceCount;
    // 图片
    private List<BitmapCapture> captureList;
    /**
     * Values for MediaInfo.type; prepareCompose treats any value other than MEDIA_TYPE_VIDEO as an
     * image.
     */
    public static final int MEDIA_TYPE_VIDEO = 0;
    public static final int MEDIA_TYPE_BITMAP = 1;

    public KSYMultiCanvasComposeKit(Context context) {
        super(context);
        // Routes the base kit's events through this class's handler-posting listeners.
        super.setOnBaseErrorListener(mComposeErrorListener);
        super.setOnBaseInfoListener(mComposeInfoListener);
        /**
         * 多画布模式下音频混音使用阻塞模式
         */
        audioMixer.setBlockingMode(true);
    }

    /**
     * 开始合成
     * @param info 合成视频源列表
     * @param outputPath 合成结果输出路径
     */
    public void start(List<MediaInfo> info, String outputPath) {
        // Each entry is copied, so later edits to the caller's objects do not reach this run. If
        // the check fails, error -1 is posted with msg 0 and nothing is prepared.
        if (AuthInfoManager.getInstance().checkAuthFeature(AuthInfoManager.FEA_MULTI_CANVAS)) {
            mediaInfos = new MediaInfo[info.size()];
            this.outputPath = outputPath;
            for (int i = 0; i < info.size(); i++) {
                MediaInfo oldInfo = info.get(i);
                MediaInfo newInfo = new MediaInfo();
                newInfo.copy(oldInfo);
                mediaInfos[i] = newInfo;
            }
            prepareCompose();
        } else {
            Log.e(TAG, "auth failed");
            postError(-1, 0);
        }
    }

    /**
     * 停止合成
     */
    public void stop() {
        // Image captures stay in captureList after their frames are cleared, until the next
        // prepare or release.
        stopAll();
        if (captureList != null) {
            for (BitmapCapture bitmapCapture : captureList) {
                bitmapCapture.clearFrame();
            }
        }
    }

    @Override
    public void release() {
        if (captureList != null) {
            for (BitmapCapture bitmapCapture : captureList) {
                bitmapCapture.release();
            }
        }
        super.release();
    }

    /**
     * 获取转码合成进度, 以百分比的形式返回
     */
    public float getProgress() {

        // Before any decoder has reported its duration, longestMediaIndex is -1 and the progress
        // is 0.
        if (longestMediaIndex < 0) {
            return 0.0f;
        }
        // Follows only the longest source's decoder, clamped to at most 100.
        float progress = sourceChannels.get(longestMediaIndex).decoderCapture.getProgress();
        if (progress > 100.0f) {
            progress = 100.0f;
        }
        return progress;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Resets channels, captures and longest-source tracking, then aborts any previous run; the
     * graph is built only if startUrl succeeds.
     */
    private void prepareCompose() {
        Log.d(TAG, "do Prepare");

        int canvasCount = mediaInfos.length;
        if (sourceChannels == null) {
            sourceChannels = new LinkedList<DecoderSource>();
        } else {
            sourceChannels.clear();
            // channelCount has to restart with the list, because each DecoderListener uses
            // channelCount - 1 as its index into sourceChannels.
            channelCount = 0;
        }
        if (captureList == null) {
            captureList = new LinkedList<BitmapCapture>();
        } else {
            captureList.clear();
        }


        longestDuration = 0;
        longestMediaIndex = -1;
        longestSinkIndex = -1;
        finishedSourceCount = 0;

        abort();

        if (startUrl(outputPath, AuthInfoManager.FEA_MULTI_CANVAS)) {
            // 多路解码器
            for (int i = 0; i < canvasCount; i++) {
                MediaInfo mediaInfo = mediaInfos[i];
                if (mediaInfo.type == MEDIA_TYPE_VIDEO) {
                    DecoderSource source = createSourceChannel(false);
                    source.setSrcUrl(mediaInfo.path);
                    // An editable video's frames pass through filterMgt; disconnecting the filter
                    // output first leaves it connected only to this source's video mixer pin.
                    if (mediaInfo.isEdit) {
                        source.getAudioSrcPin().connect(audioMixer.getSinkPin(mediaInfo.z_order));
                        filterMgt.getSrcPin().disconnect(false);
                        source.getVideoSrcPin().connect(filterMgt.getSinkPin());
                        filterMgt.getSrcPin().connect(imgTexMixer.getSinkPin(mediaInfo.z_order));
                    } else {
                        source.getAudioSrcPin().connect(audioMixer.getSinkPin(mediaInfo.z_order));
                        source.getVideoSrcPin().connect(imgTexMixer.getSinkPin(mediaInfo.z_order));
                    }
                    imgTexMixer.setRenderRect(mediaInfo.z_order, mediaInfo.x, mediaInfo.y,
                            mediaInfo.w, mediaInfo.h, mediaInfo.alpha);

                    setAudioVolume(mediaInfo.z_order, mediaInfo.leftVolume, mediaInfo.rightVolume);
                    // channelCount has already been increased by createSourceChannel, so
                    // channelCount - 1 is the index of this source in sourceChannels.
                    source.decoderCapture.setAVDecoderListener(new DecoderListener(channelCount - 1, mediaInfo.z_order));
                    // Created stopped with only the data source set; startDecoders starts them
                    // once every entry has been counted.
                    source.decoderCapture.setAutoStart(false);
                    source.decoderCapture.setDataSource(mediaInfo.path);
                } else {
                    // Images are counted at once since they wait for no decoder report: with two
                    // videos and one image, the count starts at 1 and reaches 3 after both videos
                    // report.
                    finishedSourceCount++;
                    BitmapCapture bitmapCapture = new BitmapCapture(context, glRender, mediaInfo.path);
                    captureList.add(bitmapCapture);
                    bitmapCapture.getOutput().connect(imgTexMixer.getSinkPin(mediaInfo.z_order));
                }
            }
        }
    }

    private void startDecoders() {
        // Enables auto start before starting, since every decoder was prepared with it off.
        for(DecoderSource dpd : sourceChannels) {
            dpd.decoderCapture.setAutoStart(true);
            dpd.decoderCapture.start();
        }
    }

    private void postInfo(final int type, final String msg) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (infoListener != null) {
                        infoListener.onInfo(type, msg);
                    }
                }
            });
        }
    }

    private void postError(final int type, final long msg) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(type, msg);
                    }
                }
            });
        }
    }

    /**
     * Passed to the base in the constructor so base events reach the caller's listeners through
     * the handler.
     */
    public BaseComposeKit.OnBaseInfoListener mComposeInfoListener = new OnBaseInfoListener() {

        @Override
        public void onInfo(int type, String msg) {
            postInfo(type, msg);
        }
    };

    public BaseComposeKit.OnBaseErrorListener mComposeErrorListener = new OnBaseErrorListener() {

        @Override
        public void onError(int type, long msg) {
            postError(type, msg);
        }
    };

    public interface OnErrorListener {
        /**
         * 错误事件回调
         * @param type 错误类型
         * @param msg 错误码
         */
        public void onError(int type, long msg);
    }

    public interface OnInfoListener {
        /**
         * 消息事件回调
         * @param type 消息类型
         * @param msg 与消息类型关联的附加消息
         */
        public void onInfo(int type, String msg);
    }

    /**
     * 合成的视频源信息
     * <ul>
     * <li>path: 视频源地址</li>
     * <li>leftVolme,rightVolume: 音量</li>
     * <li>x,y,w,h: 显示坐标及尺寸</li>
     * <li>alpha: 透明度</li>
     * <li>type: 视频源类型</li>
     * <li>isEdit: 是否为可编辑视频源</li>
     * </ul>
     */
    public static class MediaInfo {

        public String path;
        public float leftVolume = 1.0f;
        public float rightVolume = 1.0f;
        public float x = 0;
        public float y = 0;
        public float w = 1.0f;
        public float h = 1.0f;
        public float alpha = 1.0f;
        /**
         * Used as the sink-pin index in both mixers and as the volume channel, so two entries with
         * the same z_order share the same pins.
         */
        public int z_order;
        public int type = MEDIA_TYPE_VIDEO;
        public boolean isEdit = false;

        public MediaInfo() {
        }

        /**
         * isEdit is not a parameter and stays false.
         */
        public MediaInfo(String path, float lv, float rv, float x, float y, float w, float h, float alpha, int z_o, int type) {
            this.path = path;
            this.leftVolume = lv;
            this.rightVolume = rv;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            this.alpha = alpha;
            this.z_order = z_o;
            this.type = type;
        }

        /**
         * Copies every one of the eleven fields.
         */
        void copy(MediaInfo info) {
            this.x = info.x;
            this.y = info.y;
            this.w = info.w;
            this.h = info.h;
            this.alpha = info.alpha;
            this.z_order = info.z_order;
            this.path = info.path;
            this.type = info.type;
            this.leftVolume = info.leftVolume;
            this.rightVolume = info.rightVolume;
            this.isEdit = info.isEdit;
        }
    }

    /**
     * mediaIndex is the source's position in sourceChannels; sinkIndex is its z_order pin in both
     * mixers.
     */
    class DecoderListener implements AVDecoderCapture.AVDecoderListener {
        int mediaIndex;
        int sinkIndex;

        public DecoderListener(int mi, int si) {
            mediaIndex = mi;
            sinkIndex = si;
        }

        @Override
        public void onInfo(int type, final long pts) {
            // Counts this video and keeps the longest duration; the strict comparison keeps the
            // earlier reporter on a tie, so durations 5000, 8000, 8000 select the second reporter.
            if (type == 100) {
                finishedSourceCount++;
                long duration = sourceChannels.get(mediaIndex).decoderCapture.getDuration();
                if (longestDuration < duration) {
                    longestDuration = duration;
                    longestMediaIndex = mediaIndex;
                    longestSinkIndex = sinkIndex;
                }
                // After the last entry is counted, the longest source becomes the main pin of both
                // mixers; unless the base is idle, its channel is configured, all decoders start
                // and images reload.
                if (finishedSourceCount == mediaInfos.length) {
                    imgTexMixer.setMainSinkPinIndex(longestSinkIndex);
                    audioMixer.setMainSinkPinIndex(longestSinkIndex);
                    if (!idle) {
                        configureChannel(sourceChannels.get(longestMediaIndex), longestSinkIndex);
                        startDecoders();
                        for (BitmapCapture bitmapCapture: captureList) {
                            bitmapCapture.reloadImage();
                        }
                    }
                }
            } else if (type == 1005) {
                // 非最长的视频源结束时，发送结束帧并断开与混合器的连接
                if (!isLongestSource()) {
                    // Queued on the GL thread: a frame with texture id -1 at the reported pts,
                    // after which both pins of this source are detached from its mixer inputs.
                    glRender.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            ImgTexFrame frame = new ImgTexFrame(sourceChannels
                                    .get(mediaIndex).getVideoFormat(), -1, null, pts);
                            sourceChannels.get(mediaIndex).getVideoSrcPin().onFrameAvailable(frame);
                        }
                    });
                    sourceChannels.get(mediaIndex).getVideoSrcPin()
                            .disconnect(imgTexMixer.getSinkPin(sinkIndex), false);
                    sourceChannels.get(mediaIndex).getAudioSrcPin()
                            .disconnect(audioMixer.getSinkPin(sinkIndex), false);
                }
            }
        }

        @Override
        public void onError(int type, long msg) {
            // A nonzero type aborts the whole compose; every error, type 0 included, is posted as
            // -6 with the decoder's type as msg.
            if (type != 0) {
                abort();
            }
            postError(-6, type);
        }

        private boolean isLongestSource() {
            // longestMediaIndex is -1 until the first duration report, so no source matches before
            // then.
            return mediaIndex == longestMediaIndex;
        }
    }
}
