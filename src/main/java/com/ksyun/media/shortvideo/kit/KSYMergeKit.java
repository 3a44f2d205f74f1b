/*
 * Transcodes a list of source videos one at a time with KSYTranscodeKit, then joins the resulting
 * files into one output with KSYEasyMergeKit. processFiles drives the whole run. It walks the
 * source list from a given index and does one of three things with each file: queues it into
 * mergeList as it is, skips it as unsupported, or starts a transcode and returns. The transcode
 * callbacks call processFiles again at the next index, so only one transcode runs at a time, and
 * once the walk ends mergeList goes to the merger. The state field gates stop() and most setters,
 * and every listener call goes through the main-thread Handler.
 */
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ksyun.media.shortvideo.utils.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class KSYMergeKit {

    /**
     * Error codes passed as the first argument of OnErrorListener.onError; postError forwards the
     * failing kit's own type and msg in the other two arguments.
     */
    public static final int ERROR_TRANSCODE_FAILED    = -1;
    public static final int ERROR_MERGE_FAILED        = -100;
    public static final int ERROR_MERGE_EMPTY         = 101;

    /**
     * Info codes for OnInfoListener.onInfo; the message is the output path for INFO_MERGE_FINISH,
     * the path reported by the transcode kit for INFO_TRANSCODE_STARTED, a text naming the skipped
     * file for INFO_TRANSCODE_UNSUPPORT, and null for INFO_TRANSCODE_STOPBYUSERS.
     */
    public static final int INFO_MERGE_FINISH        = 100;
    public static final int INFO_TRANSCODE_UNSUPPORT = 1;
    public static final int INFO_TRANSCODE_STOPBYUSERS    =2;
    public static final int INFO_TRANSCODE_STARTED   = 3;

    private static final String TAG = "KSYMergeKit";

    private Context mContext;

    private OnErrorListener errorListener;
    private OnInfoListener  infoListener;

    /**
     * Optional; when set, a source mapped to false goes into mergeList unchanged, with no MIME
     * check or transcode. The Boolean lookup is unboxed, so every source path must have an entry.
     */
    private Map<String, Boolean> toTranscodeFiles; // 需要转码的文件
    /**
     * Files to merge, in source order: sources taken unchanged plus transcoded outputs, each added
     * as it is reached. Cleared by start, handed to the merger, and used by cleanupSources.
     */
    private List<String> mergeList;
    /**
     * Holds only the transcode in progress; set to null when it finishes or fails, so
     * getTranscodeProgress then returns its cached value.
     */
    private KSYTranscodeKit transcodeKit;
    private KSYEasyMergeKit easyMergeKit;

    /**
     * Used as a file-name prefix, not a folder: source index 2 writes
     * <tempPath>/newTranscode2.mp4.
     */
    private static final String TRANSCODE_DIR_NAME = "/newTranscode";

    // 转码参数
    private float transcodeProgress;

    /**
     * Defaults copied into each new KSYTranscodeKit in processFiles, so a change reaches only
     * transcodes started afterwards.
     */
    private int encodeMethod          = 3;
    private int videoBitrate          = 600000;
    private int audioBitrate          = 48000;
    private int audioChannels         = 1;
    private int audioSampleRate       = 44100;
    private int audioCodecId          = 1;
    private int videoCodecId          = 1;
    private int videoProfile          = 2;
    private float iFrameInterval      = 3;
    private int videoDecodeMethod     = 2;
    private int videoWidth            = 480;
    private int videoHeight           = 480;
    private int scaleMode;
    private float videoFps            = 15.0f;
    private int videoCrf              = 24;
    private int audioEncodeProfile    = 1;

    // 合成参数
    private String outputPath;
    private Handler mainHandler;
    private String tempDir;
    /**
     * Zero-based index of the source whose transcode started last; getCurrentTransFileId reports
     * it one-based.
     */
    private int currentFileIndex;

    /**
     * The setters that check the state ignore new values while it is TRANSCODING or MERGING;
     * stop() acts only in those two states.
     */
    private int STATE_NONE        = 0;
    private int STATE_IDLE        = 1;
    private int STATE_TRANSCODING = 2;
    private int STATE_MERGING     = 3;

    private int state             = STATE_NONE;
    /**
     * When true, cleanupSources deletes every mergeList file after a successful merge, which
     * covers both untouched sources and transcoded outputs.
     */
    private boolean    deleteSourceFiles = false;

    public KSYMergeKit(Context context) {
        mContext = context;
        mergeList = new LinkedList<String>();
        // Bound to the main looper, so listener callbacks run on the UI thread whatever thread the
        // kits report from.
        mainHandler = new Handler(Looper.getMainLooper());
        state = STATE_IDLE;
    }

    /**
     * output must be non-null; tempDir may be null to use prepareTempDir's default folder. Returns
     * once the first transcode or the merge has started, and results arrive through the listeners.
     */
    public void start(final List<String> src, final String output, final String tempDir,
            boolean deleteSrcFile) {
        if (null == output) {
            throw new IllegalArgumentException("Must set ouputfile");
        }
        deleteSourceFiles = deleteSrcFile;
        this.tempDir      = tempDir;
        outputPath        = output;
        // 清理文件，开始转码
        mergeList.clear();
        processFiles(src, 0);
    }

    public void stop() {
        // Stops and drops only the stage that is running, then returns to IDLE; with no running
        // kit it does nothing.
        if (state == STATE_TRANSCODING) {
            if (transcodeKit != null) {
                transcodeKit.stop();
                transcodeKit = null;
                state = STATE_IDLE;
            }
        } else if (state == STATE_MERGING) {
            if (easyMergeKit != null) {
                easyMergeKit.stop();
                easyMergeKit.release();
                easyMergeKit = null;
                state = STATE_IDLE;
            }
        }
    }

    /**
     * Resumes the walk at idx. Example: for sources [a, b] where only a needs transcoding, the
     * first call starts a's transcode and returns; on completion a's output is appended,
     * processFiles(src, 1) appends b, and the loop ends in the merge step.
     */
    private void processFiles(final List<String> src, final int idx) {
        for (int i = idx; i < src.size(); i++) {
            if (toTranscodeFiles != null && !toTranscodeFiles.get(src.get(i))) {
                mergeList.add(src.get(i));
                continue;
            }
            String candidateName = src.get(i);
            String mime = FileUtils.getMimeType(new File(candidateName));
            // 1: 不支持 跳过
            if (!FileUtils.isSupportedMimeType(mime)) {
                postInfo(INFO_TRANSCODE_UNSUPPORT, "Transcode: this file do not support(" + candidateName + ")");
                continue;
            }
            // Final copy of the loop index so the anonymous listeners can resume at the following
            // source.
            final int sourceIndex = i;
            // 2: 其余情况转码
            transcodeKit = new KSYTranscodeKit();
            transcodeKit.setEncodeMethod(encodeMethod);
            transcodeKit.setTargetResolution(videoWidth, videoHeight);
            transcodeKit.setAudioSampleRate(audioSampleRate);
            transcodeKit.setAudioChannels(audioChannels);
            transcodeKit.setVideoFps(videoFps);
            transcodeKit.setVideoBitrate(videoBitrate);
            transcodeKit.setAudioBitrate(audioBitrate);
            transcodeKit.setScaleMode(scaleMode);
            transcodeKit.setVideoCodecId(videoCodecId);
            transcodeKit.setVideoEncodeProfile(videoProfile);
            transcodeKit.setIFrameInterval(iFrameInterval);
            transcodeKit.setVideoCrf(videoCrf);
            transcodeKit.setVideoDecodeMethod(videoDecodeMethod);
            transcodeKit.setAudioEncodeProfile(audioEncodeProfile);
            transcodeKit.setOnInfoListener(new KSYTranscodeKit.OnInfoListener() {
                @Override
                public void onInfo(KSYTranscodeKit transcodeKit, int type, String filePath) {
                    Log.d(TAG, "transcode kit info:" + type);
                    // The transcoded file is appended in place of its source, keeping mergeList in
                    // source order, before the walk continues.
                    if (type == 2001) {
                        // 转码结束
                        transcodeKit.release();
                        mergeList.add(filePath);
                        KSYMergeKit.this.transcodeKit = null;
                        try {
                            // 继续下一个文件
                            processFiles(src, sourceIndex + 1);
                        } catch (Exception e) {
                            Log.e(TAG, "File select error:" + e);
                        }
                    } else if (type == 2002) {
                        // 2002 abandons the whole run. Files collected so far are kept, and no
                        // merge follows.
                        state = STATE_IDLE;
                        mergeList.clear();
                        KSYMergeKit.this.transcodeKit = null;
                        postInfo(INFO_TRANSCODE_STOPBYUSERS, null);
                    } else  if (type == 101){
                        postInfo(INFO_TRANSCODE_STARTED, filePath);
                    }
                }
            });
            // A failed transcode posts ERROR_TRANSCODE_FAILED and moves on; that source is left
            // out of mergeList, and the remaining sources are still processed and merged.
            transcodeKit.setOnErrorListener(new KSYTranscodeKit.OnErrorListener() {
                @Override
                public void onError(KSYTranscodeKit transcodeKit, int type, long msg) {
                    postError(ERROR_TRANSCODE_FAILED, type, msg);
                    transcodeKit.release();
                    KSYMergeKit.this.transcodeKit = null;
                    processFiles(src, sourceIndex + 1);
                }
            });
            // The loop index makes each output name distinct within a run, e.g. source 0 writes
            // newTranscode0.mp4 in the temp folder.
            String transPath = prepareTempDir() + TRANSCODE_DIR_NAME + String.valueOf(i) + ".mp4";
            transcodeKit.start(src.get(i), transPath);
            currentFileIndex = i;
            state = STATE_TRANSCODING;
            // Ends this call; the next file is handled from the listener, so transcodes never
            // overlap.
            return;
        }

        // Reached after the last source is handled; if every source was skipped or failed,
        // ERROR_MERGE_EMPTY is posted with type and msg 0 and nothing is merged.
        if (mergeList != null && mergeList.size() > 0) {
            easyMergeKit = new KSYEasyMergeKit();
            easyMergeKit.setOnInfoListener(new KSYEasyMergeKit.OnInfoListener() {
                @Override
                public void onInfo(KSYEasyMergeKit easyMergeKit, int type, String msg) {
                    if (type == 101) {
                        // On completion the output path goes to the info listener, and
                        // cleanupSources sets the state back to IDLE and removes the inputs if
                        // asked.
                        easyMergeKit.release();
                        Log.d(TAG, "onInfo: type:" + INFO_MERGE_FINISH + " file:"+ outputPath);
                        postInfo(INFO_MERGE_FINISH, outputPath);
                        cleanupSources(mergeList);
                    }
                }
            });
            easyMergeKit.setOnErrorListener(new KSYEasyMergeKit.OnErrorListener() {
                @Override
                public void onError(KSYEasyMergeKit easyMergeKit, int type, long msg) {
                    // A merge failure posts ERROR_MERGE_FAILED with the merger's own type and msg
                    // and returns to IDLE without deleting anything.
                    easyMergeKit.release();
                    postError(ERROR_MERGE_FAILED, type, msg);
                    state = STATE_IDLE;
                }
            });
            easyMergeKit.start(mergeList, outputPath);
            state = STATE_MERGING;
        } else {
            postError(ERROR_MERGE_EMPTY, 0, 0);
            state = STATE_IDLE;
        }
    }

    /**
     * Reads and caches live progress while a transcode kit exists; between files and after the
     * last one, it returns the last value read.
     */
    public float getTranscodeProgress() {
        if (transcodeKit != null) {
            transcodeProgress = transcodeKit.getProgress();
        }
        return transcodeProgress;
    }
    public int getCurrentTransFileId() {
        return currentFileIndex + 1;
    }

    /**
     * Uses tempDir, or a fixed folder under the external storage root when it is null, and creates
     * it if absent; File.mkdir makes only the last level, so the parent must already exist.
     */
    private String prepareTempDir() {
        String tempPath;
        if (tempDir == null) {
            tempPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/ksy_sv_transcode_test";

        } else {
            tempPath = tempDir;
        }

        File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            tempFile.mkdir();
        }
        return tempPath;
    }

    /**
     * Removes only paths that exist and are regular files, and only when deleteSourceFiles is set.
     */
    private void cleanupSources(List<String> tempFilePath) {
        // The state returns to idle here even when nothing is deleted.
        state = STATE_IDLE;
        if (deleteSourceFiles) {
            for (int i = 0; i < tempFilePath.size(); i++) {
                File file = new File(tempFilePath.get(i));
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Drops queued callbacks and nulls the handler, after which postInfo and postError post
     * nothing; the transcode and merge kits are not touched here.
     */
    public void release() {
        if (mainHandler != null) {
            // 清空post的事件
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    /*
     * 设置视频分辨率
     */
    public void setTargetResolution(final int width, final int height) {
        if (state == STATE_TRANSCODING || state == STATE_MERGING) {
            // 转码或合成过程中忽略
        } else {
            videoWidth  = width;
            videoHeight = height;
        }
    }

    public void setVideoBitrate(final int bitrate) {
        if (state == STATE_TRANSCODING || state == STATE_MERGING) {
            Log.d(TAG," do not support set bitrate during merging");
        } else {
            videoBitrate = bitrate;
        }
    }

    public void setVideoKBitrate(final int kbitrate) {
        // Multiplies by 1024: 600 becomes 614400.
        setVideoBitrate(kbitrate * 1024);
    }

    public void setAudioBitrate(final int bitrate) {
        if (state == STATE_TRANSCODING || state == STATE_MERGING ) {
            Log.d(TAG," do not support set bitrate during merging");
        } else {
            audioBitrate = bitrate;
        }
    }

    public void setAudioKBitrate(final int kbitrate) {
        // Multiplies by 1000, unlike setVideoKBitrate: 48 becomes 48000.
        setAudioBitrate(kbitrate * 1000);
    }

    public void setAudioChannels(final int numChannles) {
        if (state == STATE_TRANSCODING || state == STATE_MERGING ) {
            // 转码或合成过程中忽略
        } else {
            audioChannels = numChannles;
        }
    }

    public void setEncodeMethod(final int method) {
        if (state == STATE_TRANSCODING || state == STATE_MERGING ) {
            // 转码或合成过程中忽略
        } else {
            encodeMethod = method;
        }
    }

    public void setVideoDecodeMethod(final int method) {
        if (state == STATE_TRANSCODING || state == STATE_MERGING ) {
            // 转码或合成过程中忽略
        } else {
            videoDecodeMethod = method;
        }
    }

    /*
     * 设置语音采样率
     */
    public void setAudioSampleRate(final int sampleRate) {
        if (state == STATE_TRANSCODING || state == STATE_MERGING ) {
            // 转码或合成过程中忽略
        } else {
            audioSampleRate = sampleRate;
        }
    }

    /*
     * 设置视频帧率
     */
    public void setVideoFps(final float videoFps) {
        if (state == STATE_TRANSCODING || state == STATE_MERGING ) {
            // 转码或合成过程中忽略
        } else {
            this.videoFps = videoFps;
        }
    }

    /*
     * 设置输出文件的视频编码格式
     * 取值为1、2或3
     */
    public void setVideoCodecId(int codecId) {
        // Values other than 1, 2 or 3 throw even while busy; valid values are still ignored during
        // transcoding or merging.
        if (codecId != 1
                && codecId != 2
                && codecId != 3) {
            throw new IllegalArgumentException("input video codecid error");
        }
        if (state == STATE_TRANSCODING || state == STATE_MERGING) {
            // 转码或合成过程中忽略
        } else {
            videoCodecId = codecId;
        }
    }

    /**
     * 设置视频编码配置，默认值为2
     */
    public void setVideoProfile(int profile) {
        // This and the four setters after it store the value in any state; it reaches only
        // transcodes started afterwards.
        videoProfile = profile;
    }

    /**
     * 设置视频I帧间隔
     */
    public void setIFrameInterval(float interval) {
        iFrameInterval = interval;
    }

    /**
     * 设置Audio编码配置，默认值为1
     */
    public void setAudioEncodeProfile(int profile) {
        audioEncodeProfile = profile;
    }

    public void setVideoCrf(int videoCrf) {
        this.videoCrf = videoCrf;
    };

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        this.infoListener = listener;
    }

    private void postInfo(final int type, final String msg) {
        if (mainHandler != null) {
            // The listener is read when the runnable runs, so one set after the post still
            // receives the event.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (infoListener != null) {
                        infoListener.onInfo(type, msg);
                    }
                }
            });
        }
    }

    private void postError(final int error, final int type, final long msg) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(error, type, msg);
                    }
                }
            });
        }
    }

    /**
     * With null, every source goes through the MIME check and, if supported, a transcode.
     */
    public void setToTranscodeFiles(final Map<String, Boolean> transcodeFiles) {
        this.toTranscodeFiles = transcodeFiles;
    }

    /**
     * type is an ERROR_ constant; code and msg come from the failing kit, or are both 0 for
     * ERROR_MERGE_EMPTY.
     */
    public interface OnErrorListener {
        /**
         * 错误事件回调
         * @param type 错误类型
         * @param code
         * @param msg 错误码
         */
        public void onError(int type, int code, long msg);
    }

    public interface OnInfoListener {
        /**
         * 消息事件回调
         * @param type 消息类型
         * @param msg 与消息类型关联的附加消息
         */
        public void onInfo(int type, String msg);
    }

}
