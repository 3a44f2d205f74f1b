package com.ralvalor.mediaconvergence.home;

import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The live tab (J18): live items first, then the live channel's videos; a live item plays in its row, a video opens the player screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoFragmentTest extends Ui {

    @Test
    public void liveItemsFirstAndALiveItemHandsItsUrlToThePlayerWhichRefusesIt() throws Exception {
        MainActivity activity = Home.start();
        click(activity.findViewById(R.id.tv_news));
        LiveVideoFragment live = (LiveVideoFragment) activity.getSupportFragmentManager().findFragmentByTag("News");
        RecyclerView list = live.getView().findViewById(R.id.rv_list);
        until(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(Arrays.asList(22, 21, 10, 9, 8), Home.ids(list));

        // the shared player's errors
        MCPlayerView player = MCPlayerView.getInstance();
        List<Integer> errors = errors(player);

        View row = Home.row(list, 0);
        click(row);
        until(() -> !errors.isEmpty());
        assertSame(row.findViewById(R.id.video_layout), player.getParent());
        assertEquals(Arrays.asList(YfCloudPlayer.ERROR_CODE_AUTH_FAILED), errors);
        String url = TestServer.backend().url() + "/media/live-22.m3u8";
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("setDataSource:" + url + ",")));

        click(Home.row(list, 2));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("videoId", -1));
    }
}
