/*
 * Sets an OkHttp builder's SSL socket factory from the platform's default X509 trust manager, so
 * server certificates are checked against the system trust store. Failures are printed and the
 * builder is returned without that change. A shared static cookie jar field is also exposed here.
 */
package com.ralvalor.framework.network.http;

import android.annotation.SuppressLint;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * 定义了 SSL 信任与 cookie 策略
 */
public final class SslTrustConfigurer {

    /**
     * 共享的 Cookie 管理器
     */
    public static ClearableCookieJar cookieJar;

    /**
     * 使用系统默认的证书校验与主机名校验配置 SSL
     */
    public static OkHttpClient.Builder trustAllCertificates(OkHttpClient.Builder builder) {

        try {
            // Create an ssl socket factory with the platform's default trust manager
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            // Takes the first X509 trust manager, since OkHttp needs one of that type alongside
            // the socket factory.
            for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }

            if (trustManager == null) {
                throw new NullPointerException("trustManager == null");
            }

            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered.
            sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            if (sslSocketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            builder.sslSocketFactory(sslSocketFactory, trustManager);
        } catch (Exception e) {
            // Any failure, including the two NullPointerExceptions above, is swallowed, leaving
            // the builder with OkHttp's default SSL settings.
            e.printStackTrace();
        }

        return builder;
    }

}
