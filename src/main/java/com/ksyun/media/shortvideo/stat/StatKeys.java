/*
 * Holds the JSON key names and fixed values shared by ReportJson and StatLogReport. These are the
 * keys of the common template, the device header and each event body, plus the value strings that
 * the builders and the StatLogReport lookup helpers write under them.
 */
package com.ksyun.media.shortvideo.stat;

/**
 * 埋点信息上报的Key名字
 */
public class StatKeys {
    /**
     * Values written under recording_state, part_record_state and compose_state.
     */
    public static final String STATE_OK = "ok";
    public static final String STATE_FAIL = "fail";

    // 录制结果
    public static final String BODY_RECORD = "record";
    /**
     * Takes the duration passed to StatLogReport.reportRecord unchanged; no unit conversion
     * happens on the way.
     */
    public static final String KEY_RECORDING_LEN = "recording_len";        // 录制时长
    public static final String KEY_RECORDING_STATE = "recording_state";    // 录制状态：ok|fail
    /**
     * StatLogReport.getAudioEncoder returns one of the AAC_* values below, or UNKNOWN.
     */
    public static final String KEY_AUDIO_ENCODE_TYPE = "audio_encode_type";// 音频编码器：软|硬件
    public static final String KEY_AUDIO_CHANNELS = "audio_channels";      // 声道
    public static final String KEY_IS_LANDSCAPE = "is_landspace";          // 是否横屏录制
    public static final String KEY_USING_BGM_EFFECT = "using_bgm_effect";  // 背景音乐是否用效果
    public static final String KEY_IS_FRONT_MIRROR = "is_front_mirror";    // 前置摄像头是否镜像
    public static final String KEY_IFRAME_INTERVAL = "iframe_interval"; // 关键帧间隔
    public static final String KEY_SAMPLE_AUDIO_RATE = "sample_audio_rate";// 采样率
    /**
     * StatLogReport.getPerfMode returns one of the PERF_* values or UNKNOWN; record and compose
     * bodies both carry this key.
     */
    public static final String KEY_VIDEO_ENCODE_PERF = "video_encode_perf";// 编码档位
    public static final String KEY_LIVE_SCENE = "live_scene";// 直播场景
    // 分段录制
    public static final String BODY_PART_RECORD = "partRecord";
    /**
     * Used only by the segmented-record body, next to part_record_state.
     */
    public static final String KEY_RECORD_FILE_COUNT = "record_file_count";// 录制文件个数
    public static final String KEY_PART_RECORD_STATE = "part_record_state";// 录制状态：ok|fail
    // 合成结果
    public static final String BODY_COMPOSE = "compose";
    public static final String KEY_COMPOSE_STATE = "compose_state";        // 合成状态：ok|fail
    public static final String KEY_COMPOSE_USING_TIME = "compose_using_time";   // 合成耗时
    public static final String KEY_COMPOSE_FILE_LENGTH = "compose_file_length"; // 合成的文件大小
    public static final String KEY_USING_BITMAP_STICKER = "using_bitmap_sticker";// 贴纸
    public static final String KEY_USING_VIDEO_RANGE = "using_video_range"; // 拼接的视频
    public static final String KEY_USING_BGM_RANGE = "using_bgm_range";     // 拼接的背景音乐
    public static final String KEY_USING_TEXT_STICKER = "using_text_sticker";   // 文字水印
    /**
     * Written only in compose bodies, and only when StatLogReport's clientAk is non-empty.
     */
    public static final String KEY_CLIENT_AK = "client_ak";
    public static final String KEY_SDK_TYPE = "sdk_type";  // SDK类型：KSYMediaEditorKit
    public static final String KEY_USING_SPEED = "using_speed"; // 是否使用变速

    // 编码器名字
    public static final String ENCODER_SOFT_264 = "soft264";
    /**
     * Returned by StatLogReport.getVideoEncoder: soft names for source types 1 and 3, hard names
     * for 2, and the 265 variant only for codec id 2.
     */
    public static final String ENCODER_SOFT_265 = "soft265";
    public static final String ENCODER_HARD_264 = "hard264";
    public static final String ENCODER_HARD_265 = "hard265";

    // Android 编码器类型
    public static final String AAC_SOFT_HE = "soft_aac_he"; // AAC-HE软
    /**
     * In getAudioEncoder, soft_ variants come from source types 1 and 3 and at_ variants from
     * source type 2.
     */
    public static final String AAC_AT_HE = "at_aac_he"; // AAC-HE硬
    public static final String AAC_SOFT_LC = "soft_aac_lc"; // AAC-LC软
    public static final String AAC_AT_LC = "at_aac_lc"; // AAC-LC硬
    public static final String AAC_SOFT_HEV2 = "soft_aac_hev2"; // AAC-HEv2软
    public static final String AAC_AT_HEV2 = "at_aac_hev2"; // AAC-HEv2硬

    // 编码档位
    public static final String PERF_LOW_POWER = "LowPower";
    /**
     * Returned by getPerfMode for levels 3, 2, 1 and 0 in the order listed.
     */
    public static final String PERF_BALANCE = "Balance";
    public static final String PERF_HIGH_PERFORMANCE = "HighPerformance";
    public static final String PERF_DEFAULT = "Default";

    // 直播场景
    public static final String SCENE_SHOWSELF = "Showself";
    /**
     * Returned by getSceneName; the scene and perf sets both have a Default value.
     */
    public static final String SCENE_GAME = "Game";
    public static final String SCENE_DEFAULT = "Default";


    // bool值
    public static final int INT_ONE = 1;
    public static final int INT_ZERO = 0;

    // 固定字段值
    public static final String SDK_NAME = "KSYMediaEditorKit"; // SDK类型
    public static final String PLATFORM_NAME_ANDROID = "Android";
    public static final String KEY_SDK_VER = "sdk_ver";             // SDK版本字符串
    public static final String SDK_VERSION = "2.2.4.1";
    public static final String KEY_PLATFORM = "platform";           // "ios"|"android"字符串
    /**
     * Value buildDeviceInfo writes under platform.
     */
    public static final String PLATFORM_ANDROID = "android";
    public static final String KEY_OS_VER = "os_ver";               // 系统版本字符串
    public static final String KEY_PKG = "pkg";                      // 包名字符串
    public static final String KEY_DEV_MODEL = "dev_model";         // 设备字符串
    public static final String KEY_DEV_ID = "dev_id";               // 设备ID字符串
    /**
     * App id passed when registering the header with LogParams and again with every body queued
     * through LogClient.put.
     */
    public static final String LOG_APP_ID = "KSYMediaEditor_Android";
    /**
     * Fallback for pkg and dev_id in the header, and the starting result of all four StatLogReport
     * lookup helpers when no case matches.
     */
    public static final String VALUE_UNKNOWN = "UNKNOWN";

    // 基础模板
    public static final String KEY_TYPE = "type";                   // 消息类型：int
    /**
     * Written under type by all three event builders; the device header has no type key.
     */
    public static final int EVENT_TYPE_STAT = 100;                  // 统计消息

    public static final String KEY_BODY_TYPE = "body_type";         // 统计消息类别
    public static final String KEY_DATE = "date";                   // 消息产生时间戳：ms

    /**
     * Present only alongside a fail state.
     */
    public static final String KEY_FAIL_CODE = "fail_code";         // 错误码

    /**
     * Shared by record and compose bodies, written from EncodeConfig ints as given.
     */
    public static final String KEY_USING_BEAUTY = "using_beauty";  // 滤镜
    public static final String KEY_USING_REVERB = "using_reverb";  // 混响
    public static final String KEY_USING_AUDIO_EFFECT = "using_audio_effect";  // 人声变身

    // 编码配置
    public static final String KEY_VIDEO_BITRATE = "video_bitrate"; // 视频码率
    public static final String KEY_AUDIO_BITRATE = "audio_bitrate"; // 音频码率
    public static final String KEY_RESOLUTION = "resolution";    // 分辨率：string，《”widthxheight”》
    public static final String KEY_FRAMERATE = "framerate";      // 帧率
    public static final String KEY_VIDEO_ENCODE_TYPE = "video_encode_type";    // 视频编码器：硬|软件
}
