/*
 * Runs the player through one full playback in Robolectric and checks the order of events it
 * reports. Each listener appends a short tag to events, and waitFor runs the main looper until an
 * expected tag shows up. A local file is prepared, started, paused, sought and played to
 * completion. A remote URL is refused at once with an error and no further events.
 */
package com.dravilix.player.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The playback job: YfPlayerKit → YfNativePlayer → the native stand-in (stubs/native/yfplayer.c),
 * which gives a local file a duration of 100 bytes per millisecond.
 */
@RunWith(RobolectricTestRunner.class)
public class YfPlayerKitTest {

    private YfPlayerKit kit;
    /**
     * A thread-safe list, so listener calls and the test thread's reads can overlap.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        kit = new YfPlayerKit(RuntimeEnvironment.getApplication());
        kit.setHardwareDecoder(false);
        // Each listener records one tag per event; "info" and "error" tags carry the what code.
        kit.setOnPreparedListener(player -> events.add("prepared"));
        kit.setOnInfoListener((player, what, extra) -> events.add("info " + what));
        kit.setOnErrorListener((player, what, extra) -> events.add("error " + what));
        kit.setOnCompletionListener(player -> events.add("completion"));
    }

    @After
    public void tearDown() {
        kit.stopPlayback();
    }

    @Test
    public void playsALocalFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File media = new File(context.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(media)) {
            // 100,000 bytes at 100 bytes per millisecond gives a duration of 1000 ms.
            out.write(new byte[100_000]);
        }

        kit.setVideoPath(media.getPath());
        waitFor(() -> events.contains("prepared"));
        assertEquals(1000, kit.getDuration());
        // Being prepared does not start playback.
        assertFalse(kit.isPlaying());

        kit.start();
        assertTrue(kit.isPlaying());
        // Position must have moved past 0 as well as the info event arriving.
        waitFor(() -> events.contains("info 3") && kit.getCurrentPosition() > 0);

        kit.pause();
        assertFalse(kit.isPlaying());
        int paused = kit.getCurrentPosition();
        // After 50 ms the position must not have moved while paused.
        Thread.sleep(50);
        assertEquals(paused, kit.getCurrentPosition());

        kit.seekTo(900);
        // A seek is visible at once, without waiting for events.
        assertEquals(900, kit.getCurrentPosition());

        kit.start();
        waitFor(() -> events.contains("completion"));
        assertFalse(kit.isPlaying());
        // Playback ends exactly at the duration: 1000, i.e. 100 ms after the seek point.
        assertEquals(1000, kit.getCurrentPosition());
        // Exactly these three events in this order. The second start reports no second info event,
        // and no error occurs.
        assertEquals(List.of("prepared", "info 3", "completion"), events);
    }

    @Test
    public void remoteUrlIsRefusedWhileTheLicenceIsEmpty() throws Exception {
        kit.setVideoPath("http://127.0.0.1:9/live/stream.flv");

        // The error is reported during setVideoPath itself, before any looper run.
        assertEquals(List.of("error -10086"), events);
        Thread.sleep(50);
        // Runs anything posted meanwhile, to prove the error stays the only event.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error -10086"), events);
        assertEquals(0, kit.getDuration());
    }

    /** Delivers the player's posted events until the condition holds (5 s at most). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            // Fails if the condition is still false after the deadline.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            // Events are delivered through the main looper, which Robolectric only runs when
            // asked.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
