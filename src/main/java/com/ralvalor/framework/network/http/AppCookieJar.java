/*
 * Bridges OkHttp's cookie interface onto the cookie store held by HttpClientProvider, so both HTTP
 * stacks share one set of cookies. saveFromResponse copies each OkHttp cookie field by field into
 * that store. loadForRequest rebuilds every stored cookie as an OkHttp cookie and keeps only those
 * that apply to the request URL.
 */
package com.ralvalor.framework.network.http;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.apache.http.impl.cookie.BasicClientCookie;

public final class AppCookieJar implements ClearableCookieJar {

    /**
     * 保存到 Cookie 存储里面
     *
     * @param cookies 要保存的 Cookie
     */
    @Override
    public final void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            BasicClientCookie basicClientCookie = new BasicClientCookie(cookie.name(), cookie.value());
            basicClientCookie.setDomain(cookie.domain());
            basicClientCookie.setPath(cookie.path());
            // expiresAt is in epoch milliseconds, the unit Date expects, so no conversion is
            // needed.
            basicClientCookie.setExpiryDate(new Date(cookie.expiresAt()));
            basicClientCookie.setSecure(cookie.secure());
            HttpClientProvider.getCookieStore().addCookie(basicClientCookie);
        }
    }

    /**
     * 返回与地址匹配的 Cookie 集合
     *
     * @param url 地址
     */
    @Override
    public final List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (org.apache.http.cookie.Cookie cookie : HttpClientProvider.getCookieStore().getCookies()) {
            Cookie.Builder builder = new Cookie.Builder()
                    .name(cookie.getName())
                    .value(cookie.getValue())
                    .path(cookie.getPath());
            if (cookie.isSecure()) {
                builder.secure();
            }

            final String domain = cookie.getDomain();

            try {
                // A leading dot marks a domain cookie: ".example.com" becomes domain
                // "example.com", which OkHttp also matches for subdomains; any other domain is
                // host-only.
                if (domain.startsWith(".")) {
                    builder.domain(domain.substring(1));
                } else {
                    builder.hostOnlyDomain(cookie.getDomain());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null or rejected domain ends up here; build() needs a domain, so a fixed
                // host-only one is set instead.
                builder.hostOnlyDomain("media.example");
            }

            // With no expiry date the builder keeps OkHttp's default, a non-persistent cookie.
            if (cookie.getExpiryDate() != null) {
                builder.expiresAt(cookie.getExpiryDate().getTime());
            }

            Cookie okCookie = builder.build();

            // A cookie that fails OkHttp's own match is still sent when the host ends with the
            // dotted domain, e.g. "api.example.com" for ".example.com", provided a secure cookie
            // goes only over HTTPS.
            if (okCookie.matches(url)) {
                cookies.add(okCookie);
            } else if (domain.startsWith(".") && url.host().endsWith(domain)
                    && (!okCookie.secure() || url.isHttps())) {
                // 二级域名多分享cookie
                cookies.add(okCookie);
            }
        }
        return cookies;
    }

}
