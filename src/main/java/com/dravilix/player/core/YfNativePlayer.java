/*
 * Wraps a native media player behind AbstractMediaCloudPlayer. Most Java methods forward to native
 * `_`-prefixed calls, or set named options under a category, while the native side reports back
 * through static callbacks that unwrap a WeakReference to the instance. Events from native are
 * posted via postEventFromNative to an EventHandler on the creating thread's looper, or else the
 * main looper; it updates size and SAR fields, uploads statistics through DataUploader and
 * notifies listeners. Native prepare starts only once both a data source has been set and
 * prepareAsync has been called, in either order, because the source may arrive later from an HTTP
 * DNS lookup. When a delay range is configured, a timer and the buffering-time callback tune the
 * forced audio buffer delay and the frame-drop mode, and release and reset clear that state.
 */
package com.dravilix.player.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dravilix.auth.YfSDKAuth;
import com.dravilix.net.K2Pagent;
import com.dravilix.player.annotations.AccessedByNative;
import com.dravilix.player.annotations.CalledByNative;
import com.dravilix.player.extra.NetworkJitterRecorder;
import com.dravilix.player.misc.IMediaDataSource;
import com.dravilix.player.misc.YfInternalTrackInfo;
import com.dravilix.player.tools.AbstractMediaCloudPlayer;
import com.dravilix.player.tools.YfLibLoader;
import com.dravilix.player.tools.YfMediaCodecInfo;
import com.dravilix.player.utils.DataUploader;
import com.dravilix.player.utils.FrameCounter;
import com.dravilix.player.utils.Log;
import com.dravilix.player.utils.Util;
import com.dravilix.player.widget.MediaInfo;
import com.dravilix.player.widget.YfCloudPlayer;
import com.dravilix.player.widget.YfDns;
import com.dravilix.player.widget.YfMediaMeta;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The native methods and the CalledByNative static callbacks form the boundary with the native
 * library, so their signatures are part of the contract with it.
 */
public final class YfNativePlayer extends AbstractMediaCloudPlayer {

    public static final int YF_LOG_UNKNOWN = 0;
    public static final int YF_LOG_DEFAULT = 1;

    /**
     * Levels passed to native_setLogLevel; initPlayer uses FATAL as a probe and DEBUG or VERBOSE
     * when a marker file is present.
     */
    public static final int YF_LOG_VERBOSE = 2;
    public static final int YF_LOG_DEBUG   = 3;
    public static final int YF_LOG_INFO    = 4;
    public static final int YF_LOG_WARN    = 5;
    public static final int YF_LOG_ERROR   = 6;
    public static final int YF_LOG_FATAL   = 7;
    public static final int YF_LOG_SILENT  = 8;

    // === Option Categories ===
    public static final int OPT_CATEGORY_FORMAT     = 1;
    /**
     * Each setOption call carries one of these categories; in this class FORMAT holds network and
     * demux options such as headers, timeout and reconnect, CODEC holds skip_loop_filter, and
     * PLAYER holds playback behaviour.
     */
    public static final int OPT_CATEGORY_CODEC      = 2;
    public static final int OPT_CATEGORY_SWS        = 3;
    public static final int OPT_CATEGORY_PLAYER     = 4;

    // === Property Ids ===
    public static final int PROP_FLOAT_VIDEO_DECODE_FRAMES_PER_SECOND   = 10001;
    public static final int PROP_FLOAT_VIDEO_OUTPUT_FRAMES_PER_SECOND   = 10002;

    /**
     * Float properties are read through _getPropertyFloat with a 0.0f fallback; PLAYBACK_RATE is
     * also written by setSpeed.
     */
    public static final int FFP_PROP_FLOAT_PLAYBACK_RATE                = 10003;
    public static final int FFP_PROP_FLOAT_DOWNLOAD_KBPS                = 10006;
    public static final int FFP_PROP_FLOAT_DROP_FRAME_RATE              = 10007;

    /**
     * INT64 properties are read through _getPropertyLong; getSelectedTrack passes -1 as the
     * fallback for the selected stream ids, and callers treat -1 as no track.
     */
    public static final int FFP_PROP_INT64_SELECTED_VIDEO_STREAM        = 20001;
    public static final int FFP_PROP_INT64_SELECTED_AUDIO_STREAM        = 20002;
    public static final int FFP_PROP_INT64_VIDEO_DECODER                = 20003;
    public static final int FFP_PROP_INT64_AUDIO_DECODER                = 20004;
    public static final int FFP_PROP_INT64_VIDEO_CACHED_DURATION        = 20005;
    public static final int FFP_PROP_INT64_AUDIO_CACHED_DURATION        = 20006;

    public static final int FFP_PROP_INT64_VIDEO_CACHED_BYTES           = 20007;
    public static final int FFP_PROP_INT64_AUDIO_CACHED_BYTES           = 20008;
    public static final int FFP_PROP_INT64_VIDEO_CACHED_PACKETS         = 20009;
    public static final int FFP_PROP_INT64_AUDIO_CACHED_PACKETS         = 20010;

    public static final int FFP_PROP_INT64_AUDIOTRACK_MIN_BUFFER_SIZE   = 20101;
    public static final int FFP_PROP_INT64_REND_VIDEO_TIME_STAMP        = 30001;
    public static final int FFP_PROP_INT64_CUR_AUDIO_TIME_US            = 30002;
    /**
     * Written back to 0 by continueRender after rendering resumes.
     */
    public static final int FFP_PROP_INT64_DROP_PACKETS                 = 30000;

    /**
     * Possible results of getVideoDecoder, which returns UNKNOWN as its fallback.
     */
    public static final int FFP_PROPV_DECODER_UNKNOWN      = 0;
    public static final int FFP_PROPV_DECODER_AVCODEC      = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC   = 2;
    public static final int FFP_PROPV_DECODER_VIDEOTOOLBOX = 3;

    public static final int SDL_FCC_RV16               = 0x36315652; // bgr565, 16bpp (RGB 565), little-endian
    public static final int SDL_FCC_RV32               = 0x32335652; // bgr0, 32bpp, little-endian
    public static final int SDL_FCC_YV12               = 0x32315659; // YVU planar

    private static final int MEDIA_NOP = 0; // interface test message
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    /**
     * Acted on in postInfoFromNative to drive delay adjustment; the EventHandler case for this
     * code returns without doing anything.
     */
    private static final int MEDIA_BUFFERING_TIME_UPDATE = 504;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int MEDIA_TIMED_TEXT = 99;

    /**
     * Delivered through EventHandler, which stores arg1 and arg2 as the SAR numerator and
     * denominator and re-reports the video size.
     */
    protected static final int MEDIA_SET_VIDEO_SAR = 10001;

    /**
     * Values of the mediaCodecSdkInt argument as DefaultMediaCodecSelector reads it:
     * RESELECT_CODEC picks the next codec from the candidate list built by the previous first
     * selection.
     */
    private static final int FIRST_SELECT_CODEC = 0;
    private static final int RESELECT_CODEC = 1;

    /**
     * Created in initPlayer on the constructing thread's looper, or the main looper; null when
     * neither exists, and then native events are dropped.
     */
    private EventHandler mEventHandler;
    private K2Pagent mK2Pagent;
    @AccessedByNative
    private int mListenerContext;
    @AccessedByNative
    private int mNativeSurfaceTexture;
    /**
     * EventHandler ignores every message while this handle is 0.
     */
    private long mNativeMediaPlayer;

    @AccessedByNative
    private long mNativeMediaDataSource;
    private static final String TAG = "YfNativePlayer~";
    /**
     * Process-wide flags guarded by the class lock in loadLibrariesOnce and initNativeOnce;
     * volatile so finalize sees the latest value.
     */
    private static volatile boolean mIsLibLoaded = false;
    private static volatile boolean mIsNativeInitialized = false;
    private boolean mStayAwake;

    private boolean mScreenOnWhilePlaying;
    /**
     * Set by release; while true, getPcmData returns the cleared buffer without reading, and
     * releasePlayerWhileReadPcmEnd may perform the native release.
     */
    private boolean mNeedReleasePlayer;

    private PowerManager.WakeLock mWakeLock = null;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum;
    private int mVideoSarDen;
    private SurfaceHolder mSurfaceHolder;

    /**
     * True only between stopRender and continueRender; stop, release and reset clear it.
     */
    boolean canContinueRender;
    private Context mContext;

    private FrameCounter mFrameCounter;
    private int MAX_BUFFER_TIME = 60;

    /**
     * Default loader used when none is given; it resolves each name with System.loadLibrary.
     */
    private static final YfLibLoader sLocalLibLoader = new YfLibLoader() {
        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
            System.loadLibrary(libName);
        }
    };

    /**
     * Tags debug output with this instance's toString so that lines from several players can be
     * told apart.
     */
    private void Log(String message) {
        Log.d(TAG + ":" + this, message);
    }

    @SuppressWarnings("unused")
    private YfNativePlayer(Context context){
        this(context,0);
    }

    @TargetApi(21)
    public YfNativePlayer(Context context, int mode){
        this(sLocalLibLoader);
        mContext = context;
        Log("use decodeMode:" + mode);
        mDecodeMode = mode;
        YfSDKAuth.getInstance().appIDAuthSuccess(context);
        initOptions(mode);
        DataUploader.initParams(context);
    }

    private YfNativePlayer(YfLibLoader libLoader) {
        initPlayer(libLoader);
    }

    /**
     * Prepares the native side for this instance: loads the libraries and global native state
     * once, picks a looper for events, binds this instance through native_setup, then decides log
     * levels.
     */
    private void initPlayer(YfLibLoader libLoader) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            String[] abis = Build.SUPPORTED_ABIS;
            Log("获取支持的ABIS");
            for (String ab : abis) {
                Log("支持abi:" + ab);
            }
        }
        loadLibrariesOnce(libLoader);
        initNativeOnce();

        Looper looper;
        // Prefers the calling thread's looper so callbacks arrive on the thread that built the
        // player; the buffer timer shares the same looper so its ticks never overlap event
        // handling.
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
            mBufferTimerHandler = new Handler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
            mBufferTimerHandler = new Handler(looper);
        } else {
            mEventHandler = null;
            mBufferTimerHandler = null;
        }

        // Passes a weak reference so native callbacks do not keep the player alive; every static
        // callback unwraps it and returns or throws when it has been cleared.
        native_setup(new WeakReference<com.dravilix.player.core.YfNativePlayer>(this));
        // Sets FATAL and reads the value native returns; any value other than -1 is reapplied as
        // the level and also turns on Java debug logging.
        int logRank = native_setLogLevel(YF_LOG_FATAL);
        Log("log rank~:"+logRank);
        if (logRank != -1 ) {
            native_setLogLevel(logRank);
            Log.setDebug(true);
        }
        // Marker files on external storage turn on extra logging; they are checked in this order,
        // so when several exist the verbose level set last wins over debug.
        File logFile = new File("/sdcard/yflog119919520_on.yf");
        if (logFile.exists()) {
            Log("yflog_on!");
            Log.setDebug(true);
        }

        logFile = new File("/sdcard/yflog119919520_on.debug");
        if (logFile.exists()) {
            Log("yflog_debug_on!");
            native_setLogLevel(YF_LOG_DEBUG);
            Log.setDebug(true);
        }

        logFile = new File("/sdcard/yflog119919520_on.verbose");
        if (logFile.exists()) {
            Log("yflog_verbose_on!");
            native_setLogLevel(YF_LOG_VERBOSE);
            Log.setDebug(true);
        }

        android.util.Log.d(TAG, "version:4.7,"+_getVersion());
    }

    /*
     * Loads the native libraries once per process.
     */
    public static void loadLibrariesOnce(YfLibLoader libLoader) {
        // Synchronizing on the class makes concurrent constructors load the libraries only once.
        synchronized (YfNativePlayer.class) {
            if (!mIsLibLoaded) {
                // A null loader falls back to sLocalLibLoader, which calls System.loadLibrary.
                if (libLoader == null)
                    libLoader = sLocalLibLoader;

                // Libraries load in this fixed order; the flag is set only after all three return,
                // so an UnsatisfiedLinkError leaves it false and a later call tries all three
                // again.
                libLoader.loadLibrary("ffmpeg");
                libLoader.loadLibrary("yfsdl");
                libLoader.loadLibrary("yfplayer");
                mIsLibLoaded = true;
            }
        }
    }

    /**
     * Runs native_init once per process under the same class lock; a throw leaves the flag false
     * so the next constructor retries.
     */
    private static void initNativeOnce() {
        synchronized (YfNativePlayer.class) {
            if (!mIsNativeInitialized) {
                native_init();
                mIsNativeInitialized = true;
            }
        }
    }

    /**
     * Applies the baseline option set; reset calls it again after _reset, so each new source
     * starts from the same options plus whatever the caller sets afterwards.
     */
    private void initOptions(int mode) {
        Log("init options");
        // decode mode 0 uses MediaCodec for all videos
        setOption(OPT_CATEGORY_PLAYER, "mediacodec-all-videos", mode == 0 ? 1 : 0);
        setOption(OPT_CATEGORY_PLAYER, "background-play-smooth", 1);
        setOption(OPT_CATEGORY_PLAYER, "framedrop", 1);
        setOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        setOption(OPT_CATEGORY_FORMAT, "fastprobe", 1);
        setOption(OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        setOption(OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
        setOption(OPT_CATEGORY_FORMAT, "reconnect", 1);
        setOption(OPT_CATEGORY_PLAYER, "soundtouch", 1);
    }

    /**
     * Builds track info from the native metadata bundle; it returns null when there is no bundle,
     * the parse fails or there are no streams. Video streams get type 1 and audio streams type 2,
     * while other stream types keep the default type of YfInternalTrackInfo.
     */
    private YfInternalTrackInfo[] getTrackInfo() {
        Bundle data = getMediaMeta();
        if (data == null)
            return null;

        YfMediaMeta rawMeta = YfMediaMeta.parse(data);
        if (rawMeta == null || rawMeta.mStreams == null)
            return null ;

        ArrayList<YfInternalTrackInfo> trackList = new ArrayList<YfInternalTrackInfo>();
        for (YfMediaMeta.YfStreamMeta streamRawMeta : rawMeta.mStreams) {
            YfInternalTrackInfo trackInfo = new YfInternalTrackInfo(streamRawMeta);
            if (streamRawMeta.mType.equalsIgnoreCase("video")) {
                trackInfo.setTrackType(1);
            } else if (streamRawMeta.mType.equalsIgnoreCase("audio")) {
                trackInfo.setTrackType(2);
            }

            trackList.add(trackInfo);
        }

        return trackList.toArray(new YfInternalTrackInfo[trackList.size()]);
    }

    /**
     * Type 1 and 2 match the codes set in getTrackInfo; the native long is narrowed to int, and
     * any other type gives -1.
     */
    private int getSelectedTrack(int trackType) {
        switch (trackType) {
            case 1: {
                return (int) _getPropertyLong(YfNativePlayer.FFP_PROP_INT64_SELECTED_VIDEO_STREAM, -1);
            }
            case 2: {
                return (int) _getPropertyLong(YfNativePlayer.FFP_PROP_INT64_SELECTED_AUDIO_STREAM, -1);
            }
            default:
                return -1;
        }
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoSarNum() {
        return mVideoSarNum;
    }

    @Override
    public int getVideoSarDen() {
        return mVideoSarDen;
    }

    @Override
    public void addHeader(HashMap<String, String> headers) {
        if (headers != null && !headers.isEmpty()) {
            String header = "";
            int index = 0;
            for (String key : headers.keySet()) {
                header = header + (index == 0 ? "" : "\r\n") + key + ":" + headers.get(key);
                index++;
            }
            Log.d(TAG, "addHeaders：" + header);
            setOption(OPT_CATEGORY_FORMAT, "headers", header);
        }
    }

    @Override
    public boolean canContinueRender() {
        return canContinueRender;
    }

    @Override
    public void setFrameCallback() {
        _setFrameCallback();
    }

    @Override
    public void setPCMCallback() {
        _setPcmCallback();
    }

    /**
     * Pauses and detaches the surface while keeping the native player alive; canContinueRender
     * reports true until continueRender reattaches a holder and starts again.
     */
    @Override
    public void stopRender() {
        Log("stop render~~~~~~~~~~");
        canContinueRender = true;
        pause();
        setDisplay(null);
    }

    @Override
    public void continueRender(SurfaceHolder holder) {
        Log("continue render~~~~~~~~~~");
        canContinueRender = false;
        setDisplay(holder);
        start();
        // Clears the native drop-packets counter after rendering resumes.
        _setPropertyLong(FFP_PROP_INT64_DROP_PACKETS, 0);
    }

    @Override
    public void setHardwareDecoder(boolean enable) {
        Log("setHardwareDecoder:" + enable);
        // Same option as initOptions sets from the decode mode, so a call made after reset is
        // overwritten because reset re-runs initOptions.
        setOption(OPT_CATEGORY_PLAYER, "mediacodec-all-videos", enable ? 1 : 0);
    }

    @Override
    public void setFrameRequestMode(int mode) {
        // Calls the native drop control directly without updating dropOption, so
        // getFrameRequestMode keeps returning the last value set through dropRtmpVideoFrame.
        dropRtmpVideo(mode);
    }

    @Override
    public int getFrameRequestMode() {
        return dropOption;
    }

    /**
     * Read only when setDataSource runs, so they must be set before it; resetParams clears both.
     */
    private boolean mEnableHttpDns;
    private boolean mEnableUdp;

    /**
     * While true, the adaptive delay logic in postInfoFromNative, MEDIA_PREPARED and
     * AUDIO_RENDERING_START stays off; resetParams restores true.
     */
    private boolean mEnableBufferState;
    /**
     * Mode 0 enables MediaCodec for all videos in initOptions; mode 1 is the only mode in which
     * getScreenshot asks native for a frame.
     */
    private int mDecodeMode = 0;
    private void setOption(int category, String name, String value) {
        _setOption(category, name, value);
    }

    private void setOption(int category, String name, long value) {
        _setOption(category, name, value);
    }

    private Bundle getMediaMeta() {
        return _getMediaMeta();
    }

    public static String getColorFormatName(int mediaCodecColorFormat) {
        return _getColorFormatName(mediaCodecColorFormat);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (mIsLibLoaded) {
            native_finalize();
        }
    }

    @Override
    public void enableUDP(boolean enable) {
        // Only recorded here; setDataSourceInternal applies the UDP option when Util.getIps
        // returns non-null for the path.
        mEnableUdp = enable;
    }

    private void enableUDPInternal(boolean enable){
        setOption(OPT_CATEGORY_FORMAT,"rtmp_rdp",enable ? 1 : 0);
    }

    private void enableUDPLog(boolean enable){
        setOption(OPT_CATEGORY_FORMAT, "kcp_log", enable ? 1 : 0);
    }



    @Override
    public void enableHttpDNS(boolean enable) {
        mEnableHttpDns = enable;
    }

    @Override
    public void setAudioTrackStreamType(int type) {
        // Sets the player option audiotrack-streamtype to the given value.
        setOption(OPT_CATEGORY_PLAYER, "audiotrack-streamtype", type);
    }

    @Override
    public void setAudioGain(float gain) {
        // Passes an audio filter string, so a gain of 0.5f becomes "volume=0.5".
        setOption(OPT_CATEGORY_PLAYER, "af", "volume=" + gain);
    }

    private boolean setPCMDataContainer;
    /**
     * Hands the PCM buffer to native once, until resetParams clears the flag; the buffer is
     * allocated on first use and reused after that, and it is direct so native code can write into
     * it.
     */
    private synchronized void setPCMDataContainer(){
        if(!setPCMDataContainer){
            setPCMDataContainer = true;
            if(mPcmData == null){
                mPcmData = ByteBuffer.allocateDirect(0x140);
            }
            _initPcmByteBuffer(mPcmData);
        }

    }

    private ByteBuffer mPcmData;
    @Override
    public synchronized ByteBuffer getPcmData() {

        setPCMDataContainer();
        mWaitForReadPcmEnd = true;
        mPcmData.clear();
        if(mNeedReleasePlayer){
            Log("get pcm data release");
            return mPcmData;
        }
        int size =  _getPcmData();
        mWaitForReadPcmEnd = false;
        return ( size == 0 ) ? null : mPcmData;
    }

    private boolean mWaitForReadPcmEnd;
    @Override
    public void setDisplay(SurfaceHolder sh) {
        Log("setDisplay :"+sh);
        mSurfaceHolder = sh;
        Surface surface;
        if (sh != null) {
            surface = sh.getSurface();
        } else {
            surface = null;
        }

        _setVideoSurface(surface);
        updateSurfaceScreenOn();
    }

    @Override
    public void setSurface(Surface surface) {
        Log("setSurface:"+surface);
        if (mScreenOnWhilePlaying && surface != null) {
            Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective for Surface");
        }
        mSurfaceHolder = null;
        _setVideoSurface(surface);
        updateSurfaceScreenOn();
    }

    private YfCloudPlayer.OnCurrentFrameDecodedCallback mOnCurrentFrameDecodedCallback;
    private YfCloudPlayer nextPlayer;
    private YfCloudPlayer.SurfaceViewController controller;

    @Override
    public void getScreenshot(YfCloudPlayer.OnCurrentFrameDecodedCallback frameDecodedCallback) {
        if(mDecodeMode == 1){
            setOnCurrentFrameDecodedCallback(frameDecodedCallback);
            _getScreenshot();
        }else{
            if(frameDecodedCallback != null) {
                frameDecodedCallback.onCurrentFrameDecoded(this, null, -1, -1);
            }
        }
    }

    private String mDataSource;
    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        Log("setDataSource:" + path + ", with http dns:" + this.mEnableHttpDns);
        if(!YfSDKAuth.getInstance().urlAuthSuccess(path) && !new File(path).exists()){
            notifyOnError(-10086,-10086);
            reset();
            return ;
        }
        mDataSource = path;
        if(mEnableHttpDns){
            setDataSourceInternalWithHttpDns(path);
        }else{
            setDataSourceInternal(path);
        }


    }
    private boolean setDataSource;
    /**
     * Asynchronous: initYfDns's callback later calls setDataSourceInternal with the resolved URL,
     * or with the original path when the lookup fails or errors.
     */
    private void setDataSourceInternalWithHttpDns(String path){
        initYfDns();
        mYfDns.getYfDnsUrl(path);
    }
    /**
     * Sets the native source and marks it set, then calls prepareInternal, which starts preparing
     * here if prepareAsync was already called. An IOException is reported as an unknown IO error
     * instead of being thrown.
     */
    private void setDataSourceInternal(String path){
        if(mEnableUdp && Util.getIps(path) != null){
            enableUDPInternal(true);
        }
        try {
            _setDataSource(path, null, null);
            setDataSource = true;
            prepareInternal();
        } catch (IOException e) {
            e.printStackTrace();
            notifyOnError(YfCloudPlayer.ERROR_CODE_UNKNOWN, YfCloudPlayer.ERROR_CODE_IO);
        }
    }



    /**
     * Replaces any existing agent with a new pull-mode UDP agent for the path and returns the URL
     * it exposes. Info strings from the agent go to the UDP info listener, and speed reports are
     * ignored.
     */
    private String getUrlWithUDP(String originPath){
        if(mK2Pagent != null){
            mK2Pagent.destroy();
            mK2Pagent = null;
        }


        mK2Pagent = new K2Pagent(K2Pagent.USER_MODE_PULL,
                K2Pagent.NET_MODE_UDP,
                originPath,
                30,
                new byte[]{
                        12
                },
                new K2Pagent.K2PagentCallback() {
                    @Override
                    public void onPostInfo(String info) {
                        if(info != null && mOnUdpInfoListener != null){
                            mOnUdpInfoListener.onUdpInfo(info);
                        }
                    }

                    @Override
                    public void onPostSpeed(double sendSpeed, double receiveSpeed) {

                    }
                });

        Log.d(TAG,"get udp url before==== "+originPath+","+mK2Pagent.getVersion());
        String udpUrl = mK2Pagent.getUrl();
        Log.d(TAG,"udp url ==== "+udpUrl);
        return udpUrl;
    }

    private YfDns mYfDns;

    /**
     * Creates the DNS helper once per player and reuses it after that; each callback checks
     * isReleased so that a lookup finishing after release does not set a source.
     */
    private void initYfDns(){
        if(mYfDns == null){
            mYfDns = new YfDns(new YfDns.YfDnsCallback() {
                @Override
                public void onSuccess(String finalUrl) {
                    Log.d(TAG, "get yfdns url success:" + finalUrl + "," + this);
                    if(!isReleased) {
                        setDataSourceInternal(finalUrl);
                    }
                }

                @Override
                public void onFailed(int rspCode) {
                    Log.d(TAG,"get yfdns url failed:"+rspCode);
                    if(!isReleased) {
                        setDataSourceInternal(mDataSource);
                    }
                }

                @Override
                public void onError(Exception e) {
                    Log.d(TAG,"get yfdns url error:"+e);
                    if(!isReleased) {
                        setDataSourceInternal(mDataSource);
                    }
                }
            });
        }
    }



    /**
     * Each entry adds "key:value\r\n", or "key:\r\n" when the value is empty, and the headers
     * option is rewritten after every entry with the growing string. The last write therefore
     * holds all entries, for example "A:1\r\nB:\r\n".
     */
    public void setDataSource(String path, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (headers == null || headers.isEmpty()) {
            setDataSource(path);
        } else {

            StringBuilder sb = new StringBuilder();
            for(Map.Entry<String, String> entry: headers.entrySet()) {
                sb.append(entry.getKey());
                sb.append(":");
                String value = entry.getValue();
                if (!TextUtils.isEmpty(value))
                    sb.append(entry.getValue());
                sb.append("\r\n");
                setOption(OPT_CATEGORY_FORMAT, "headers", sb.toString());
            }


            setDataSource(path);
        }
    }

    @Override
    public String getDataSource() {
        return mDataSource;
    }
    private boolean callPrepare;

    @Override
    public void prepareAsync() {
        Log("prepareAsync~");
        callPrepare = true;
        prepareInternal();
    }

    private void prepareInternal()throws IllegalStateException{
        if(callPrepare && setDataSource){
            _prepareAsync();
        }
    }

    /**
     * Shares the event looper, so buffer timer ticks run on the same thread as EventHandler.
     */
    private Handler mBufferTimerHandler;

    private volatile boolean checking;

    /**
     * Starts a fresh FrameCounter each time, so statistics from a previous run are discarded; the
     * first tick comes after 1 s, and the runnable then repeats every 2 s.
     */
    private void startTimer(){
        Log.v(TAG,"start timer ");
        mFrameCounter = new FrameCounter();
        if(mBufferTimerHandler != null) {
            mRunningBufferTimer = true;
            mBufferTimerHandler.postDelayed(mBufferTimer, 1000);
        }
    }

    private void stopTimer(){
        Log.v(TAG,"stop timer");
        if(mBufferTimerHandler != null) {
            mRunningBufferTimer = false;
            mBufferTimerHandler.removeCallbacks(mBufferTimer);
        }
    }

    private boolean mRunningBufferTimer;

    private Runnable mBufferTimer = new Runnable() {
        @Override
        public void run() {
            // Re-checks the flag because stopTimer may race with a tick that has already been
            // dequeued.
            if(mRunningBufferTimer) {
                // More than 80 available frames asks for no dropping, sustained for 30 s, and
                // fewer than 70 asks to drop all, sustained for 4 s; counts from 70 to 80 request
                // nothing.
                if(mFrameCounter.getFrameAvailable() > 80){
                    mayChangeDropFrameState(FRAME_DROP_OPTION_NONE, 30000, -1);
                }else if (mFrameCounter.getFrameAvailable() < 70) {
                    mayChangeDropFrameState(FRAME_DROP_OPTION_ALL, 4000, -1);
                }
                // Closes the current measuring interval before the speed variance and stability
                // checks read it.
                mFrameCounter.setInterruptPoint();
                mFrameCounter.getSpeedVariance();
                if (mFrameCounter.isSpeedStable()) {
                    notifyNetworkState(true, (int) mFrameCounter.getAvgSpeed());
                } else if (mFrameCounter.isSpeedUnstable()) {
                    notifyNetworkState(false, (int) mFrameCounter.getAvgSpeed());
                }
                // A dynamic minimum raised by the jitter recorder callback falls back to the
                // default 30 s after it was last changed.
                if (mDynamicMinDelayTimeMs != mDefaultDelayTimeMs) {
                    if (SystemClock.elapsedRealtime() - mChangeDynamicMinDelayTime > 30000) {
                        mDynamicMinDelayTimeMs = mDefaultDelayTimeMs;
                    }
                }
                // Re-posts itself while the flag is set; stopTimer both clears the flag and
                // removes any pending post.
                mBufferTimerHandler.postDelayed(this, 2000);
            }
        }
    };

    /**
     * Counters feeding DataUploader statistics; resetCounters zeroes all of them.
     */
    private long pauseTime = 0;
    private long startTime = 0;
    private long pauseDuration = 0;

    private int seekCount = 0;

    private long bufferStartTime = 0;
    private long bufferEndTime = 0;

    private int bufferStartCount = 0;
    private int bufferEndCount = 0;

    private long seekCompletedTime = 0;

    @Override
    public void start() throws IllegalStateException {
        Log("start~");
        DataUploader.uploadPlay(mDataSource, 1);
        startTime = SystemClock.elapsedRealtime();
        if (pauseTime != 0) {
            pauseDuration += (startTime - pauseTime);
        }
        stayAwake(true);
        _start();
        // Clearing this means a later MEDIA_PREPARED is reported normally again after a
        // buffering-only prepare.
        disablePlayOnPrepared = false;
    }

    /**
     * Performs a deferred native release only when no PCM read is in progress and release was
     * requested.
     */
    private void releasePlayerWhileReadPcmEnd(){
        if(!mWaitForReadPcmEnd && mNeedReleasePlayer) {
            Log("release player while read pcm end");
            _release();
            isReleased = true;
            mNeedReleasePlayer = false;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        Log("stop~");
        stayAwake(false);
        canContinueRender = false;
        DataUploader.uploadStop(getCurrentPosition() / 1000L, mDataSource);
        resetCounters();
        _stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        Log("pause~");
        stayAwake(false);
        pauseTime = SystemClock.elapsedRealtime();
        DataUploader.uploadPause(getCurrentPosition() / 1000L, mDataSource);
        _pause();
    }

    /**
     * Also stops the buffer timer, so every caller ends the periodic checks.
     */
    private void resetCounters() {
        seekCount = 0;
        bufferStartTime = 0;
        bufferEndTime = 0;
        pauseTime = 0;
        startTime = 0;
        pauseDuration = 0;
        bufferStartCount = 0;
        bufferEndCount = 0;
        seekCompletedTime = 0;
        stopTimer();
    }

    /**
     * Acts only on a change; without a SurfaceHolder the flag is stored but has no visible effect.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mSurfaceHolder == null) {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    @SuppressLint("Wakelock")
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    /**
     * The screen stays on only while both the caller's preference and the playing state are true.
     */
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    @Override
    public synchronized void release() {
        Log("release~~");
        resetParams();
        resetCounters();
        stayAwake(false);
        updateSurfaceScreenOn();
        canContinueRender = false;
        resetListeners();
        mNeedReleasePlayer = true;
        isReleased = true;
        _release();
    }

    @Override
    public void reset() {
        Log("reset~" + this);
        resetParams();
        resetCounters();
        stayAwake(false);
        _reset();
        mEventHandler.removeCallbacksAndMessages(null);
        canContinueRender = false;
        mVideoWidth = 0;
        mVideoHeight = 0;
        initOptions(mDecodeMode);
    }

    /**
     * Returns the delay settings to -1, meaning not configured, which turns off the adaptive delay
     * logic. It also stops the UDP agent, DNS helper, jitter recorders and timer, and restarts
     * every persistence window from now.
     */
    private void resetParams(){
        mMaxDelayTimeMs = -1;
        mDynamicMinDelayTimeMs = -1;
        mDefaultDelayTimeMs = -1;
        mCurrentDelayTimeMs = -1;
        mEnableHttpDns = false;
        mEnableUdp = false;
        mEnableBufferState = true;
        setPCMDataContainer = false;
        if(mK2Pagent != null){
            mK2Pagent.destroy();
        }
        if(mYfDns != null){
            mYfDns.release();
        }

        callPrepare = false;
        setDataSource = false;
        checking = false;
        dropFrameState = FRAME_DROP_OPTION_NONE;
        lastIncreaseBufferTime = SystemClock.elapsedRealtime();
        lastDecreaseBufferTime = SystemClock.elapsedRealtime();
        lastChangeBufferStateTime = SystemClock.elapsedRealtime();
        lastChangeNetworkState = SystemClock.elapsedRealtime();
        // mCurrentDelayTimeMs is already -1 here, so the recover logic sees no previous delay.
        lastDelayTimeMs = mCurrentDelayTimeMs;
        if(mNetworkRecorder != null){
            mNetworkRecorder.stopRecord();
        }
        if(mNetworkShortRecorder != null){
            mNetworkShortRecorder.stopRecord();
        }

        stopTimer();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void setSpeed(float speed) {
        // Writes the native playback-rate property; getSpeed reads the same property back with
        // 0.0f as fallback.
        _setPropertyFloat(FFP_PROP_FLOAT_PLAYBACK_RATE, speed);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private float getSpeed(){
        return _getPropertyFloat(FFP_PROP_FLOAT_PLAYBACK_RATE, 0.0f);
    }

    private float getDownloadSpeed(){
        return _getPropertyFloat(FFP_PROP_FLOAT_DOWNLOAD_KBPS, 0.0f);
    }

    public int getVideoDecoder() {
        return (int) _getPropertyLong(FFP_PROP_INT64_VIDEO_DECODER, FFP_PROPV_DECODER_UNKNOWN);
    }

    @Override
    public long getFrameTimestamp() {
        return _getPropertyLong(FFP_PROP_INT64_REND_VIDEO_TIME_STAMP, 0);
    }

    @Override
    public long getAudioFrameTimestamp() {
        return _getPropertyLong(FFP_PROP_INT64_CUR_AUDIO_TIME_US, 0);
    }

    @Override
    public float getVideoOutputFramesPerSecond() {
        return _getPropertyFloat(PROP_FLOAT_VIDEO_OUTPUT_FRAMES_PER_SECOND, 0.0f);
    }

    @Override
    public float getDropFrameRate(){
        return _getPropertyFloat(FFP_PROP_FLOAT_DROP_FRAME_RATE, 0.0f);
    }

    public float getVideoDecodeFramesPerSecond() {
        return _getPropertyFloat(PROP_FLOAT_VIDEO_DECODE_FRAMES_PER_SECOND, 0.0f);
    }

    @Override
    public long getVideoCachedDuration() {
        return _getPropertyLong(FFP_PROP_INT64_VIDEO_CACHED_DURATION, 0);
    }

    @Override
    public long getAudioCachedDuration() {
        return _getPropertyLong(FFP_PROP_INT64_AUDIO_CACHED_DURATION, 0);
    }

    @Override
    public long getVideoCachedBytes() {
        return _getPropertyLong(FFP_PROP_INT64_VIDEO_CACHED_BYTES, 0);
    }

    @Override
    public long getAudioCachedBytes() {
        return _getPropertyLong(FFP_PROP_INT64_AUDIO_CACHED_BYTES, 0);
    }

    @Override
    public long getAudioBufferSize() {
        return _getPropertyLong(FFP_PROP_INT64_AUDIOTRACK_MIN_BUFFER_SIZE,0);
    }

    private int mMaxDelayTimeMs = -1;
    private int mDynamicMinDelayTimeMs = -1;
    private long mChangeDynamicMinDelayTime = -1;
    private int mDefaultDelayTimeMs = -1;
    private int mCurrentDelayTimeMs = -1;
    @Override
    public void setDelayTimeMs(int intvalTimeMs,int maxDelayTimeMs) {
        Log("setDelayTimeMs_max:"+maxDelayTimeMs+",default:"+intvalTimeMs);
        mMaxDelayTimeMs = maxDelayTimeMs;
        mDefaultDelayTimeMs = intvalTimeMs;
        mDynamicMinDelayTimeMs = mDefaultDelayTimeMs;
        mCurrentDelayTimeMs = mDefaultDelayTimeMs;
        setOption(OPT_CATEGORY_PLAYER,"force-audio-buffer-ms",mMaxDelayTimeMs);
        mCurrentDelayTimeMs = mMaxDelayTimeMs;
    }

    @Override
    public void enableBufferState(boolean enable){
        Log("enableBufferState:"+enable);
        mEnableBufferState = enable;
        setOption(OPT_CATEGORY_PLAYER,"remove-buffering-start",enable ? 0 : 1);
    }

    /**
     * Pushes a new forced audio buffer delay to native without touching mCurrentDelayTimeMs;
     * callers keep that field in step.
     */
    private void adjustDelayTimeMs(int delayTimeMs){
        setOption(OPT_CATEGORY_PLAYER, "force-audio-buffer-ms", delayTimeMs);
    }

    @Override
    public void setBuffingOnPrepared() {
        Log("setBuffingOnPrepared");
        setOption(OPT_CATEGORY_PLAYER,"buffering-on-prepared",1);
    }

    @Override
    public void setHTTPTimeOutUs(int timeoutUs) {
        Log("setHTTPTimeOutUs:"+timeoutUs);
        setOption(OPT_CATEGORY_FORMAT,"timeout",(long)timeoutUs);
    }

    @Override
    public void enableAudio(boolean enable) {
        Log("enableAudio:"+enable);
        setOption(OPT_CATEGORY_PLAYER,"disable-audioplay",enable ? 0 : 1);
    }

    public long getVideoCachedPackets(){
        return _getPropertyLong(FFP_PROP_INT64_VIDEO_CACHED_PACKETS,0x0);
    }

    public long getAudioCachedPackets(){
        return _getPropertyLong(FFP_PROP_INT64_AUDIO_CACHED_PACKETS,0x0);
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo mediaInfo = new MediaInfo();

        mediaInfo.setMediaPlayerName("yfplayer");

        {
            String videoCodecInfo = _getVideoCodecInfo();
            if (!TextUtils.isEmpty(videoCodecInfo)) {
                // With "a,b" the first part is the decoder and the second the implementation; with
                // a single part the implementation is set to an empty string.
                String[] args = videoCodecInfo.split(",");
                if (args.length >= 2) {
                    mediaInfo.setVideoDecoder(args[0]);
                    mediaInfo.setVideoDecoderImpl(args[1]);
                } else if (args.length >= 1) {
                    mediaInfo.setVideoDecoder(args[0]);
                    mediaInfo.setVideoDecoderImpl("");
                }
            }
        }

        {
            String audioCodecInfo = _getAudioCodecInfo();
            if (!TextUtils.isEmpty(audioCodecInfo)) {
                String[] args = audioCodecInfo.split(",");
                if (args.length >= 2) {
                    mediaInfo.setAudioDecoder(args[0]);
                    mediaInfo.setAudioDecoder(args[1]);
                } else if (args.length >= 1) {
                    mediaInfo.setAudioDecoder(args[0]);
                    mediaInfo.setAudioDecoder("");
                }
            }
        }

        try {
            mediaInfo.setMeta(YfMediaMeta.parse(_getMediaMeta()));
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // May store null when no metadata or streams are available.
        mediaInfo.setTrackInfo(getTrackInfo());
        return mediaInfo;
    }

    // Native setup
    private native void native_setup(Object weakThiz);

    // Native finalizer
    private native void native_finalize();

    // Native init
    private static native void native_init();

    // Java/native message loop entry
    private native void native_message_loop(Object weakThiz);

    @Override
    public native int getAudioSessionId();

    @Override
    public native long getCurrentPosition();

    @Override
    public native long getDuration();

    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public native boolean isPlaying();

    @Override
    public native void setVolume(float leftVolume, float rightVolume);

    private native Bundle _getMediaMeta();

    private native void _pause() throws IllegalStateException;

    private native void _release();

    private native void _reset();

    private native void _seekTo(long msec) throws IllegalStateException;

    private native int _getLoopCount();

    private native void _selectAudio(int streamIndex);
    private native void _setStreamSelected(int streamIndex, boolean select);


    private native void _setDataSourceFd(int fd) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException;

    private native void _setDataSource(String path, String[] keys, String[] values)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    private native void _setDataSource(IMediaDataSource mediaDataSource)
            throws IllegalArgumentException, SecurityException, IllegalStateException;

    public final native void _prepareAsync() throws IllegalStateException;

    private native void _setVideoSurface(Surface surface);

    private native void _start() throws IllegalStateException;

    private native void _stop() throws IllegalStateException;

    private native String _getVideoCodecInfo();

    private native String _getAudioCodecInfo();

    private native void _setPropertyFloat(int property, float value);
    private native float _getPropertyFloat(int property, float defaultValue);
    private native void _setPropertyLong(int property, long value);
    private native long _getPropertyLong(int property, long defaultValue);

    private static native String _getColorFormatName(int mediaCodecColorFormat);

    private native void _setVideoSlow(double start,double end,double speed);
    private native void _setVideoRepeat(double start,double end,int count);
    private native void _getScreenshot();

    private native void _setFrameCallback();
    private native void _setPcmCallback();

    private native void _initPcmByteBuffer(ByteBuffer pcmData);

    private native int _getPcmData();

    private native String _getVersion();

    private native void _initAVIO(ByteBuffer buffer);

    /**
     * Native info callback; only MEDIA_BUFFERING_TIME_UPDATE is acted on. It feeds the jitter
     * recorder and frame counter, then, when adaptive delay is active, adjusts the forced audio
     * buffer delay from arg1 and arg2 in windows of ten packets.
     */
    private static void postInfoFromNative(Object weakThiz, int what,
                                           int arg1, int arg2) {
        YfNativePlayer player = (YfNativePlayer) ((WeakReference) weakThiz).get();

        if(what == MEDIA_BUFFERING_TIME_UPDATE){
            if(player.mNetworkRecorder != null){
                player.mNetworkRecorder.onFrameAvailable();
            }
            if(player.mFrameCounter != null){
                // Frame arrivals are tagged with the current download speed, which the timer later
                // uses for the network state notifications.
                player.mFrameCounter.onFrameAvailable((int) player.getDownloadSpeed());
            }

            // Adaptation is skipped when no delay is configured, buffer state is enabled, or the
            // maximum equals the default or the current dynamic minimum.
            if(player.mMaxDelayTimeMs == -1 || player.mEnableBufferState ||
                    player.mMaxDelayTimeMs == player.mDefaultDelayTimeMs ||
                    player.mMaxDelayTimeMs == player.mDynamicMinDelayTimeMs){
            }else{
                //here to adjust delay time
                int duration = arg1 + arg2;
                // When arg1 plus arg2 exceeds the current delay and it is below the maximum, the
                // delay grows by arg2, capped at the maximum. For example current 300, max 1000,
                // arg1 290 and arg2 40 give 330 > 300, so the new delay is 340.
                if(duration > player.mCurrentDelayTimeMs &&
                        player.mCurrentDelayTimeMs != player.mMaxDelayTimeMs ){
                    player.setCurrentDelayTimeMs(Math.min(player.mCurrentDelayTimeMs + arg2,player.mMaxDelayTimeMs));
                    if(player.audioPacketCount != 0){
                        player.audioPacketTime += arg2;
                    }

                }else{
                    // The first packet of a window only records the start time and returns, so it
                    // serves as the baseline for measuring the window.
                    player.audioPacketCount++;
                    if (player.audioPacketCount == 1) {
                        //if first pkt, do nothing but set timestamp
                        player.audioBeginTime = SystemClock.elapsedRealtime();
                        player.audioPacketTime = 0;
                        return;
                    }else {
                        player.audioPacketTime += arg2;
                    }
                    // On the 11th count, ten packets after the baseline, wall time spent is
                    // compared with the summed arg2 times, and any shortfall accumulates in
                    // restAudioPacketTime as lag.
                    if(player.audioPacketCount % 11 == 0){
                        //do adjust per 10 times
                        long timeSpend = SystemClock.elapsedRealtime() - player.audioBeginTime;
                        player.restAudioPacketTime += (timeSpend - player.audioPacketTime);
                        boolean canRecover = false;
                        // Recovery is possible when the delay has moved since the previous window;
                        // the target then becomes the previous window's delay instead of the
                        // current one.
                        if(player.lastDelayTimeMs != -1 && player.mCurrentDelayTimeMs != player.lastDelayTimeMs){
                            canRecover = true;
                        }
                        int recoverTargetTime = player.mCurrentDelayTimeMs;
                        if(canRecover){
                            recoverTargetTime = player.lastDelayTimeMs;
                        }
                        // When wall time exceeds packet time, the delay rises to the accumulated
                        // lag plus arg1, capped at the maximum. For example rest 150, arg1 400,
                        // target 500 and max 1000 give 550, and the lag is cleared afterwards.
                        if(timeSpend > player.audioPacketTime){
                            //handle smooth
                            if(player.restAudioPacketTime + arg1 > recoverTargetTime &&
                                    recoverTargetTime < player.mMaxDelayTimeMs) {
                                player.setCurrentDelayTimeMs((int) Math.min(player.restAudioPacketTime + arg1,player.mMaxDelayTimeMs));
                                player.restAudioPacketTime = 0;
                            }else if(canRecover) {
                                player.setCurrentDelayTimeMs(player.lastDelayTimeMs);
                            }
                        }else if(player.audioPacketTime > timeSpend){
                            //handle not lag, reduce current time but not below the dynamic minimum
                            if(arg1 > player.mDynamicMinDelayTimeMs){
                                // When ahead of schedule and arg1 is above the dynamic minimum,
                                // the delay returns to the previous value or shrinks by 10 ms,
                                // never below the dynamic minimum; for example target 500 with
                                // minimum 200 gives 490.
                                if(canRecover){
                                    player.setCurrentDelayTimeMs(Math.max(player.lastDelayTimeMs,player.mDynamicMinDelayTimeMs));
                                }else{
                                    recoverTargetTime = (int) (recoverTargetTime - 10);
                                    player.setCurrentDelayTimeMs(Math.max(recoverTargetTime,player.mDynamicMinDelayTimeMs));
                                }
                            }

                        }

                        // Starts a new window and remembers the delay it ended with for the next
                        // recovery check.
                        player.audioPacketCount = 0;
                        player.lastDelayTimeMs = player.mCurrentDelayTimeMs;
                    }
                }
            }
        }

    }

    private int audioPacketCount;
    private long audioBeginTime;
    private long audioPacketTime;
    private long restAudioPacketTime;
    private int lastDelayTimeMs;
    /**
     * Set by release and by the deferred release; DNS callbacks check it so that a release in
     * flight cancels the pending source.
     */
    private boolean isReleased;

    /**
     * Values passed to dropRtmpVideo and reported with info code 11000 when dropRtmpVideoFrame
     * changes the option.
     */
    private static final int FRAME_DROP_OPTION_NONE = 0;
    private static final int FRAME_DROP_OPTION_EXCEPT_KEY = 1;
    private static final int FRAME_DROP_OPTION_ALL = 2;

    /**
     * States tracked by mayNotifyNetworkState; only NETWORK_SMOOTH is reported as a stable
     * network.
     */
    private static final int NETWORK_UNSTABLE = 0;
    private static final int NETWORK_SMOOTH = 1;
    private static final int NETWORK_CONGESTION = 2;

    private long lastIncreaseBufferTime  = SystemClock.elapsedRealtime();
    private long lastDecreaseBufferTime  = SystemClock.elapsedRealtime();
    private int dropFrameState = FRAME_DROP_OPTION_NONE;
    private int networkState = NETWORK_UNSTABLE;
    private long lastChangeBufferStateTime = SystemClock.elapsedRealtime();
    private long lastChangeNetworkState = SystemClock.elapsedRealtime();
    /**
     * Applies a drop option only after the same expectation has been seen on calls spanning more
     * than duration ms. For example, with duration 4000 and 2 s ticks, ALL is first seen at 0,
     * checked at 2 s and 4 s, and applied at 6 s; any different expectation restarts the window.
     */
    private void mayChangeDropFrameState(int expectState,int duration,int checkPerSec){
        if(dropOption == expectState){
            return;
        }
        Log.w(TAG,"current state:"+dropOption+",may change drop state:"+expectState+",checking state:"+dropFrameState+","+SystemClock.elapsedRealtime()+","+lastChangeBufferStateTime);
        if(dropFrameState == expectState && SystemClock.elapsedRealtime() - lastChangeBufferStateTime > duration){
            dropRtmpVideoFrame(expectState,checkPerSec);
            lastChangeBufferStateTime = SystemClock.elapsedRealtime();
        }else if(dropFrameState != expectState){
            lastChangeBufferStateTime = SystemClock.elapsedRealtime();
        }

        dropFrameState = expectState;
    }

    /**
     * Notifies only when the same state is expected again after more than duration ms; the
     * timestamp is refreshed on every call, so the duration is measured from the previous call
     * rather than from when the state first appeared.
     */
    private void mayNotifyNetworkState(YfNativePlayer player,int expectState,int duration,int bitratePerSec){
        Log.w(TAG,"may change network state:"+expectState);
        if(networkState == expectState && SystemClock.elapsedRealtime() - lastChangeNetworkState > duration){
            player.notifyNetworkState(expectState == NETWORK_SMOOTH,bitratePerSec);
        }

        networkState = expectState;
        lastChangeNetworkState = SystemClock.elapsedRealtime();
    }

    private int setCurrentDelayTimeMs(int value){
       return setCurrentDelayTimeMs(value,false);
    }

    /**
     * Native is updated only when the value changes, unless force is set; the method returns the
     * delay now in effect.
     */
    private int setCurrentDelayTimeMs(int value,boolean force){
        if(force || mCurrentDelayTimeMs != value){
            mCurrentDelayTimeMs = value;
            adjustDelayTimeMs(mCurrentDelayTimeMs);
        }
        return mCurrentDelayTimeMs;
    }


    @CalledByNative
    private static void onNativeVideoDataDecoded(Object weakThiz, byte[] data, int width, int height,long timestamp){
        if(weakThiz == null){
            return;
        }
        YfNativePlayer player = (YfNativePlayer) ((WeakReference) weakThiz).get();
        if(player == null){
            return;
        }

        if(player.mOnNativeDataDecodedListener != null){
            player.mOnNativeDataDecodedListener.onVideoDataDecoded(player,data,width,height,timestamp);
        }
    }

    @CalledByNative
    private static void onCurrentVideoDataDecoded(Object weakThiz,int[] data,int width,int height){
        if(weakThiz == null){
            return;
        }
        YfNativePlayer player = (YfNativePlayer) ((WeakReference) weakThiz).get();
        if(player == null){
            return;
        }
        if(player.mOnCurrentFrameDecodedCallback != null){
            player.mOnCurrentFrameDecodedCallback.onCurrentFrameDecoded(player,data,width,height);
            player.mOnCurrentFrameDecodedCallback = null;
        }
    }

    @CalledByNative
    private static void onNativeAudioDataDecoded(Object weakThiz,byte[] data,int sampleSize,long timeStamp){
        if(weakThiz == null){
            return;
        }
        YfNativePlayer player = (YfNativePlayer) ((WeakReference) weakThiz).get();
        if(player == null){
            return;
        }

        if(player.mOnNativeAudioDecodedListener != null){
            player.mOnNativeAudioDecodedListener.onAudioDataDecoded(player,data,sampleSize,timeStamp);
        }
    }

    @Override
    public void setOnNativeVideoDecodedListener(YfCloudPlayer.OnNativeVideoDataDecoded listener){
        this.mOnNativeDataDecodedListener = listener;
    }

    @Override
    public void setOnCurrentFrameDecodedCallback(YfCloudPlayer.OnCurrentFrameDecodedCallback callback){
        mOnCurrentFrameDecodedCallback = callback;
    }

    @Override
    public void setOnNativeAudioDecodedListener(YfCloudPlayer.OnNativeAudioDataDecoded listener){
        mOnNativeAudioDecodedListener = listener;
    }

    @CalledByNative
    @SuppressWarnings("rawtypes")
    private static void postEventFromNative(Object weakThiz, int what,
                                            int arg1, int arg2, Object obj) {
        if (weakThiz == null)
            return;

        YfNativePlayer player = (YfNativePlayer) ((WeakReference) weakThiz).get();
        if (player == null) {
            return;
        }

        // info 2: started as next
        if (what == MEDIA_INFO && arg1 == YfCloudPlayer.INFO_CODE_STARTED_AS_NEXT) {
            // this acquires the wakelock if needed, and sets the client side
            // state
            player.start();
        }
        if (player.mEventHandler != null) {
            Message m = player.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            player.mEventHandler.sendMessage(m);
        }
    }

    private native void _setOption(int category, String name, String value);

    private native void _setOption(int category, String name, long value);





    public native static void native_profileBegin(String libName);

    public native static void native_profileEnd();

    private native static int native_setLogLevel(int level);

    @CalledByNative
    private static boolean onNativeInvoke(Object weakThiz, int what, Bundle args){
        if(weakThiz == null || !(weakThiz instanceof WeakReference)){
            throw new IllegalStateException("<null weakThiz>.onNativeInvoke()");
        }

        YfNativePlayer player = (YfNativePlayer)((WeakReference) weakThiz).get();
        if(player == null){
            throw new IllegalStateException("<null weakPlayer>.onNativeInvoke()");
        }

        // Returning true tells native the request was handled, so the default handling below is
        // skipped.
        if(player.mOnNativeInvokeListener != null && player.mOnNativeInvokeListener.onNativeInvoke(what,args)){
            return true;
        }

        switch (what) {
            case OnNativeInvokeListener.ON_CONCAT_RESOLVE_SEGMENT: {
                if (player.mOnControlMessageListener == null){
                    return false;
                }

                int segmentIndex = args.getInt(OnNativeInvokeListener.ARG_SEGMENT_INDEX, -1);
                if (segmentIndex < 0) {
                    throw new InvalidParameterException("onNativeInvoke(invalid segment index)");
                }

                String newUrl = player.mOnControlMessageListener.onControlResolveSegmentUrl(segmentIndex);
                if (newUrl == null)
                    throw new RuntimeException(new IOException("onNativeInvoke() = <NULL newUrl>"));

                args.putString(OnNativeInvokeListener.ARG_URL, newUrl);
                return true;
            }
        }

        return false;
    }

    private OnControlMessageListener mOnControlMessageListener;

    private OnNativeInvokeListener mOnNativeInvokeListener;

    private OnMediaCodecSelectListener mOnMediaCodecSelectListener;

    private YfCloudPlayer.OnUdpInfoListener mOnUdpInfoListener;

    private YfCloudPlayer.OnNativeAudioDataDecoded mOnNativeAudioDecodedListener;
    private YfCloudPlayer.OnNativeVideoDataDecoded mOnNativeDataDecodedListener;

    private void setOnControlMessageListener(OnControlMessageListener onControlMessageListener) {
        mOnControlMessageListener = onControlMessageListener;
    }

    private void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        mOnNativeInvokeListener = listener;
    }

    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {
        mOnMediaCodecSelectListener = listener;
    }

    @Override
    public void setOnUdpInfoListener(YfCloudPlayer.OnUdpInfoListener listener) {
        this.mOnUdpInfoListener = listener;
    }

    @Override
    public void resetListeners() {
        super.resetListeners();
        mOnMediaCodecSelectListener = null;
    }

    @SuppressWarnings("unused")
    @CalledByNative
    private static String onSelectCodec(Object weakThiz, String mimeType, int profile, int level, int mediaCodecSdkInt) {
        if (weakThiz == null || !(weakThiz instanceof WeakReference<?>)) {
            return null;
        }

        YfNativePlayer player = (YfNativePlayer)((WeakReference<?>) weakThiz).get();
        if (player == null) {
            return null;
        }

        OnMediaCodecSelectListener onMediaCodecSelectListener = player.mOnMediaCodecSelectListener;
        if (onMediaCodecSelectListener == null)
            onMediaCodecSelectListener = DefaultMediaCodecSelector.sInstance;

        return onMediaCodecSelectListener.onMediaCodecSelect(player, mimeType, profile, level, mediaCodecSdkInt);
    }

    @Override
    public void seekTo(long msec) {
        ++seekCount;
        DataUploader.uploadSeek(getCurrentPosition() / 1000L, seekCount, mDataSource);
        _seekTo(msec);
    }

    @Override
    public void setBufferSize(int bufferSize) {
        setOption(OPT_CATEGORY_PLAYER, "max-buffer-size", bufferSize);
    }

    @Override
    public void setBufferSizeByMs(int msec) {
        setOption(OPT_CATEGORY_PLAYER, "max-buffer-ms", msec);
    }

    @Override
    @Deprecated
    public void enableVideoSmoothing(boolean enable) {
    }
    /**
     * True while a player is preloading as the next player; MEDIA_PREPARED then skips
     * notifyOnPrepared, and start clears the flag.
     */
    private boolean disablePlayOnPrepared;
    /**
     * Last option applied through dropRtmpVideoFrame, returned by getFrameRequestMode and used to
     * short-circuit mayChangeDropFrameState.
     */
    private int dropOption = FRAME_DROP_OPTION_NONE;
    @Override
    public void prepareJustForBuffering() throws IllegalStateException {
        Log("prepareJustForBuffering~");
        disablePlayOnPrepared = true;
        _prepareAsync();
    }

    @Override
    public void setNextPlayer(YfCloudPlayer nextPlayer,String nextPlayerDataSource,YfCloudPlayer.SurfaceViewController controller) {
        this.nextPlayer = nextPlayer;
        this.controller = controller;
        this.nextPlayer.setDisplay(null);
        this.nextPlayer.setBuffingOnPrepared();
        try {
            this.nextPlayer.setDataSource(nextPlayerDataSource);
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.nextPlayer.prepareJustForBuffering();
    }

    /**
     * Resets this player, has the controller detach the surface, then gives the same holder to the
     * next player and starts it; reset does not clear mSurfaceHolder, so the holder is still
     * available here.
     */
    private void smoothPlayNextVideo(){
        reset();
        controller.dettachSurfaceForcedly();
        nextPlayer.setDisplay(mSurfaceHolder);
        nextPlayer.start();
    }

    @Override
    public void selectAudio(int index) {
        Log.d(TAG,"select audio :"+index);
        _selectAudio(index);
    }

    /**
     * Decodes bytes as GBK into a Java string, or returns null if the charset is unsupported.
     */
    private static String gbk2utf8(byte[] data) {
        String result;
        try {
            result = new String(data, "gbk");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    public void setVideoSpeed(double startMs, double endMs, double speed) {
        _setVideoSlow(startMs / 1000.0, endMs / 1000.0, 1.0 / speed);
    }

    @Override
    public void resetVideoSpeed() {
        _setVideoSlow(Double.NaN, Double.NaN, 1.0);
    }

    @Override
    public void setVideoRepeat(double startMs, double endMs, int count) {
        _setVideoRepeat(startMs / 1000.0, endMs / 1000.0, count);
    }

    @SuppressWarnings("unused")
    static class EventHandler extends Handler {
        private final WeakReference<YfNativePlayer> mWeakPlayer;

        public EventHandler(YfNativePlayer mp, Looper looper) {
            super(looper);
            mWeakPlayer = new WeakReference<YfNativePlayer>(mp);
        }

        @Override
        public void handleMessage(Message msg) {
            YfNativePlayer player = mWeakPlayer.get();
            // Messages arriving after the native handle is gone are logged and dropped.
            if (player == null || player.mNativeMediaPlayer == 0) {
                Log.d(TAG,
                        "YfMediaPlayer went away with unhandled events, msg: " + msg.what);
                return;
            }
            switch (msg.what) {
                case MEDIA_PREPARED:
                    // With adaptive delay active, a fresh jitter recorder starts whose callback
                    // raises the dynamic minimum delay; any earlier recorder is stopped first.
                    if(player.mMaxDelayTimeMs != -1 && !player.mEnableBufferState &&  player.mMaxDelayTimeMs != player.mDefaultDelayTimeMs ) {
                        if (player.mNetworkRecorder != null) {
                            player.mNetworkRecorder.stopRecord();
                        }
                        player.mNetworkRecorder = new NetworkJitterRecorder();
                        player.mNetworkRecorder.setRecordArgs(120*1000, 400,
                                player.mRecordNumber, player.mCallbackNumber,
                                false,
                                player.mRecorderCallback);
                        player.mNetworkRecorder.startRecord();
                    }
                    player.Log("handleMessage_MEDIA_PREPARED:" + msg.what +
                            "_arg1:" + msg.arg1 + "_arg2:" + msg.arg2);
                    // Buffering-only preparation stays silent, so a preloaded next player does not
                    // report readiness early.
                    if (!player.disablePlayOnPrepared) {
                        player.notifyOnPrepared();
                    }else{
                        player.Log("disable notifyOnPrepared");
                    }
                    return;
                case MEDIA_PLAYBACK_COMPLETE:
                    player.Log("handleMessage_MEDIA_PLAYBACK_COMPLETE:" + msg.what +
                            "_arg1:" + msg.arg1 +
                            "_arg2:" + msg.arg2);
                    player.stayAwake(false);
                    // Completion with no positive duration is reported as error -110 instead, and
                    // a queued next player starts only after a normal completion.
                    if (player.getDuration() > 0) {
                        player.notifyOnCompletion();
                        if(player.nextPlayer != null){
                            player.smoothPlayNextVideo();
                        }
                    } else {
                        player.notifyOnError(-110, 0);
                    }
                    return;

                case MEDIA_BUFFERING_UPDATE:
                    // Converts a buffered position into a percentage of duration: arg1 30000 with
                    // duration 120000 gives 25. Negative positions count as 0, the result is
                    // capped at 100, and a non-positive duration gives 0.
                    long bufferPosition = msg.arg1;
                    if (bufferPosition < 0) {
                        bufferPosition = 0;
                    }

                    long percent = 0;
                    long duration = player.getDuration();
                    if (duration > 0) {
                        percent = bufferPosition * 100 / duration;
                    }
                    if (percent >= 100) {
                        percent = 100;
                    }

                    player.notifyOnBufferingUpdate((int)percent);
                    return;
                case MEDIA_BUFFERING_TIME_UPDATE:
                    return;
                case MEDIA_SEEK_COMPLETE:
                    player.Log("handleMessage_MEDIA_SEEK_COMPLETE:" + msg.what +
                            "_arg1:" + msg.arg1 +
                            "_arg2:" + msg.arg2);
                    player.notifyOnSeekComplete();
                    return;
                case MEDIA_SET_VIDEO_SIZE:
                    player.Log("handleMessage_MEDIA_SET_VIDEO_SIZE:" + msg.what +
                            "_arg1:" + msg.arg1 +
                            "_arg2:" + msg.arg2);
                    // Stores the new size and reports it with the last known SAR values.
                    player.mVideoWidth = msg.arg1;
                    player.mVideoHeight = msg.arg2;
                    player.notifyOnVideoSizeChanged(player.mVideoWidth, player.mVideoHeight,
                            player.mVideoSarNum, player.mVideoSarDen);
                    return;

                case MEDIA_ERROR:
                    Log.e(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    DataUploader.uploadPlayFail("", player.mDataSource, msg.arg1, "", 4);
                    // The failure is uploaded before listeners run, and the wake lock is released
                    // whether or not a listener handled it.
                    if (!player.notifyOnError(msg.arg1, msg.arg2)) {
                        Log.e(TAG, "has not handled error");
                    }
                    player.stayAwake(false);
                    return;
                case MEDIA_INFO:
                    player.Log("handleMessage_MEDIA_INFO" + msg.what +
                            "_arg1:" + msg.arg1 +
                            "_arg2:" + msg.arg2);
                    switch (msg.arg1) {
                        case YfCloudPlayer.INFO_CODE_VIDEO_RENDERING_START: // video rendering start
                            // The selected audio stream index picks the track whose sample-rate
                            // format string is uploaded along with buffer time, bitrate and
                            // duration in seconds; upload is skipped when no audio stream is
                            // selected.
                            int selectedTrack = player.getSelectedTrack(2);
                            if (selectedTrack != -1) {
                                DataUploader.uploadPlayed(player.mDataSource,
                                        player.bufferEndTime - player.bufferStartTime,
                                        player.getMediaInfo().getMeta().mBitrate,
                                        player.getDuration() / 1000L,
                                        player.getMediaInfo().getTrackInfo()[selectedTrack].getFormat().getString("Yf-sample-rate-ui"),
                                        4);
                            }
                            Log.i(TAG, "Info: MEDIA_INFO_VIDEO_RENDERING_START\n");
                            break;
                        case YfCloudPlayer.INFO_CODE_BUFFERING_START: // buffering start
                            // Uploads the time since the last buffering end minus total paused
                            // time, in seconds.
                            player.bufferStartTime = SystemClock.elapsedRealtime();
                            ++player.bufferStartCount;
                            DataUploader.uploadBufferStart(player.bufferStartCount, player.getCurrentPosition() / 1000L,
                                    (player.bufferStartTime - player.bufferEndTime - player.pauseDuration) / 1000L,
                                    player.mDataSource);
                            player.Log("onBeginBuffer");
                            break;
                        case YfCloudPlayer.INFO_CODE_BUFFERING_END: // buffering end
                            player.bufferEndTime = SystemClock.elapsedRealtime();
                            ++player.bufferEndCount;
                            // Gap 1 marks buffering that began within 1 s of seekCompletedTime,
                            // and 2 marks any other stall.
                            int gap = 2;
                            if (player.bufferStartTime - player.seekCompletedTime < 1000L) {
                                gap = 1;
                            }
                            DataUploader.uploadBufferEnd(player.bufferEndCount, player.getCurrentPosition() / 1000L,
                                    gap, (player.bufferEndTime - player.bufferStartTime) / 1000L, player.mDataSource);
                            // A stall not tied to a seek raises the current delay by 250 ms,
                            // capped at the maximum, so 400 with max 1000 becomes 650.
                            if (gap != 1) {
                                if (player.mDefaultDelayTimeMs != player.mMaxDelayTimeMs) {
                                    player.mCurrentDelayTimeMs = Math.min(player.mCurrentDelayTimeMs + 250,player.mMaxDelayTimeMs);
                                    player.adjustDelayTimeMs(player.mCurrentDelayTimeMs);
                                    player.Log("lag appears:"+player.mCurrentDelayTimeMs);
                                }
                            }
                            player.Log("onEndBuffer");
                            break;
                        case YfCloudPlayer.INFO_CODE_AUDIO_RENDERING_START:
                            // The buffer timer starts only under the same adaptive-delay condition
                            // as the recorder in MEDIA_PREPARED.
                            if(player.mMaxDelayTimeMs != -1 && !player.mEnableBufferState &&  player.mMaxDelayTimeMs != player.mDefaultDelayTimeMs ) {
                                player.startTimer();
                            }
                            break;
                        default:
                            break;
                    }

                    // Every info code is forwarded to listeners after the local handling above.
                    player.notifyOnInfo(msg.arg1, msg.arg2);
                    return;
                case MEDIA_TIMED_TEXT:
                    // do nothing
                    return;

                case MEDIA_NOP: // interface test message - ignore
                    break;
                case MEDIA_SET_VIDEO_SAR:
                    player.mVideoSarNum = msg.arg1;
                    player.mVideoSarDen = msg.arg2;
                    player.notifyOnVideoSizeChanged(player.mVideoWidth, player.mVideoHeight,
                            player.mVideoSarNum, player.mVideoSarDen);
                    return;
                default:
                    Log.e(TAG, "Unknown message type " + msg.what);
            }
        }
    }

    /**
     * Native is called and info 11000 is raised only when the option changes; dropOption is
     * written either way.
     */
    private void dropRtmpVideoFrame(int option,int avgSpeedPerSec){
        if(dropOption != option){
            Log.w(TAG,"change drop frame option:"+option+","+avgSpeedPerSec);
            dropRtmpVideo(option);
            notifyOnInfo(11000,option);
        }
        dropOption = option;
    }


    private native void _setLoopCount(int loopCount);
    private native void dropRtmpVideo(int option);
    /**
     * Native pulls input through this: the listener fills the shared feeder buffer with up to
     * maxLength bytes and returns a count, and 0 is returned when the player or listener is
     * missing.
     */
    private static int avio(Object weakObject, int maxLength){
        if(weakObject == null || !(weakObject instanceof WeakReference)){
            return 0;
        }
        YfNativePlayer player = (YfNativePlayer)((WeakReference) weakObject).get();
        if(player != null && player.mMyAVIOListener != null){
            return player.mMyAVIOListener.onVideoFrameWanted(player.mAvIOFeeder,maxLength);
        }
        return 0;
    }

    private ByteBuffer mAvIOFeeder;
    private YfCloudPlayer.MyAVIOListener mMyAVIOListener;
    @Override
    public void initMyAVIO(ByteBuffer byteBuffer,YfCloudPlayer.MyAVIOListener listener){
        Log.d(TAG," init my avio:"+byteBuffer.capacity()+",listener==null?"+(listener == null));
        this.mAvIOFeeder = byteBuffer;
        this.mMyAVIOListener = listener;
        _initAVIO(byteBuffer);
    }

    /**
     * Lets a caller choose the decoder name for a MIME type, profile and level; null lets native
     * fall back.
     */
    interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(YfCloudPlayer mp, String mimeType,
                                  int profile, int level, int mediaCodecSdkInt);

    }

    interface OnControlMessageListener {
        String onControlResolveSegmentUrl(int segment);

    }

    /**
     * Request codes and bundle keys for onNativeInvoke; only ON_CONCAT_RESOLVE_SEGMENT has default
     * handling here.
     */
    interface OnNativeInvokeListener {
        int ON_CONCAT_RESOLVE_SEGMENT       = 0x10000;
        int ON_TCP_OPEN                     = 0x10001;
        int ON_HTTP_OPEN                    = 0x10002;
        int ON_LIVE_RETRY                   = 0x10004;

        String ARG_URL                  = "url";
        String ARG_SEGMENT_INDEX        = "segment_index";
        String ARG_RETRY_COUNTER        = "retry_counter";

        boolean onNativeInvoke(int what, Bundle args);
    }

    /**
     * Single process-wide selector, so its candidate list is shared by every player that relies on
     * the default.
     */
    static class DefaultMediaCodecSelector implements OnMediaCodecSelectListener {
        private static final DefaultMediaCodecSelector sInstance = new DefaultMediaCodecSelector();

        private ArrayList<YfMediaCodecInfo> candidateCodecList;

        private DefaultMediaCodecSelector() {
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public String onMediaCodecSelect(YfCloudPlayer mp, String mimeType, int profile, int level, int mediaCodecSdkInt) {
            Log.d(TAG, "MODEL:" + Build.MODEL);
            Log.d(TAG, "MANUFACTURER:" + Build.MANUFACTURER);
            Log.d(TAG, "HARDWARE:" + Build.HARDWARE);
            Log.d(TAG, "DEVICE:" + Build.DEVICE);
            // One specific device and hardware pair gets a fixed decoder name before any other
            // check.
            if ("p201".equals(Build.DEVICE) && "amlogic".equals(Build.HARDWARE)) {
                return "OMX.amlogic.avc.decoder.awesome";
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                return null;

            if (TextUtils.isEmpty(mimeType))
                return null;

            // A reselect reuses the list from the previous first selection; sorting by rank and
            // removing the chosen codec makes each reselect return the next lower rank until the
            // list is empty.
            if (mediaCodecSdkInt == RESELECT_CODEC && candidateCodecList != null) {
                if (candidateCodecList.isEmpty()) {
                    return null;
                } else {
                    if (mimeType.equals("video/hevc")) {
                        for (YfMediaCodecInfo list : candidateCodecList) {
                            if (list.mCodecInfo.getName().equals("OMX.google.hevc.decoder")) {
                                return "OMX.google.hevc.decoder";
                            }
                        }
                        return null;
                    }

                    Collections.sort(candidateCodecList, new SortByRank());
                    YfMediaCodecInfo bestCodec = candidateCodecList.get(0);
                    candidateCodecList.remove(bestCodec);
                    Log.i(TAG, String.format(Locale.US, "reselected codec: %s rank=%d", bestCodec.mCodecInfo.getName(), bestCodec.mRank));
                    return bestCodec.mCodecInfo.getName();
                }
            }

            Log.i(TAG, String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d",
                    mimeType, profile, level));
            // Any first selection discards earlier candidates and scans all non-encoder codecs for
            // an exact MIME match, ignoring case.
            candidateCodecList = new ArrayList<>();

            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                Log.d(TAG, String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
                if (codecInfo.isEncoder())
                    continue;

                String[] types = codecInfo.getSupportedTypes();
                if (types == null)
                    continue;

                for(String type : types) {
                    if (TextUtils.isEmpty(type))
                        continue;

                    if (!type.equalsIgnoreCase(mimeType))
                        continue;

                    YfMediaCodecInfo candidate = YfMediaCodecInfo.setupCandidate(codecInfo, mimeType);
                    if (candidate == null)
                        continue;

                    candidateCodecList.add(candidate);
                    Log.i(TAG, String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.mRank));
                    candidate.dumpProfileLevels(mimeType);
                }
            }

            if (candidateCodecList.isEmpty()) {
                return null;
            }

            // For HEVC only the one named decoder is accepted; when it is absent the result is
            // null.
            if (mimeType.equals("video/hevc")) {
                boolean hit = false;
                for (YfMediaCodecInfo list : candidateCodecList) {
                    if (list.mCodecInfo.getName().equals("OMX.google.hevc.decoder")) {
                        hit = true;
                    }
                }

                if (hit) {
                    return "OMX.google.hevc.decoder";
                }

                return null;
            }

            // Picks the highest rank, and on ties the earliest listed; below rank 600 the result
            // is null and the codec stays in the list.
            YfMediaCodecInfo bestCodec = candidateCodecList.get(0);

            for (YfMediaCodecInfo codec : candidateCodecList) {
                if (codec.mRank > bestCodec.mRank) {
                    bestCodec = codec;
                }
            }

            if (bestCodec.mRank < 600)
                return null;

            Log.i(TAG, String.format(Locale.US, "selected codec: %s rank=%d", bestCodec.mCodecInfo.getName(), bestCodec.mRank));
            // Removing the chosen codec keeps a later reselect from returning it again.
            candidateCodecList.remove(bestCodec);
            return bestCodec.mCodecInfo.getName();
        }

        /**
         * Orders by descending rank, so index 0 is the highest-ranked candidate after sorting.
         */
        class SortByRank implements Comparator {
            @Override
            public int compare(Object o1, Object o2) {
                YfMediaCodecInfo s1 = (YfMediaCodecInfo) o1;
                YfMediaCodecInfo s2 = (YfMediaCodecInfo) o2;
                if (s1.mRank > s2.mRank)
                    return -1;
                else if (s1.mRank == s2.mRank)
                    return 0;
                else
                    return 1;
            }
        }
    }

    private NetworkJitterRecorder mNetworkRecorder;
    private NetworkJitterRecorder mNetworkShortRecorder;
    /**
     * Threshold and callback arrays passed pairwise to the long jitter recorder in MEDIA_PREPARED;
     * the callback maps a 1-based dataNumber onto mRecordNumber.
     */
    private int[] mRecordNumber = new int[]{200,150,100};
    private int[] mCallbackNumber = new int [] {2,3,4};

    private int[] mShortRecordNumber = new int []{600,400,300,200,100};
    private int[] mShortCallbackNumber = new int[]{2,3,4,5,10};
    private NetworkJitterRecorder.RecorderCallback mRecorderCallback = new NetworkJitterRecorder.RecorderCallback(){
        @Override
        public void onDataOverArgs(long time,int dataNumber) {
            int target = dataNumber - 1;
            if(target >= 0) {
                mDynamicMinDelayTimeMs = mRecordNumber[target];
            }else{
                mDynamicMinDelayTimeMs = mRecordNumber[0] + 50;
            }
            mChangeDynamicMinDelayTime = SystemClock.elapsedRealtime();
            if(mCurrentDelayTimeMs < mDynamicMinDelayTimeMs){
                setCurrentDelayTimeMs(Math.min(mDynamicMinDelayTimeMs,mMaxDelayTimeMs));
            }
        }
    };

    private NetworkJitterRecorder.RecorderCallback mShortRecorderCallback = new NetworkJitterRecorder.RecorderCallback(){
        @Override
        public void onDataOverArgs(long time,int dataNumber) {
            Log.e(TAG,"on data over args:"+time+","+dataNumber+","+getAudioCachedDuration());
            if(mShortRecordNumber[dataNumber] >= getAudioCachedDuration()) {
                //need buffer
                if(dataNumber <= 1){
                    mayChangeDropFrameState(FRAME_DROP_OPTION_ALL, 0, -1);
                }else{
                    mayChangeDropFrameState(FRAME_DROP_OPTION_EXCEPT_KEY, 0, -1);
                }
            }
        }
    };
}
