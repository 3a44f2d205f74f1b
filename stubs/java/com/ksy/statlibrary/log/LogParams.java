// Stand-in for the Kingsoft stat library (no registry serves it): the app id a log
// client reports with.
package com.ksy.statlibrary.log;

import org.json.JSONObject;

public class LogParams {
    public final String appId;

    public LogParams(JSONObject header, String accessKey, String secretKey, String appId) {
        this.appId = appId;
    }
}
