/*
 * Drives PlayVideoActivity under Robolectric against the test backend. Each test logs in, may
 * create its own short videos through ApiClient, reads the user's list back, and starts the
 * activity with that list plus the extras a calling screen would pass. Assertions watch the pager
 * RecyclerView, the shared MCPlayerView, the backend's request log and the PlaceholderEvents
 * gathered through EventBus. The finally blocks unregister, delete whatever the UI did not remove,
 * and log out, so later tests see the same account state.
 */
package com.ralvalor.mediaconvergence.create;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.PlayVideoActivity;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.widget.MCPlayerView;
import com.ralvalor.mediaconvergence.event.PlaceholderEvent;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Swipe through short videos, on one's own videos (from 1004). */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest extends Ui {

    /**
     * A CopyOnWriteArrayList lets the subscriber add from whatever thread EventBus delivers on
     * while the test's wait conditions read the size.
     */
    private final List<Object> placeholders = new CopyOnWriteArrayList<>();

    /**
     * Receives events only between register and unregister in the deleting tests, which expect one
     * delete to yield exactly one event.
     */
    @Subscribe
    public void onPlaceholder(PlaceholderEvent event) {
        placeholders.add(event);
    }

    /** An own short video, created as PublishVideoActivity creates one. */
    private static int createVideo(String title) throws Exception {
        // The play URL points at the test backend and is named after the title. The id is read
        // from the response's content object, and optInt gives 0 if it is missing.
        JSONObject body = new JSONObject().put("title", title)
                .put("video_play_url", TestServer.backend().url() + "/media/" + title + ".mp4");
        return ApiClient.getService().createVideo(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .blockingFirst().optJSONObject("content").optInt("id");
    }

    private static ArrayList<NewsBean> ownShortVideos() {
        // The result is copied into an ArrayList because putParcelableArrayListExtra takes that
        // type. blockingFirst makes the call finish before the test goes on.
        return new ArrayList<>(JsonUtils.fromJsonArray(ApiClient.getService().fetchPersonalContentList(20, 1, 0, 2)
                .blockingFirst().optJSONArray("list"), NewsBean.class));
    }

    /** The page's more -> delete. */
    private static void delete(PlayVideoActivity activity, View page) {
        click(page.findViewById(R.id.iv_more));
        // The more dialog is found by its moreFunc tag in the child fragment manager of the
        // activity's first fragment.
        Fragment more = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag("moreFunc");
        // tv_delete is in the dialog's own view tree rather than the page's, so it is looked up
        // through getDialog().
        click(((DialogFragment) more).getDialog().findViewById(R.id.tv_delete));
    }

    @Test
    public void startsAtTheChosenVideoLikesLoadsMoreByItsSourceAndDeletesOwnVideo() throws Exception {
        TestServer.login("13800000001");
        // Created in this order so that newer is listed ahead of chosen, which the test later sees
        // inserted above the chosen page.
        int chosen = createVideo("chosen");
        int newer = createVideo("newer");
        MCPlayerView player = MCPlayerView.getInstance();
        // The player is a shared instance, so the finally block sets it back as its own kit's
        // error listener.
        List<Integer> errors = errors(player);
        EventBus.getDefault().register(this);
        try {
            // as the own-videos grid opens it: the loaded list, the tapped id, its source, the next page
            ArrayList<NewsBean> list = ownShortVideos();
            // get() throws if the created video is missing from the fetched list, which fails the
            // test at once.
            NewsBean video = list.stream().filter(n -> n.getId() == chosen).findFirst().get();
            int count = list.size();
            PlayVideoActivity activity = start(PlayVideoActivity.class, new Intent()
                    .putParcelableArrayListExtra("list", list).putExtra("id", chosen).putExtra("from", 1004).putExtra("page", 2));
            RecyclerView pages = activity.findViewById(R.id.rcv_list);

            // the chosen video is the page shown; the player gets its URL, which the licence refuses
            until(() -> errors.contains(-10086));
            // The page on screen is child 0, and its tag holds the NewsBean it was bound to.
            View page = pages.getChildAt(0);
            assertEquals(chosen, ((NewsBean) page.getTag()).getId());
            // The trailing comma in the prefix keeps a longer URL that starts the same way from
            // matching.
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("setDataSource:" + video.getVideoPlayUrl() + ",")));
            // the earlier (newer) video goes in above it
            until(() -> pages.getAdapter().getItemCount() == count && pages.getChildAdapterPosition(page) == 1);

            // like
            click(page.findViewById(R.id.tv_like_count));
            // One like on a newly created video brings its count text to 1 and leaves the view
            // selected.
            until(() -> "1".contentEquals(((TextView) page.findViewById(R.id.tv_like_count)).getText()));
            assertTrue(page.findViewById(R.id.tv_like_count).isSelected());

            // pulling past the end loads the next page of one's own videos
            int before = TestServer.backend().requests().size();
            ((SmartRefreshLayout) activity.findViewById(R.id.refresh_layout)).autoLoadMore();
            until(() -> TestServer.backend().requests().stream().skip(before)
                    .anyMatch(r -> r.contains("1.0/content/list?") && r.contains("page=2") && r.contains("type=2")));

            // more -> delete removes the own video from the pager and the stand-in
            assertEquals(View.VISIBLE, page.findViewById(R.id.iv_more).getVisibility());
            delete(activity, page);
            until(() -> placeholders.size() == 1);
            // Exactly one pager item is gone, and the backend no longer lists chosen. isFinishing
            // being false shows the activity stays open with pages left.
            assertEquals(count - 1, pages.getAdapter().getItemCount());
            assertFalse(ownShortVideos().stream().anyMatch(n -> n.getId() == chosen));
            assertFalse(activity.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
            player.mYfPlayerKit.setOnErrorListener(player);
            // chosen was already removed through the UI, so only newer is deleted here.
            ApiClient.getService().deleteContent(newer, 2).blockingFirst();
            TestServer.logout();
        }
    }

    @Test
    public void eachLoadMoreOfThePersonalFeedAsksTheNextPage() throws Exception {
        TestServer.login("13800000001");
        try {
            // as the personal page opens it: the tapped video alone, from 1006, no page
            ArrayList<NewsBean> list = new ArrayList<>(ownShortVideos().subList(0, 1));
            PlayVideoActivity activity = start(PlayVideoActivity.class, new Intent()
                    .putParcelableArrayListExtra("list", list).putExtra("id", list.get(0).getId()).putExtra("from", 1006));
            SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
            RecyclerView pages = activity.findViewById(R.id.rcv_list);
            int before = TestServer.backend().requests().size();
            refresh.autoLoadMore();
            // The second load more starts only after the first has added pages and the layout is
            // back to None. The search then covers both loads' requests for one asking for page 2.
            until(() -> pages.getAdapter().getItemCount() > 1 && refresh.getState() == RefreshState.None);
            refresh.autoLoadMore();
            until(() -> TestServer.backend().requests().stream().skip(before)
                    .anyMatch(r -> r.contains("1.0/content/list?") && r.contains("page=2")));
        } finally {
            TestServer.logout();
        }
    }

    @Test
    public void deletingAnOwnVideoBelowTwoOthersPlaysThePageLeftOnScreen() throws Exception {
        TestServer.login("13800000001");
        // Created third, second, first, so chosen lists at adapter position 2, as the wait below
        // checks.
        int chosen = createVideo("third");
        int second = createVideo("second");
        int first = createVideo("first");
        EventBus.getDefault().register(this);
        try {
            ArrayList<NewsBean> list = ownShortVideos();
            PlayVideoActivity activity = start(PlayVideoActivity.class, new Intent()
                    .putParcelableArrayListExtra("list", list).putExtra("id", chosen).putExtra("from", 1004).putExtra("page", 2));
            RecyclerView pages = activity.findViewById(R.id.rcv_list);
            until(() -> pages.getAdapter().getItemCount() == list.size() && pages.getChildAdapterPosition(pages.getChildAt(0)) == 2);

            delete(activity, pages.getChildAt(0));
            until(() -> placeholders.size() == 1);
            // past the 200 ms the removal is given to settle, the page left on screen holds the player, with its video set
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            View shown = pages.getChildAt(0);
            assertNotEquals(chosen, ((NewsBean) shown.getTag()).getId());
            // The player's parent being the shown page's fl_video_layout means it was moved onto
            // the remaining page, and hasVideoSource means a source was set there.
            assertSame(shown.findViewById(R.id.fl_video_layout), MCPlayerView.getInstance().getParent());
            assertTrue(MCPlayerView.getInstance().hasVideoSource);
        } finally {
            EventBus.getDefault().unregister(this);
            // chosen went through the UI delete, so only the two others are cleaned up.
            ApiClient.getService().deleteContent(second, 2).blockingFirst();
            ApiClient.getService().deleteContent(first, 2).blockingFirst();
            TestServer.logout();
        }
    }
}
