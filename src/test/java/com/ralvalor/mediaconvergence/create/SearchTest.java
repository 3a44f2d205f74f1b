/*
 * Tests the search screen, including its keyword handling, result tabs and stored history. A
 * search is submitted by firing the IME search action on the input. The test then checks the four
 * result tabs, the lists inside the pager's fragments, and the history saved under key "history"
 * in the "SearchHistory" preferences as a comma-separated list, newest first. The cancel button
 * returns to the history tags, and clear empties the stored history. A blank keyword is refused
 * with a toast, and nothing is stored.
 */
package com.ralvalor.mediaconvergence.create;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.SearchActivity;
import com.ralvalor.mediaconvergence.common.adapter.FragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search with history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Ui {

    /**
     * Reads the stored history. It is null when nothing was ever saved and "" after it is cleared.
     */
    private static String history(SearchActivity activity) {
        return activity.getSharedPreferences("SearchHistory", Context.MODE_PRIVATE).getString("history", null);
    }

    /**
     * Reaches the tab's fragment through the pager's FragmentAdapter and looks up a list in its
     * view. requireView throws if that fragment's view has not been created yet.
     */
    private static RecyclerView list(ViewPager pager, int tab, int id) {
        return ((FragmentAdapter) pager.getAdapter()).getItem(tab).requireView().findViewById(id);
    }

    @Test
    public void keywordShowsResultTabsGoesIntoHistoryAndHistoryClears() throws Exception {
        SearchActivity activity = start(SearchActivity.class);
        EditText keyword = activity.findViewById(R.id.cet_search);
        keyword.setText(" 咖 啡 ");
        // This simulates the keyboard's search key, which is what submits a search on this screen.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("小视频", tabs.getTabAt(1).getText().toString());
        // All spaces are removed before saving, including the inner ones, so " 咖 啡 " is stored and
        // searched as "咖啡".
        assertEquals("咖啡", history(activity));

        // 全部 lists the stand-in's match; 小视频 lists it in the short-video grid
        ViewPager pager = activity.findViewById(R.id.vp_container);
        // Tab 0 uses rv_list and tab 1 uses rcv_list. Each list loads asynchronously, hence the
        // polling.
        until(() -> list(pager, 0, R.id.rv_list).getAdapter().getItemCount() == 1);
        // The second tab is selected before its list is read, so the pager has its fragment and
        // view in place.
        pager.setCurrentItem(1);
        until(() -> list(pager, 1, R.id.rcv_list).getAdapter().getItemCount() == 1);

        // searching again reloads the open tabs (three replays in the seed) and goes first in the history
        keyword.setText("直播回放");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A new search reloads the open tabs. For "直播回放" the seed has three matches on the first
        // tab and none on the short-video tab.
        until(() -> list(pager, 0, R.id.rv_list).getAdapter().getItemCount() == 3);
        until(() -> list(pager, 1, R.id.rcv_list).getAdapter().getItemCount() == 0);
        // The new keyword goes to the front: "直播回放" followed by the earlier "咖啡".
        assertEquals("直播回放,咖啡", history(activity));

        // cancel goes back to the history, which holds the keyword; clear empties it
        click(activity.findViewById(R.id.tv_search));
        View history = activity.findViewById(R.id.ctl_search_history);
        until(history::isShown);
        RecyclerView tags = activity.findViewById(R.id.rcv_search_history);
        // One tag per stored keyword gives two tags, with the newest first.
        until(() -> tags.getChildCount() == 2);
        assertEquals("直播回放", ((TextView) tags.getChildAt(0)).getText().toString());

        // a search after cancel shows the tabs again, reloaded with the new keyword
        keyword.setText("咖啡");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result layout becomes visible as soon as the action fires. The list then refills
        // asynchronously.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_result_layout).getVisibility());
        until(() -> list(pager, 0, R.id.rv_list).getAdapter().getItemCount() == 1);
        click(activity.findViewById(R.id.tv_search));
        until(history::isShown);
        click(activity.findViewById(R.id.tv_clear_history));
        // Clearing writes an empty string rather than removing the key, so the value is "" and not
        // null.
        assertEquals("", history(activity));
        // The history panel is hidden once it has nothing to show.
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void emptyKeywordIsRefusedWithItsToast() {
        SearchActivity activity = start(SearchActivity.class);
        EditText keyword = activity.findViewById(R.id.cet_search);
        keyword.setText("   ");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.search_result_layout).getVisibility());
        // A refused keyword never reaches the history, so the key stays unset.
        assertEquals(null, history(activity));
    }
}
