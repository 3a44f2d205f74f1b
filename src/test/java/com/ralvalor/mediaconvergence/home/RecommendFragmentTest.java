/*
 * Checks RecommendFragment, the first page of the home tab, against the test server. Before each
 * test the recommend feed is drained with Home.runOut, the launcher is started, and the list is
 * waited on until it holds its first 10 items. The tests then cover: the order of the first page
 * and load-more appending the next six; like and follow only after login; a video row's share
 * dialog on a 360dp screen, tracked and counted on the server; and not interested removing a row.
 * The last test also removes a row from the news channel at the screen's edge, with the list's
 * layout driven by hand.
 */
package com.ralvalor.mediaconvergence.home;

import static com.ralvalor.mediaconvergence.TestServer.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.LoginActivity;
import com.ralvalor.mediaconvergence.activity.MainActivity;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.fragment.RecommendFragment;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The recommended feed, the home tab's first page, with not interested on one of its rows. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest extends Ui {

    private MainActivity activity;
    private RecyclerView list;

    /** The launcher's refresh gets the feed's first page: its dynamics, videos and articles (short videos 16..13 are not in it). */
    @Before
    public void startOnTheFirstPage() throws Exception {
        // Drains the feed with offset 0 and size 10, so the launcher's refresh gets the first page
        // again.
        Home.runOut(() -> ApiClient.getService().obtainNewRecommend(0, 10));
        activity = Home.start();
        list = Home.page(activity, RecommendFragment.class).getView().findViewById(R.id.rv_list);
        // The refresh is asynchronous; 10 is the page size requested.
        until(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void refreshShowsTheFirstPageAndLoadMoreAppendsTheNext() throws Exception {
        // The first page holds ids 20..17 and 12..7; 16..13 are not in the feed.
        assertEquals(Arrays.asList(20, 19, 18, 17, 12, 11, 10, 9, 8, 7), Home.ids(list));
        assertTrue(ShadowToast.showedCustomToast("为你推荐10条内容", R.id.tv_text));
        // each row opens its screen
        for (int i = 0; i < 10; i++) {
            click(Home.row(list, i));
            // Each row must start some activity; getNextStartedActivity also takes the intent off
            // the queue, so each row is checked on its own.
            assertNotNull(shadowOf(activity).getNextStartedActivity().getComponent());
        }

        SmartRefreshLayout refresh = Home.page(activity, RecommendFragment.class).getView().findViewById(R.id.refresh_layout);
        // Load-more starts only once the layout has returned to the idle state after the launch
        // refresh.
        until(() -> refresh.getState() == RefreshState.None);
        refresh.autoLoadMore();
        // 16 = the first 10 plus the remaining 6 items, down to id 1.
        until(() -> list.getAdapter().getItemCount() == 16);
        assertEquals(Arrays.asList(20, 19, 18, 17, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1), Home.ids(list));
    }

    @Test
    public void likeAndFollowAPostAskForLoginThenToggleWhenLoggedIn() throws Exception {
        View row = Home.row(list, 0);
        TextView like = row.findViewById(R.id.tv_like_count);
        View follow = row.findViewById(R.id.iv_follow_status);
        assertEquals("2", like.getText().toString());

        // Snapshot of like requests; when logged out, taps must not send any.
        int likes = requests("1.0/user_content/like");
        click(like);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(follow);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Both logged-out taps opened LoginActivity and sent nothing.
        assertEquals(likes, requests("1.0/user_content/like"));

        TestServer.login("13800000004");
        click(like);
        // Logged in, the count goes from 2 to 3 with the view selected; the next tap brings it
        // back to 2, and follow toggles the same way.
        until(() -> like.isSelected() && like.getText().toString().equals("3"));
        click(like);
        until(() -> !like.isSelected() && like.getText().toString().equals("2"));
        click(follow);
        until(follow::isSelected);
        click(follow);
        until(() -> !follow.isSelected());
        // Logging out leaves later tests logged out.
        TestServer.logout();
    }

    /** A video row's share shows its four targets on a 360dp screen; a share is tracked and counted on the server. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void shareFromAVideoRowIsTrackedAndCounted() throws Exception {
        // Position 4 is item 12, the video row whose share button is used.
        assertEquals(12, Home.ids(list).get(4).intValue());
        // Snapshot of this item's share requests, so the wait below needs a new one.
        int shares = requests("1.0/content/share?content_id=12&type=1&");
        click(Home.row(list, 4).findViewById(R.id.iv_share));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        RecyclerView targets = dialog.findViewById(R.id.recycler_view);
        // The dialog's grid binds in a layout pass, so the test waits for all four targets.
        until(() -> targets.getChildCount() == 4);
        View qq = targets.getChildAt(3);
        assertEquals("QQ", ((TextView) qq.findViewById(R.id.tv_share_text)).getText().toString());
        // On a 360dp-wide screen the fourth target must end inside the grid's right padding, not
        // be clipped.
        assertTrue(qq.getRight() <= targets.getWidth() - targets.getPaddingRight());

        click(targets.getChildAt(0));
        // Picking a target closes the dialog before the share request is answered.
        assertFalse(dialog.isShowing());
        until(() -> requests("1.0/content/share?content_id=12&type=1&") > shares);
        // The event is place 100, type 90001, with the item id as its target.
        until(() -> Home.tracked(100, 90001, "12"));
    }

    @Test
    public void notInterestedRemovesTheRow() throws Exception {
        // The close icon opens a popup rather than removing the row at once.
        click(Home.row(list, 0).findViewById(R.id.iv_item_close));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        click(popup.getContentView().findViewById(R.id.tv_no_interested));
        assertFalse(popup.isShowing());
        until(() -> list.getAdapter().getItemCount() == 9);
        // Only item 20, the tapped row, is gone; the order of the rest is kept.
        assertEquals(Arrays.asList(19, 18, 17, 12, 11, 10, 9, 8, 7), Home.ids(list));
        assertTrue(ShadowToast.showedToast("将减少推荐此类内容"));

        // in a channel with three of its four rows on the screen, the fourth comes in as the second goes
        RecyclerView news = ChannelFragmentTest.open(activity, 1, 3, 101);
        // Laying out the list at the bottom of its third row leaves exactly rows 0..2 on screen.
        int fold = Home.row(news, 2).getBottom();
        // Position 1 is item 3.
        click(news.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item_close));
        Home.layOut(news, fold);
        news.getItemAnimator().endAnimations(); // the fourth row's view is put aside for reuse
        // The earlier toast is cleared, so the final check sees the toast of this removal.
        ShadowToast.reset();
        // performClick skips the click helper; the layout and animator steps around it control
        // when the row goes.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_no_interested).performClick();
        // This layout pass brings row 4 in from the reuse pool as row 3 goes.
        Home.layOut(news, fold);
        until(() -> news.getAdapter().getItemCount() == 3);
        settle();
        // Item 3 is gone and 4, 2, 1 stay in order, with no duplicate from the reused view.
        assertEquals(Arrays.asList(4, 2, 1), Home.ids(news));
        assertTrue(ShadowToast.showedToast("将减少推荐此类内容"));
    }
}
