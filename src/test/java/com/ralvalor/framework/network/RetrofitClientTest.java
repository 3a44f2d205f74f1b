/*
 * Starts a real HTTP server on a free loopback port and calls it through RetrofitClient with an
 * ApiObserver. The tests check three things: a code-0 envelope yields its data object, a non-zero
 * code arrives as an ApiException carrying the code and message, and a cookie set by one response
 * is sent on the next request. The server handler appends each request's Cookie header to
 * cookiesSeen in arrival order, and the cookie test reads that list by index. Each test gets its
 * own server, and the shared cookie store is emptied first.
 */
package com.ralvalor.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.framework.network.http.HttpClientProvider;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.http.GET;
import retrofit2.http.Url;

/** The network path every screen uses: RetrofitClient, GsonConverterFactory, ApiObserver, AppCookieJar. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientTest {

    /**
     * The URL is passed whole on each call, so the port the OS picked can be used. The tests show
     * the converted JSONObject is the envelope's data, not the full body.
     */
    interface Api {
        @GET
        Observable<JSONObject> get(@Url String url);
    }

    private HttpServer server;
    /**
     * The server's handler thread appends while the test thread reads, so the list tolerates
     * concurrent access; it holds one entry per request.
     */
    private final List<String> cookiesSeen = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The framework gets the Robolectric application as its context before the first request
        // is made.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // other tests' logins leave session cookies for 127.0.0.1
        HttpClientProvider.getCookieStore().clear();
        // Port 0 lets the OS choose a free port, and backlog 0 takes the system default. The host
        // must match the one url() builds, or a cookie stored for this host would not be sent
        // back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            // A missing header is recorded as "", so the assertions can compare by index without
            // null checks.
            cookiesSeen.add(cookie == null ? "" : cookie);
            String body;
            if (path.equals("/login")) {
                // Path=/ makes the cookie apply to every path on this host, so /list after /login
                // carries it.
                exchange.getResponseHeaders().add("Set-Cookie", "session=s42; Path=/");
                body = "{\"code\":0,\"message\":\"ok\",\"data\":{\"name\":\"Li\"}}";
            } else if (path.equals("/fail")) {
                // A non-zero code with a message, and data present but empty.
                body = "{\"code\":1001,\"message\":\"验证码错误\",\"data\":{}}";
            } else {
                body = "{\"code\":0,\"message\":\"ok\",\"data\":{\"list\":[1,2]}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count. The message's non-ASCII
            // characters take several bytes each, so a char count would cut the body short.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing the exchange ends the response so the client can finish reading.
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test binds a fresh one.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Calls through RetrofitClient and waits for the observer: the data object, or the error. */
    private Object call(String path) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A one-slot array gives the anonymous observer somewhere to write, since captured locals
        // must be effectively final.
        Object[] result = new Object[1];
        RetrofitClient.create(Api.class).get(url(path)).subscribe(new ApiObserver<JSONObject>() {
            @Override
            public void onNext(JSONObject value) {
                result[0] = value;
                done.countDown();
            }

            @Override
            public void onError(Throwable e) {
                result[0] = e;
                done.countDown();
            }
        });
        // After 10 s without a callback the test fails here instead of returning null.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void envelopeDeliversDataAndNonZeroCodeIsAnApiException() throws Exception {
        JSONObject data = (JSONObject) call("/list");
        assertEquals(2, data.getJSONArray("list").length());

        // If a JSONObject arrived instead of an error, this cast throws and the test fails.
        ApiException error = (ApiException) call("/fail");
        assertEquals(1001, error.code);
        assertEquals("验证码错误", error.getMessage());
    }

    @Test
    public void cookieSetByTheServerIsSentBackToTheSameHost() throws Exception {
        call("/login");
        call("/list");
        // The first request, /login, carries no cookie because setup emptied the store.
        assertEquals("", cookiesSeen.get(0));
        // Only name=value is sent back; the Path attribute stays on the client.
        assertEquals("session=s42", cookiesSeen.get(1));
    }
}
