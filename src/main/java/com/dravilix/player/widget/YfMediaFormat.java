/*
 * Declares key names for media format values and two getters that read a value by key, as a string
 * or an integer.
 */
package com.dravilix.player.widget;

public interface YfMediaFormat {

	public static final String KEY_WIDTH                 = "width";
	public static final String KEY_HEIGHT                = "height";
	public static final String KEY_MIME                  = "mime";
	public static final String CODEC_NAME_H264           = "h264";
	/**
	 * Keys with the Yf- prefix and -ui suffix name values such as bit rate, channel, codec name,
	 * pixel format, profile level, resolution, sample rate and frame rate, read through the
	 * getters below.
	 */
	public static final String KEY_YF_BIT_RATE_UI        = "Yf-bit-rate-ui";
	public static final String KEY_YF_CHANNEL_UI         = "Yf-channel-ui";
	public static final String KEY_YF_CODEC_LONG_NAME_UI = "Yf-codec-long-name-ui";
	public static final String KEY_YF_CODEC_PIXEL_FORMAT_UI = "Yf-pixel-format-ui";
	public static final String KEY_YF_CODEC_PROFILE_LEVEL_UI = "Yf-profile-level-ui";
	public static final String KEY_YF_RESOLUTION_UI      = "Yf-resolution-ui";
	public static final String KEY_YF_SAMPLE_RATE_UI     = "Yf-sample-rate-ui";
	public static final String KEY_YF_FRAME_RATE_UI		 = "Yf-frame-rate-ui";
	

	
	/**
	 * Returns the value of the given key.
	 */
	public String getString(String name);

	/**
	 * Returns the value of the given key.
	 */
	public int getInteger(String name);
}
