/*
 * Records a GIF from a playing video by sampling frames on a timer and then encoding them on a
 * background thread. The setters supply the frame count, the two intervals, the output folder and
 * name, the decode mode, and either the player or a TextureRenderView. startRecordGif posts
 * gifRecordRunnable, which grabs one frame per tick into mBitmaps and reschedules itself.
 * stopRecordGif cancels the loop and writes the collected frames to a file. Results reach
 * OnGenerateGifListener through mHandler, and mIsRecordGifStart blocks a second start until a stop
 * finishes or fails.
 */
package com.dravilix.player.utils.gifmaker;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dravilix.player.extra.TextureRenderView;
import com.dravilix.player.utils.Log;
import com.dravilix.player.widget.YfCloudPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Gif 生成绘制
 * 首先要设置的参数：
 * 1、需要截取的Gif图数量->setFrameCount(int)
 * 2、Gif录制帧间隔时间->setCaptureIntervalTime,默认400
 * 3、Gif播放帧间隔时间->setGifIntervalTime,默认400
 * 4、Gif播放比例->setRatio(int)
 */
public class YfGifMaker {
    private final String TAG = getClass().getSimpleName();
    private final int GIF_SUCCESS = 0x100;
    private final int GIF_FAIL = 0x102;
    private final int MAX_COUNT = 100;
    private final int MIN_COUNT = 1;
    private final int DEFAULT_COUNT = 100;
    private final int DEFAULT_CAPTURE_INTERVAL_TIME = 400;
    private final int DEFAULT_GIF_INTERVAL_TIME = 400;
    /**
     * True from startRecordGif until the stopRecordGif worker finishes or fails; while it is set,
     * startRecordGif returns at once.
     */
    private boolean mIsRecordGifStart;
    private Handler mHandler;

    private int mFrameCount;
    private int mCaptureIntervalTime;
    private int mGifIntervalTime;
    private String mPath;
    private YfCloudPlayer mMediaPlayer;
    private TextureRenderView mTextureRenderView;
    private int mDecodeMode;
    private String mFileName;
    /**
     * Frames captured so far, appended on the handler's thread by gifRecordRunnable or
     * mGifCallback, then read and cleared by the encoding thread in stopRecordGif.
     */
    private final ArrayList<Bitmap> mBitmaps;
    private Bitmap mBitmap;
    private YfCloudPlayer.OnGenerateGifListener mOnGenerateGifListener;
    private int mRatio;
    private YfCloudPlayer.OnCurrentFrameDecodedCallback mGifCallback;

    public YfGifMaker() {
        // The Handler uses the Looper of the thread that builds this object, so the capture loop
        // and both listener calls run on that thread, even when the worker thread sends the
        // result.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case GIF_SUCCESS:
                        if (mOnGenerateGifListener != null) {
                            mOnGenerateGifListener.onGenerateGifSuccess((String) msg.obj);
                        }
                        break;
                    case GIF_FAIL:
                        if (mOnGenerateGifListener != null) {
                            mOnGenerateGifListener.onGenerateGifFail((String) msg.obj);
                        }
                        break;
                }
                // Returning false lets Handler's own handleMessage run after the listener call as
                // well.
                return false;
            }
        });
        mBitmaps = new ArrayList<>();
    }

    /**
     * 图片数量，小于等于0时使用默认值100
     */
    public YfGifMaker setFrameCount(int count) {
        // Zero or negative counts become 100, while 5 stays 5.
        mFrameCount = count <= 0 ? DEFAULT_COUNT : count;
        return this;
    }

    /**
     * 录制间隔时间
     */
    public YfGifMaker setCaptureIntervalTime(int time) {
        mCaptureIntervalTime = time <= 0 ? DEFAULT_CAPTURE_INTERVAL_TIME : time;
        return this;
    }

    /**
     * 播放间隔时间
     */
    public YfGifMaker setGifIntervalTime(int time) {
        mGifIntervalTime = time <= 0 ? DEFAULT_GIF_INTERVAL_TIME : time;
        return this;
    }


    public YfGifMaker setPath(String appPath) {
        mPath = appPath;
        return this;
    }

    public YfGifMaker setMediaPlayer(YfCloudPlayer player) {
        mMediaPlayer = player;
        return this;
    }

    public YfGifMaker setTextureView(TextureRenderView textureRenderView) {
        mTextureRenderView = textureRenderView;
        return this;
    }

    public YfGifMaker setDecodeMode(int mode) {
        mDecodeMode = mode;
        return this;
    }

    public YfGifMaker setFileName(String fileName) {
        mFileName = fileName;
        return this;
    }

    public YfGifMaker setRatio(int ratio) {
        mRatio = ratio;
        return this;
    }

    public void setOnGenerateGifListener(YfCloudPlayer.OnGenerateGifListener listener) {
        mOnGenerateGifListener = listener;
    }

    public void startRecordGif() {
        if (mIsRecordGifStart) {
            return;
        }
        // Soft mode captures through the player's screenshot callback; any other mode, including
        // an unset mDecodeMode of 0, needs a TextureRenderView.
        if (mDecodeMode == YfCloudPlayer.MODE_SOFT) {
            Log.d(TAG, "ffmpeg gif");
            // The callback is built once per start and dropped by stopRecordGif, so the next
            // soft-mode start makes a new one.
            if (mGifCallback == null) {
                mGifCallback = new YfCloudPlayer.OnCurrentFrameDecodedCallback() {
                    @Override
                    public void onCurrentFrameDecoded(YfCloudPlayer player, int[] data, int width, int height) {
                        Log.d(TAG, "gif data: " + data.length);
                        // Bitmap.createBitmap needs at least width*height entries in data, and
                        // RGB_565 stores two bytes per pixel.
                        mBitmap = Bitmap.createBitmap(data, width, height, Bitmap.Config.RGB_565);
                        // A frame is kept only while the list is below mFrameCount, but size <= 0
                        // still admits the first frame when mFrameCount is 0, as it is if
                        // setFrameCount was never called. With mFrameCount 3, frames 4 and later
                        // are dropped while capture goes on.
                        if (mBitmaps.size() < mFrameCount || mBitmaps.size() <= 0) {
                            mBitmaps.add(mBitmap);
                        }
                    }
                };
            }
            // Runs the first capture as soon as the handler's thread is free; later ticks come
            // from the runnable reposting itself.
            mHandler.post(gifRecordRunnable);
        } else {
            if (mTextureRenderView != null) {
                Log.d(TAG, "mTextureRenderView gif");
                mHandler.post(gifRecordRunnable);
            } else {
                if (mOnGenerateGifListener != null) {
                    mOnGenerateGifListener.onGenerateGifFail("not support gif");
                }
            }
        }
        // Set on every path, including the unsupported one, so repeat calls are ignored until
        // stopRecordGif has run.
        mIsRecordGifStart = true;
    }

    public void stopRecordGif() {
        // Passing null removes the pending gifRecordRunnable and any result message not yet
        // delivered.
        mHandler.removeCallbacksAndMessages(null);
        mGifCallback = null;
        // With no frames, failure is reported and mIsRecordGifStart is reset, so a later
        // startRecordGif can record again.
        if (mBitmaps.isEmpty()) {
            mIsRecordGifStart = false;
            sendMessage(GIF_FAIL, "data is null");
            return;
        }
        // Encoding and file writing run on a new thread, and results come back through sendMessage
        // to mHandler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String destFileName;
                ByteArrayOutputStream bos;
                // 生成Gif格式文件
                try {
                    // The whole GIF is built in memory first, so nothing is written to disk if
                    // encoding throws.
                    bos = new ByteArrayOutputStream();
                    AnimatedGifEncoder encoder = new AnimatedGifEncoder();
                    encoder.start(bos);
                    encoder.setRepeat(0);
                    encoder.setDelay(mGifIntervalTime);
                    Log.d(TAG, "gif mBitmaps: " + mBitmaps.size());
                    for (Bitmap bitmap : mBitmaps) {
                        Log.d(TAG, "gif mBitmaps: " + bitmap);
                        // mRatio is passed to the encoder for every frame just as it was set, with
                        // no check here.
                        encoder.addFrame(bitmap, mRatio);
                    }
                    Log.d(TAG, "createGif: finish---->");
                    encoder.finish();

                } catch (Exception e) {
                    e.printStackTrace();
                    mBitmaps.clear();
                    mIsRecordGifStart = false;
                    sendMessage(GIF_FAIL, e.getMessage());
                    return;
                }
                // 保存文件
                Log.d(TAG, "mPath: " + mPath);
                // Output goes under a gif subfolder of mPath, so mPath "/x" with mFileName "clip"
                // gives "/x/gif/clip.gif". If the folder can't be made, opening the stream throws
                // and the IOException branch reports it.
                File file = new File(mPath + "/gif");
                if (!file.exists()) {
                    file.mkdirs();
                }
                destFileName = file.getAbsolutePath() + File.separator + mFileName + ".gif";
                Log.d(TAG, "createGif: ---->" + destFileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(destFileName);
                    bos.writeTo(fos);
                    bos.flush();
                    fos.flush();
                    bos.close();
                    fos.close();
                } catch (IOException e) {
                    Log.w(TAG, "createGif: ---->" + e.getMessage());
                    e.printStackTrace();
                    mBitmaps.clear();
                    mIsRecordGifStart = false;
                    sendMessage(GIF_FAIL, e.getMessage());
                    return;
                }
                Log.d(TAG, "createGif: ----> end");
                // The success message goes out before the frames are cleared, and the listener
                // gets the path on mHandler's thread.
                sendMessage(GIF_SUCCESS, destFileName);
                // Frames are cleared and the start flag reset after success; each failure path
                // does the same before returning.
                mBitmaps.clear();
                mIsRecordGifStart = false;
            }
        }).start();
    }

    /**
     * Each run captures at most one frame, then reposts itself after mCaptureIntervalTime ms, so
     * it repeats until stopRecordGif removes it.
     */
    private Runnable gifRecordRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDecodeMode == YfCloudPlayer.MODE_SOFT) {
                // ffmpeg gif
                mMediaPlayer.getScreenshot(mGifCallback);
            } else {
                if (mTextureRenderView != null) {
                    // mediacodec / surface render
                    Log.d(TAG, "gif data: getScreenshot" + mTextureRenderView);
                    mBitmap = mTextureRenderView.captureGifFrame();
                    // This uses the same rule as the soft-mode callback, so the list grows only
                    // until it reaches mFrameCount.
                    if (mBitmaps.size() < mFrameCount || mBitmaps.size() <= 0) {
                        mBitmaps.add(mBitmap);
                    }
                }
            }
            // 循环
            mHandler.postDelayed(gifRecordRunnable, mCaptureIntervalTime);
        }
    };


    /**
     * what picks the success or failure branch in the constructor's callback, and obj carries the
     * file path or the failure reason.
     */
    private void sendMessage(int what, String data) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }
}
