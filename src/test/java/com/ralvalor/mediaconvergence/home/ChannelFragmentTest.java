/*
 * Opens ChannelFragment pages of the home tab and checks their feed order, row layouts, likes and
 * like-count format against the test server. open() first drains the channel's feed with
 * Home.runOut, so that the page's own request gets the first page again. It then clicks the tab,
 * finds the page by its pager tag and waits for rows. The like test needs the logged-out and
 * logged-in steps in order and logs out at the end. The last test edits an item in place and
 * rebinds it to reach the large-count format.
 */
package com.ralvalor.mediaconvergence.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.LoginActivity;
import com.ralvalor.mediaconvergence.activity.MainActivity;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.BigCoverItemBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.SmallCoverViewBinder;
import com.ralvalor.mediaconvergence.adapter.ViewBinder.ThreeImageViewBinder;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.fragment.ChannelFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A generic home channel: the 新闻 and 视频 tabs of the stand-in's nav. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest extends Ui {

    /** Opens the channel tab at this index, its feed run out first so it shows its first page. */
    static RecyclerView open(MainActivity activity, int tab, int type, int channelId) throws InterruptedException {
        // Drains the feed with type, channel id and page size 10. If the arguments differ from the
        // page's request, another feed is drained and the page may not start on its first page.
        Home.runOut(() -> ApiClient.getService().fetchChannelData(type, channelId, 10));
        TabLayout tabs = Home.home(activity).getView().findViewById(R.id.tl_homepage);
        click(tabs.getTabAt(tab).view);
        // The tag is "android:switcher:", the pager's view id and the position, the form the
        // ViewPager's fragment adapter gives its pages; a tab index that differs from the pager
        // position would find the wrong page.
        ChannelFragment page = (ChannelFragment) Home.home(activity).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + tab);
        RecyclerView list = page.getView().findViewById(R.id.rv_list);
        // The feed loads in the background, so the list is empty until its answer is bound.
        until(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void newsChannelListsItsNewsEachInItsLayout() throws Exception {
        // Tab 1 is the news channel: type 3, channel id 101.
        RecyclerView list = open(Home.start(), 1, 3, 101);

        List<Class<?>> layouts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A view holder exists only for a laid-out row, so each row is scrolled to and laid
            // out before it is read.
            Home.row(list, i);
            // The holders are nested in their binder classes, so the enclosing class names the
            // layout each row was bound with.
            layouts.add(list.findViewHolderForAdapterPosition(i).getClass().getEnclosingClass());
        }
        assertEquals(Arrays.asList(4, 3, 2, 1), Home.ids(list));
        // Items 4 and 1 both use the big cover, so the layout follows the item, not its position.
        assertEquals(Arrays.asList(BigCoverItemBinder.class, ThreeImageViewBinder.class, SmallCoverViewBinder.class, BigCoverItemBinder.class), layouts);
        assertTrue(ShadowToast.showedCustomToast("为你推荐4条内容", R.id.tv_text));
        // Tracking is written in the background, so the test waits for the event with place 103,
        // type 40010 and target "4".
        until(() -> Home.tracked(103, 40010, "4"));
    }

    @Test
    public void likeAVideoAsksForLoginThenCountsWhenLoggedIn() throws Exception {
        MainActivity activity = Home.start();
        RecyclerView list = open(activity, 2, 1, 102);
        TextView like = Home.row(list, 0).findViewById(R.id.tv_like_count);
        assertEquals("41", like.getText().toString());

        click(like);
        // Logged out, a like opens LoginActivity instead of sending a request.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestServer.login("13800000004");
        click(like);
        // Logged in, the count goes 41 to 42 with the view selected; the second tap restores 41.
        until(() -> like.isSelected() && like.getText().toString().equals("42"));
        click(like);
        until(() -> !like.isSelected() && like.getText().toString().equals("41"));
        // Logging out leaves the server's session as the other tests expect it.
        TestServer.logout();
    }

    @Test
    public void aLikeCountOfTenThousandOrMoreShowsInUnitsOfTenThousand() throws Exception {
        RecyclerView list = open(Home.start(), 2, 1, 102);
        // a count no like on the stand-in reaches: set on the row's item, which is rebound as a like's answer rebinds it
        ((NewsBean) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0)).setLikeCount(13000);
        // The "refresh" payload rebinds the row through the path a like's answer uses, so the
        // edited count is shown.
        list.getAdapter().notifyItemChanged(0, "refresh");
        TextView like = Home.row(list, 0).findViewById(R.id.tv_like_count);
        // 13000 is shown as 13000 / 10000 = 1.3 followed by "w".
        assertEquals("1.3w", like.getText().toString());
    }
}
