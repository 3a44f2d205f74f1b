package com.ralvalor.mediaconvergence.common.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.walle.f;
import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.mediaconvergence.common.util.AppContext;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Appends device, version and channel parameters to every request and fills sid, uid, log_type and
 * log_version when the URL already names them with an empty value.
 */
public final class CommonParamsInterceptor implements Interceptor {
    private String channel;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.a;
        HttpUrl.Builder urlBuilder = request.a.newBuilder();
        urlBuilder.c("app_version", GlobalConfig.getVersionName())
            .c("terminal", "1")
            .c("device_id", String.valueOf(GlobalConfig.getImei()))
            .c("device_name", Build.MODEL)
            .c("os_version", Build.VERSION.RELEASE)
            .c("custom_id", GlobalConfig.customId);
        // The channel is resolved once and cached; reading it scans the APK file, so repeating it
        // on every request would be costly.
        if (channel == null) {
            // Read the channel written into the APK, falling back to the default one
            Context context = AppContext.getContext();
            String defaultChannel = "General";
            String apkPath = f.a(context);
            com.meituan.android.walle.b info = null;
            if (!TextUtils.isEmpty(apkPath)) {
                Map<String, String> map = com.meituan.android.walle.c.a(new File(apkPath));
                if (map != null) {
                    String channelName = map.get("channel");
                    map.remove("channel");
                    info = new com.meituan.android.walle.b(channelName, map);
                }
            }
            // Falls back to "General" when the APK path is empty or carries no channel block.
            channel = info != null ? info.a : defaultChannel;
        }

        urlBuilder.c("platform", channel);
        // Only URLs that already declare _rand get a timestamp, which makes each such URL unique.
        if (hasQueryParam(url, "_rand")) {
            urlBuilder.c("_rand", String.valueOf(System.currentTimeMillis()));
        }

        List<String> emptyList;
        // The same pattern repeats for each placeholder: present but empty (or value-less) means
        // fill from session or config; a non-empty value is left alone.
        if ((hasQueryParam(url, "sid"))) {
            boolean isEmpty;
            emptyList = url.queryParameterValues("sid");
            if (emptyList.size() == 0) {
                isEmpty = true;
            } else {
                isEmpty = TextUtils.isEmpty(emptyList.get(0));
            }

            if (isEmpty) {
                urlBuilder.c("sid", UserSession.getInstance().userInfo.getToken());
            }
        }

        if ((hasQueryParam(url, "uid"))) {
            boolean isEmpty;
            emptyList = url.queryParameterValues("uid");
            if (emptyList.size() == 0) {
                isEmpty = true;
            } else {
                isEmpty = TextUtils.isEmpty(emptyList.get(0));
            }

            if (isEmpty) {
                urlBuilder.c("uid", String.valueOf(UserSession.getInstance().userInfo.getUId()));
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
                urlBuilder.c("log_type", String.valueOf(GlobalConfig.tag));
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
                urlBuilder.c("log_version", String.valueOf(GlobalConfig.logLevel));
            }
        }

        url = urlBuilder.build();
        return chain.proceed(request.newBuilder().url(url).build());
    }

    private static boolean hasQueryParam(HttpUrl url, String name) {
        Set<String> queryParameterNames;
        // A URL with no query string has a null list, which is treated as no names.
        if (url.e == null) {
            queryParameterNames = Collections.emptySet();
        } else {
            // Names and values alternate in the list; collect every name
            LinkedHashSet<String> names = new LinkedHashSet<>();
            int size = url.e.size();
            for (int i = 0; i < size; i += 2) {
                names.add(url.e.get(i));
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
