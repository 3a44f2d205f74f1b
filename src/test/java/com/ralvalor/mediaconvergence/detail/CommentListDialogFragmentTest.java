/*
 * Exercises the comment sheet of short video 13 as PlayVideoActivity opens it from a video's
 * comment-count button. The open helper starts the player on a one-item list, taps that button and
 * fetches the CommentListDialogFragment from the page fragment's child manager. The first test
 * checks the title and first page against the video's comment count, writes a comment through
 * SendCommentDialogFragment, toggles its like twice, and opens its reply thread in a
 * ReplyDetailsFragment before replying and going back. The second test adds eleven comments
 * through the API so that a second page must exist, then triggers load-more.
 */
package com.ralvalor.mediaconvergence.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.PlayVideoActivity;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.dialog.CommentListDialogFragment;
import com.ralvalor.mediaconvergence.common.dialog.SendCommentDialogFragment;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.fragment.ReplyDetailsFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The comment list of a short video (13 of the stand-in), opened from its comment button in
 * PlayVideoActivity as a notice opens it; a comment written there, liked, and its reply thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListDialogFragmentTest extends Ui {

    /** Types into the input dialog that the tap opened in fm and sends it. */
    private static void send(FragmentManager fm, String text) {
        // The input dialog is looked up in the given manager. The sheet and the thread each open
        // their own dialog in their child managers.
        SendCommentDialogFragment input = fragment(fm, SendCommentDialogFragment.class);
        ((EditText) input.getDialog().findViewById(R.id.et_nickname)).setText(text);
        // bt_sure sends the text typed into et_nickname as the comment or reply.
        click(input.getDialog().findViewById(R.id.bt_sure));
    }

    /** Opens the video's screen and taps its comment button: the comment sheet it shows. */
    private static CommentListDialogFragment open(NewsBean video) throws Exception {
        // A one-item list means the player's pager holds only this video, so its first child is
        // the page to tap.
        ArrayList<NewsBean> list = new ArrayList<>();
        list.add(video);
        PlayVideoActivity activity = start(PlayVideoActivity.class,
                new Intent().putExtra("id", video.getId()).putParcelableArrayListExtra("list", list).putExtra("from", 1001));
        RecyclerView pager = activity.findViewById(R.id.rcv_list);
        // The pager fills after layout, so the test waits for a child before touching it.
        until(() -> pager.getChildCount() > 0);
        // The first fragment of the activity hosts the page. The comment sheet is added to its
        // child manager, not the activity's.
        Fragment host = activity.getSupportFragmentManager().getFragments().get(0);
        click(pager.getChildAt(0).findViewById(R.id.tv_comment_count));
        // The result is null if the tap did not show the sheet, which the caller asserts against.
        return (CommentListDialogFragment) host.getChildFragmentManager().findFragmentByTag("CommentListDialogFragment");
    }

    @Test
    public void listWriteLikeAndReplyInTheThread() throws Exception {
        TestServer.login("13800000002");
        // The video is fetched fresh, so its comment count includes comments left by earlier tests
        // in this JVM.
        NewsBean video = JsonUtils.fromJsonObject(ApiClient.getService().obtainNewsDetail(13, 2).blockingFirst().optJSONObject("content"), NewsBean.class);
        CommentListDialogFragment comments = open(video);
        assertNotNull(comments);
        View sheet = comments.getView();
        assertEquals(video.getCommentCount() + "条评论", ((TextView) sheet.findViewById(R.id.tv_page_title)).getText().toString());
        RecyclerView rows = sheet.findViewById(R.id.rv_list);
        View empty = sheet.findViewById(R.id.status_layout);
        // The test waits for either outcome of the first load: the empty-state layout for no
        // comments, or at least one row.
        until(() -> empty.getVisibility() == View.VISIBLE || rows.getAdapter().getItemCount() > 0);
        // The first page holds at most 10. For example, 3 comments show 3 rows and 14 show 10.
        assertEquals(Math.min(video.getCommentCount(), 10), rows.getAdapter().getItemCount());

        click(sheet.findViewById(R.id.tv_write_comment));
        send(comments.getChildFragmentManager(), "咖啡豆在哪买的？");
        // The new comment shows in the sheet's list once the submit completes.
        until(() -> Rows.text(rows, "咖啡豆在哪买的") != null);
        // The empty-state layout is hidden once at least one comment is listed.
        assertEquals(View.GONE, empty.getVisibility());

        // Each step looks the row up again by its text, because the list may rebind rows after
        // each request.
        click(Rows.row(rows, Rows.text(rows, "咖啡豆在哪买的")).findViewById(R.id.tv_like_count));
        // A like shows as the selected state of the like-count view. The second tap returns it to
        // unselected, so the comment's state on the shared backend is as before.
        until(() -> Rows.row(rows, Rows.text(rows, "咖啡豆在哪买的")).findViewById(R.id.tv_like_count).isSelected());
        click(Rows.row(rows, Rows.text(rows, "咖啡豆在哪买的")).findViewById(R.id.tv_like_count));
        until(() -> !Rows.row(rows, Rows.text(rows, "咖啡豆在哪买的")).findViewById(R.id.tv_like_count).isSelected());

        // Tapping a comment row opens its reply thread inside the sheet's fl_container.
        click(Rows.row(rows, Rows.text(rows, "咖啡豆在哪买的")));
        ReplyDetailsFragment thread = (ReplyDetailsFragment) comments.getChildFragmentManager().findFragmentById(R.id.fl_container);
        assertNotNull(thread);
        // A fresh comment has no replies, so the title reads "0条回复".
        assertEquals("0条回复", ((TextView) thread.getView().findViewById(R.id.tv_page_title)).getText().toString());
        click(thread.getView().findViewById(R.id.tv_write_comment));
        send(thread.getChildFragmentManager(), "楼下超市就有");
        until(() -> Rows.text(thread.getView(), "楼下超市就有") != null);
        // The reply count in the title goes up by one after the reply is sent.
        assertEquals("1条回复", ((TextView) thread.getView().findViewById(R.id.tv_page_title)).getText().toString());

        click(thread.getView().findViewById(R.id.iv_top_back));
        // The back button removes the thread fragment, leaving the container empty.
        assertEquals(null, comments.getChildFragmentManager().findFragmentById(R.id.fl_container));
        TestServer.logout();
    }

    /** Pulling past the end of the sheet loads the comments after the first page of 10. */
    @Test
    public void theEndOfTheListLoadsTheNextPage() throws Exception {
        TestServer.login("13800000002");
        // Eleven comments guarantee more than one page of 10, whatever count the video had before.
        for (int i = 1; i <= 11; i++) {
            ApiClient.getService().submitComment(13, 2, "第" + i + "次看到这样的彩虹", 0).blockingFirst();
        }
        NewsBean video = JsonUtils.fromJsonObject(ApiClient.getService().obtainNewsDetail(13, 2).blockingFirst().optJSONObject("content"), NewsBean.class);
        CommentListDialogFragment comments = open(video);
        RecyclerView rows = comments.getView().findViewById(R.id.rv_list);
        // The first load stops at exactly one page of 10.
        until(() -> rows.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) comments.getView().findViewById(R.id.refresh_layout)).autoLoadMore();
        // Load-more appends the next page, so the count grows past 10.
        until(() -> rows.getAdapter().getItemCount() > 10);
    }
}
