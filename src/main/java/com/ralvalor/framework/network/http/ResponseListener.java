package com.ralvalor.framework.network.http;

/**
 * Callback fired once per finished request with its logged details.
 */
public interface ResponseListener {

    /**
     * 接口请求完成
     *
     * @param response 请求结果
     */
    void onResponse(HttpLogEntry response);

}
