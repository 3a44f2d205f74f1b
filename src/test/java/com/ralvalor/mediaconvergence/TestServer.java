package com.ralvalor.mediaconvergence;

import com.ralvalor.backend.BackendServer;

import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.framework.network.http.HttpClientProvider;
import com.ralvalor.mediaconvergence.apiservice.LoginService;
import com.ralvalor.mediaconvergence.bean.UserInfo;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.user.UserSession;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The backend stand-in for every test in the JVM. Robolectric calls this plugin (named in
 * META-INF/services) before it creates each test's Application, so the first call starts the
 * stand-in on 127.0.0.1 and sets mediaconvergence.server before anything can load RetrofitClient,
 * which reads the host once. Tests reach the stand-in through {@link #backend()}. Before each test
 * it also waits for the calls of the last one to finish ({@link Ui#countCalls()}).
 */
public final class TestServer implements TestEnvironmentLifecyclePlugin {

    private static BackendServer backend;

    @Override
    public void onSetupApplicationState() {
        // Must run before the Application is created, since it sets mediaconvergence.server, which
        // RetrofitClient reads only once.
        backend();
        try {
            // Puts the counting scheduler handlers back if a test class cleared them, and waits
            // until the last test's calls have finished.
            Ui.countCalls();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized BackendServer backend() {
        if (backend == null) {
            try {
                // Port 0 takes a free port; url() then gives the address actually bound.
                backend = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Set only on the first start, after the server is listening, so the property always
            // names a running server.
            System.setProperty("mediaconvergence.server", backend.url());
        }
        return backend;
    }

    /** How many requests the stand-in has had on this API path (in this JVM, all tests together). */
    public static int requests(String path) {
        // A prefix match, so requests with query strings count too; the totals span all tests, so
        // callers compare before and after.
        return (int) backend().requests().stream().filter(r -> r.startsWith("/api/" + path)).count();
    }

    /** Waits up to 10 s for what the app does on its background threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline; the condition is checked first, then every 20 ms, and a condition
        // still false after about 10 s throws AssertionError.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Logs in as LoginActivity does, for tests of jobs behind the login gate: the stand-in's SMS
     * code, the login (which sets the session cookie), and the user saved through UserSession.
     */
    public static UserInfo login(String mobile) {
        LoginService service = ApiClient.create(LoginService.class);
        service.sendSMS(mobile, 0).blockingFirst();
        UserInfo user = JsonUtils.fromJsonObject(
                service.loginByMobile(mobile, backend().sentCode(mobile)).blockingFirst().optJSONObject("user"), UserInfo.class);
        // Carries over the store id of the current session, so replacing the user keeps it.
        user.storeId = UserSession.getInstance().userInfo.storeId;
        UserSession.getInstance().setUserInfo(user);
        return user;
    }

    /**
     * Logs out: the user cleared on the app's side, and the session cookie dropped, so that the
     * stand-in no longer answers as the last user logged in (the app's own logout ends it there).
     */
    public static void logout() {
        UserSession.getInstance().clearUser();
        // The backend identifies the user by the session cookie, so clearing the app's user alone
        // would leave requests answered as that user.
        HttpClientProvider.getCookieStore().clear();
    }
}
