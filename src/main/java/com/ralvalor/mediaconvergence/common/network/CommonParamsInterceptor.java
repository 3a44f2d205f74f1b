/*
 * Rewrites each outgoing request URL to carry the app's common query parameters before passing the
 * request on. Version, terminal, device, OS and custom id values are always set, and they replace
 * any value the caller gave. The install channel is read from the APK once and cached in a field
 * for later requests. A second group of parameters is filled in only when the original URL already
 * names it and its first value is empty, so callers opt in by adding, for example, an empty sid.
 */
package com.ralvalor.mediaconvergence.common.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.framework.app.AppContextHolder;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CommonParamsInterceptor implements Interceptor {
    private String channel;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        urlBuilder.setQueryParameter("app_version", GlobalConfig.getVersionName())
            .setQueryParameter("terminal", "1")
            .setQueryParameter("device_id", String.valueOf(GlobalConfig.getImei()))
            .setQueryParameter("device_name", Build.MODEL)
            .setQueryParameter("os_version", Build.VERSION.RELEASE)
            .setQueryParameter("custom_id", GlobalConfig.customId);
        // After the first request the cached channel is reused, and the APK is not read again.
        if (channel == null) {
            // Read the channel written into the APK, falling back to the default one
            Context context = AppContextHolder.getContext();
            String defaultChannel = "General";
            channel = WalleChannelReader.getChannel(context, defaultChannel);
        }

        urlBuilder.setQueryParameter("platform", channel);
        // _rand gets the current time in milliseconds only when the request already carries it,
        // and this replaces any value the caller set.
        if (hasQueryParam(url, "_rand")) {
            urlBuilder.setQueryParameter("_rand", String.valueOf(System.currentTimeMillis()));
        }

        List<String> emptyList;
        if ((hasQueryParam(url, "sid"))) {
            boolean isEmpty;
            // A name given without '=' yields a null value, which TextUtils.isEmpty treats as
            // empty, so "?sid" and "?sid=" both receive the session token, while "?sid=abc" keeps
            // abc.
            emptyList = url.queryParameterValues("sid");
            if (emptyList.size() == 0) {
                isEmpty = true;
            } else {
                isEmpty = TextUtils.isEmpty(emptyList.get(0));
            }

            if (isEmpty) {
                urlBuilder.setQueryParameter("sid", UserSession.getInstance().userInfo.getToken());
            }
        }

        // The same empty-value rule applies to uid, log_type and log_version, and each is filled
        // from its own source.
        if ((hasQueryParam(url, "uid"))) {
            boolean isEmpty;
            emptyList = url.queryParameterValues("uid");
            if (emptyList.size() == 0) {
                isEmpty = true;
            } else {
                isEmpty = TextUtils.isEmpty(emptyList.get(0));
            }

            if (isEmpty) {
                urlBuilder.setQueryParameter("uid", String.valueOf(UserSession.getInstance().userInfo.getUId()));
            }
        }

        if ((hasQueryParam(url, "log_type"))) {
            boolean isEmpty;
            emptyList = url.queryParameterValues("log_type");
            if (emptyList.size() == 0) {
                isEmpty = true;
            } else {
                isEmpty = TextUtils.isEmpty(emptyList.get(0));
            }

            if (isEmpty) {
                urlBuilder.setQueryParameter("log_type", String.valueOf(GlobalConfig.tag));
            }
        }

        if ((hasQueryParam(url, "log_version"))) {
            boolean isEmpty;
            emptyList = url.queryParameterValues("log_version");
            if (emptyList.size() == 0) {
                isEmpty = true;
            } else {
                isEmpty = TextUtils.isEmpty(emptyList.get(0));
            }

            if (isEmpty) {
                urlBuilder.setQueryParameter("log_version", String.valueOf(GlobalConfig.logLevel));
            }
        }

        // Only the URL changes; newBuilder carries over the method, headers and body of the
        // original request.
        url = urlBuilder.build();
        return chain.proceed(request.newBuilder().url(url).build());
    }

    /**
     * Collects the distinct parameter names in order and compares each with name; a URL with no
     * query string yields an empty set and so returns false.
     */
    private static boolean hasQueryParam(HttpUrl url, String name) {
        Set<String> queryParameterNames;
        // A URL with no query string has no names.
        if (url.querySize() == 0) {
            queryParameterNames = Collections.emptySet();
        } else {
            LinkedHashSet<String> names = new LinkedHashSet<>();
            int size = url.querySize();
            for (int i = 0; i < size; i++) {
                names.add(url.queryParameterName(i));
            }
            queryParameterNames = Collections.unmodifiableSet(names);
        }

        for (String queryParameterName : queryParameterNames) {
            if (TextUtils.equals(queryParameterName, name)) {
                return true;
            }

        }

        return false;
    }
}
