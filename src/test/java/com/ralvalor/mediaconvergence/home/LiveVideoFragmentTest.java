/*
 * Checks the live tab that MainActivity shows for its tv_news bottom button. Live items 22 and 21
 * come before the live channel's videos. Tapping a live row moves the shared MCPlayerView into
 * that row and hands it the item's URL, which the player refuses. Tapping a video row starts
 * VideoPlayActivity with the item's id. The second test checks that leaving one live item for
 * another tracks and counts the play of the first item only.
 */
package com.ralvalor.mediaconvergence.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravilix.player.widget.YfCloudPlayer;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.MainActivity;
import com.ralvalor.mediaconvergence.activity.VideoPlayActivity;
import com.ralvalor.mediaconvergence.common.widget.MCPlayerView;
import com.ralvalor.mediaconvergence.fragment.LiveVideoFragment;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The live tab: live items first, then the live channel's videos; a live item plays in its row, a video opens the player screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoFragmentTest extends Ui {

    /** The live tab, opened from the bottom bar, with its list loaded. */
    private static RecyclerView open(MainActivity activity) throws InterruptedException {
        click(activity.findViewById(R.id.tv_news));
        // The bottom tab adds the live fragment under the tag "News".
        LiveVideoFragment live = (LiveVideoFragment) activity.getSupportFragmentManager().findFragmentByTag("News");
        RecyclerView list = live.getView().findViewById(R.id.rv_list);
        until(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void liveItemsFirstAndALiveItemHandsItsUrlToThePlayerWhichRefusesIt() throws Exception {
        MainActivity activity = Home.start();
        RecyclerView list = open(activity);

        // The two live items come first, then videos 10, 9 and 8.
        assertEquals(Arrays.asList(22, 21, 10, 9, 8), Home.ids(list));

        // the shared player's errors
        MCPlayerView player = MCPlayerView.getInstance();
        // Registered before the click, so the error from the first row's URL is caught.
        List<Integer> errors = errors(player);

        View row = Home.row(list, 0);
        click(row);
        until(() -> !errors.isEmpty());
        // The single shared player is reparented into the clicked row's video_layout.
        assertSame(row.findViewById(R.id.video_layout), player.getParent());
        // The refused URL yields exactly one error, the kit's auth-failed code.
        assertEquals(Arrays.asList(YfCloudPlayer.ERROR_CODE_AUTH_FAILED), errors);
        String url = TestServer.backend().url() + "/media/live-22.m3u8";
        // The comma after the URL marks the end of the URL in the logged source, so a longer URL
        // with the same prefix does not match.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("setDataSource:" + url + ",")));

        // Position 2 is video 10, a video row rather than a live one.
        click(Home.row(list, 2));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("videoId", -1));
    }

    @Test
    public void tappingASecondLiveItemReportsThePlayOfTheFirst() throws Exception {
        RecyclerView list = open(Home.start());
        View first = Home.row(list, 0);
        click(first);
        // The second tap only reports a play if the first row actually holds the player.
        until(() -> MCPlayerView.getInstance().getParent() == first.findViewById(R.id.video_layout));

        // Request count before the second tap; the filter below skips all earlier requests.
        int before = TestServer.backend().requests().size();
        click(Home.row(list, 1));
        until(() -> Home.tracked(100, 40001, "22"));
        // settle() lets pending work finish, so the missing event for 21 is a real absence and not
        // one still on its way.
        settle();
        assertFalse(Home.tracked(100, 40001, "21"));
        // the stand-in's play counts: the first item's only
        List<String> plays = TestServer.backend().requests().stream().skip(before).filter(r -> r.startsWith("/api/1.0/content/play?"))
                .map(r -> r.replaceAll(".*[?&]content_id=(\\d+).*", "$1")).collect(Collectors.toList());
        assertEquals(Arrays.asList("22"), plays);
    }
}
