/*
 * Builds the JSON objects sent as statistics: a device header and three event bodies, for a
 * finished recording, a segmented recording and a composition. Each builder makes a fresh
 * JSONObject keyed by StatKeys names. Events are tagged with the stat type, a body type and a
 * caller-given timestamp, plus an ok or fail state, with the fail code added only on failure.
 * EncodeConfig is a plain holder the caller fills first, and the record and compose builders read
 * different subsets of it. A JSONException is printed and the object filled so far is still
 * returned, so callers never get null.
 */
package com.ksyun.media.shortvideo.stat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportJson {
    /**
     * Unset fields keep Java defaults (0, false, null). Both builders read the bitrates,
     * resolution, framerate, video encoder, beauty, reverb, audio effect and perf fields. Only the
     * record body reads the audio encoder, channels, landscape, BGM effect, mirror, I-frame
     * interval, sample rate and scene. Only the compose body reads the sticker, range and speed
     * fields.
     */
    public static class EncodeConfig {
        public int videoBitrate;
        public int audioBitrate;
        /**
         * Expected as width, x, height, the form StatLogReport.formatResolution produces; for
         * example 720 and 1280 give 720x1280. A null string leaves the key out, since org.json's
         * put removes a key whose value is null.
         */
        public String resolution;
        public float framerate;
        public String videoEncodeType;
        public String audioEncodeType;

        public int audioChannels;
        public boolean isLandscape;

        public int usingBeauty;
        public int usingReverb;
        public int usingAudioEffect;
        public int usingBgmEffect;
        public boolean isFrontMirror;
        public float iframeInterval;
        public int sampleAudioRate;
        public String videoEncodePerf;

        public String liveScene;

        public int usingBitmapSticker;
        public int usingVideoRange;
        public int usingBgmRange;
        public int usingTextSticker;
        public float usingSpeed;
    }

    /**
     * Header describing SDK, platform and device, registered once with the log client by
     * StatLogReport. A null context is allowed: package name and device id both fall back to
     * UNKNOWN instead of throwing.
     */
    public static JSONObject buildDeviceInfo(Context context) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put(StatKeys.KEY_SDK_TYPE, StatKeys.SDK_NAME);
            param.put(StatKeys.KEY_SDK_VER, StatKeys.SDK_VERSION);
            param.put(StatKeys.KEY_PLATFORM, StatKeys.PLATFORM_ANDROID);
            param.put(StatKeys.KEY_OS_VER, Build.VERSION.RELEASE);
            if (context != null) {
                param.put(StatKeys.KEY_PKG, context.getPackageName());
            } else {
                param.put(StatKeys.KEY_PKG, StatKeys.VALUE_UNKNOWN);
            }
            param.put(StatKeys.KEY_DEV_MODEL, Build.MODEL);
            // getDeviceId returns null for a null context, a denied permission or a refused
            // lookup; mapping that to UNKNOWN keeps dev_id always present.
            String deviceId = getDeviceId(context);
            if (deviceId != null) {
                param.put(StatKeys.KEY_DEV_ID, deviceId);
            } else {
                param.put(StatKeys.KEY_DEV_ID, StatKeys.VALUE_UNKNOWN);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return param;
    }

    /**
     * config must not be null: its fields are read without a check, and only JSONException is
     * caught here, not NullPointerException.
     */
    public static JSONObject buildRecordReport(long recordingLen, boolean ok,
                                               int errorCode, EncodeConfig config,
                                               long date) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put(StatKeys.KEY_TYPE, StatKeys.EVENT_TYPE_STAT);
            param.put(StatKeys.KEY_BODY_TYPE, StatKeys.BODY_RECORD);

            param.put(StatKeys.KEY_RECORDING_LEN, recordingLen);
            // fail_code is written only on failure, so a successful body has no such key; ok=false
            // with code -1 gives recording_state fail and fail_code -1.
            if (ok) {
                param.put(StatKeys.KEY_RECORDING_STATE, StatKeys.STATE_OK);
            } else {
                param.put(StatKeys.KEY_RECORDING_STATE, StatKeys.STATE_FAIL);
                param.put(StatKeys.KEY_FAIL_CODE, errorCode);
            }

            param.put(StatKeys.KEY_VIDEO_BITRATE, config.videoBitrate);
            param.put(StatKeys.KEY_AUDIO_BITRATE, config.audioBitrate);
            param.put(StatKeys.KEY_RESOLUTION, config.resolution);
            // put rejects a NaN or infinite float with a JSONException; the catch then returns the
            // object without any later key, date included.
            param.put(StatKeys.KEY_FRAMERATE, config.framerate);
            param.put(StatKeys.KEY_VIDEO_ENCODE_TYPE, config.videoEncodeType);
            param.put(StatKeys.KEY_AUDIO_ENCODE_TYPE, config.audioEncodeType);

            param.put(StatKeys.KEY_AUDIO_CHANNELS, config.audioChannels);
            param.put(StatKeys.KEY_IS_LANDSCAPE, config.isLandscape);

            param.put(StatKeys.KEY_USING_BEAUTY, config.usingBeauty);
            param.put(StatKeys.KEY_USING_REVERB, config.usingReverb);
            param.put(StatKeys.KEY_USING_AUDIO_EFFECT, config.usingAudioEffect);
            param.put(StatKeys.KEY_USING_BGM_EFFECT, config.usingBgmEffect);
            param.put(StatKeys.KEY_IS_FRONT_MIRROR, config.isFrontMirror);

            param.put(StatKeys.KEY_IFRAME_INTERVAL, config.iframeInterval);
            param.put(StatKeys.KEY_SAMPLE_AUDIO_RATE, config.sampleAudioRate);
            param.put(StatKeys.KEY_VIDEO_ENCODE_PERF, config.videoEncodePerf);

            param.put(StatKeys.KEY_LIVE_SCENE, config.liveScene);

            // Millisecond timestamp chosen by the caller; StatLogReport passes its clock corrected
            // by TimeDeltaUtil's delta.
            param.put(StatKeys.KEY_DATE, date);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return param;
    }

    /**
     * Carries only file count, state and date, with no encode settings.
     */
    public static JSONObject buildPartRecordReport(int recordFileCount,
                                                   boolean ok, int errorCode, long date) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put(StatKeys.KEY_TYPE, StatKeys.EVENT_TYPE_STAT);
            param.put(StatKeys.KEY_BODY_TYPE, StatKeys.BODY_PART_RECORD);

            param.put(StatKeys.KEY_RECORD_FILE_COUNT, recordFileCount);

            if (ok) {
                param.put(StatKeys.KEY_PART_RECORD_STATE, StatKeys.STATE_OK);
            } else {
                param.put(StatKeys.KEY_PART_RECORD_STATE, StatKeys.STATE_FAIL);
                param.put(StatKeys.KEY_FAIL_CODE, errorCode);
            }
            param.put(StatKeys.KEY_DATE, date);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return param;
    }

    /**
     * usingTime and fileLength are written as given, and config must be non-null as in
     * buildRecordReport.
     */
    public static JSONObject buildComposeReport(boolean ok, int errorCode,
                                                long usingTime, long fileLength,
                                                String clientAk,
                                                EncodeConfig config, long date) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put(StatKeys.KEY_TYPE, StatKeys.EVENT_TYPE_STAT);
            param.put(StatKeys.KEY_BODY_TYPE, StatKeys.BODY_COMPOSE);

            param.put(StatKeys.KEY_COMPOSE_USING_TIME, usingTime);
            param.put(StatKeys.KEY_COMPOSE_FILE_LENGTH, fileLength);
            if (ok) {
                param.put(StatKeys.KEY_COMPOSE_STATE, StatKeys.STATE_OK);
            } else {
                param.put(StatKeys.KEY_COMPOSE_STATE, StatKeys.STATE_FAIL);
                param.put(StatKeys.KEY_FAIL_CODE, errorCode);
            }

            param.put(StatKeys.KEY_VIDEO_BITRATE, config.videoBitrate);
            param.put(StatKeys.KEY_AUDIO_BITRATE, config.audioBitrate);
            param.put(StatKeys.KEY_RESOLUTION, config.resolution);
            param.put(StatKeys.KEY_FRAMERATE, config.framerate);
            param.put(StatKeys.KEY_VIDEO_ENCODE_TYPE, config.videoEncodeType);

            param.put(StatKeys.KEY_USING_BEAUTY, config.usingBeauty);
            param.put(StatKeys.KEY_USING_REVERB, config.usingReverb);
            param.put(StatKeys.KEY_USING_AUDIO_EFFECT, config.usingAudioEffect);

            param.put(StatKeys.KEY_USING_TEXT_STICKER, config.usingTextSticker);
            param.put(StatKeys.KEY_USING_BITMAP_STICKER, config.usingBitmapSticker);
            param.put(StatKeys.KEY_USING_VIDEO_RANGE, config.usingVideoRange);
            param.put(StatKeys.KEY_USING_BGM_RANGE, config.usingBgmRange);
            param.put(StatKeys.KEY_VIDEO_ENCODE_PERF, config.videoEncodePerf);
            param.put(StatKeys.KEY_USING_SPEED, config.usingSpeed);
            // TextUtils.isEmpty is true for null and zero-length strings, and then client_ak is
            // omitted entirely.
            if (!TextUtils.isEmpty(clientAk)) {
                param.put(StatKeys.KEY_CLIENT_AK, clientAk);
            }

            param.put(StatKeys.KEY_DATE, date);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return param;
    }

    /**
     * Returns null for a null context, a missing permission, a refused device id or a missing
     * TelephonyManager. The caller maps null to UNKNOWN.
     */
    private static String getDeviceId(Context context) {
        if (context != null &&
                hasPermission(context, "android.permission.READ_PHONE_STATE")) {
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    // Catching SecurityException keeps a refused lookup from escaping to
                    // buildDeviceInfo, whose handler covers only JSONException.
                    return tm.getDeviceId();
                } catch (SecurityException e) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * checkCallingOrSelfPermission grants when either this process or the current IPC caller holds
     * the permission; a null context reads as not granted.
     */
    private static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        } else {
            return context.checkCallingOrSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }
}
