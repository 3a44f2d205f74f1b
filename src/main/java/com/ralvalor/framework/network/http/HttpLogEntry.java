/*
 * A plain holder that HttpInterceptor fills field by field, with logging helpers that write to
 * logcat under one tag.
 */
package com.ralvalor.framework.network.http;

import android.util.Log;

import okhttp3.Headers;
import okhttp3.Protocol;

/**
 * What HttpInterceptor records of one call, for HttpLogListener to print.
 */
public final class HttpLogEntry {

    private static final String TAG = "http_okhttp";

    public String url;
    public String method;
    public Protocol protocol;
    public long tookTime;
    public int responseCode;
    public String responseMessage;
    public Headers requestHeaders;
    public Headers responseHeaders;
    public String responseBody;
    /**
     * It is package-private so only code in this package sets it, and others read it through
     * getRequestBody. It stays null when the request had no body.
     */
    String requestBody;

    public String getRequestBody() {
        return requestBody;
    }

    public static void print(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void printf(String format, Object... args) {
        print(String.format(format, args));
    }
}
