package com.dravilix.auth.interfaces;

import android.content.Context;

/**
 * The player's licence checks: the app id, a stream URL, and one flag of the licensed
 * configuration.
 */
public interface IYfSDKAuth {
	boolean appIDAuthSuccess(Context context);

	/**
	 * True when the stream URL is licensed.
	 */
	boolean urlAuthSuccess(String url);

	/**
	 * rest names the configuration flag to test.
	 */
	boolean configAuthSuccess(int rest);
}
