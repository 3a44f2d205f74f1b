/*
 * Drives the launcher under Robolectric to its fifth home tab and waits until both lists in the
 * special-topic fragment have loaded. It then checks the red background, the hot video's title,
 * the module row's inner list and the channel's video ids. Finally it clicks into each list and
 * checks which video the player is started for. The Home helpers locate the activity, the fragment
 * and the rows, and Ui supplies click and until. Each click must be followed by its own
 * assertOpensVideo, because that call consumes the oldest started intent.
 */
package com.ralvalor.mediaconvergence.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.MainActivity;
import com.ralvalor.mediaconvergence.activity.VideoPlayActivity;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.fragment.SpecialTopicFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The special-topic channel: the topic's hot video and modules, then its channel's videos; a video opens the player screen. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicFragmentTest extends Ui {

    @Test
    public void topicShowsHotVideoModulesAndMoreVideosEachOpeningThePlayer() throws Exception {
        // Set up before the activity starts, so whatever Home.runOut does with this channel
        // request is in place when the fragment first loads.
        Home.runOut(() -> ApiClient.getService().fetchChannelData(1, 102, 10));
        MainActivity activity = Home.start();
        TabLayout tabs = Home.home(activity).getView().findViewById(R.id.tl_homepage);
        // getTabAt is zero-based, so index 4 is the fifth tab.
        click(tabs.getTabAt(4).view);
        SpecialTopicFragment page = Home.page(activity, SpecialTopicFragment.class);
        RecyclerView topic = page.getView().findViewById(R.id.rv_list);
        RecyclerView more = page.getView().findViewById(R.id.rv_more_video_list);
        // Both lists fill asynchronously; asserting before both counts reach 3 would read adapters
        // that are still empty.
        until(() -> topic.getAdapter().getItemCount() == 3 && more.getAdapter().getItemCount() == 3);

        assertEquals(Color.parseColor("#C62828"), ((ColorDrawable) page.getView().findViewById(R.id.container).getBackground()).getColor());
        assertEquals("航拍江景 晨雾中的大桥", ((TextView) Home.row(topic, 0).findViewById(R.id.tv_video_title)).getText().toString());
        assertEquals(2, ((RecyclerView) Home.row(topic, 1).findViewById(R.id.video_list)).getAdapter().getItemCount());
        // The channel's videos are expected in descending id order, and row 1 of this list is the
        // video with id 6 that is clicked below.
        assertEquals(Arrays.asList(7, 6, 5), Home.ids(more));

        // The hot video in row 0 of the topic list is expected to open video 5, and row 1 of the
        // channel list to open video 6.
        click(Home.row(topic, 0).findViewById(R.id.video_layout));
        assertOpensVideo(activity, 5);
        click(Home.row(more, 1));
        assertOpensVideo(activity, 6);
    }

    /**
     * Pops the next started activity from the shadow's queue, so intents are matched to clicks in
     * order; the default of -1 makes a missing videoId extra fail against any real id.
     */
    private static void assertOpensVideo(MainActivity activity, int id) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getIntExtra("videoId", -1));
    }
}
