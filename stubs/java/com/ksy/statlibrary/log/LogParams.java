// Stand-in for the Kingsoft stat library (no registry serves it): the header and keys a log
// client reports with.
package com.ksy.statlibrary.log;

import org.json.JSONObject;

public class LogParams {
    public final JSONObject header;
    public final String accessKey;
    public final String secretKey;
    public final String appId;

    public LogParams(JSONObject header, String accessKey, String secretKey, String appId) {
        this.header = header;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.appId = appId;
    }
}
