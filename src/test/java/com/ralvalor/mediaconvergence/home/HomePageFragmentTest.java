/*
 * Checks that HomePageFragment builds one tab per navigation item from the test server and picks
 * each page's fragment class by the item's type. Titles come from the TabLayout and pages from the
 * pager adapter, compared position by position. The test then clicks the news tab and waits for
 * its content request and its tracked event.
 */
package com.ralvalor.mediaconvergence.home;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.MainActivity;
import com.ralvalor.mediaconvergence.fragment.ChannelFragment;
import com.ralvalor.mediaconvergence.fragment.LiveVideoFragment;
import com.ralvalor.mediaconvergence.fragment.RecommendFragment;
import com.ralvalor.mediaconvergence.fragment.SpecialTopicFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home channels: one tab per nav item of the stand-in, its page chosen by the item's type. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest extends Ui {

    @Test
    public void oneTabPerNavItemByTypeAndATabClickOpensAndTracksItsChannel() throws Exception {
        MainActivity activity = Home.start();
        TabLayout tabs = Home.home(activity).getView().findViewById(R.id.tl_homepage);
        ViewPager pager = Home.home(activity).getView().findViewById(R.id.vp_container);

        List<String> titles = new ArrayList<>();
        List<Class<?>> pages = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
            // instantiateItem returns the page fragment for a position even if that page has not
            // been shown yet.
            pages.add(((Fragment) pager.getAdapter().instantiateItem(pager, i)).getClass());
        }
        assertEquals(Arrays.asList("推荐", "新闻", "视频", "直播", "专题", "赛程", "活动"), titles);
        assertEquals(Arrays.asList(RecommendFragment.class, ChannelFragment.class, ChannelFragment.class, LiveVideoFragment.class,
                SpecialTopicFragment.class, ChannelFragment.class, ChannelFragment.class), pages);
        // Before any click the first tab, the recommended feed, is current.
        assertEquals(0, pager.getCurrentItem());

        // the news channel (type 8) asks for news (type 3) of its own channel id
        click(tabs.getTabAt(1).view);
        assertEquals(1, pager.getCurrentItem());
        // Requests are counted on the server, so the wait ends only once the channel page has
        // actually asked for its list.
        until(() -> TestServer.requests("1.0/content/list?type=3&channel_id=101&") > 0);
        // Tracking is asynchronous: the event with place 102, type 40000 and target "101" may
        // still be in the local store or already uploaded.
        until(() -> Home.tracked(102, 40000, "101"));
    }
}
