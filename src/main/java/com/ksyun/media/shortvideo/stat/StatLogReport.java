/*
 * Process-wide singleton that sends statistics events through LogClient and mirrors each JSON
 * string to an optional callback. Creation takes a context from ContextUtil, and when one exists
 * it starts a one-time background thread. That thread builds the device header, registers it with
 * key strings and the app id, then starts the client. attachContext supplies a context later if
 * none was found. Report methods build bodies with ReportJson, stamp them with a delta-corrected
 * time, queue them and pass them to the callback; the helper methods map numeric encoder settings
 * to StatKeys names.
 */
package com.ksyun.media.shortvideo.stat;

import android.content.Context;
import android.util.Log;

import com.ksy.statlibrary.log.LogClient;
import com.ksy.statlibrary.log.LogParams;
import com.ksy.statlibrary.util.ContextUtil;
import com.ksyun.media.streamer.util.StringWrapper;
import com.ksyun.media.streamer.util.TimeDeltaUtil;

import org.json.JSONObject;

public class StatLogReport {
    public static final String TAG = "SVStatLogReport";

    private static StatLogReport sInstance;

    /**
     * Receives a new StringBuilder per event: the header JSON once after init, then each report
     * body.
     */
    public interface LogCallback {
        public void onLog(StringBuilder logJson);
    }

    /**
     * Only gates Logcat output of JSON strings; reports are sent either way. Private and starts
     * true.
     */
    private boolean enabled = true;
    /**
     * Set once, from ContextUtil in the constructor or by the first non-null attachContext, and
     * passed to every LogClient.getInstance call.
     */
    private Context context;

    private StringWrapper stringWrapper;
    /**
     * Scratch buffer reused by both notify methods; the callback never gets it directly.
     */
    private StringBuffer logBuffer = new StringBuffer();
    /**
     * Non-null after the first start, which keeps the init task from running twice.
     */
    private Thread thread =  null;
    private LogCallback callback;
    private String clientAk;


    Runnable initTask = new Runnable() {
        @Override
        public void run() {
            if (context == null) {
                Log.i(TAG, "init log client failed because the context is null");
                return;
            }
            Log.i(TAG, "init log client begin");
            JSONObject header = ReportJson.buildDeviceInfo(context);
            if (enabled){
                Log.i(TAG, "***initLog header : " + header.toString());
            }
            LogClient.getInstance(context)
                .addReportParam(new LogParams(header,
                                   stringWrapper.getStringInfo(StringWrapper.LOG_ACCESS_KEY),
                                   stringWrapper.getStringInfo(StringWrapper.LOG_SECRET_KEY),
                                   StatKeys.LOG_APP_ID));
            // The callback sees the header only if setCallback ran before this point; it is not
            // re-sent later.
            notifyCallbackString(header.toString());
            LogClient.getInstance(context).start();
            Log.i(TAG, "init log client end");

        }
    };

    private StatLogReport() {
        context = ContextUtil.getContext();
        stringWrapper = StringWrapper.getInstance();
        startInitThread();
    }

    /**
     * Double-checked creation under the class lock; the first call decides whether the init thread
     * starts right away.
     */
    public static StatLogReport getInstance() {
        if (sInstance == null) {
            synchronized (StatLogReport.class) {
                if (sInstance == null) {
                    sInstance = new StatLogReport();
                }
            }
        }

        return sInstance;
    }

    /**
     * Ignored for null and once a context is held, so only the first usable context is kept and
     * init starts at most once.
     */
    public synchronized void attachContext(Context context) {
        if (context == null) {
            return;
        }
        if (this.context == null) {
            this.context = context;
            startInitThread();
        }
    }

    public void setCallback(LogCallback callback) {
        this.callback = callback;
    }

    private void releaseResources() {
        callback = null;
        StringWrapper.unInitInstance();
    }

    // 录制部分
    public void reportRecord(boolean failed, int errorCode, long duration,
                             ReportJson.EncodeConfig config) {
        JSONObject param = ReportJson.buildRecordReport(duration,
            !failed, errorCode, config, getCurrentTime());
        if (param != null) {
            if (enabled ){
                Log.i(TAG, "***reportRecord: " + param.toString());
            }
            // Every report in this class passes false as LogClient.put's isImmediately flag.
            reportLog(param,false);
        }
    }

    // 分段录制
    public void reportPartRecord(int recordFileCount,
                                 boolean failed,
                                 int errorCode) {
        JSONObject param = ReportJson.buildPartRecordReport(recordFileCount,
                !failed, errorCode, getCurrentTime());
        if (param != null) {
            if (enabled ){
                Log.i(TAG, "***reportPartRecord: " + param.toString());
            }
            reportLog(param, false);
        }
    }
    // 合成部分
    public void reportCompose(boolean failed, int errorCode,
                              long fileLength, long usingTime,
                              ReportJson.EncodeConfig config) {

        // The builder takes usingTime before fileLength, the reverse of this method's parameter
        // order; the arguments are matched by name here.
        JSONObject param = ReportJson.buildComposeReport(!failed, errorCode,
                usingTime, fileLength, clientAk,
                config, getCurrentTime());
        if (param != null) {
            if (enabled ){
                Log.i(TAG, "***reportCompose: " + param.toString());
            }
            reportLog(param, false);
        }
    }

    public void setClientAk(String clientAk) {
        this.clientAk = clientAk;
    }

    // 工具函数
    public int msToSeconds(int millis) {
        // Integer division truncates toward zero: 1999 gives 1, -1500 gives -1.
        return millis / 1000;
    }

    /**
     * For example 720 and 1280 give 720x1280, the form used under the resolution key.
     */
    public String formatResolution(int width, int height) {
        StringBuilder sb = new StringBuilder();
        sb.append(width).append("x").append(height);

        return sb.toString();
    }

    /**
     * No-op without a context or once a thread exists; called from the constructor and
     * attachContext.
     */
    private void startInitThread() {
        if (context != null && thread == null) {
            thread = new Thread(initTask);
            thread.start();
        }

    }

    /**
     * Clears and refills the shared buffer, then copies it into a new StringBuilder so the
     * callback can keep or change its argument without touching logBuffer.
     */
    private void notifyCallbackString(String jsonString) {
        if (callback == null || jsonString == null) {
            return;
        }
        if ( logBuffer != null && logBuffer.length() > 0) {
            logBuffer.delete(0,logBuffer.length());
        } else {
            logBuffer = new StringBuffer();
        }

        logBuffer.append(jsonString);
        StringBuilder sb = new StringBuilder(logBuffer);
        callback.onLog(sb);
    }

    /**
     * Queues first, then notifies; putToLogClient catches LogClient exceptions, so the callback
     * still runs.
     */
    private void reportLog(JSONObject param, boolean isImmediately) {
        putToLogClient(param, isImmediately);
        notifyCallback(param);
    }

    private void putToLogClient(JSONObject param, boolean isImmediately) {
        if (param == null) {
            return;
        }
        try {
            LogClient.getInstance(context)
                    .put(param.toString(), StatKeys.LOG_APP_ID, isImmediately);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyCallback(JSONObject jsonObject) {
        if (callback == null || jsonObject == null) {
            return;
        }
        if ( logBuffer != null && logBuffer.length() > 0) {
            logBuffer.delete(0,logBuffer.length());
        } else {
            logBuffer = new StringBuffer();
        }

        logBuffer.append(jsonObject.toString());
        StringBuilder sb = new StringBuilder(logBuffer);
        callback.onLog(sb);

    }

    private long getCurrentTime() {
        long timeDelta = TimeDeltaUtil.getInstance().getTimeDelta();
        // A delta of Long.MAX_VALUE is treated as none, since adding it to the clock would
        // overflow. Clock 1000 with delta 250 gives 1250; with MAX_VALUE it gives 1000.
        if (timeDelta == Long.MAX_VALUE) {
            timeDelta = 0;
        }

        return System.currentTimeMillis() + timeDelta;
    }


    /**
     * Source types 1 and 3 give soft names and 2 gives hard ones; codec id 2 picks 265 and any
     * other id 264. (2, 2) gives hard265, (3, 9) soft264 and (5, 1) UNKNOWN.
     */
    public String getVideoEncoder(int sourceType, int codecId) {
        String encoder = StatKeys.VALUE_UNKNOWN;

        switch (sourceType) {
            // 软编
            case 1:
            case 3:
                encoder = StatKeys.ENCODER_SOFT_264;
                if (codecId == 1){
                    encoder = StatKeys.ENCODER_SOFT_264;
                } else if (codecId == 2) {
                    encoder = StatKeys.ENCODER_SOFT_265;
                }
                break;
            // 硬编
            case 2:
                encoder = StatKeys.ENCODER_HARD_264;
                if (codecId == 1){
                    encoder = StatKeys.ENCODER_HARD_264;
                } else if (codecId == 2) {
                    encoder = StatKeys.ENCODER_HARD_265;
                }
                break;
            default:
                break;
        }

        return encoder;
    }

    /**
     * Only profiles 4, 28 and 1 are mapped, so another profile yields UNKNOWN even for a known
     * source type. (2, 1) gives at_aac_lc and (1, 28) soft_aac_hev2.
     */
    public String getAudioEncoder(int sourceType, int profile) {
        String aacType = StatKeys.VALUE_UNKNOWN;

        switch (sourceType) {
            case 1:
            case 3:
                if(profile == 4){
                    aacType = StatKeys.AAC_SOFT_HE;
                } else if (profile == 28) {
                    aacType = StatKeys.AAC_SOFT_HEV2;
                } else if (profile == 1) {
                    aacType = StatKeys.AAC_SOFT_LC;
                }
                break;
            case 2:
                if(profile == 4){
                    aacType = StatKeys.AAC_AT_HE;
                } else if (profile == 28) {
                    aacType = StatKeys.AAC_AT_HEV2;
                } else if (profile == 1) {
                    aacType = StatKeys.AAC_AT_LC;
                }
                break;
            default:
                break;
        }

        return aacType;
    }

    /**
     * Source type 2 always yields UNKNOWN. Any other type maps level 3 to LowPower, 2 to Balance,
     * 1 to HighPerformance and 0 to Default; (1, 2) gives Balance and (1, 7) UNKNOWN.
     */
    public String getPerfMode(int sourceType, int level) {
        String perf = StatKeys.VALUE_UNKNOWN;

        switch (sourceType) {
            case 2:
                // 硬编无此档位
                perf = StatKeys.VALUE_UNKNOWN;
                break;
            default:
                if (level == 3){
                    perf = StatKeys.PERF_LOW_POWER;
                } else if (level == 2){
                    perf = StatKeys.PERF_BALANCE;
                } else if (level == 1){
                    perf = StatKeys.PERF_HIGH_PERFORMANCE;
                } else if (level == 0) {
                    perf = StatKeys.PERF_DEFAULT;
                }
                break;
        }

        return perf;
    }

    /**
     * Type 2 yields UNKNOWN; otherwise baseProfile 0 is Default, 1 is Showself and 2 is Game, so
     * (3, 2) gives Game.
     */
    public String getSceneName(int sourceType, int baseProfile) {
        String scene = StatKeys.VALUE_UNKNOWN;
        switch (sourceType) {
            case 2:
                // 硬编无此档位
                scene = StatKeys.VALUE_UNKNOWN;
                break;
            default:
                if (baseProfile == 0) {
                    scene = StatKeys.SCENE_DEFAULT;
                } else if (baseProfile == 2) {
                    scene = StatKeys.SCENE_GAME;
                } else if (baseProfile == 1) {
                    scene = StatKeys.SCENE_SHOWSELF;
                }
                break;
        }

        return scene;
    }

}
