/*
 * Checks what the manifest's Application leaves after onCreate: it is the context of both
 * AppContextHolder and MobSDK, Fresco is initialized, the custom id is "158", and uploading
 * reaches the backend with more rows whose op_type is 10001 and op_place 800. Because the backend
 * is shared by the whole JVM, its event count is compared with a baseline rather than an absolute
 * number.
 */
package com.ralvalor.mediaconvergence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.mob.MobSDK;
import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

import android.app.Application;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start-up: Robolectric starts the manifest's Application, which sets up the app and tracks "open app". */
@RunWith(RobolectricTestRunner.class)
public class MCApplicationTest {

    /** The tracking store is written on the io scheduler; here it runs in place, so the start's event is stored by onCreate. */
    @BeforeClass
    public static void ioInPlace() {
        // Every io scheduler is replaced by trampoline, so io work runs on the calling thread
        // before the call returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @AfterClass
    public static void ioAsBefore() {
        // Null restores the default io scheduler. Ui.countCalls installs its counting handler only
        // when none is set, so clearing it lets later tests get counted schedulers again.
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    private static long openAppEvents() {
        List<JsonObject> events = TestServer.backend().events();
        return events.stream().filter(e -> e.get("op_type").getAsInt() == 10001 && e.get("op_place").getAsInt() == 800).count();
    }

    @Test
    public void startSetsUpContextFrescoMobSdkCustomIdAndTracksOpenApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MCApplication);
        assertSame(app, AppContextHolder.getContext());
        assertSame(app, MobSDK.getContext());
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals("158", GlobalConfig.customId);

        // Earlier tests in the JVM may already have stored such events, so only growth past this
        // count is checked.
        long before = openAppEvents();
        TrackEventReporter.uploadAll();
        // The upload completes off the test thread, so the count is polled for up to 10 s.
        TestServer.await(() -> openAppEvents() > before);
    }
}
