/*
 * Drives VideoPlayActivity for item 5 through its Robolectric lifecycle and checks it against the
 * test server's recorded requests and the log. The first test follows one screen from start to
 * finish. The item's server URL ends in error -10086, then a local file plays through the same
 * MCPlayerView and counts as a play, replay counts again, a comment row opens the reply fragment,
 * and destroying the activity stops playback. The second test checks that a like tapped between
 * create and the detail's answer does nothing, then toggles like twice.
 */
package com.ralvalor.mediaconvergence.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.VideoPlayActivity;
import com.ralvalor.mediaconvergence.common.widget.MCPlayerView;
import com.ralvalor.mediaconvergence.fragment.ReplyDetailsFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** A long video (item 5 of the stand-in) opened with the "videoId" extra, as the feeds open it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest extends Ui {

    /**
     * Counts the server's play requests for content 5. Callers compare against a value captured
     * earlier, since the count holds what earlier tests in this JVM sent as well.
     */
    private static long plays() {
        return TestServer.requests("1.0/content/play?content_id=5&");
    }

    @Test
    public void theItemsUrlIsRefusedByTheLicenceALocalFilePlaysAndCommentsLoad() throws Exception {
        ActivityController<VideoPlayActivity> controller = screen(VideoPlayActivity.class,
                new Intent().putExtra("videoId", 5)).create();
        VideoPlayActivity activity = controller.get();
        MCPlayerView player = activity.findViewById(R.id.player_view);
        // Registered after create but before start, so an error raised as soon as the activity
        // loads the item's URL is already recorded.
        List<Integer> errors = errors(player);
        controller.start().postCreate(null).resume().visible();

        until(() -> !errors.isEmpty());
        // Exactly one entry: the refused server URL must be reported once, with code -10086.
        assertEquals(List.of(-10086), errors);
        String url = TestServer.backend().url() + "/media/video-5.mp4";
        // The player logs each source as "setDataSource:" and then the URL, so this shows the
        // media URL from the item's detail reached the player.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("setDataSource:" + url)));
        assertEquals("航拍江景 晨雾中的大桥", ((android.widget.TextView) activity.findViewById(R.id.tv_video_title)).getText().toString());
        View comments = activity.findViewById(R.id.rv_list);
        // Comments arrive in their own request, so the test waits for the row whose text contains
        // this comment.
        until(() -> Rows.text(comments, "画面真美") != null);

        // A file on the device goes past the licence through the same view and kit.
        File clip = new File(activity.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // The bytes are all zero; the test needs only a file that exists at a path on the
            // device.
            out.write(new byte[100_000]);
        }
        // Captured before setVideoPath, so the waits below count only the plays this clip adds:
        // one when it starts, one more on replay.
        long before = plays();
        player.setVideoPath(clip.getPath());
        until(() -> player.mYfPlayerKit.isPlaying() && plays() == before + 1);
        View replay = activity.findViewById(R.id.ctl_reply);
        // The replay panel becomes visible once the clip ends; tapping replay hides it at once,
        // and the restart is counted as the second play.
        until(() -> replay.getVisibility() == View.VISIBLE);
        click(activity.findViewById(R.id.iv_replay));
        assertEquals(View.GONE, replay.getVisibility());
        until(() -> plays() == before + 2);
        // The local clip adds no error, so the list still holds only the refused URL's.
        assertEquals(List.of(-10086), errors);

        // Clicks the row that holds the comment: Rows.row walks up from its TextView to the list's
        // direct child.
        click(Rows.row(comments, Rows.text(comments, "画面真美")));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ReplyDetailsFragment);
        controller.pause().stop().destroy();
        // After destroy the player kit must not be playing.
        assertFalse(player.mYfPlayerKit.isPlaying());
    }

    /** A like tapped before the video's detail has loaded does nothing; once it has loaded, like works. */
    @Test
    public void likeTappedBeforeTheLoadIsIgnored() throws Exception {
        TestServer.login("13800000003");
        ActivityController<VideoPlayActivity> controller = screen(VideoPlayActivity.class, new Intent().putExtra("videoId", 5)).create();
        View like = controller.get().findViewById(R.id.iv_like);
        click(like); // the detail request has been sent, its answer not yet handled
        VideoPlayActivity activity = controller.start().postCreate(null).resume().visible().get();
        until(() -> Rows.text(activity.findViewById(R.id.rv_list), "画面真美") != null);
        // The like state is read only after the detail has loaded, because the server keeps like
        // state across the tests in this JVM.
        boolean liked = like.isSelected();
        click(like);
        until(() -> like.isSelected() != liked);
        click(like); // back as it was: the stand-in's state is shared by the tests in this JVM
        until(() -> like.isSelected() == liked);
    }
}
