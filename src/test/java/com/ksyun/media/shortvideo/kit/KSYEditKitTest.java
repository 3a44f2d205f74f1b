/*
 * Drives the editing kit in Robolectric against a 64-byte file whose metadata the shadow retriever
 * supplies: 8000 ms, 720x1280, with audio. startPreview repeats the activity's setup order and
 * waits for "info 1" before any test goes on. The tests check that compose is refused with an
 * error and writes no file, that seek positions are clamped to the preview range and the clip,
 * that speed is held between 0.5 and 2, and that paths are accepted or refused by their extension.
 * tearDown stops the preview and then releases the kit after every test.
 */
package com.ksyun.media.shortvideo.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The editing job as EditVideoActivity runs it: KSYEditKit previews a local file in a
 * GLSurfaceView (looping, original sound at 40%) and composes it, which the SDK licence refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class KSYEditKitTest {
    /**
     * A thread-safe list, so listener calls and assertions can overlap.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Context context;
    private KSYEditKit kit;
    private String clip;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64]);
        }
        clip = file.getPath();
        // The file holds no real video; the kit gets duration, size and audio from these
        // registered values.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");

        kit = new KSYEditKit(context);
        // Tags record the what code, and for errors the extra code too.
        kit.setOnInfoListener((what, msgs) -> events.add("info " + what));
        kit.setOnErrorListener((what, extra) -> events.add("error " + what + " " + extra));
    }

    @After
    public void tearDown() {
        // The preview is stopped before the kit is released.
        kit.stopEditPreview();
        kit.release();
    }

    /** As EditVideoActivity.onCreate does; the preview starts once the view has its size. */
    private void startPreview() {
        GLSurfaceView preview = new GLSurfaceView(context);
        kit.setDisplayPreview(preview);
        kit.setEditPreviewUrl(clip);
        kit.setOriginAudioVolume(0.4f);
        kit.setLooping(true);
        kit.startEditPreview();
        // Giving the view a size is what lets the preview start.
        preview.layout(0, 0, 720, 1280);
        // Waits, running the main looper, until the kit reports "info 1".
        idleUntil(() -> events.contains("info 1"));
    }

    private static void idleUntil(BooleanSupplier condition) {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Runs posted callbacks before each check of the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void previewsLocalFileAndComposeIsRefusedByTheLicence() {
        startPreview();
        // The edit duration comes from the registered metadata.
        assertEquals(8000, kit.getEditDuration());

        kit.startCompose(new File(context.getFilesDir(), "out.mp4").getPath());
        // Lets the kit deliver its result on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // Compose must end in error -1 0, with no "info 2" and no output file.
        assertTrue(events.toString(), events.contains("error -1 0"));
        assertFalse("compose started: " + events, events.contains("info 2"));
        assertFalse(new File(context.getFilesDir(), "out.mp4").exists());
    }

    @Test
    public void seekPositionsStayInsideThePlayableRangeAndSpeedInItsBounds() {
        startPreview();
        // Sets a 2000 to 6000 range, so positions below it go to 2000 and positions above it go to
        // 6000.
        kit.setEditPreviewRanges(2000, 6000, false);
        assertEquals(2000, kit.clampPosition(500));
        assertEquals(4000, kit.clampPosition(4000));
        assertEquals(6000, kit.clampPosition(7000));

        // past the clip's end the position backs off 60 ms from it
        kit.setEditPreviewRanges(0, 9000, false);
        // The range end of 9000 lies past the 8000 ms clip, so 8500 becomes 8000 - 60 = 7940.
        assertEquals(7940, kit.clampPosition(8500));

        // Speed is clamped to the range 0.5 to 2.
        kit.setSpeed(5f);
        assertEquals(2f, kit.getSpeed(), 0f);
        kit.setSpeed(0.1f);
        assertEquals(0.5f, kit.getSpeed(), 0f);
    }

    @Test
    public void refusesFilesTheEditorCannotRead() {
        try {
            // An .avi path must throw IllegalArgumentException.
            kit.setEditPreviewUrl(new File(context.getFilesDir(), "clip.avi").getPath());
            fail("avi accepted");
        } catch (IllegalArgumentException expected) {
        }
        // No such files were written, yet these paths are accepted, so the check goes by the
        // path's extension, including the upper-case .MOV.
        kit.setEditPreviewUrl(clip.replace(".mp4", ".MOV"));
        kit.setEditPreviewUrl(clip.replace(".mp4", ".3gp"));
    }
}
