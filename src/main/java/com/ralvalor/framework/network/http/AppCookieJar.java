package com.ralvalor.framework.network.http;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.m;
import okhttp3.u;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Bridges OkHttp cookies into the client's persistent cookie store, so both HTTP stacks share one
 * set of cookies.
 */
public final class AppCookieJar implements ClearableCookieJar {

    /**
     * 保存到 Cookie 存储里面
     *
     * @param cookies 要保存的 Cookie
     */
    @Override
    public final void a(List<m> cookies) {
        for (m cookie : cookies) {
            BasicClientCookie basicClientCookie = new BasicClientCookie(cookie.a, cookie.b);
            basicClientCookie.setDomain(cookie.d);
            basicClientCookie.setPath(cookie.e);
            basicClientCookie.setExpiryDate(new Date(cookie.c));
            basicClientCookie.setSecure(cookie.f);
            // Looks the store up per cookie; each call returns the store attached to the shared
            // client while that attribute is set.
            HttpClientProvider.getCookieStore().addCookie(basicClientCookie);
        }
    }

    /**
     * 返回与地址匹配的 Cookie 集合
     *
     * @param url 地址
     */
    @Override
    public final List<m> a(u url) {
        List<m> cookies = new ArrayList<>();
        for (Cookie cookie : HttpClientProvider.getCookieStore().getCookies()) {
            m.a builder = new m.a()
                    .a(cookie.getName())
                    .b(cookie.getValue())
                    .c(cookie.getPath());

            final String domain = cookie.getDomain();

            try {
                // A leading dot marks a domain that also covers subdomains; it is stripped and the
                // cookie is built as a domain cookie rather than host-only.
                if (domain.startsWith(".")) {
                    builder.a(domain.substring(1), false);
                } else {
                    builder.a(cookie.getDomain(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                builder.a("media.example", true);
            }

            // Without an expiry date the builder's default expiry is kept.
            if (cookie.getExpiryDate() != null) {
                builder.a(cookie.getExpiryDate().getTime());
            }

            m okCookie = builder.a();

            if (okCookie.a(url)) {
                cookies.add(okCookie);
            } else if (domain.startsWith(".") && url.b.contains(domain)) {
                // 二级域名多分享cookie
                cookies.add(okCookie);
            }
        }
        return cookies;
    }

}
