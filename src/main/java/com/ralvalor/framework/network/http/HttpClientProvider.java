package com.ralvalor.framework.network.http;

import com.ralvalor.framework.app.AppContextHolder;

/**
 * Holds a single shared client; the static block builds it on class load, so the cookie store
 * exists before any caller asks for it.
 */
public final class HttpClientProvider {

    private static com.loopj.android.http.a client;

    static {
        initClient();
    }

    private static void initClient() {
        client = new com.loopj.android.http.a();
        com.loopj.android.http.d cookieStore = new com.loopj.android.http.d(AppContextHolder.getContext());
        client.a_4.setAttribute("http.cookie-store", cookieStore); // attach the persistent cookie store
        client.b.put("User-Agent", "Media.example Api Client");
    }

    public static com.loopj.android.http.d getCookieStore() {
        // Re-creates the client if the field is ever null, so callers never see a null client
        // here.
        if (client == null) {
            initClient();
        }

        Object cookieStoreObject = client.a_4.getAttribute("http.cookie-store");
        // If the attribute is missing or of another type, a new store is returned instead, and
        // cookies added to it are not attached to the client.
        if (cookieStoreObject instanceof com.loopj.android.http.d) {
            return (com.loopj.android.http.d) cookieStoreObject;
        }
        // fall back to a fresh store
        return new com.loopj.android.http.d(AppContextHolder.getContext());
    }

}
