package com.ralvalor.framework.network.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/**
 * Records each call (url, method, headers, bodies, code and time taken) as an HttpLogEntry and
 * hands it to the listener, when one is set.
 */
public final class HttpInterceptor implements Interceptor {

    public ResponseListener listener;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The time covers the rest of the chain up to the response headers, not reading the body.
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        // Without a listener nothing is recorded and no body is read or copied.
        if (listener == null) {
            return response;
        }
        HttpLogEntry entry = new HttpLogEntry();
        entry.url = request.url().toString();
        entry.method = request.method();
        entry.protocol = response.protocol();
        entry.tookTime = System.currentTimeMillis() - start;
        entry.responseCode = response.code();
        entry.responseMessage = response.message();
        entry.requestHeaders = request.headers();
        entry.responseHeaders = response.headers();
        if (request.body() != null) {
            // The request body is written into a buffer after the call and read as UTF-8, whatever
            // its content type.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            entry.requestBody = buffer.readUtf8();
        }
        // peekBody leaves the body unread for the caller
        entry.responseBody = response.peekBody(Long.MAX_VALUE).string();
        listener.onResponse(entry);
        return response;
    }
}
