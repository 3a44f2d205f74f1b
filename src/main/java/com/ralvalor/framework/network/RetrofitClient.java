package com.ralvalor.framework.network;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.framework.network.http.AppCookieJar;
import com.ralvalor.framework.network.http.HttpInterceptor;
import com.ralvalor.framework.network.http.SslTrustConfigurer;
import com.ralvalor.framework.network.http.SslTrustConfigurer$1;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.d_2;
import io.reactivex.i;

import okhttp3.Protocol;
import okhttp3.u;
import okhttp3.y;

import retrofit2.adapter.rxjava2.g;
import retrofit2.j;
import retrofit2.m;
import retrofit2.m$1;
import retrofit2.o;

/**
 * Builds the shared HTTP client and Retrofit instance once, at class load, for the environment
 * active at that moment.
 */
public class RetrofitClient {

    public static m retrofit;
    public static y okHttpClient;

    static {

        y.a builder = new y.a();


        // The jar is assigned to the shared static field before use, so other code that reads that
        // field sees the same jar.
        SslTrustConfigurer.cookieJar = new AppCookieJar();
        ClearableCookieJar cookieJar = SslTrustConfigurer.cookieJar;
        if (cookieJar == null) {
            throw new NullPointerException("cookieJar == null");
        }
        builder.i = cookieJar;

        List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_1_1);

        // The protocol list is limited to HTTP/1.1.
        builder.a(protocols);
        HttpInterceptor interceptor = new HttpInterceptor();
        interceptor.listener = new SslTrustConfigurer$1();
        builder.b(interceptor);

        okHttpClient = builder.e();

        m.a retrofitBuilder = new m.a();
        String apiHost = GlobalConfig.getApiHost();
        o.a(apiHost, "baseUrl == null");
        u baseUrl = u.f(apiHost);
        if (baseUrl == null) {
            throw new IllegalArgumentException("Illegal URL: ".concat(String.valueOf(apiHost)));
        }
        o.a(baseUrl, "baseUrl == null");
        List<String> pathSegments = baseUrl.d;
        // The last path segment must be empty, so the base URL has to end in "/", otherwise
        // relative paths would drop its final segment.
        if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: ".concat(String.valueOf(baseUrl)));
        }
        retrofitBuilder.a = baseUrl;
        g callAdapterFactory = new g();
        retrofitBuilder.c.add(o.a(callAdapterFactory, "factory == null"));
        GsonConverterFactory converterFactory = new GsonConverterFactory(JsonUtils.getGson());
        retrofitBuilder.b.add(o.a(converterFactory, "factory == null"));
        retrofitBuilder.a(okHttpClient);
        retrofit = retrofitBuilder.a();

    }

    /**
     * Returns a proxy that builds a fresh Retrofit service on every call; Rx results are
     * subscribed on one scheduler and observed on another.
     */
    public static <T> T create(final Class<T> clazz) {
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                if (method.getReturnType() == d_2.class) {
                    // Deferred, so the service is built and the request made only on subscribe,
                    // again for each subscriber.
                    return d_2.a(new Callable() {

                        @Override
                        public Object call() throws Exception {
                            Object service = createService(clazz);
                            return ((d_2) findServiceMethod(service, method).invoke(service, args)).b(io.reactivex.e.a.b());
                        }
                    }).b(io.reactivex.e.a.d());
                }
                if (method.getReturnType() == i.class) {
                    return i.a(new Callable() {

                        @Override
                        public Object call() throws Exception {
                            Object service = createService(clazz);
                            return ((i) findServiceMethod(service, method).invoke(service, args)).a(io.reactivex.e.a.b());
                        }
                    }).a(io.reactivex.e.a.d());
                }
                Object service = createService(clazz);
                return findServiceMethod(service, method).invoke(service, args);
            }
        });
    }

    // Builds a retrofit service proxy: validates the interface and, if enabled, loads its methods eagerly
    static Object createService(Class clazz) {
        m retrofit = RetrofitClient.retrofit;
        o.a(clazz);
        if (retrofit.f) {
            j platform = j.a();
            for (Method method : clazz.getDeclaredMethods()) {
                if (!platform.a(method)) {
                    retrofit.a(method);
                }
            }
        }
        return Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new m$1(retrofit, clazz));
    }

    /**
     * Matches by name and parameter types on the generated proxy; an overload mismatch throws
     * NoSuchMethodException.
     */
    static Method findServiceMethod(Object service, Method method) throws NoSuchMethodException {
        return service.getClass().getMethod(method.getName(), method.getParameterTypes());
    }
}
