/*
 * Owns one process-wide async HTTP client whose HTTP context carries a persistent cookie store,
 * and hands that store to other code such as the OkHttp cookie jar.
 */
package com.ralvalor.framework.network.http;

import com.ralvalor.framework.app.AppContextHolder;

public final class HttpClientProvider {

    private static com.loopj.android.http.AsyncHttpClient client;

    static {
        initClient();
    }

    private static void initClient() {
        client = new com.loopj.android.http.AsyncHttpClient();
        com.loopj.android.http.PersistentCookieStore cookieStore = new com.loopj.android.http.PersistentCookieStore(AppContextHolder.getContext());
        // getCookieStore reads the store back through this same attribute key, so the two must
        // match.
        client.getHttpContext().setAttribute("http.cookie-store", cookieStore); // attach the persistent cookie store
        client.addHeader("User-Agent", "Media.example Api Client");
    }

    public static com.loopj.android.http.PersistentCookieStore getCookieStore() {
        if (client == null) {
            initClient();
        }

        Object cookieStoreObject = client.getHttpContext().getAttribute("http.cookie-store");
        // If the attribute holds anything else, each call returns a new store that is not attached
        // to the client.
        if (cookieStoreObject instanceof com.loopj.android.http.PersistentCookieStore) {
            return (com.loopj.android.http.PersistentCookieStore) cookieStoreObject;
        }
        // fall back to a fresh store
        return new com.loopj.android.http.PersistentCookieStore(AppContextHolder.getContext());
    }

}
