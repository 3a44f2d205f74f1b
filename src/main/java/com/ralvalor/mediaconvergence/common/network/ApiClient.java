/*
 * Provides one shared Retrofit service for the app's common API, built on top of the inherited
 * client.
 */
package com.ralvalor.mediaconvergence.common.network;

import com.ralvalor.framework.network.RetrofitClient;
import com.ralvalor.mediaconvergence.apiservice.CommonService;

import retrofit2.Retrofit;

public class ApiClient extends RetrofitClient {
    static {
        // Runs once when the class is first used and replaces the inherited Retrofit with one
        // whose HTTP client also adds the User-Agent header and the common query parameters.
        retrofit = retrofit.newBuilder()
                .client(okHttpClient.newBuilder()
                     .addInterceptor(new UserAgentInterceptor())
                     .addInterceptor(new CommonParamsInterceptor())
                     .build()
                ).build();
    }
    static CommonService service = null;
    public static CommonService getService() {
        if (service == null) {
            synchronized (ApiClient.class) {
                // The second check under the lock lets a thread that waited for the lock reuse a
                // service another thread has just built.
                if (service == null) {
                    service = create(CommonService.class);
                }
                return service;
            }
        }
        return service;
    }
}
