/*
 * Covers the two hosts of the short-video grid: MainActivity's short-video tab, and
 * ShortVideoActivity, which is configured by its "from" and "search" extras. Both hosts put the
 * grid in a fragment tagged "ShortVideo". Tapping the first cell starts PlayVideoActivity with the
 * loaded videos as a parcelable "list", the tapped "id", the source code in "from" and, when
 * searching, the "search" keyword. The test checks those extras for source 1002 (tab), 1003 with a
 * keyword, and 1001 (the logged-in user's liked videos).
 */
package com.ralvalor.mediaconvergence.create;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.MainActivity;
import com.ralvalor.mediaconvergence.activity.PlayVideoActivity;
import com.ralvalor.mediaconvergence.activity.ShortVideoActivity;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.network.ApiClient;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The short-video grid (the tab) and the all-short-videos page, each opening the player. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoGridTest extends Ui {

    /** Waits for the grid of the ShortVideoFragment tagged "ShortVideo", taps its first cell and returns what it started. */
    private static Intent tapFirst(FragmentActivity activity) throws Exception {
        // Both hosts add the grid under the same "ShortVideo" tag, so one lookup works for either
        // activity.
        RecyclerView grid = activity.getSupportFragmentManager().findFragmentByTag("ShortVideo").requireView().findViewById(R.id.rcv_list);
        until(() -> grid.findViewHolderForAdapterPosition(0) != null);
        click(grid.findViewHolderForAdapterPosition(0).itemView);
        // getNextStartedActivity returns the recorded intent and removes it, so each call sees
        // only the newest launch.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns the ids of the "list" extra in their order, so the comparisons can check the order
     * too.
     */
    private static List<Integer> ids(Intent intent) {
        ArrayList<NewsBean> list = intent.getParcelableArrayListExtra("list");
        return list.stream().map(NewsBean::getId).collect(Collectors.toList());
    }

    @Test
    public void shortVideoTabLoadsTheGridAndATapOpensThePlayerOnIt() throws Exception {
        MainActivity activity = start(MainActivity.class);
        click(activity.findViewById(R.id.tv_short_video));

        // the seed's short videos, newest first (after any a test published)
        Intent intent = tapFirst(activity);
        List<Integer> ids = ids(intent);
        // Only the last four ids are compared, because dynamics published by earlier tests in the
        // same JVM may sort ahead of the seed. Newest first gives the seed's 16, 15, 14, 13.
        assertEquals(List.of(16, 15, 14, 13), ids.subList(ids.size() - 4, ids.size()));
        // The tapped cell is the first in the list, so its id equals the list's first id.
        assertEquals(ids(intent).get(0).intValue(), intent.getIntExtra("id", -1));
        // 1002 is the source value the short-video tab passes on.
        assertEquals(1002, intent.getIntExtra("from", 0));
    }

    @Test
    public void allShortVideosPageFollowsItsFromAndSearch() throws Exception {
        Activity search = start(ShortVideoActivity.class, new Intent().putExtra("from", 1003).putExtra("search", "咖啡"));
        Intent intent = tapFirst((FragmentActivity) search);
        // Only seed short video 14 matches "咖啡", so the list holds that single item.
        assertEquals(List.of(14), ids(intent));
        assertEquals(14, intent.getIntExtra("id", -1));
        assertEquals(1003, intent.getIntExtra("from", 0));
        // The keyword is forwarded so the player can continue with the same search.
        assertEquals("咖啡", intent.getStringExtra("search"));

        // from 1001: the user's liked short videos (user 1 likes short video 13 in the seed)
        TestServer.login("13800000001");
        try {
            Activity liked = start(ShortVideoActivity.class, new Intent().putExtra("from", 1001));
            intent = tapFirst((FragmentActivity) liked);
            // The expected list is read from the same liked-list API (page 1, 20 per page) and not
            // hard-coded, so order and content must match whatever the backend currently holds.
            assertEquals(JsonUtils.fromJsonArray(ApiClient.getService().obtainShortVideoLikedList(1, 20).blockingFirst()
                    .optJSONArray("list"), NewsBean.class).stream().map(NewsBean::getId).collect(Collectors.toList()), ids(intent));
            assertEquals(1001, intent.getIntExtra("from", 0));
        } finally {
            // Logs out even on failure, so later tests start logged out.
            TestServer.logout();
        }
    }
}
