/*
 * Sets a fixed User-Agent on every outgoing request, replacing any User-Agent header already
 * present, then continues the chain.
 */
package com.ralvalor.mediaconvergence.common.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置请求头
 */
public final class UserAgentInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        return chain.proceed(request.newBuilder().header("User-Agent", "MC-Agent").build());
    }
}
