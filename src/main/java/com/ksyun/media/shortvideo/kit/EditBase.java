/*
 * Drives video editing. It builds a preview pipeline in which video goes from the scale filter
 * through the image filter manager into sink 0 of the preview mixer, with the watermark on sink 1,
 * and audio goes from the audio filter manager into the audio mixer. Each export setting is passed
 * on to a ComposeKit, which writes the output file, and when a title or tail clip is set a merge
 * kit joins them to the export afterwards. Subclasses supply playback, seeking, ranges, speed and
 * display, and feed timestamps into updateTimerEffects and updateStickers. Timeline effects are
 * kept by id in timerEffects and as time-sorted enable and disable events in effectEvents.
 * setupPipeline must run before most other methods, because it creates the objects they use.
 */
package com.ksyun.media.shortvideo.kit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.misc.KSYProbeMediaInfo;
import com.ksyun.media.shortvideo.capture.MediaCapture;
import com.ksyun.media.shortvideo.stat.StatLogReport;
import com.ksyun.media.shortvideo.stat.ReportJson;
import com.ksyun.media.shortvideo.sticker.KSYStickerView;
import com.ksyun.media.shortvideo.sticker.StickerEvent;
import com.ksyun.media.shortvideo.sticker.StickerItem;
import com.ksyun.media.shortvideo.sticker.StickerSnapshot;
import com.ksyun.media.shortvideo.timereffect.TimeEffectRate;
import com.ksyun.media.shortvideo.timereffect.TimeEffectTrack;
import com.ksyun.media.shortvideo.timereffect.TimerEffectFilter;
import com.ksyun.media.shortvideo.timereffect.TimerEffectInfo;
import com.ksyun.media.shortvideo.timereffect.TimerEffectParams;
import com.ksyun.media.shortvideo.utils.AuthInfoManager;
import com.ksyun.media.shortvideo.utils.FileUtils;
import com.ksyun.media.shortvideo.utils.ShortVideoConstants;
import com.ksyun.media.streamer.capture.AudioPlayerCapture;
import com.ksyun.media.streamer.capture.WaterMarkCapture;
import com.ksyun.media.streamer.filter.audio.AudioFilterBase;
import com.ksyun.media.streamer.filter.audio.AudioFilterMgt;
import com.ksyun.media.streamer.filter.audio.AudioMixer;
import com.ksyun.media.streamer.filter.audio.AudioReverbFilter;
import com.ksyun.media.streamer.filter.audio.KSYAudioEffectFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyProFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautySmoothFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgBeautyStylizeFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterBase;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.filter.imgtex.ImgTexMixer;
import com.ksyun.media.streamer.filter.imgtex.ImgTexScaleFilter;
import com.ksyun.media.streamer.framework.AudioCodecFormat;
import com.ksyun.media.streamer.util.gles.GLRender;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 基础视频编辑类
 * 编辑逻辑基层封装类
 */
public abstract class EditBase {
    private static final String TAG = "EditBase";
    /**
     * When true, the constructor attaches the application context to the shared stat reporter.
     */
    private static final boolean ENABLE_LOG = true;
    /**
     * Sentinel held by lastEventKey and lastPts meaning no event or frame has been handled yet;
     * onComposeComplete and reverseEffectTimeline reset to it.
     */
    private static final long INVALID_TIME = -1;
    /**
     * Message code that MessageHandler turns into a sticker redraw on the main thread.
     */
    private static final int MSG_DRAW_STICKER = 2;

    /**
     * Bounds that updateSpeed clamps to; they are static, so every instance shares them.
     */
    protected static float maxSpeed = 2.f;
    protected static float minSpeed = 0.5f;
    /**
     * Output aspect used by setScaleType for SCALE_TYPE_9_16 and for any value it does not
     * recognise.
     */
    public static final float DEFAULT_SCALE = 9/16f;
    public static final int SCALE_TYPE_9_16 = 1;//缺省，9：16
    public static final int SCALE_TYPE_3_4 = 2;//3：4
    public static final int SCALE_TYPE_1_1 = 3;//1：1

    public static final int TIME_EFFECT_NONE   = 0;//无
    public static final int TIME_EFFECT_REVERSE= 1;//倒序
    public static final int TIME_EFFECT_REPEAT = 2;//重复
    public static final int TIME_EFFECT_SLOW   = 3;//慢动作

    public static final int SCALING_MODE_FULL_FILL = 0;//拉伸缩放,全屏铺满
    public static final int SCALING_MODE_BEST_FIT  = 1;//适应缩放,等比例,黑边
    public static final int SCALING_MODE_CROP      = 3;//裁剪缩放,等比例,以短边为准进行裁剪
    /**
     * Initial scaling mode of preview mixer sink 0; the scale filter itself is set to full fill,
     * so fitting or cropping happens only in the mixer.
     */
    private static final int DEFAULT_MODE = SCALING_MODE_BEST_FIT;

    /**
     * Mixer input numbers: the edited video goes to image sink 0, the watermark to image sink 1,
     * and the original audio to audio sink 0; enableOriginAudio and the volume setters write input
     * 0 directly, so they depend on these staying 0.
     */
    private int mainSinkIndex = 0;//编辑段图像混合器sink索引
    private int logoSinkIndex = 1;//编辑段水印图像混合器sink索引
    private int audioSinkIndex = 0;//编辑段音频混合器sink索引

    protected Context appContext;
    /**
     * Bound to the main looper, so listener callbacks and sticker redraws run on the main thread;
     * release sets it to null.
     */
    protected Handler handler;

    private OnInfoListener infoListener;
    private OnErrorListener errorListener;

    protected GLRender glRender;
    protected WaterMarkCapture waterMarkCapture;
    protected ImgTexScaleFilter scaleFilter;//缩放滤镜
    protected ImgTexFilterMgt imgTexFilterMgt;//主滤镜管理器
    protected ImgTexMixer previewMixer;//预览拼接器
    protected AudioFilterMgt audioFilterMgt;//主音频滤镜管理器
    protected AudioPlayerCapture audioPlayerCapture;//音频采集器
    protected AudioMixer audioMixer;//音频混合器

    protected KSYStickerView stickerView;
    protected ComposeKit composeKit;//编辑导出对象
    protected KSYMergeKit mergeKit;//片段拼接工具

    /**
     * Size of the render surface, written only by onSizeChanged; while it is zero, preview start
     * is deferred and the watermark and sticker coordinate mapping is skipped.
     */
    private int screenWidth = 0;//屏幕宽
    private int screenHeight = 0;//屏幕高

    /**
     * Clockwise rotation after setRotateDegrees reduces it with %= 360, so it is a multiple of 90
     * and can be negative when the argument was negative.
     */
    private int rotateDegrees = 0;//顺时针旋转角度
    /**
     * Displayed video size: onVideoSizeReady sets it once, already swapped for 90 or 270 degree
     * rotation metadata, and setRotateDegrees swaps it again when the orientation flips.
     */
    protected int videoWidth = 0;//视频宽
    protected int videoHeight = 0;//视频高
    /**
     * Set by startEditPreview when the surface size is still unknown; onSizeChanged clears it and
     * starts the preview.
     */
    protected boolean pendingPreviewStart = false;
    protected boolean started = false;
    protected String editUrl;//编辑源文件
    /**
     * Volatile; set once, from the first nonzero duration reported to onVideoSizeReady, and used
     * to mirror timestamps in reverse mode.
     */
    protected volatile long editDuration = 0;//源文件时长
    /**
     * Remembered so that enableOriginAudio(true) can restore the level after muting.
     */
    protected float originAudioVolume = 1.0f;
    /**
     * Final output path; when title or tail merging applies, the compose step writes to
     * mergeOutputPath and the merge kit writes here.
     */
    protected String composeOutputPath = "/sdcard/dest.mp4";//导出视频目标文件
    /**
     * Temporary compose target used when merging; the merge-finished callback deletes it.
     */
    protected String mergeOutputPath = "/sdcard/dest.mp4";

    private String titleUrl;
    private String tailUrl;
    /**
     * Last value passed to startBgm; when not empty, startEditPreview restarts the background
     * audio and the export stats check the BGM range.
     */
    private String bgmPath = null;

    /**
     * Scratch lists that the sync methods clear and refill on each export and each restore; they
     * are handed to the compose filter manager.
     */
    private List<ImgFilterBase> imgFilters;
    private List<ImgFilterBase> extraImgFilters;
    private List<AudioFilterBase> audioFilters;
    /**
     * Raw arguments of the last showWaterMarkLogo call, replayed after a change of scaling mode,
     * rotation or surface size; null means no watermark.
     */
    private LogoInfo logoInfo = null;
    /**
     * Event timeline: each key is a timestamp and its list holds the enable and disable events at
     * that instant. For example, effect 3 from 1000 to 2500 adds an enable event under 1000 and a
     * disable event under 2500.
     */
    private TreeMap<Long,List<TimerEffectParams>> effectEvents = new TreeMap<>();//按时刻组织的特效事件集合
    /**
     * Effects keyed by id; rebuildEffectEvents and reverseEffectTimeline regenerate effectEvents
     * from this map.
     */
    private TreeMap<Integer, TimerEffectInfo> timerEffects = new TreeMap<>();
    /**
     * Raised while effectEvents is being edited, so that updateTimerEffects skips the
     * non-overlying event walk for that frame.
     */
    private volatile boolean updatingEffects = false;
    /**
     * When true, every effect whose range covers the position is applied together; when false,
     * only the highest-id active effect is shown and it replaces the others.
     */
    private volatile boolean effectOverlying = true;
    /**
     * Key of the last effect event applied in preview; the next event is found with higherKey on
     * it.
     */
    private AtomicLong lastEventKey = new AtomicLong(INVALID_TIME);
    /**
     * Position of the previous frame, compared with the current one to detect a backward seek.
     */
    private AtomicLong lastPts = new AtomicLong(INVALID_TIME);
    /**
     * Id to enable event for effects currently in force; the TreeMap orders it by id, so lastKey
     * is the highest id. Some accesses hold its monitor.
     */
    private TreeMap<Integer,TimerEffectParams> activeEffects = new TreeMap<>();

    /**
     * Repeat or slow-motion tracks consumed in order during export, with composeEffectKey as the
     * cursor.
     */
    protected List<TimerEffectParams> timeEffects;
    /**
     * Chooses reverse mirroring of timestamps and which time effect ptsListener runs.
     */
    protected int timeEffectMode = TIME_EFFECT_NONE;
    protected int sequenceIndex = 0;

    /**
     * Index of the next entry of timeEffects to apply during export, or -1 once every entry has
     * been applied; stopCompose and both reset methods set it back to 0.
     */
    private int composeEffectKey = 0;
    /**
     * Volatile; while true, updateTimerEffects leaves event handling to applyPendingEffects on the
     * export side.
     */
    private volatile boolean composing = false;

    /**
     * Feature and encoder statistics collected during startCompose and sent by
     * reportComposeResult.
     */
    private ReportJson.EncodeConfig composeStat;
    private long composeStartTime;
    private long composeElapsed;
    private StatLogReport statsReporter;

    /**
     * Sticker rectangle in normalized output coordinates; it is recomputed only when the snapshot
     * geometry changes.
     */
    private RectF stickerRect;
    /**
     * Last sticker snapshot sent to export, compared by isStickerChanged.
     */
    private StickerSnapshot currentSticker;

    /**
     * Drawing view that startCompose hands to the compose kit.
     */
    private View paintView;

    /**
     * Keeps only the application context and builds the main-thread handler; the processing
     * objects are created later by setupPipeline.
     */
    public EditBase(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        appContext = context.getApplicationContext();
        // MessageHandler holds this object through a weak reference, so a pending message does not
        // keep it alive.
        handler = new MessageHandler(this, Looper.getMainLooper());
        if (ENABLE_LOG) {
            StatLogReport.getInstance().attachContext(appContext);
        }
    }

    /**
     * Creates the preview processing objects and the compose kit. It must run before any method
     * that touches those fields, or those methods fail on null.
     */
    protected void setupPipeline() {
        //1.图像处理链搭建
        glRender = new GLRender();
        waterMarkCapture = new WaterMarkCapture(glRender);
        scaleFilter = new ImgTexScaleFilter(glRender);
        imgTexFilterMgt = new ImgTexFilterMgt(appContext);
        previewMixer = new ImgTexMixer(glRender);
        // The scale filter only resizes and rotates to videoWidth by videoHeight; the fit, fill or
        // crop choice is made by the mixer.
        scaleFilter.setScalingMode(SCALING_MODE_FULL_FILL);
        previewMixer.setScalingMode(mainSinkIndex, DEFAULT_MODE);
        // Order of the chain: scale filter, then image filter manager, then mixer sink 0; the
        // watermark feeds mixer sink 1 on its own.
        scaleFilter.getSrcPin().connect(imgTexFilterMgt.getSinkPin());
        imgTexFilterMgt.getSrcPin().connect(previewMixer.getSinkPin(mainSinkIndex));
        waterMarkCapture.mLogoTexSrcPin.connect(previewMixer.getSinkPin(logoSinkIndex));

        //2.音频处理链搭建
        audioPlayerCapture = new AudioPlayerCapture(appContext);
        audioFilterMgt = new AudioFilterMgt();
        audioMixer = new AudioMixer();
        // Only the filter manager output is linked to the mixer here, on sink 0.
        audioFilterMgt.getSrcPin().connect(audioMixer.getSinkPin(audioSinkIndex));
        composeKit = new ComposeKit(appContext);
        // The same listener objects are attached again by recreateComposeKit, so export events
        // always reach this class.
        composeKit.setOnInfoListener(composeListener);
        composeKit.setOnErrorListener(composeErrorListener);

        imgFilters = new LinkedList<>();
        extraImgFilters = new LinkedList<>();

        audioFilters = new LinkedList<>();

        // Initializes the render with a 1x1 size; the preview target size arrives later from
        // onSizeChanged through updateRenderSize.
        glRender.init(1,1);
        composeStat = new ReportJson.EncodeConfig();
        statsReporter = StatLogReport.getInstance();
    }

    /**
     * 获取编辑渲染线程
     * */
    public GLRender getGLRender(){
        return glRender;
    }
    /**
     * 获取视频画面滤镜管理器，视频画面特效
     * */
    public ImgTexFilterMgt getImgTexFilterMgt() {
        return imgTexFilterMgt;
    }

    /**
     * 独立设置的音频滤镜处理器
     * */
    public AudioFilterMgt getAudioFilterMgt() {
        return audioFilterMgt;
    }

    /**
     * 滤镜pipe终点，预览混屏器
     * */
    public ImgTexMixer getImgTexPreviewMixer() {
        return previewMixer;
    }

    /**
     * 音频播放器采集器，负责播放器中音频的采集，外接pipe入口。
     * */
    public AudioPlayerCapture getAudioPlayerCapture() {
        return audioPlayerCapture;
    }

    /**
     * Current playback speed; updateSpeed steps it, and startCompose and the stats copy it into
     * the export.
     */
    abstract float getSpeed();

    abstract void setSpeed(float speed);

    public float getMAXSpeed(){
        return maxSpeed;
    }
    public float getMINSpeed(){
        return minSpeed;
    }
    public float getNomalSpeed(){
        return 1.0f;
    }
    /**
     * 更新倍速
     * */
    public void updateSpeed(boolean isFloatTag){
        // Steps the speed by 0.1 and clamps it to the static range. For example, 1.95 stepped up
        // gives 2.05, which is clamped to 2.0, and 0.55 stepped down gives 0.45, which becomes
        // 0.5. The downward step is computed in double and then cast.
        float speed = getSpeed();
        if(isFloatTag){
            speed = speed + 0.1f;
            if(speed >  maxSpeed) speed = maxSpeed;
        }else{
            speed = (float)(speed - 0.1);
            if(speed < minSpeed) speed = minSpeed;
        }
        setSpeed(speed);
    }

    /**
     * 设置编辑源文件
     *
     * @param url 文件路径
     */
    public void setEditPreviewUrl(String url) {
        // The same two checks run again in startEditPreview, because editUrl can also be reached
        // that way.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be null");
        }
        if (!FileUtils.isSupportedFile(url)) {
            throw new IllegalArgumentException("the file must be mp4 or 3gpp or mov");
        }
        editUrl = url;
    }

    public String getEditUrl(){
        return editUrl;
    }

    /**
     * 设置片头视频
     * */
    public void setTitleUrl(String url){
        titleUrl = url;
    }

    /**
     * 设置片尾视频
     * */
    public void setTailUrl(String url){
        tailUrl = url;
    }

    /**
     * 视频编辑预览裁剪功能
     * 会影响到编辑预览及最终导出视频内容
     * 裁剪宽高由默认裁剪比例决定
     *
     * @param left 左侧裁剪起始坐标
     * @param top 顶部裁剪起始坐标
     * @param right 未使用
     * @param bottom 未使用
     */
    public void setPreviewCrop(float left, float top, float right, float bottom) {
        // A crop scale of zero means the video and surface ratios match, so there is nothing to
        // crop and the call is ignored.
        if(getCropScale() == 0){
            return;
        }
        float width = 1.0f;
        float height = 1.0f;
        float crop = getCropScale();
        // Only the cut axis shrinks. For example, a 1920x1080 video on a 1080x1920 surface gives
        // crop 1 - 0.5625/1.778 = 0.684, so the rectangle is 0.316 wide and 1.0 high, starting at
        // left and top.
        if(getIsLandscape()){
            width -= crop;
        }else{
            height -= crop;
        }
        // The same rectangle is set on preview and export sink 0, so the output matches what is
        // previewed; queueLastFrame then lets a paused preview show the change.
        previewMixer.setRectForCrop(0,left,top,width,height);
        composeKit.getImgTexMixer().setRectForCrop(0,left,top,width,height);
        queueLastFrame();
    }

    /**
     * 获取用户自定义裁剪产生的裁剪区域
     *
     * @return 裁剪矩形
     */
    public RectF getPreviewCropRect() {
        // Read back from preview mixer sink 0, which setPreviewCrop and the scale setters write.
        return previewMixer.getRectForCrop(mainSinkIndex);
    }

    /**
     * 设置画面缩放模式
     *
     * @param mode SCALING_MODE_FULL_FILL or
     *             SCALING_MODE_BEST_FIT or
     *             SCALING_MODE_CROP
     * @see #SCALING_MODE_FULL_FILL
     * @see #SCALING_MODE_BEST_FIT
     * @see #SCALING_MODE_CROP
     * 会影响到预览和生成的视频效果
     */
    public void setScalingMode(int mode) {
        // The watermark position depends on the scaling mode, which showWaterMarkLogo branches on,
        // so when one is set it is hidden and shown again from logoInfo.
        previewMixer.setScalingMode(mainSinkIndex, mode);
        composeKit.setScalingMode(mode);
        if (logoInfo != null) {
            waterMarkCapture.hideLogo();
            composeKit.hideWaterMarkLogo();
            showWaterMarkLogo(logoInfo.logoPath, logoInfo.logoX, logoInfo.logoY,
                    logoInfo.logoWidth, logoInfo.logoHeight, logoInfo.logoAlpha);
        }
    }

    /**
     * 设置画面缩放扫描 9:16、3:4、1:1
     *
     * @param scale
     * 会影响到预览和生成的视频效果
     */
    public void setScaleType(int scale){
        // Values other than 3:4 and 1:1 fall through to 9:16.
        float scaleF = DEFAULT_SCALE;
        switch (scale){
            case SCALE_TYPE_1_1:
                scaleF = 1;
                break;
            case SCALE_TYPE_3_4:
                scaleF = 3/4f;
                break;
        }
        // Nothing happens unless the ratio differs from the compose kit's current scale (exact
        // float compare). On a change the watermark is hidden but logoInfo is kept, and in crop
        // mode the crop is reset to the full frame, because offsets chosen for the old ratio no
        // longer apply.
        if(scaleF != composeKit.getScale()){
            composeKit.setScale(scaleF);
            if (logoInfo != null) {
                waterMarkCapture.hideLogo();
                composeKit.hideWaterMarkLogo();
            }
            if(composeKit.getScaleMode() == SCALING_MODE_CROP){
                previewMixer.setRectForCrop(0,0,0,1,1);
                composeKit.getImgTexMixer().setRectForCrop(0,0,0,1,1);
            }
        }
    }

    /**
     * 设置画面缩放扫描 自定义
     *
     * @param scale
     * 会影响到预览和生成的视频效果
     */
    public void setScale(float scale) {
        // Same as setScaleType for an arbitrary ratio, except that the watermark is hidden whether
        // or not one is set.
        if(scale != composeKit.getScale()){
            composeKit.setScale(scale);
            waterMarkCapture.hideLogo();
            composeKit.hideWaterMarkLogo();
            if(composeKit.getScaleMode() == SCALING_MODE_CROP){
                previewMixer.setRectForCrop(0,0,0,1,1);
                composeKit.getImgTexMixer().setRectForCrop(0,0,0,1,1);
            }
        }
    }

    /**
     * 获取默认网格裁剪比例
     *
     * @return 应该被裁掉的边与原始边的比例
     */
    public float getCropScale() {
        // Fraction of the longer side to cut so the video matches the surface ratio. For example,
        // a 1080x1920 video (0.5625) on a 1080x1440 surface (0.75) takes the else branch: 1 -
        // 0.5625/0.75 = 0.25. Equal ratios give 0.
        float transparent;
        float videoRatio = (float) videoWidth / (float) videoHeight;
        float screenRatio = (float) screenWidth / (float) screenHeight;
        if (videoRatio > screenRatio) {
            transparent = 1.0f - screenRatio / videoRatio;
        } else {
            transparent = 1.0f - videoRatio / screenRatio;
        }
        return transparent;
    }

    /**
     * 预览画面和最终编辑视频顺时针
     * 旋转角度，可以消除部分因旋转导致的黑边
     *
     * @param degrees 旋转角度，须为90的倍数
     * 会影响到预览和生成的视频效果
     */
    public void setRotateDegrees(int degrees) {
        // Reduces the angle first, so 450 becomes 90; angles that are not quarter turns are
        // rejected after that.
        degrees %= 360;
        if (degrees % 90 != 0) {
            throw new IllegalArgumentException("Invalid rotate degrees");
        }
        if (rotateDegrees == degrees) {
            return;
        }
        // The width and height swap only when the number of quarter turns changes parity and a
        // size is known. Going from 0 to 90 turns 1920x1080 into 1080x1920; going from 0 to 180
        // leaves it alone.
        if (((rotateDegrees % 180 != 0) != (degrees % 180 != 0))
                && (videoWidth > 0 || videoHeight > 0)) {
            int width = videoWidth;
            videoWidth = videoHeight;
            videoHeight = width;
            scaleFilter.setTargetSize(videoWidth, videoHeight);
            waterMarkCapture.setPreviewSize(videoWidth, videoHeight);
        }
        rotateDegrees = degrees;
        // The rotation is applied to the preview scale filter and to export, and the watermark is
        // then replayed so it is placed for the new geometry.
        scaleFilter.setRotateDegrees(rotateDegrees);
        composeKit.setRotateDegrees(rotateDegrees);
        if (logoInfo != null) {
            waterMarkCapture.hideLogo();
            composeKit.hideWaterMarkLogo();
            showWaterMarkLogo(logoInfo.logoPath, logoInfo.logoX, logoInfo.logoY,
                    logoInfo.logoWidth, logoInfo.logoHeight, logoInfo.logoAlpha);
        }
    }
    /**
     * 设置导出文件帧率
     * **/
    public void setVideoFps(float fps){
        composeKit.setVideoFps(fps);
    }

    /**
     * 设置导出文件I帧间隔
     * **/
    public void setIFrameInterval(float interval) {
        // Zero or negative intervals are rejected here, before they reach the compose kit.
        if (interval <= 0.f) {
            throw new IllegalArgumentException("I frame interval must be positive");
        }
        composeKit.setIFrameInterval(interval);
    }

    /**
     * 设置视频crf值
     * **/
    public void setVideoCrf(int crf) {
        composeKit.setVideoCrf(crf);
    }

    /**
     * 设置导出文件视频码率(bit)
     * **/
    public void setVideoBitrate(int bitrate) {
        composeKit.setVideoBitrate(bitrate);
    }

    /**
     * 设置导出文件视频码率(k)
     * **/
    public void setVideoKBitrate(int bitrate) {
        // Converts kbps to bps, so 4000 becomes 4,000,000; int overflow starts above about 2.1
        // million k.
        setVideoBitrate(bitrate * 1000);
    }

    /**
     * 设置导出文件音频码率(bit)
     *
     * **/
    public void setAudioBitrate(int bitrate) {
        composeKit.setAudioBitrate(bitrate);
    }
    /**
     * 设置导出文件音频码率(k)
     * **/
    public void setAudioKBitrate(int bitrate) {
        // Same conversion as setVideoKBitrate, for audio.
        setAudioBitrate(bitrate * 1000);
    }

    /**
     * 设置导出文件目标分辨率
     * */
    public void setTargetResolution(int width, int height) {
        composeKit.setTargetResolution(width,height);
    }

    /**
     * 设置目标分辨率（短边值)
     * */
    public void setTargetResolution(int resolution) {
        composeKit.setTargetResolution(resolution);
    }

    /**
     * 设置导出文件视频编码格式
     * */
    public void setVideoCodecId(int codecId) {
        composeKit.setVideoCodecId(codecId);
    }
    /**
     * 设置编码模式，软件编码或硬件编码
     * @param encodeMethod 编码模式
     */
    public void setEncodeMethod(int encodeMethod) {
        composeKit.setEncodeMethod(encodeMethod);
    }

    /**
     * 设置音频编码模式，软件编码或硬件编码
     * @param method ENCODE_METHOD_HARDWARE AUDIOCODEC_AAC
     *               or ENCODE_METHOD_SOFTWARE AUDIOCODEC_LIBFDKAAC
     */
    public void setAudioEncodeMethod(int method) {
        composeKit.setAudioEncodeMethod(method);
    }

    /**
     * 设置音频编码profile
     * AV_PROFILE_AAC_LOW/  AV_PROFILE_AAC_HE/ AUDIOCODEC_HE_V2
     */
    public void setAudioEncodeProfile(int profile) {
        composeKit.setAudioEncodeProfile(profile);
    }

    /**
     * 设置视频编码模式，硬件编码可能会失败
     * @param method ENCODE_METHOD_HARDWARE_COMPAT
     *               ENCODE_METHOD_SOFTWARE
     */
    public void setVideoEncodeMethod(int method) {
        composeKit.setVideoEncodeMethod(method);
    }
    /*
     * 得到当前使用的设置过的视频编码方式
     * */
    public int getVideoEncodeMethod(){
        return composeKit.getVideoEncodeMethod();
    }
    /**
     * 设置音视频解码模式
     * @param method DECODE_METHOD_AUTO(自动选择)
     *               DECODE_METHOD_SOFTWARE(软件解码)
     *               DECODE_METHOD_HARDWARE(硬件解码)
     */
    public void setDecoderMethod(int method) {
        // Applies one method to both decoders; setVideoDecodeMethod and setAuidoDecodeMethod set
        // each one alone.
        composeKit.setVideoDecodeMethod(method);
        composeKit.setAudioDecodeMethod(method);
    }
    /**
     * 设置视频解码模式
     * @param method DECODE_METHOD_AUTO(自动选择)
     *               DECODE_METHOD_SOFTWARE(软件解码)
     *               DECODE_METHOD_HARDWARE(硬件解码)
     */
    public void setVideoDecodeMethod(int method) {
        composeKit.setVideoDecodeMethod(method);
    }
    /**
     * 设置音频解码模式
     * @param method DECODE_METHOD_AUTO(自动选择)
     *               DECODE_METHOD_SOFTWARE(软件解码)
     *               DECODE_METHOD_HARDWARE(硬件解码)
     */
    public void setAuidoDecodeMethod(int method) {
        composeKit.setAudioDecodeMethod(method);
    }

    /**
     * 设置解码模式
     * @param method DECODE_METHOD_AUTO(自动选择)
     *               DECODE_METHOD_SOFTWARE(软件解码)
     *               DECODE_METHOD_HARDWARE(硬件解码)
     */
    public void setDecodeMethod(int method) {
        composeKit.setDecodeMethod(method);
    }

    /**
     * 设置视频编码profile库,baseline / main
     */
    public void setVideoEncodeProfile(int profile) {
        composeKit.setVideoEncodeProfile(profile);
    }

    /**
     * 强制把视频帧放到音频帧前面
     * @param enable
     *      true  强制把视频帧放到音频帧前面
     *      false 默认的排序策略
     */
    public void setForceVideoFrameFirst(boolean enable) {
        composeKit.setForceVideoFrameFirst(enable);
    }

    /**
     * 视频是否为横屏（宽不小于高）
     * */
    public boolean getIsLandscape(){
        // A square video counts as landscape, which decides the crop axis in setPreviewCrop.
        return videoWidth >= videoHeight;
    }

    /**
     * 获取编辑文件时长
     *
     * @return 编辑文件的时长，单位ms
     */
    public long getEditDuration() {
        return editDuration;
    }

    /**
     * 得到视频某时刻的缩略图
     *
     * @param timeMs  时间，单位ms
     * @param width   期望宽
     * @param height  期望高
     * @param closest 是否取最近的关键帧
     * @return 缩略图
     */
    public Bitmap getVideoThumbnailAtTime(long timeMs, int width, int height, boolean closest) {
        // Probes editUrl afresh on each call with a new probe object, so frequent calls repeat the
        // file access.
        KSYProbeMediaInfo mediaInfo = new KSYProbeMediaInfo();
        return mediaInfo.getVideoThumbnailAtTime(editUrl, timeMs, width, height, closest);
    }

    /**
     * 获取导出进度
     *
     * @return 进度
     */
    public int getProgress() {
        // Returns the compose progress truncated to int, or 0 before the compose kit exists.
        return composeKit != null ? (int)composeKit.getProgress() : 0;
    }

    /**
     * 开始预览
     *
     */
    public void startEditPreview() {
        if (TextUtils.isEmpty(editUrl)) {
            throw new IllegalArgumentException("url can not be null");
        }
        if (!FileUtils.isSupportedFile(editUrl)) {
            throw new IllegalArgumentException("the file must be mp4 or 3gpp or mov");
        }
        // If the surface size is not known yet, the start is deferred and onSizeChanged calls this
        // method again. The sticker and BGM steps below run on both calls.
        if (screenWidth == 0 || screenHeight == 0) {
            pendingPreviewStart = true;
        } else {
            updateRenderSize();
            startPreview();
        }
        if(stickerView != null){
            stickerView.stopPreview(false);
        }
        // The background music is restarted only when startBgm last received a non-empty path.
        if (!TextUtils.isEmpty(bgmPath)) {
            audioPlayerCapture.restart();
        }
    }

    /**
     * 停止预览
     */
    public void stopEditPreview() {
        // Stops the sticker view and the background audio as well as playback, so all three stop
        // together.
        Log.d(TAG, "stopEditPreview: ");
        if(stickerView != null){
            stickerView.stopPreview(true);
        }
        audioPlayerCapture.stop();
        stopPreview();
    }

    public abstract void seekTo(long timeStamp);

    /**
     * 设置是否循环播放
     * **/
    public abstract void setLooping(boolean isLoop);

    public abstract  void queueLastFrame();

    public abstract void pausePlay(boolean pause);

    public abstract boolean isPaused();

    /**
     * 设置预览区间，compose区间。
     * @param start 预览的起始时刻
     * @param end 预览的结束时刻
     * restart 是否适用该参数直接进行预览
     * */
    public void setEditPreviewRanges(long start, long end, boolean restart) {
        // Invalid ranges (negative start, or end before start) are ignored without notice; start
        // equal to end is accepted. Both branches set the same range on preview and export, and
        // restart only adds a playback refresh.
        if (start >= 0 && end >= start) {
            if (restart) {
                setPlayableRanges(start, end);
                composeKit.setComposeRanges(start, end);
                refreshPlayback();
            } else {
                setPlayableRanges(start, end);
                composeKit.setComposeRanges(start, end);
            }
        }
    }

    /**
     * Used by clampPosition; null means there is no range limit.
     */
    public abstract PtsPair getPlayableRanges();

    public abstract void setPlayableRanges(long start, long end);


    protected abstract void startPreview();

    protected abstract void stopPreview();

    protected abstract void refreshPlayback();

    /**
     * Copied into the compose kit by startCompose.
     */
    protected abstract int getWorkMode();

    /**
     * Playback position used for sticker drawing and for end-time updates of effects.
     */
    public abstract long getCurrentPosition();

    /**
     * 设置编辑预览区域
     * @param view 区域渲染
     * */
    abstract void setDisplayPreview(GLSurfaceView view);

    /**
     * 设置编辑预览区域
     * @param view 区域渲染
     * */
    abstract void setDisplayPreview(TextureView view);

    public abstract MediaCapture getMediaCapture();

    public KSYMediaPlayer getMediaPlayer() {
        return null;
    }

    abstract  boolean setTimeEffectType(int timeEffectType,TimeEffectParams params);

    public static String getVersion() {
        return "2.2.4.1";
    }

    /**
     * 触发开始导出
     * @param outputUrl 导出文件目标路径
     * */
    public void startCompose(String outputUrl) {
        // Export requires the base auth feature; without it an error with code -1 is posted and
        // nothing starts.
        composeOutputPath = outputUrl;
        if (AuthInfoManager.getInstance()
                .checkAuthFeature(AuthInfoManager.FEA_BASE)) {
            Log.d(TAG, "auth success start compose:" + composeOutputPath);
            // The pts listener drives timeline effects, stickers and time effects per exported
            // frame; it must be attached before start, and it is detached by both reset methods.
            composeKit.getMediaCapture().setOnVideoPtsChangedListener(ptsListener);
            composeKit.setScreenRenderSize(screenWidth,screenHeight);
            composeKit.addPaint(paintView);
            // Filters, stickers and audio effects are copied from the preview into the compose kit
            // here, at the moment of export, so changes made to the preview after this point do
            // not reach the running export.
            syncImgFilters();
            syncStickers();
            syncAudioEffects();
            composeKit.setWorkMode(getWorkMode());
            composeKit.setSpeed(getSpeed());
            composeKit.setSrcUrl(editUrl);
            File file = new File(composeOutputPath);
            // With a title or tail and an MP4 output, export goes to a timestamped file in the
            // same folder, which startMerge later joins with the clips into composeOutputPath.
            if ((!TextUtils.isEmpty(tailUrl) || !TextUtils.isEmpty(titleUrl))
                    && (FileUtils.getMimeType(file).equals(FileUtils.MIME_TYPE_MP4)
                    || FileUtils.getMimeType(file).equals(FileUtils.MIME_TYPE_EXT_MP4))) {
                mergeOutputPath = buildOutputPath(composeOutputPath);
                composeKit.setDesUrl(mergeOutputPath);
            } else {
                composeKit.setDesUrl(composeOutputPath);
            }
            updateComposeParams();
            composeStartTime = System.currentTimeMillis();
            composeKit.start();
            // Set after start, so frames that arrive before this line are still handled by the
            // preview event walk.
            composing = true;
        } else {
            Log.e(TAG, "auth failed");
            notifyError(-1, 0);
        }
    }

    public void stopCompose() {
        if (composeKit != null) {
            composeKit.stopCompose();
        }
        // Resets the time effect cursor, so the next export applies its tracks from the first one.
        composeEffectKey = 0;

        if (mergeKit != null) {
            mergeKit.stop();
        }
    }

    public void onResume() {
        if (stickerView != null) {
            stickerView.stopPreview(false);
        }
    }

    public void onPause() {
        if (stickerView != null) {
            stickerView.stopPreview(true);
        }
    }

    public void release() {
        if (handler != null) {
            // The handler is removed first so that queued sticker draws are dropped, and
            // notifyError stops posting once it is null.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (stickerView != null) {
            stickerView.release();
        }
        if (mergeKit != null) {
            mergeKit.setOnInfoListener(null);
            mergeKit.setOnErrorListener(null);
            mergeKit.release();
        }

        composeKit.setOnInfoListener(null);
        composeKit.setOnErrorListener(null);
        composeKit.release();

        waterMarkCapture.release();
        audioPlayerCapture.release();
    }

    /**
     * Posts to the main thread; the listener is read when the runnable runs, so the listener set
     * at that moment receives the event.
     */
    protected void notifyError(final int what, final long extra) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(what, extra);
                    }
                }
            });
        }
    }

    /**
     * Same posting as notifyError, but it reads the handler without a null check.
     */
    protected void notifyInfo(final int what, final String extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (infoListener != null) {
                    infoListener.onInfo(what, extra);
                }
            }
        });
    }

    /**
     * 继续预渲染
     * */
    public void resumeEditPreview() {
        if(stickerView != null){
            stickerView.stopPreview(false);
        }
        audioPlayerCapture.resume();
    }

    /**
     * 暂停预渲染
     * */
    public void pauseEditPreview() {
        if(stickerView != null){
            stickerView.stopPreview(true);
        }
        audioPlayerCapture.pause();
    }

    /**
     * 是否启用原音效。需要自行管理好原音和背景音的平衡问题。
     * */
    public void enableOriginAudio(boolean isEnable) {
        // Disabling sets mixer input 0 to zero instead of unlinking it; enabling restores the
        // saved originAudioVolume.
        if (!isEnable) {
            audioMixer.setInputVolume(0, 0.0f);
        } else {
            audioMixer.setInputVolume(0, originAudioVolume);
        }
        composeKit.enableOriginAudio(isEnable);
    }

    /**
     * 设置原音音量
     * */
    public void setOriginAudioVolume(float volume) {
        // Both preview and export are updated, so the output uses the same level as the preview.
        originAudioVolume = volume;
        audioMixer.setInputVolume(0, volume);
        composeKit.setAudioVolume(composeKit.mIdxAudioOrigin, volume);
    }

    /**
     * 设置原音左右声道volume。
     * */
    public void setOriginAudioVolume(float left, float right) {
        // Only the left value is kept in originAudioVolume, so a later enableOriginAudio(true)
        // sets both channels to that left level.
        originAudioVolume = left;
        audioMixer.setInputVolume(0, left, right);
        composeKit.setAudioVolume(composeKit.mIdxAudioOrigin, left, right);
    }

    public float getOriginAudioVolume() {
        // Reads mixer input 0, which is the input the setters write.
        return audioMixer.getInputVolume(mainSinkIndex);
    }

    /**
     * 是否启用背景音
     * */
    public boolean startBgm(String bgmUrl, boolean isLooping) {
        // Returns false only when BGM auth is missing. An empty URL stops the background audio but
        // is still stored as the path, both here and in the compose kit.
        if (!AuthInfoManager.getInstance()
                .checkAuthFeature(AuthInfoManager.FEA_EDIT_BGM)) {
            Log.w(TAG, "start bgm failed," + AuthInfoManager.FEA_FAILED_LOG);
            return false;
        }
        bgmPath = bgmUrl;
        if (TextUtils.isEmpty(bgmUrl)) {
            audioPlayerCapture.stop();
        } else {
            audioPlayerCapture.start(bgmUrl, isLooping);
        }
        composeKit.setBgmMusicPath(bgmUrl);
        return true;
    }

    public void stopBgm() {
        audioPlayerCapture.stop();
        composeKit.setBgmMusicPath(null);
    }

    /**
     * 设置BMG预览区间
     * */
    public void setBGMRanges(long start, long end, boolean restart){
        // Invalid ranges are ignored; with restart, playback begins again from the new range
        // start.
        if (start >= 0 && end >= start) {
            audioPlayerCapture.setPlayableRanges(start,end);
            composeKit.setBGMRanges(start,end);
            if(restart){
                audioPlayerCapture.restart();
            }
        }
    }
    /**
     *seek到bgm某个时间点
     * */
    public void seekBGM(long seek) {
        // Clamps into the BGM range first, then to editDuration, then to at least 0, so the later
        // clamps win. For example, with range 2000-8000 and edit duration 5000, a seek to 9000
        // becomes 8000 and then 5000.
        AudioPlayerCapture.PlayRanges audioRange = audioPlayerCapture.getPlayableRanges();
        if (audioRange != null) {
            if (seek < audioRange.startTime) {
                seek = audioRange.startTime;
            }

            if (seek > audioRange.endTime) {
                seek = audioRange.endTime;
            }
        }
        if(seek > editDuration) seek = editDuration;
        if (seek < 0) {
            seek = 0;
        }
        audioPlayerCapture.getMediaPlayer().seekTo(seek);
    }

    public void setBgmVolume(float volume) {
        audioPlayerCapture.setVolume(volume);
        composeKit.setAudioVolume(composeKit.mIdxAudioBgm, volume);
    }

    public float getBgmVolume() {
        return audioPlayerCapture.getVolume();
    }

    /**
     * 设置水印范围 区域 位置
     * */
    public void showWaterMarkLogo(String logo, float x, float y, float width, float height, float alpha) {
        // Stores the raw arguments, with alpha not yet clamped, so that later replays repeat the
        // same request.
        if (logoInfo == null) {
            logoInfo = new LogoInfo();
        }
        logoInfo.logoPath = logo;
        logoInfo.logoX = x;
        logoInfo.logoY = y;
        logoInfo.logoWidth = width;
        logoInfo.logoHeight = height;
        logoInfo.logoAlpha = alpha;
        float realX = x;
        float realY = y;
        alpha = Math.min(Math.max(0.f, alpha), 1.0f);
        // If either size is unknown, the raw coordinates are used; onSizeChanged replays the
        // watermark once the surface size arrives.
        if (videoWidth != 0 && screenWidth != 0) {
            //若视频宽高比与view不一致，对坐标进行转换：
            //先对视频画面进行缩放计算，得出与view的相对位置
            //再进行放大计算，得出提供的坐标基于视频宽高的相对位置
            float videoRatio = (float) videoWidth / (float) videoHeight;
            float screenRatio = (float) screenWidth / (float) screenHeight;
            // Maps a view coordinate into the picture area. For example, a 1080x1920 video
            // (0.5625) on a 1080x1080 view (1.0) gives realX = x * 0.5625 + 0.21875, so x = 0
            // lands at 0.219 and x = 0.5 stays at 0.5.
            if (videoRatio < screenRatio) {//左右会出现黑边
                realX = x * videoRatio / screenRatio;
                realX += (1.f - videoRatio / screenRatio) / 2;
            } else if (videoRatio > screenRatio) {//上下会出现黑边

                realY = y * screenRatio / videoRatio;
                realY += (1.f - screenRatio / videoRatio) / 2;
            }
        }
        waterMarkCapture.showLogo(appContext, logo, width, height);
        // Which coordinates each target gets depends on the export scaling mode: in full fill the
        // preview gets mapped values and export gets raw ones, in best fit both get mapped values,
        // and in crop both get raw ones.
        if(composeKit.getScaleMode() == SCALING_MODE_FULL_FILL) {
            previewMixer.setRenderRect(logoSinkIndex, realX, realY, width, height, alpha);
            composeKit.showWaterMarkLogo(logo, x, y, width, height, alpha);
        }else if(composeKit.getScaleMode() == SCALING_MODE_BEST_FIT){
            previewMixer.setRenderRect(logoSinkIndex, realX, realY, width, height, alpha);
            composeKit.showWaterMarkLogo(logo, realX, realY, width, height, alpha);
        } else {
            previewMixer.setRenderRect(logoSinkIndex, x, y, width, height, alpha);
            composeKit.showWaterMarkLogo(logo, x, y, width, height, alpha);
        }
    }

    /**
     * 删除水印
     * */
    public void hideWaterMarkLogo() {
        // Clearing logoInfo stops later replays from showing the watermark again.
        logoInfo = null;
        waterMarkCapture.hideLogo();
        composeKit.hideWaterMarkLogo();
    }

    /**
     * 贴图效果
     * */
    public void updateStickerDraw() {
        if (stickerView == null) {
            return;
        }
        long realTs = getCurrentPosition();
        // In reverse mode the position is mirrored; with duration 10000 and position 3000,
        // stickers are drawn for 7000.
        if(getReversePlay()) realTs = editDuration - realTs;
        boolean needUpdate = stickerView.updateStickerDraw(realTs);
        if (needUpdate) {
            // The draw is posted to the main handler instead of being done on the calling thread.
            Message msg = handler.obtainMessage(MSG_DRAW_STICKER);
            handler.sendMessage(msg);
        }
    }

    /**
     * 贴图效果
     * */
    public void addStickerView(KSYStickerView stickerView) {
        this.stickerView = stickerView;
    }

    /**
     * Prepares the sticker view for export and records usage stats from its state bits: bit 1
     * means bitmap stickers and bit 2 means text stickers. With no events at all, the export
     * sticker is hidden and both flags are cleared.
     */
    private void syncStickers() {
        if (stickerView != null) {
            stickerView.configSticker();
            TreeMap<Long, List<StickerEvent>> stickerEvents = stickerView.getStickerEvents();
            if (stickerEvents != null && stickerEvents.size() > 0) {
                if ((stickerView.getStickerUsingState() & 1) == 1) {
                    composeStat.usingBitmapSticker = 1;
                }
                if ((stickerView.getStickerUsingState() & 2) == 2) {
                    composeStat.usingTextSticker = 1;
                }
            } else {
                composeKit.hideSticker();
                composeStat.usingBitmapSticker = 0;
                composeStat.usingTextSticker = 0;
            }
        }
    }

    /**
     * 将预览的音频滤镜同步到导出
     * */
    private void syncAudioEffects() {
        // Clears the export audio chain and rebuilds it from the preview chain. Effect and reverb
        // filters are recreated with the same settings (the pitch level is copied only for the
        // pitch type); any other filter instance is shared between preview and export. If the
        // preview list is null, the export chain stays empty.
        composeStat.usingAudioEffect = 0;
        composeStat.usingReverb = 0;
        composeKit.getAudioFilterMgt().setFilter((AudioFilterBase) null);
        audioFilters.clear();
        List<AudioFilterBase> filterList = audioFilterMgt.getFilter();
        if (filterList != null) {
            for (int i = 0; i < filterList.size(); i++) {
                if (filterList.get(i) instanceof KSYAudioEffectFilter) {
                    KSYAudioEffectFilter srcFilter = (KSYAudioEffectFilter) filterList.get(i);
                    int effectType = srcFilter.getAudioEffectType();
                    KSYAudioEffectFilter effectFilter = new KSYAudioEffectFilter(effectType);
                    if (effectType == KSYAudioEffectFilter.AUDIO_EFFECT_TYPE_PITCH) {
                        effectFilter.setPitchLevel(srcFilter.getPitchLevel());
                    }
                    audioFilters.add(effectFilter);
                    composeStat.usingAudioEffect = 1;
                } else if (filterList.get(i) instanceof AudioReverbFilter) {
                    AudioReverbFilter filter = new AudioReverbFilter();
                    filter.setReverbLevel(((AudioReverbFilter) filterList.get(i)).getReverbType());
                    audioFilters.add(filter);
                    composeStat.usingReverb = 1;
                } else {
                    audioFilters.add(filterList.get(i));
                }
            }
            composeKit.getAudioFilterMgt().setFilter(audioFilters);
        }
    }

    /**
     * 将导出使用的滤镜配置恢复到编辑预览
     * */
    public void copyFilterFromComposeKitToEditKit(){
        // Undoes syncImgFilters after an export. Timer-effect filters are taken off the compose
        // manager and bound back to the preview render, then the compose filter lists are split
        // and rebound to the preview render.
        imgFilters.clear();
        extraImgFilters.clear();
        if (AuthInfoManager.getInstance()
                .checkAuthFeature(AuthInfoManager.FEA_EFFECT_FILTER)) {
            if (timerEffects != null && timerEffects.size() > 0) {
            for (TimerEffectInfo info : timerEffects.values()) {
                TimerEffectFilter tempTeFilter = (TimerEffectFilter) info.effectData;
                ImgFilterBase kFilter = tempTeFilter.filter;
                // The contains check keeps replaceFilter from being called for a filter that is
                // not in the list.
                if (composeKit.getImgTexFilterMgt().getFilter().contains(kFilter)) {
                    composeKit.getImgTexFilterMgt().replaceFilter(kFilter, null, false);
                }
                if (kFilter instanceof ImgTexFilterBase) {
                    ((ImgTexFilterBase) kFilter).setGLRender(getGLRender());
                }
                if (kFilter instanceof ImgBeautyProFilter) {
                    ((ImgBeautyProFilter) kFilter).setGLRender(getGLRender());
                }
                if (kFilter instanceof ImgBeautySmoothFilter) {
                    ((ImgBeautySmoothFilter) kFilter).setGLRender(getGLRender());
                }
            }
            }
        }
        List<ImgFilterBase> filterList = composeKit.getImgTexFilterMgt().getFilter();
        List<ImgFilterBase> extraFilterList = composeKit.getImgTexFilterMgt().getExtraFilters();
        ImgBeautyStylizeFilter imgStyleFilter = null;
        ImgBeautyStylizeFilter imgExtraStyleFilter = null;
        if (filterList != null) {
            for (int i = 0; i < filterList.size(); i++) {
                if (filterList.get(i) instanceof ImgBeautyStylizeFilter) {
                    imgStyleFilter = (ImgBeautyStylizeFilter) filterList.get(i);
                } else {
                    imgFilters.add(filterList.get(i));
                }
            }
        }
        if (extraFilterList != null) {
            for (int i = 0; i < extraFilterList.size(); i++) {
                if (extraFilterList.get(i) instanceof ImgBeautyStylizeFilter) {
                    imgExtraStyleFilter = (ImgBeautyStylizeFilter) extraFilterList.get(i);
                } else {
                    extraImgFilters.add(extraFilterList.get(i));
                }
            }
        }
        // A stylize filter is recreated from its style id instead of being moved; if a list holds
        // several, only the last one found is kept. Because it is added before the loops below, it
        // is also rebound to the preview render.
        if (imgStyleFilter != null) {
            imgFilters.add(new ImgBeautyStylizeFilter(composeKit.getGLRender(), appContext, imgStyleFilter.getStyleFilterId()));
        }
        if (imgExtraStyleFilter != null) {
            extraImgFilters.add(new ImgBeautyStylizeFilter(composeKit.getGLRender(), appContext, imgExtraStyleFilter.getStyleFilterId()));
        }
        if (imgFilters != null) {
            for (int i = 0; i < imgFilters.size(); i++) {
                if (imgFilters.get(i) instanceof ImgTexFilterBase) {
                    ((ImgTexFilterBase) imgFilters.get(i)).setGLRender(getGLRender());
                }
                if (imgFilters.get(i) instanceof ImgBeautyProFilter) {
                    ((ImgBeautyProFilter) imgFilters.get(i)).setGLRender(getGLRender());
                }
                if (imgFilters.get(i) instanceof ImgBeautySmoothFilter) {
                    ((ImgBeautySmoothFilter) imgFilters.get(i)).setGLRender(getGLRender());
                }
                if (imgFilters.get(i) instanceof ImgBeautyStylizeFilter) {
                    ((ImgBeautyStylizeFilter) imgFilters.get(i)).setGLRender(getGLRender());
                }
            }
        }
        if (extraImgFilters != null) {
            for (int i = 0; i < extraImgFilters.size(); i++) {
                if (extraImgFilters.get(i) instanceof ImgTexFilter) {
                    ((ImgTexFilter) extraImgFilters.get(i)).setGLRender(getGLRender());
                }
                if (extraImgFilters.get(i) instanceof ImgBeautyProFilter) {
                    ((ImgBeautyProFilter) extraImgFilters.get(i)).setGLRender(getGLRender());
                }
                if (extraImgFilters.get(i) instanceof ImgBeautySmoothFilter) {
                    ((ImgBeautySmoothFilter) extraImgFilters.get(i)).setGLRender(getGLRender());
                }
                if (extraImgFilters.get(i) instanceof ImgBeautyStylizeFilter) {
                    ((ImgBeautyStylizeFilter) extraImgFilters.get(i)).setGLRender(getGLRender());
                }
            }
        }
    }
    /**
     * Copies the preview image filters into the compose kit. restoreFilters first takes the
     * timer-effect filters out of the preview and binds them to the compose render, so that
     * applyPendingEffects can insert them per frame. The other filters are the same instances,
     * rebound to the compose render.
     */
    private void syncImgFilters() {
        composeKit.getImgTexFilterMgt().setFilter((ImgFilterBase) null);
        composeKit.getImgTexFilterMgt().setExtraFilter((ImgFilterBase) null);
        restoreFilters();
        imgFilters.clear();
        extraImgFilters.clear();
        List<ImgFilterBase> filterList = imgTexFilterMgt.getFilter();
        List<ImgFilterBase> extraFilterList = imgTexFilterMgt.getExtraFilters();
        ImgBeautyStylizeFilter imgStyleFilter = null;
        ImgBeautyStylizeFilter imgExtraStyleFilter = null;
        if (filterList != null) {
            for (int i = 0; i < filterList.size(); i++) {
                if (filterList.get(i) instanceof ImgBeautyStylizeFilter) {
                    imgStyleFilter = (ImgBeautyStylizeFilter) filterList.get(i);
                } else {
                    imgFilters.add(filterList.get(i));
                }
            }
        }
        if (extraFilterList != null) {
            for (int i = 0; i < extraFilterList.size(); i++) {
                if (extraFilterList.get(i) instanceof ImgBeautyStylizeFilter) {
                    imgExtraStyleFilter = (ImgBeautyStylizeFilter) extraFilterList.get(i);
                } else {
                    extraImgFilters.add(extraFilterList.get(i));
                }
            }
        }
        if (imgFilters != null) {
            for (int i = 0; i < imgFilters.size(); i++) {
                if (imgFilters.get(i) instanceof ImgTexFilterBase) {
                    ((ImgTexFilter) imgFilters.get(i)).setGLRender(composeKit.getGLRender());
                }
                if (imgFilters.get(i) instanceof ImgBeautyProFilter) {
                    ((ImgBeautyProFilter) imgFilters.get(i)).setGLRender(composeKit.getGLRender());
                }
                if (imgFilters.get(i) instanceof ImgBeautySmoothFilter) {
                    ((ImgBeautySmoothFilter) imgFilters.get(i)).setGLRender(composeKit.getGLRender());
                }
                if (imgFilters.get(i) instanceof ImgBeautyStylizeFilter) {
                    ((ImgBeautyStylizeFilter) imgFilters.get(i)).setGLRender(composeKit.getGLRender());
                }
            }
        }
        if (extraImgFilters != null) {
            for (int i = 0; i < extraImgFilters.size(); i++) {
                if (extraImgFilters.get(i) instanceof ImgTexFilter) {
                    ((ImgTexFilter) extraImgFilters.get(i)).setGLRender(composeKit.getGLRender());
                }
                if (extraImgFilters.get(i) instanceof ImgBeautyProFilter) {
                    ((ImgBeautyProFilter) extraImgFilters.get(i)).setGLRender(composeKit.getGLRender());
                }
                if (extraImgFilters.get(i) instanceof ImgBeautySmoothFilter) {
                    ((ImgBeautySmoothFilter) extraImgFilters.get(i)).setGLRender(composeKit.getGLRender());
                }
                if (extraImgFilters.get(i) instanceof ImgBeautyStylizeFilter) {
                    ((ImgBeautyStylizeFilter) extraImgFilters.get(i)).setGLRender(composeKit.getGLRender());
                }
            }
        }
        // The stylize filters are added after the rebinding loops and are created directly on the
        // compose render.
        if (imgStyleFilter != null) {
            imgFilters.add(new ImgBeautyStylizeFilter(composeKit.getGLRender(), appContext, imgStyleFilter.getStyleFilterId()));
        }
        if (imgExtraStyleFilter != null) {
            extraImgFilters.add(new ImgBeautyStylizeFilter(composeKit.getGLRender(), appContext, imgExtraStyleFilter.getStyleFilterId()));
        }
        composeKit.getImgTexFilterMgt().setFilter(imgFilters);
        composeKit.getImgTexFilterMgt().setExtraFilter(extraImgFilters);
        // The beauty flag is 1 when either list holds any filter, counting the recreated stylize
        // filters.
        if (imgFilters == null || imgFilters.size() <= 0) {
            if (extraImgFilters == null || extraImgFilters.size() <= 0) {
                composeStat.usingBeauty = 0;
            } else {
                composeStat.usingBeauty = 1;
            }
        } else {
            composeStat.usingBeauty = 1;
        }
    }

    /**
     * Used after an abort or an error: it drops every timeline effect and event as well as the
     * active state, and detaches the pts listener, so the timeline starts empty afterwards.
     */
    private void resetComposeState() {
        composeKit.getImgTexFilterMgt().setFilter((ImgFilterBase) null);
        composeKit.getImgTexFilterMgt().setExtraFilter((ImgFilterBase) null);
        effectEvents.clear();
        timerEffects.clear();
        activeEffects.clear();
        lastEventKey.set(INVALID_TIME);
        composing = false;
        composeKit.getMediaCapture().setOnVideoPtsChangedListener(null);
        currentSticker = null;
        composeEffectKey = 0;
    }

    /**
     * Used after a finished export: unlike resetComposeState it keeps timerEffects and
     * effectEvents, which rebuildEffectEvents has just regenerated, so the preview can play the
     * effects again.
     */
    private void resetPreviewState() {
        composeKit.getImgTexFilterMgt().setFilter((ImgFilterBase) null);
        composeKit.getImgTexFilterMgt().setExtraFilter((ImgFilterBase) null);
        activeEffects.clear();
        lastEventKey.set(INVALID_TIME);
        composing = false;
        composeKit.getMediaCapture().setOnVideoPtsChangedListener(null);
        composeEffectKey = 0;
    }

    /**
     * Runs only with the effect auth feature. It removes each timer-effect filter from the preview
     * manager, binds it to the compose render, and clears activeEffects, because no effect is
     * shown in the preview any more.
     */
    private void restoreFilters() {
        if (AuthInfoManager.getInstance()
                .checkAuthFeature(AuthInfoManager.FEA_EFFECT_FILTER)) {
            if (timerEffects != null && timerEffects.size() > 0) {
                for (TimerEffectInfo info : timerEffects.values()) {
                    TimerEffectFilter tempTeFilter = (TimerEffectFilter) info.effectData;
                    ImgFilterBase kFilter = tempTeFilter.filter;
                    if (imgTexFilterMgt.getFilter().contains(kFilter)) {
                        imgTexFilterMgt.replaceFilter(kFilter, null, false);
                    }
                    if (kFilter instanceof ImgTexFilterBase) {
                        ((ImgTexFilterBase) kFilter).setGLRender(composeKit.getGLRender());
                    }
                    if (kFilter instanceof ImgBeautyProFilter) {
                        ((ImgBeautyProFilter) kFilter).setGLRender(composeKit.getGLRender());
                    }
                    if (kFilter instanceof ImgBeautySmoothFilter) {
                        ((ImgBeautySmoothFilter) kFilter).setGLRender(composeKit.getGLRender());
                    }
                }
                activeEffects.clear();
            }
        }
    }
    /**
     * Handles only MSG_DRAW_STICKER, drawing the sticker view on the looper it was given (the main
     * looper).
     */
    static class MessageHandler extends Handler {
        private final WeakReference<EditBase> baseRef;

        MessageHandler(EditBase base, Looper looper) {
            super(looper);
            baseRef = new WeakReference<>(base);
        }

        @Override
        public void handleMessage(Message msg) {
            EditBase base = baseRef.get();
            if (msg.what == MSG_DRAW_STICKER) {
                if (base.stickerView != null) {
                    base.stickerView.draw();
                }
            }
        }

    }

    /**
     * The watermark and the mixer use the surface size; the scale filter uses the video size.
     */
    private void updateRenderSize(){
        waterMarkCapture.setTargetSize(screenWidth, screenHeight);
        previewMixer.setTargetSize(screenWidth, screenHeight);
        scaleFilter.setTargetSize(videoWidth, videoHeight);
    }

    protected void updateStickers(long timestamp) {
        if (stickerView == null) {
            return;
        }
        // No redraw while paused; the position does not advance then.
        if (isPaused()) {
            return;
        }
        boolean needUpdate = stickerView.updateStickerDraw(timestamp);
        if (needUpdate) {
            Message msg = handler.obtainMessage(MSG_DRAW_STICKER);
            handler.sendMessage(msg);
        }
    }

    /**
     * Export-side sticker step: it consumes the sticker view's event map as frame timestamps pass.
     */
    protected void onStickerPts(long timestamp) {
        if (stickerView == null) {
            return;
        }
        TreeMap<Long, List<StickerEvent>> stickerEvents = stickerView.getStickerEvents();
        if (stickerEvents == null || stickerEvents.size() <= 0) {
            return;
        }
        handleStickerEvents(stickerEvents, timestamp);
    }

    public void setTimerEffectOverlying(boolean overlying) {
        this.effectOverlying = overlying;
    }

    /**
     * 添加时间轴特效
     * @param effect 特效数据对象
     * */
    public int addTimerEffectFilter(TimerEffectInfo effect) {
        // Returns -1 without auth or when the data is not a TimerEffectFilter; otherwise it
        // returns the effect id. An effect with an id that already exists replaces the entry in
        // timerEffects.
        if (!AuthInfoManager.getInstance()
                .checkAuthFeature(AuthInfoManager.FEA_EFFECT_FILTER)) {
            Log.w(TAG, " you do not have permission for effect filter");
            return -1;
        }
        if (effect.effectData instanceof TimerEffectFilter) {
            updatingEffects = true;
            effect.effectData.setId(effect.id);
            long startTime = effect.startTime;
            long endTime = effect.endTime;
            // In reverse mode only the start is mirrored (duration minus start); the end is used
            // as given.
            if(getReversePlay()) {
                startTime = editDuration - effect.startTime;
            }

            effect.startTime = startTime;
            timerEffects.put(effect.id, effect);
            TimerEffectParams enableEffect = new TimerEffectParams(startTime, true, effect.effectData);
            TimerEffectParams disableEffect = new TimerEffectParams(endTime, false, effect.effectData);
            // Events that share a timestamp share one list. For example, effect 2 from 1000 to
            // 3000 adds an enable event under 1000 and a disable event under 3000.
            if (!effectEvents.containsKey(startTime)) {
                List<TimerEffectParams> localEffects = new LinkedList<>();
                localEffects.add(enableEffect);
                effectEvents.put(startTime, localEffects);
            } else {
                effectEvents.get(startTime).add(enableEffect);
            }
            Log.d(TAG, "mLastEventKey:" + lastEventKey.get() + "~" + startTime);
            // If the preview walk has already started and its last key is at or before the new
            // start, the effect is applied now and the walk moves on to the new start.
            if (lastEventKey.get() != INVALID_TIME) {
                if (lastEventKey.get() <= startTime) {
                    applyEffectStart(imgTexFilterMgt, enableEffect);
                    lastEventKey.set(startTime);
                }
            }
            if (!effectEvents.containsKey(endTime)) {
                List<TimerEffectParams> localEffects = new LinkedList<>();
                localEffects.add(disableEffect);
                effectEvents.put(endTime, localEffects);
            } else {
                effectEvents.get(endTime).add(disableEffect);
            }
            updatingEffects = false;
            return effect.id;

        }
        return -1;
    }

    /**
     * 根据特效ID获取特效
     * */
    public TimerEffectInfo getTimerEffectInfo(int id) {
        // Returns null for an unknown id.
        if (timerEffects.containsKey(id)) {
            return timerEffects.get(id);
        }
        return null;
    }

    /**
     * 更新时间轴特效终止时刻
     * @param endTime 特效终止时刻
     * */
    public void updateTimerEffectEndTime(int index, long endTime) {
        // index is an effect id. The method moves that effect's disable event from its old end key
        // to the new one and drops the old key if its list becomes empty. For example, with id 4
        // ending at 3000 and a new end of 5000, the disable event leaves 3000 and is filed under
        // 5000.
        updatingEffects = true;
        TimerEffectInfo info = timerEffects.get(index);
        if (info == null) {
            Log.w(TAG, "the wrong update filter index");
            updatingEffects = false;
            return;
        }
        if (getReversePlay()) {
            endTime = editDuration - endTime;
        }
        long timeStamp = info.endTime;
        info.endTime = endTime;
        List<TimerEffectParams> effects = effectEvents.get(timeStamp);
        TimerEffectParams disableEffect = null;
        Iterator<TimerEffectParams> iter = effects.iterator();
        while (iter.hasNext()) {
            TimerEffectParams effect = iter.next();
            if (effect.effectData.getId() == index) {
                if (!effect.enabled) {
                    iter.remove();
                    disableEffect = effect;
                    break;
                }
            }
        }
        if (effects.size() <= 0) {
            effectEvents.remove(timeStamp);
        }
        // In overlying mode the method stops after moving the event, because updateTimerEffects
        // works out which effects are active from their ranges on each frame.
        if (effectOverlying) {
            if (disableEffect != null) {
                disableEffect.startTime = endTime;
                if (!effectEvents.containsKey(endTime)) {
                    effects = new LinkedList<>();
                    effects.add(disableEffect);
                    effectEvents.put(endTime, effects);
                } else {
                    effectEvents.get(endTime).add(disableEffect);
                }
            }
            updatingEffects = false;
            return;
        }
        long currentPts = getCurrentPosition();
        if(getReversePlay()){
            currentPts = editDuration - currentPts;
        }
        Log.d(TAG, "update filter end time " + index + ":" + endTime + "~" + currentPts);
        // In non-overlying mode, if the new end is already behind the position and this id is the
        // highest active one, its filter gives way to the next lower active id (or is removed), it
        // leaves activeEffects, and the walk resumes from endTime.
        if (endTime <= currentPts) {
            TimerEffectFilter effectFilter = (TimerEffectFilter) info.effectData;
            ImgFilterBase filterBase = effectFilter.filter;
            if (activeEffects.size() > 0) {
                Integer maxKey = activeEffects.lastKey();
                if (maxKey != null) {
                    if (index == maxKey) {
                        if (imgTexFilterMgt.getFilter().contains(filterBase)) {
                            if (activeEffects.size() > 1) {
                                TimerEffectParams before = activeEffects.get(maxKey);
                                Integer lowerKey = activeEffects.lowerKey(maxKey);
                                TimerEffectParams after = activeEffects.get(lowerKey);
                                ImgFilterBase addFilterBase = ((TimerEffectFilter) after.effectData).filter;
                                imgTexFilterMgt.replaceFilter(filterBase, addFilterBase, false);
                                Log.d(TAG, "replace filter:" + before.effectData.getId() + "~" + after.effectData.getId());
                            } else {
                                imgTexFilterMgt.replaceFilter(filterBase, null, false);
                            }
                        }
                        activeEffects.remove(maxKey);
                        lastEventKey.set(endTime);
                        Log.d(TAG, "update end mLastEventKey:" + lastEventKey.get());
                    }
                }
            }
        }
        if (disableEffect != null) {
            disableEffect.startTime = endTime;
            if (!effectEvents.containsKey(endTime)) {
                effects = new LinkedList<>();
                effects.add(disableEffect);
                effectEvents.put(endTime, effects);
            } else {
                effectEvents.get(endTime).add(disableEffect);
            }
        }
        updatingEffects = false;
    }

    /**
     * 获得时间轴特效总数
     * */
    public int getTimeEffectCount() {
        return timerEffects.size();
    }

    /**
     * 移出所有时间轴特效
     * */
    public void removeAllTimeEffectFilter() {
        // Takes every active filter out of the preview while holding activeEffects, then clears
        // all timeline state and restarts the walk.
        if (timerEffects.size() <= 0) {
            return;
        }
        updatingEffects = true;
        synchronized (activeEffects) {
            Iterator<TimerEffectParams> iter = activeEffects.values().iterator();
            while (iter.hasNext()) {
                TimerEffectParams disableEffect = iter.next();
                ImgFilterBase filterBase = ((TimerEffectFilter) disableEffect.effectData).filter;
                if (imgTexFilterMgt.getFilter().contains(filterBase)) {
                    imgTexFilterMgt.replaceFilter(filterBase, null);
                }
            }
            activeEffects.clear();
        }
        effectEvents.clear();
        timerEffects.clear();
        lastEventKey.set(INVALID_TIME);
        updatingEffects = false;
    }

    /**
     * 移出相关时间轴特效
     * */
    public void removeTimerEffectFilter(int index) {
        // Removes one effect: its filter, its entry, and its enable and disable events, dropping
        // keys whose lists become empty. If other effects are still active, the highest-id one is
        // put back into the preview manager.
        if (timerEffects.size() <= 0) {
            return;
        }
        TimerEffectInfo info = timerEffects.get(index);
        if (info == null) {
            Log.d(TAG, "the wrong remove filter index");
            return;
        }
        updatingEffects = true;
        TimerEffectFilter effectFilter = (TimerEffectFilter) info.effectData;
        if (imgTexFilterMgt.getFilter().contains(effectFilter.filter)) {
            imgTexFilterMgt.replaceFilter(effectFilter.filter, null, false);
        }
        timerEffects.remove(index);
        // This local variable shadows the field; the map of active effects is reached through
        // this.activeEffects.
        List<TimerEffectParams> activeEffects = effectEvents.get(info.startTime);
        List<TimerEffectParams> disableEffects = effectEvents.get(info.endTime);
        Iterator<TimerEffectParams> iter = activeEffects.iterator();
        while (iter.hasNext()) {
            TimerEffectParams event = iter.next();
            if (event.effectData.getId() == info.id) {
                iter.remove();
                removeActiveEffect(event.effectData.getId());
                if (this.activeEffects.size() > 0) {
                    Integer maxKey = this.activeEffects.lastKey();
                    TimerEffectParams filled = this.activeEffects.get(maxKey);
                    ImgFilterBase filterBase = ((TimerEffectFilter) filled.effectData).filter;
                    if (!imgTexFilterMgt.getFilter().contains(filterBase)){
                        imgTexFilterMgt.getFilter().add(filterBase);
                    }
                }
                break;
            }
        }
        if (activeEffects.size() <= 0) {
            effectEvents.remove(info.startTime);
        }
        iter = disableEffects.iterator();
        while (iter.hasNext()) {
            TimerEffectParams event = iter.next();
            if (event.effectData.getId() == info.id) {
                iter.remove();
                break;
            }
        }
        if (disableEffects.size() <= 0) {
            effectEvents.remove(info.endTime);
        }
        updatingEffects = false;
    }

    public void setEnableMp4FastStart(boolean isEnable) {
        composeKit.setEnableMp4FastStart(isEnable);
    }
    /**
     * 添加一个作画板，用来进行手绘涂鸦，作画效果
     * **/
    public void addPaintView(View paint) {
        // Handed to the compose kit on the next startCompose.
        this.paintView = paint;
    }
    /**
     * 配置编辑文件信息获取监听
     * */
    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }
    /**
     * 配置编辑文件错误信息获取监听
     * */
    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * 编辑信息监听
     */
    public interface OnInfoListener {
        //获取到编辑文件时长 1
        //开始导出 2
        //导出完成 3
        //导出取消或拼接失败 4
        //片头拼接进度 7
        //片尾拼接进度 8
        //预览播放完成 9
        void onInfo(int what, String... msgs);
    }
    /**
     * 编辑信息监听
     */
    public interface OnErrorListener {
        //导出操作中发生异常
        void onError(int what, long extra);
    }
    public boolean getReversePlay(){
        return timeEffectMode == TIME_EFFECT_REVERSE;
    }
    /**
     * Parameters for a time effect; same() compares all four fields exactly, including the float
     * ratio, and returns false for null.
     */
    public static class TimeEffectParams {
        public long startTime;
        public long duration = 500;
        public int repeatCount = 2;
        public float ratio = 0.5f;

        public boolean same(TimeEffectParams param) {
            if (param == null) return false;
            return param.startTime == startTime
                    && param.duration == duration
                    && param.repeatCount == repeatCount
                    && param.ratio == ratio;
        }
    }

    /**
     * Raw watermark arguments, with alpha not clamped, replayed by setScalingMode,
     * setRotateDegrees and onSizeChanged.
     */
    class LogoInfo {
        String logoPath;
        float logoX;
        float logoY;
        float logoWidth;
        float logoHeight;
        float logoAlpha;

        private LogoInfo() {
        }
    }

    /**
     * Clamps into the playable range, then to the edit duration, then to at least 0. For example,
     * with range 1000-4000, an input of 5000 becomes 4000; if the duration is 3000 it then becomes
     * 2940, because values past the duration are set to duration minus 60.
     */
    protected long clampPosition(long start) {
        PtsPair range = getPlayableRanges();
        if (range != null) {
            if (start < range.ptsFirst) {
                start = range.ptsFirst;
            }

            if (start > range.ptsSecond) {
                start = range.ptsSecond;
            }
        }
        if(start > editDuration) start = editDuration - 60;
        if (start < 0) {
            start = 0;
        }
        return start;
    }

    /**
     * Looks only at the earliest key, and does nothing until the timestamp reaches it. The items
     * of active events are sent to the sticker view for a snapshot. If the snapshot is null, the
     * key stays for the next frame.
     */
    private void handleStickerEvents(TreeMap<Long,List<StickerEvent>> stickerEvents, long timestamp) {
        long key = stickerEvents.firstKey();
        if (key > timestamp) {
            return;
        }
        List<StickerEvent> list = stickerEvents.get(key);
        List<StickerItem> currentStickers = new LinkedList<>();
        boolean hasAudioTipTag = false;
        for (StickerEvent stickerEvent : list) {
            // If any event in the list has an item of type 4, the key is trimmed instead of
            // removed outright.
            if (stickerEvent.item.getType() == 4) {
                hasAudioTipTag = true;
            }
            if (stickerEvent.active) {//筛选出有效的待处理贴纸列表
                currentStickers.add(stickerEvent.item);
            }
        }
        StickerSnapshot updatedSticker = stickerView.saveStickers(currentStickers);
        if (updatedSticker != null) {
            if (isStickerChanged(updatedSticker)) {
                if (stickerRect == null) {
                    stickerRect = new RectF(0, 0, 1, 1);
                }
                // The rectangle is normalized by the surface size; a sticker at x 540 on a
                // 1080-wide surface gets left 0.5.
                float left = updatedSticker.x / screenWidth;
                float top = updatedSticker.y / screenHeight;
                float width = updatedSticker.width / screenWidth;
                float height = updatedSticker.height / screenHeight;
                // In full-fill export with different ratios, one axis is remapped into video space
                // and that axis's size is set to 0. For example, a 1920x1080 video on a 1080x1920
                // surface with y = 960 gives top = (3413.3 - 3413.3 + 1080) / 2160 = 0.5.
                if(composeKit.getScaleMode() == SCALING_MODE_FULL_FILL
                        && videoWidth != 0 && screenWidth != 0) {
                    float videoRatio = (float) videoWidth / (float) videoHeight;
                    float screenRatio = (float) screenWidth / (float) screenHeight;
                    if (videoRatio < screenRatio) {
                        left = (2.f * updatedSticker.x - screenWidth + (screenHeight * videoRatio)) / (2 * screenHeight * videoRatio);
                        width = 0;
                    } else if (videoRatio > screenRatio) {
                        top = (updatedSticker.y * videoRatio * 2.f - screenHeight * videoRatio + screenWidth) / (screenWidth * 2);
                        height = 0;
                    }
                }
                stickerRect.set(left, top, left + width, top + height);
            }
            currentSticker = updatedSticker;
            if (currentSticker != null && stickerRect != null) {
                composeKit.showSticker(currentSticker.image, stickerRect.left, stickerRect.top, stickerRect.width(), stickerRect.height(), 1.0f);
            } else {
                composeKit.hideSticker();
            }
            if (!hasAudioTipTag) {
                stickerEvents.remove(key);
            } else {
                trimStickerEvents(stickerEvents, key, timestamp);
            }
        }
    }

    /**
     * Compares only position and size, so a snapshot with a new image but the same geometry keeps
     * the existing rectangle.
     */
    private boolean isStickerChanged(StickerSnapshot updatedSticker) {
        boolean changed = true;
        if (currentSticker != null) {
            if (currentSticker.x == updatedSticker.x) {
                if (currentSticker.y == updatedSticker.y) {
                    if (currentSticker.width == updatedSticker.width) {
                        if (currentSticker.height == updatedSticker.height) {
                            changed = false;
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Finds the second key when its list is not empty, and uses Long.MAX_VALUE otherwise. If that
     * key has already been reached, the current key is dropped so the next one takes over; if not,
     * items that ended before the timestamp are paused and removed. For example, with keys 0 and
     * 5000, a timestamp of 6000 drops key 0, while 3000 only trims it.
     */
    private void trimStickerEvents(TreeMap<Long, List<StickerEvent>> stickerEvents, long key, long timestamp) {
        List<StickerEvent> stickerList = stickerEvents.get(key);
        Iterator<Long> iter = stickerEvents.keySet().iterator();
        int index = 0;
        long targetTimestamp = 0;
        while (iter.hasNext()) {
            targetTimestamp = iter.next();
            if (++index == 2) {
                if (stickerEvents.get(targetTimestamp).size() > 0) {
                    break;
                }
            }
            targetTimestamp = Long.MAX_VALUE;
        }
        if (targetTimestamp <= timestamp) {
            stickerEvents.remove(key);
            return;
        }
        for (Iterator<StickerEvent> stickerIter = stickerList.iterator(); stickerIter.hasNext(); ) {
            StickerEvent stickerEvent = stickerIter.next();
            if (stickerEvent.item.getEndTime() < timestamp) {
                stickerEvent.item.pausePlayback();
                stickerIter.remove();
            }
        }
        if (stickerList.size() <= 0) {
            stickerEvents.remove(key);
        }
    }

    protected void onVideoSizeReady(long duration, int width, int height, int rotationDegrees) {
        // The prepared notice is sent once, on the first nonzero duration.
        if (editDuration == 0) {
            editDuration = duration;
            notifyInfo(ShortVideoConstants.SHORTVIDEO_EDIT_PREPARED, null);
        }
        if (videoWidth == 0 || videoHeight == 0) {
            // For 90 or 270 degree metadata the size is swapped, so a 1920x1080 stream becomes
            // 1080x1920; the size is set only while it is still unknown.
            if (rotationDegrees % 180 != 0) {
                videoWidth = height;
                videoHeight = width;
            } else {
                videoWidth = width;
                videoHeight = height;
            }
            scaleFilter.setTargetSize(videoWidth, videoHeight);
            waterMarkCapture.setPreviewSize(videoWidth, videoHeight);
        }
    }

    protected void onComposeComplete() {
        // Restarts the background music if it is playing, so it starts again with the next
        // playback loop.
        if (audioPlayerCapture.getMediaPlayer().isPlaying()) {
            audioPlayerCapture.restart();
        }
        // Before the walk resets, disable events at the key after lastEventKey are applied, so an
        // effect spanning the loop end does not carry into the next loop. From INVALID_TIME,
        // higherKey returns the first key at or above 0.
        if (effectEvents.size() > 1) {
            Long currentKey = lastEventKey.get();
            Long nextKey = effectEvents.higherKey(currentKey);
            if (nextKey != null) {
                List<TimerEffectParams> effects = effectEvents.get(nextKey);
                for (TimerEffectParams disableEffect : effects) {
                    if (!disableEffect.enabled) {
                        applyEffectEnd(imgTexFilterMgt, disableEffect);
                    }
                }
            }
        }
        lastEventKey.set(INVALID_TIME);
        lastPts.set(INVALID_TIME);
        notifyInfo(ShortVideoConstants.SHORTVIDEO_EDIT_PREVIEW_ONE_LOOP_END, null);
        Log.d(TAG, "complete mLastEventKey:" + lastEventKey.get());
    }

    /**
     * Releases the current kit and builds a new one with the same listeners; settings made on the
     * old kit are not carried over.
     */
    private void recreateComposeKit() {
        composeKit.release();
        composeKit = new ComposeKit(appContext);
        composeKit.setOnErrorListener(composeErrorListener);
        composeKit.setOnInfoListener(composeListener);
    }

    private void updateComposeParams(){
        // A compose range shorter than the file counts as range use; the BGM range counts when its
        // span is shorter than the BGM file.
        if (composeKit.getPlayRanges() < editDuration) {
            composeStat.usingVideoRange = 1;
        } else {
            composeStat.usingVideoRange = 0;
        }
        if (!TextUtils.isEmpty(bgmPath)) {
            if (composeKit.getBGMRanges() != null && (composeKit.getBGMRanges().endTime - composeKit.getBGMRanges().startTime) < audioPlayerCapture.getFileDuration()) {
                composeStat.usingBgmRange = 1;
            } else {
                composeStat.usingBgmRange = 0;
            }
        } else {
            composeStat.usingBgmRange = 0;
        }
        composeStat.videoBitrate = composeKit.getVideoBitrate();
        composeStat.audioBitrate = composeKit.getAudioBitrate();
        composeStat.framerate = composeKit.getVideoFps();
        composeStat.videoEncodePerf = statsReporter.getPerfMode(composeKit.getVideoEncodeMethod(), composeKit.getVideoEncodeProfile());
        composeStat.videoEncodeType = statsReporter.getVideoEncoder(composeKit.getVideoEncodeMethod(), composeKit.getVideoCodecId());
        composeStat.usingSpeed = getSpeed();
    }

    private void reportComposeResult(boolean isFailed, int error) {
        composeStat.resolution = statsReporter.formatResolution(composeKit.getTargetWidth(), composeKit.getTargetHeight());
        // Elapsed time is measured from startCompose; the reported duration is the compose range
        // when it is positive and the whole file otherwise.
        composeElapsed = System.currentTimeMillis() - composeStartTime;
        long targetDuration = editDuration;
        if (composeKit.getPlayRanges() > 0) {
            targetDuration = composeKit.getPlayRanges();
        }
        statsReporter.reportCompose(isFailed, error, targetDuration, composeElapsed, composeStat);
    }

    /**
     * The file order is title, export, tail, and clips whose file is missing are left out. The map
     * marks the title and tail for transcoding and the export file as not. Encoder settings are
     * copied from the compose kit so the joined parts match, and the merge kit is created on first
     * use and reused after that.
     */
    private void startMerge(String dstFile) {
        Map<String, Boolean> allFileMap = new HashMap<>();
        List<String> allFileArray = new LinkedList<String>();
        allFileArray.add(dstFile);
        allFileMap.put(dstFile, false);
        if (!TextUtils.isEmpty(titleUrl) && new File(titleUrl).exists()) {
            allFileArray.add(0, titleUrl);
            allFileMap.put(titleUrl, true);
        }

        if (!TextUtils.isEmpty(tailUrl) && new File(tailUrl).exists()) {
            allFileArray.add(tailUrl);
            allFileMap.put(tailUrl, true);
        }
        AudioCodecFormat audioFormat = (AudioCodecFormat) composeKit.getAudioEncodeFormat();
        if (mergeKit == null) {
            mergeKit = new KSYMergeKit(appContext);
            mergeKit.setOnInfoListener(mergeInfoListener);
            mergeKit.setOnErrorListener(mergeErrorListener);
        }
        mergeKit.setEncodeMethod(composeKit.getVideoEncodeMethod());
        mergeKit.setTargetResolution(composeKit.getTargetWidth(),
                composeKit.getTargetHeight());
        mergeKit.setVideoBitrate(composeKit.getVideoBitrate());
        mergeKit.setAudioBitrate(composeKit.getAudioBitrate());
        mergeKit.setVideoFps(composeKit.getVideoFps());
        mergeKit.setToTranscodeFiles(allFileMap);
        mergeKit.setAudioChannels(audioFormat.channels);
        mergeKit.setAudioSampleRate(audioFormat.sampleRate);
        mergeKit.setVideoCodecId(composeKit.getVideoCodecId());
        mergeKit.setVideoProfile(composeKit.getVideoEncodeProfile());
        mergeKit.setIFrameInterval(composeKit.getIFrameInterval());
        mergeKit.setAudioEncodeProfile(composeKit.getAudioEncodeProfile());
        mergeKit.start(allFileArray, composeOutputPath, null, false);
    }

    /**
     * Setting the field to null makes the next startMerge build a new merge kit.
     */
    private void releaseMerge() {
        mergeKit.release();
        mergeKit.setOnErrorListener(null);
        mergeKit.setOnInfoListener(null);
        mergeKit = null;
    }

    private ComposeKit.OnInfoListener composeListener
            = new ComposeKit.OnInfoListener() {

        @Override
        public void onInfo(ComposeKit composeKit, int what, String msg) {
            Log.d(TAG, "compose info:" + what);
            switch (what) {
                case ComposeKit.INFO_COMPOSE_STARTED://导出开始
                    notifyInfo(ShortVideoConstants.SHORTVIDEO_COMPOSE_START, msg);
                    break;
                // On finish the filters return to the preview and the event map, which the export
                // consumed through applyPendingEffects, is rebuilt; then either the finish is
                // reported or merging starts. GIF outputs and runs without title or tail report at
                // once.
                case ComposeKit.INFO_COMPOSE_FINISHED://导出完成
                    reportComposeResult(false, 0);
                    copyFilterFromComposeKitToEditKit();
                    rebuildEffectEvents();
                    resetPreviewState();
                    File file = new File(msg);
                    if ((TextUtils.isEmpty(tailUrl) && TextUtils.isEmpty(titleUrl))
                        || FileUtils.getMimeType(file).equals(FileUtils.MIME_TYPE_GIF)) {
                        notifyInfo(ShortVideoConstants.SHORTVIDEO_COMPOSE_FINISHED, msg);
                    } else {
                        startMerge(msg);
                    }
                    break;
                case ComposeKit.INFO_COMPOSE_ABORTED://导出取消
                    notifyInfo(ShortVideoConstants.SHORTVIDEO_COMPOSE_ABORTED, msg);
                    resetComposeState();
                    break;
                default:
                    notifyInfo(what, msg);
                    break;
            }
        }
    };

    /**
     * Mirrors each effect range as [s, e] to [D - e, D - s]; with D 10000, an effect from 1000 to
     * 3000 becomes 7000 to 9000. It rebuilds the events, restarts the walk, and passes the reverse
     * state to the sticker view.
     */
    protected void reverseEffectTimeline() {
        if (timerEffects.size() > 0) {
            updatingEffects = true;
            for (TimerEffectInfo info : timerEffects.values()) {
                long timeStamp = info.startTime;
                long endStamp = info.endTime;
                info.startTime = editDuration - endStamp;
                info.endTime = editDuration - timeStamp;
            }
            effectEvents.clear();
            for (TimerEffectInfo info : timerEffects.values()) {
                long timeStamp = info.startTime;
                long endStamp = info.endTime;
                TimerEffectParams enableEffect = new TimerEffectParams(timeStamp, true, info.effectData);
                TimerEffectParams disableEffect = new TimerEffectParams(endStamp, false, info.effectData);
                if (!effectEvents.containsKey(timeStamp)) {
                    List<TimerEffectParams> effects = new LinkedList<>();
                    effects.add(enableEffect);
                    effectEvents.put(timeStamp, effects);
                } else {
                    effectEvents.get(timeStamp).add(enableEffect);
                }
                if (!effectEvents.containsKey(endStamp)) {
                    List<TimerEffectParams> effects = new LinkedList<>();
                    effects.add(disableEffect);
                    effectEvents.put(endStamp, effects);
                } else {
                    effectEvents.get(endStamp).add(disableEffect);
                }
            }
            lastEventKey.set(INVALID_TIME);
            updatingEffects = false;
        }
        if (stickerView != null) {
            stickerView.enableReversePlay(getReversePlay(), editDuration);
        }
    }

    /**
     * Regenerates effectEvents from timerEffects, needed after export because applyPendingEffects
     * removes each key it handles.
     */
    protected void rebuildEffectEvents(){
        if(!effectEvents.isEmpty()){
            effectEvents.clear();
        }
        if (timerEffects.size() > 0) {
            updatingEffects = true;
            for (TimerEffectInfo info : timerEffects.values()) {
                long timeStamp = info.startTime;
                long endStamp = info.endTime;
                TimerEffectParams enableEffect = new TimerEffectParams(timeStamp, true, info.effectData);
                TimerEffectParams disableEffect = new TimerEffectParams(endStamp, false, info.effectData);
                if (!effectEvents.containsKey(timeStamp)) {
                    List<TimerEffectParams> effects = new LinkedList<>();
                    effects.add(enableEffect);
                    effectEvents.put(timeStamp, effects);
                } else {
                    effectEvents.get(timeStamp).add(enableEffect);
                }
                if (!effectEvents.containsKey(endStamp)) {
                    List<TimerEffectParams> effects = new LinkedList<>();
                    effects.add(disableEffect);
                    effectEvents.put(endStamp, effects);
                } else {
                    effectEvents.get(endStamp).add(disableEffect);
                }
            }
            updatingEffects = false;
        }
    }

    /**
     * Preview step per frame. In overlying mode each effect is shown exactly when start <= pts <
     * end, so with A from 1000 to 3000 and B from 2000 to 4000, both are shown at 2500. In the
     * other mode the event walk below applies.
     */
    protected void updateTimerEffects(long currentPts) {
        if (effectOverlying) {
            if (timerEffects != null) {
                Collection<TimerEffectInfo> infoList = timerEffects.values();
                for (TimerEffectInfo info : infoList) {
                    TimerEffectFilter effectFilter = (TimerEffectFilter) info.effectData;
                    if (info.startTime <= currentPts && info.endTime > currentPts) {
                        if (!imgTexFilterMgt.getFilter().contains(effectFilter.filter)) {
                            imgTexFilterMgt.addFilter(effectFilter.filter);
                        }
                    } else {
                        if (imgTexFilterMgt.getFilter().contains(effectFilter.filter)) {
                            imgTexFilterMgt.replaceFilter(effectFilter.filter, null, false);
                        }
                    }
                }
            }
            return;
        }
        if (updatingEffects) return;
        if (effectEvents.size() <= 0) return;
        if (composing) {//导出时由导出回调处理
            return;
        }
        // A position earlier than the previous frame is treated as a backward seek: active effects
        // that no longer cover the position are removed, effects covering it are shown (with a
        // higher id taking over the shown filter), and lastEventKey moves to the key just before
        // the first key past the position.
        if (lastPts.get() != INVALID_TIME && currentPts < lastPts.get()) {//seek到过去时刻，需要移除时刻点后的所有时间轴特效
            synchronized (activeEffects) {
                Iterator<Integer> iter = activeEffects.keySet().iterator();
                while (iter.hasNext()) {
                    int id = iter.next();
                    TimerEffectInfo info = timerEffects.get(id);
                    TimerEffectFilter effectFilter = (TimerEffectFilter) info.effectData;
                    if (info.startTime <= currentPts && info.endTime >= currentPts) {//保留仍处在区间内的特效
                        continue;
                    }
                    if (imgTexFilterMgt.getFilter().contains(effectFilter.filter)) {//不处在播放区间,从当前已应用集合中移除
                        imgTexFilterMgt.replaceFilter(effectFilter.filter, null, false);
                    }
                    Log.d(TAG, "seek hide replace" + info.id + ":" + info.startTime + "~" + info.endTime);
                    iter.remove();
                }
            }
            Collection<TimerEffectInfo> infoList = timerEffects.values();//根据seek位置，更新时间轴特效集合对象
            for (TimerEffectInfo info : infoList) {
                TimerEffectFilter effectFilter = (TimerEffectFilter) info.effectData;
                if (info.startTime < currentPts && info.endTime > currentPts) {//当前时刻处于特效区间内
                    if (!imgTexFilterMgt.getFilter().contains(effectFilter.filter)) {
                        if (activeEffects.size() > 0) {
                            TimerEffectParams before = activeEffects.get(activeEffects.lastKey());
                            if (before.effectData.getId() < info.id) {
                                ImgFilterBase filterBefore = ((TimerEffectFilter) before.effectData).filter;
                                imgTexFilterMgt.replaceFilter(filterBefore, effectFilter.filter, false);
                                Log.d(TAG, "seek show replace filter:" + before.effectData.getId() + "~" + info.id);
                            } else if (before.effectData.getId() == info.id) {
                                imgTexFilterMgt.addFilter(effectFilter.filter);
                                Log.d(TAG, "seek add filter:" + info.id);
                            }
                        } else {
                            imgTexFilterMgt.addFilter(effectFilter.filter);
                            Log.d(TAG, "seek add filter:" + info.id);
                        }
                    }
                    if (!activeEffects.containsKey(info.id)) {
                        List<TimerEffectParams> effects = effectEvents.get(info.startTime);
                        for (int i = 0; i < effects.size(); i++) {
                            if (effects.get(i).effectData.getId() == info.id
                                    && effects.get(i).enabled) {
                                activeEffects.put(info.id, effects.get(i));
                                break;
                            }
                        }
                    }
                }
            }
            Iterator<Long> eventIter = effectEvents.keySet().iterator();
            while (eventIter.hasNext()) {
                Long time = eventIter.next();
                if (time > currentPts) {
                    Long prev = effectEvents.lowerKey(time);
                    if (prev != null) {
                        lastEventKey.set(effectEvents.lowerKey(time));
                        Log.d(TAG, "seek set mLastEventKey:" + lastEventKey.get());
                    } else {
                        lastEventKey.set(INVALID_TIME);
                        Log.d(TAG, "seek set mLastEventKey:" + lastEventKey.get());
                    }
                    break;
                }
            }
        }
        // At most one event key is handled per frame. For example, with keys 1000 and 3000,
        // lastEventKey 1000 and pts 3200, the events at 3000 run; any later key waits for the next
        // frame.
        Long currentEvent;
        if (lastEventKey.get() == INVALID_TIME) {
            currentEvent = effectEvents.firstKey();
        } else {
            currentEvent = effectEvents.higherKey(lastEventKey.get());
            if(currentEvent == null) {
                return;
            }
        }
        if (currentEvent <= currentPts) {
            Log.d(TAG, "update timer effect filter:" + currentEvent + "~" + currentPts);
            List<TimerEffectParams> effects = effectEvents.get(currentEvent);
            for (TimerEffectParams startEffect : effects) {
                if (startEffect.enabled) {
                    applyEffectStart(imgTexFilterMgt, startEffect);
                } else {
                    applyEffectEnd(imgTexFilterMgt, startEffect);
                }
            }
            lastEventKey.set(currentEvent);
            Log.d(TAG, "update set mLastEventKey:" + lastEventKey.get());
        }

        lastPts.set(currentPts);
        // While paused, the last frame is queued again so that the filter change becomes visible.
        if (isPaused()) {
            queueLastFrame();
        }
    }

    /**
     * Export step: it takes only the earliest key, applies its events to the compose filter
     * manager once pts reaches it, and removes it. Several keys passed within one frame are
     * handled on the frames that follow.
     */
    protected void applyPendingEffects(long currentPts) {
        if (effectEvents == null || effectEvents.size() <= 0) {
            return;
        }
        long currentEvent = effectEvents.firstKey();
        if (currentEvent <= currentPts) {
            List<TimerEffectParams> effects = effectEvents.get(currentEvent);
            if (effects != null) {
                for (int i = 0; i < effects.size(); i++) {
                    TimerEffectParams param = effects.get(i);
                    if (param.enabled) {
                        applyEffectStart(composeKit.getImgTexFilterMgt(), param);
                    } else {
                        applyEffectEnd(composeKit.getImgTexFilterMgt(), param);
                    }
                }
            }
            effectEvents.remove(currentEvent);
        }
    }

    /**
     * In non-overlying mode, a new effect replaces the shown one only if its id is higher; a lower
     * id is recorded as active without being shown, so it can appear when the higher one ends. The
     * effect is recorded in activeEffects in every case.
     */
    private void applyEffectStart(ImgTexFilterMgt mgt, TimerEffectParams enableEffect) {
        ImgFilterBase filterBase = ((TimerEffectFilter) enableEffect.effectData).filter;
        if (!mgt.getFilter().contains(filterBase)) {
            if (!effectOverlying) {
                if (activeEffects.size() > 0) {
                    TimerEffectParams before = activeEffects.get(activeEffects.lastKey());
                    if (before.effectData.getId() < enableEffect.effectData.getId()) {
                        ImgFilterBase filterBefore = ((TimerEffectFilter) before.effectData).filter;
                        mgt.replaceFilter(filterBefore, filterBase, false);
                        Log.d(TAG, "update replace filter:" + before.effectData.getId() + "~" + enableEffect.effectData.getId());
                    }
                } else {
                    mgt.addFilter(filterBase);
                    Log.d(TAG, "update add Filter:" + enableEffect.effectData.getId());
                }
            } else {
                mgt.addFilter(filterBase);
            }
        }
        putActiveEffect(enableEffect.effectData.getId(), enableEffect);
    }

    /**
     * In non-overlying mode, when other effects are active, the filter that ends is replaced by
     * the active effect with the next lower id; otherwise it is removed.
     */
    private void applyEffectEnd(ImgTexFilterMgt mgt, TimerEffectParams disableEffect) {
        ImgFilterBase filterBase = ((TimerEffectFilter) disableEffect.effectData).filter;
        if (mgt.getFilter().contains(filterBase)) {
            if (!effectOverlying) {
                if (activeEffects.size() > 1) {
                    Integer lowerKey = activeEffects.lowerKey(disableEffect.effectData.getId());
                    TimerEffectParams after = activeEffects.get(lowerKey);
                    mgt.replaceFilter(filterBase, ((TimerEffectFilter) after.effectData).filter, false);
                    Log.d(TAG, "update replace filter:" + after.effectData.getId() + "~" + disableEffect.effectData.getId());
                } else {
                    mgt.replaceFilter(filterBase, null, false);
                }
            } else {
                mgt.replaceFilter(filterBase, null, false);
            }
        }
        removeActiveEffect(disableEffect.effectData.getId());
    }

    /**
     * Keeps the first parameters stored for an id; a second enable event for the same id does not
     * overwrite them.
     */
    private void putActiveEffect(int id, TimerEffectParams param) {
        synchronized (activeEffects) {
            if (!activeEffects.containsKey(id)) {
                activeEffects.put(id, param);
            }
        }
    }

    private void removeActiveEffect(int id) {
        synchronized (activeEffects) {
            if (activeEffects.containsKey(id)) {
                activeEffects.remove(id);
            }
        }
    }
    /**
     * Builds the temporary compose path in the folder of src, creating that one folder level if
     * needed; for /a/b/out.mp4 the result is /a/b/<millis>.mp4.
     */
    private String buildOutputPath(String src) {
        String directory = null;
        int mPosition = src.lastIndexOf("/");
        if (mPosition >= 0) {
            directory = src.substring(0, mPosition);
        }
        if (directory != null) {
            File folder = new File(directory);
            if (!folder.exists()) {
                folder.mkdir();
            }
        }
        return new StringBuilder(directory).append("/").append(System.currentTimeMillis()).append(".mp4").toString();
    }

    /**
     * Uses the entry at composeEffectKey: once its start is at or after pts, it sets the repeat
     * range on the export capture and moves the cursor on, ending at -1 after the last entry.
     */
    private void updateRepeatEffect(long currentPts) {
        if (timeEffects.size() > 0) {
            if (composeEffectKey != -1) {
                TimerEffectParams params = timeEffects.get(composeEffectKey);
                TimeEffectTrack track = (TimeEffectTrack) params.effectData;
                if (params.startTime >= currentPts) {
                    composeKit.getMediaCapture().setRepeateRange(true, params.startTime, track.timestamp, track.index);
                    ++composeEffectKey;
                    if (composeEffectKey >= timeEffects.size()) {
                        composeEffectKey = -1;
                    }
                }
            }
        }
    }

    /**
     * Once the start of the current entry is reached, it sets the export capture speed to that
     * entry's rate and moves the cursor on, ending at -1 after the last entry.
     */
    private void updateSlowEffect(long currentPts) {
        if (timeEffects.size() > 0) {
            if (composeEffectKey != -1) {
                Log.d(TAG, "updateSlowFilterPreview: mTimeEffectComposeKey:" + composeEffectKey);
                TimerEffectParams params = timeEffects.get(composeEffectKey);
                if (params.startTime <= currentPts) {
                    TimeEffectRate param = (TimeEffectRate) params.effectData;
                    composeKit.getMediaCapture().setVideoSpeed(param.speed);
                    ++composeEffectKey;
                    if (composeEffectKey >= timeEffects.size()) {
                        composeEffectKey = -1;
                    }
                }
            }
        }
    }

    /**
     * The size callback stores the surface size, updates the render targets, replays the
     * watermark, starts a deferred preview, and queues the last frame again while paused; the
     * other callbacks do nothing.
     */
    public GLRender.GLRenderListener mGLRenderListener = new GLRender.GLRenderListener() {
        @Override
        public void onSizeChanged(int width, int height) {
            screenWidth = width;
            screenHeight = height;
            Log.d(TAG, "screenWidth * screenHeight:" + screenWidth + "*" + screenHeight);
            updateRenderSize();
            if (logoInfo != null) {
                showWaterMarkLogo(logoInfo.logoPath, logoInfo.logoX, logoInfo.logoY,
                        logoInfo.logoWidth, logoInfo.logoHeight, logoInfo.logoAlpha);
            }
            if (pendingPreviewStart) {
                pendingPreviewStart = false;
                startEditPreview();
            }
            if (isPaused()) {
                queueLastFrame();
            }
        }

        @Override
        public void onDrawFrame() {
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onReleased() {
        }
    };

    /**
     * Runs on each exported frame timestamp: timeline effects first, then stickers, then the time
     * effect chosen by timeEffectMode.
     */
    private MediaCapture.OnVideoPtsChangedListener ptsListener = new MediaCapture.OnVideoPtsChangedListener() {
        @Override
        public void onVideoPtsChanged(long pts) {
            applyPendingEffects(pts);
            onStickerPts(pts);
            /**时间段变速**/
            switch (timeEffectMode) {
                case TIME_EFFECT_REPEAT:
                    updateRepeatEffect(pts);
                    break;
                case TIME_EFFECT_SLOW:
                    updateSlowEffect(pts);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A failed export is reported and posted, and the reset then drops all timeline effects.
     */
    private ComposeKit.OnErrorListener composeErrorListener
            = new ComposeKit.OnErrorListener() {
        @Override
        public void onError(ComposeKit composeKit, int what, long msg) {
            reportComposeResult(true, what);
            notifyError(what, msg);
            resetComposeState();
        }
    };

    private KSYMergeKit.OnInfoListener mergeInfoListener
            = new KSYMergeKit.OnInfoListener() {
        @Override
        public void onInfo(int what, String msg) {
            Log.d(TAG, "merge info:" + what);
            switch (what) {
                case KSYMergeKit.INFO_TRANSCODE_STARTED://拼接进度
                    // Sends title or tail start notices based on which file the merge kit is
                    // transcoding and on whether a title is set.
                    if (titleUrl != null && mergeKit.getCurrentTransFileId() == 0) {
                        notifyInfo(ShortVideoConstants.SHORTVIDEO_COMPOSE_TITLE_STARTED, msg);
                    } else if (titleUrl == null && mergeKit.getCurrentTransFileId() == 1
                            || mergeKit.getCurrentTransFileId() == 2) {
                        notifyInfo(ShortVideoConstants.SHORTVIDEO_COMPOSE_TAIL_STARTED, msg);
                    }
                    break;
                // After a successful merge, the temporary compose file is deleted and the merge
                // kit is released.
                case KSYMergeKit.INFO_MERGE_FINISH://拼接完成
                    notifyInfo(ShortVideoConstants.SHORTVIDEO_COMPOSE_FINISHED, msg);
                    if (mergeOutputPath != null) {
                        File outputFile = new File(mergeOutputPath);
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }
                    }
                    releaseMerge();
                    break;
                case KSYMergeKit.INFO_TRANSCODE_STOPBYUSERS:
                    notifyInfo(ShortVideoConstants.SHORTVIDEO_COMPOSE_ABORTED, msg);
                    releaseMerge();
                    break;
                default:
                    break;
            }
        }
    };

    private KSYMergeKit.OnErrorListener mergeErrorListener
            = new KSYMergeKit.OnErrorListener() {
        @Override
        public void onError(int what, int msg, long arg) {
            Log.e(TAG, "merge error:" + what);
            // Only merge or transcode failures are acted on; they are posted as a title-or-tail
            // failure with the merge code as extra. Other codes are only logged.
            if (what == KSYMergeKit.ERROR_MERGE_FAILED || what == KSYMergeKit.ERROR_TRANSCODE_FAILED) {
                notifyError(ShortVideoConstants.SHORTVIDEO_ERROR_COMPOSE_FILE_TITLE_OR_TAIL_FAILED, what);
                releaseMerge();
            }
        }
    };
    public abstract String getVideoCodecMeta();
}
