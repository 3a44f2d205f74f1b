/*
 * Builds a single OkHttpClient and Retrofit when the class loads. Calls go over HTTP/1.1 only,
 * with a shared cookie jar and a logging interceptor. The base URL is GlobalConfig's API host as
 * read at load time, with RxJava2 call adapters and the Gson envelope converter. create returns a
 * dynamic proxy for a service interface. Each proxied call gets a Retrofit service and forwards to
 * the method with the same name and parameter types. Observable and Single results are deferred
 * until subscription and moved off the calling thread.
 */
package com.ralvalor.framework.network;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.framework.network.http.AppCookieJar;
import com.ralvalor.framework.network.http.HttpInterceptor;
import com.ralvalor.framework.network.http.HttpLogListener;
import com.ralvalor.framework.network.http.SslTrustConfigurer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitClient {

    public static Retrofit retrofit;
    public static OkHttpClient okHttpClient;

    static {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();


        // The jar is stored in SslTrustConfigurer's static field, so code that reads it there gets
        // the same instance this client uses.
        SslTrustConfigurer.cookieJar = new AppCookieJar();
        ClearableCookieJar cookieJar = SslTrustConfigurer.cookieJar;
        builder.cookieJar(cookieJar);

        List<Protocol> protocols = new ArrayList<>();
        // Offering only HTTP/1.1 means HTTP/2 is never negotiated, even with servers that support
        // it.
        protocols.add(Protocol.HTTP_1_1);

        builder.protocols(protocols);
        HttpInterceptor interceptor = new HttpInterceptor();
        interceptor.listener = new HttpLogListener();
        builder.addInterceptor(interceptor);

        okHttpClient = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Read once here; later changes to envMode or to the server system property do not reach
        // this Retrofit.
        String apiHost = GlobalConfig.getApiHost();
        // The base URL has to end in "/" (Retrofit checks it), otherwise relative paths would drop
        // its final segment.
        retrofitBuilder.baseUrl(apiHost);
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // The factory's constructor is package-private, which works because this class is in the
        // same package.
        GsonConverterFactory converterFactory = new GsonConverterFactory(JsonUtils.getGson());
        retrofitBuilder.addConverterFactory(converterFactory);
        retrofitBuilder.client(okHttpClient);
        retrofit = retrofitBuilder.build();

    }

    public static <T> T create(final Class<T> clazz) {
        // Proxy requires clazz to be an interface, as Retrofit also does. The cast to T is
        // unchecked.
        return (T) Proxy.newProxyInstance(clazz.getClassLoader(), new Class[]{clazz}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                // The match is on the exact class. Other reactive types such as Flowable or
                // Completable take the plain path below.
                if (method.getReturnType() == Observable.class) {
                    // Service creation and the call wait until subscription, so each subscription
                    // runs a fresh request. The deferred code runs on a new thread and the
                    // Retrofit call on the io scheduler. Nothing calls observeOn, so results
                    // arrive off the main thread.
                    return Observable.defer(new Callable() {

                        @Override
                        public Object call() throws Exception {
                            Object service = createService(clazz);
                            // Because this runs inside defer, a reflection failure such as a
                            // missing method reaches the subscriber's onError instead of being
                            // thrown at the call site.
                            return ((Observable) findServiceMethod(service, method).invoke(service, args)).subscribeOn(Schedulers.io());
                        }
                    }).subscribeOn(Schedulers.newThread());
                }
                if (method.getReturnType() == Single.class) {
                    return Single.defer(new Callable() {

                        @Override
                        public Object call() throws Exception {
                            Object service = createService(clazz);
                            return ((Single) findServiceMethod(service, method).invoke(service, args)).subscribeOn(Schedulers.io());
                        }
                    }).subscribeOn(Schedulers.newThread());
                }
                // Any other return type is forwarded synchronously on the caller's thread.
                Object service = createService(clazz);
                return findServiceMethod(service, method).invoke(service, args);
            }
        });
    }

    // Builds a retrofit service proxy
    static Object createService(Class clazz) {
        // This runs for each proxied call, so each call gets a new service object from the one
        // shared Retrofit.
        return retrofit.create(clazz);
    }

    static Method findServiceMethod(Object service, Method method) throws NoSuchMethodException {
        // The Retrofit service implements the same interface, so a public method with the same
        // name and parameter types is found.
        return service.getClass().getMethod(method.getName(), method.getParameterTypes());
    }
}
