// Stand-in for the Kingsoft stat library's log uploader (no registry serves it). Its log server
// is not here: reports go to the device log and are sent nowhere.
package com.ksy.statlibrary.log;

import android.content.Context;
import android.util.Log;

public class LogClient {
    private static final String TAG = "LogClient";
    private static LogClient instance;

    private LogParams params;

    private LogClient() {
    }

    public static synchronized LogClient getInstance(Context context) {
        if (instance == null) {
            instance = new LogClient();
        }
        return instance;
    }

    public void addReportParam(LogParams params) {
        this.params = params;
    }

    public void start() {
        Log.i(TAG, "started" + (params != null ? " for " + params.appId : ""));
    }

    public void put(String json, String appId, boolean immediately) {
        Log.i(TAG, appId + ": " + json);
    }
}
