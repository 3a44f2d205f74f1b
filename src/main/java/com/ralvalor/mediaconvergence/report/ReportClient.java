/*
 * Forwards a list of log maps to the shared API service's reportLog call and returns its JSON
 * response as an Observable.
 */
package com.ralvalor.mediaconvergence.report;

import com.ralvalor.mediaconvergence.common.network.ApiClient;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name ReportClient
 * @anno 上报接口
 */
public final class ReportClient {

    /**
     * 上报埋点日志
     *
     * @param logs 要上传的日志列表
     */
    public static Observable<JSONObject> reportLogs(List<Map<String, Object>> logs) {
        return ApiClient //
                .getService() //
                .reportLog(logs);
    }
}
