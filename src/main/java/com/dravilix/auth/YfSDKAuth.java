package com.dravilix.auth;

import com.dravilix.auth.interfaces.IYfSDKAuth;
import com.dravilix.auth.internal.YfSDKAuthInternal;

/**
 * Public entry to the licence checks; the checks themselves live in YfSDKAuthInternal.
 */
public final class YfSDKAuth {

	/**
	 * Not instantiable; every caller goes through getInstance.
	 */
	private YfSDKAuth() {
	}

	public static IYfSDKAuth getInstance() {
		return YfSDKAuthInternal.getInstance();
	}
}
