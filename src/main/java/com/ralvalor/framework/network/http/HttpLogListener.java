/*
 * Logs each finished HTTP exchange reported through ResponseListener. Every entry is posted to a
 * handler, so the output is written on the thread that created the listener. In debug mode it
 * prints the full request and response, headers and bodies included, through HttpLogEntry;
 * otherwise it writes three short lines to the Android log.
 */
package com.ralvalor.framework.network.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ralvalor.framework.GlobalConfig;

/**
 * 网络响应监听
 */
public final class HttpLogListener implements ResponseListener {
    /**
     * Bound to the creating thread's Looper, so the listener must be constructed on a thread that
     * has one.
     */
    Handler handler = new Handler(Looper.myLooper());

    @Override
    public final void onResponse(final HttpLogEntry response) {
        // Posting queues each entry, so entries are logged one after another on that thread rather
        // than on the caller's thread.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // Debug builds print full headers and bodies; other builds log only URL, method
                // and response code.
                if (GlobalConfig.isDebug()) { // 测试模式，输出请求情况
                    HttpLogEntry.print("----------------------------");
                    HttpLogEntry.print("url: " + response.url);
                    HttpLogEntry.printf("protocol: %s,  method: %s", response.protocol, response.method);
                    HttpLogEntry.printf("request took time: %d ms", response.tookTime);
                    HttpLogEntry.printf("response code: %d,  message: %s", response.responseCode, response.responseMessage);
                    HttpLogEntry.print("----------request-----------");
                    HttpLogEntry.print("Headers:");
                    for (String s : response.requestHeaders.names()) {
                        HttpLogEntry.printf("%s : %s", s, response.requestHeaders.get(s));
                    }
                    HttpLogEntry.print("Body:");
                    HttpLogEntry.print(response.getRequestBody());
                    HttpLogEntry.print("----------response----------");
                    HttpLogEntry.print("Headers:");
                    for (String s : response.responseHeaders.names()) {
                        HttpLogEntry.printf("%s : %s", s, response.responseHeaders.get(s));
                    }
                    HttpLogEntry.print("Body:");
                    HttpLogEntry.print(response.responseBody);
                    HttpLogEntry.print("----------------------------");
                } else { // 输出简要的请求日志
                    // The fixed tag "http_okhttp" lets logcat output be filtered to these lines.
                    Log.i("http_okhttp", "request url: " + response.url);
                    Log.i("http_okhttp", "method: " + response.method);
                    Log.i("http_okhttp", "response code: " + response.responseCode);
                }
            }
        });
    }
}
