/*
 * Wraps a native handle that checks an auth string against an Android Context and reports feature
 * flags. Call setAuthInfo before checkAuth. checkAuth reduces the native result to three codes,
 * getAuthFeature returns the native value, and release frees the handle.
 */
package com.ksyun.media.streamer.util;

import android.content.Context;

public class AuthInfoParser {
    private static final String TAG = "AuthInfoParser";

    private static final int AUTH_SUCCESS = 1;
    private static final int AUTH_DENIED = 0;
    private static final int AUTH_ERROR = -1;

    static {
        LibraryLoader.load();
    }

    private long nativeHandle;
    /**
     * The field is static, so every instance shares it, and each new constructor overwrites it.
     */
    private static Context context;
    private String authInfo;
    private long featureBits;

    public AuthInfoParser(Context ctx) {
        context = ctx;
        nativeHandle = _init();
    }

    public void setAuthInfo(String authInfo) {
        this.authInfo = authInfo;
    }

    public int checkAuth() {
        if (nativeHandle != 0) {
            int result = _check_auth(nativeHandle, authInfo, context);
            // Any positive native result becomes 1, zero becomes 0, and a negative result or a
            // zero handle gives -1. For example, a native 5 returns 1.
            if (result > 0)
                return AUTH_SUCCESS;
            if (result == 0)
                return AUTH_DENIED;
        }
        return AUTH_ERROR;
    }

    public int getAuthFeature() {
        if (nativeHandle != 0) {
            return _get_auth_feature(nativeHandle);
        }
        // With no native handle, no features are reported.
        return 0;
    }

    public void release() {
        _release(nativeHandle);
    }

    //---------------Native Interface----------------------------------//
    private native long _init();

    private native int _check_auth(long handle, String authInfo, Context ctx);

    private native int _release(long handle);

    private native int _get_auth_feature(long handle);
}
