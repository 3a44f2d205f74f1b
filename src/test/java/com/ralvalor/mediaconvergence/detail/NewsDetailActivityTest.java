/*
 * Tests the article screen for news 1, started with a "news" extra as the feeds start it. The
 * article is rendered into a WebView through loadDataWithBaseURL, and the comment list loads only
 * after the page reports it has finished. The open helper therefore fires onPageFinished itself
 * once the HTML is loaded. The first test, logged in, checks the HTML, toggles the article like,
 * writes a comment, toggles a comment's like and opens its reply thread. The second checks the
 * guards: logged out leads to LoginActivity, a session without a mobile leads to
 * VerifyMobileActivity, and an empty comment is refused with a toast.
 */
package com.ralvalor.mediaconvergence.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.LoginActivity;
import com.ralvalor.mediaconvergence.activity.NewsDetailActivity;
import com.ralvalor.mediaconvergence.activity.VerifyMobileActivity;
import com.ralvalor.mediaconvergence.bean.NewsBean;
import com.ralvalor.mediaconvergence.common.dialog.CommentListDialogFragment;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.dialog.SendCommentDialogFragment;
import com.ralvalor.mediaconvergence.common.user.UserSession;
import com.ralvalor.mediaconvergence.fragment.ReplyDetailsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** An article (news 1 of the stand-in) opened with the "news" extra, as the feeds open it. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest extends Ui {

    /** Starts the screen on news 1 as the stand-in gives it to this viewer, and lets the page finish (the comments load then). */
    private NewsDetailActivity open() throws Exception {
        // The screen needs a whole NewsBean in its extra, so the article is fetched from the
        // backend and passed in as parcelled.
        NewsBean row = JsonUtils.fromJsonObject(ApiClient.getService().obtainNewsDetail(1, 3).blockingFirst().optJSONObject("content"), NewsBean.class);
        NewsDetailActivity activity = start(NewsDetailActivity.class, new Intent().putExtra("news", row));
        WebView page = activity.findViewById(R.id.wv_content);
        ShadowWebView shadow = shadowOf(page);
        // The HTML is loaded asynchronously, so the test waits until the WebView has received it.
        until(() -> shadow.getLastLoadDataWithBaseURL() != null);
        // The host has no web engine: the page is "finished" as a WebView would report it.
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadDataWithBaseURL().baseUrl);
        RecyclerView comments = activity.findViewById(R.id.rv_list);
        // The comments are requested only after the page finishes, so this waits for a seeded
        // comment row.
        until(() -> Rows.text(comments, "家门口就有一座") != null);
        return activity;
    }

    /**
     * Returns null while no comment dialog is shown, which the guard checks rely on.
     */
    private static SendCommentDialogFragment commentDialog(NewsDetailActivity activity) {
        return fragment(activity.getSupportFragmentManager(), SendCommentDialogFragment.class);
    }

    @Test
    public void readLikeCommentLikeACommentAndOpenItsThread() throws Exception {
        TestServer.login("13800000003");
        NewsDetailActivity activity = open();

        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) activity.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL();
        // The HTML must be loaded with this base URL, contain the seeded title and body, and
        // reference the bundled information.js asset.
        assertEquals("http://m.portal.example/", page.baseUrl);
        assertTrue(page.data.contains("城区新增三座口袋公园"));
        assertTrue(page.data.contains("公园设有健身步道和儿童游乐区"));
        assertTrue(page.data.contains("file:///android_asset/information.js"));

        View like = activity.findViewById(R.id.iv_like);
        // The current like state is read rather than assumed, because earlier tests may have
        // changed it on the shared backend.
        boolean liked = like.isSelected();
        click(like);
        until(() -> like.isSelected() != liked);
        click(like); // back as it was: the stand-in's state is shared by the tests in this JVM
        until(() -> like.isSelected() == liked);

        click(activity.findViewById(R.id.tv_write_comment));
        SendCommentDialogFragment dialog = commentDialog(activity);
        ((EditText) dialog.getDialog().findViewById(R.id.et_nickname)).setText("周末带孩子去看看");
        click(dialog.getDialog().findViewById(R.id.bt_sure));
        RecyclerView comments = activity.findViewById(R.id.rv_list);
        until(() -> Rows.text(comments, "周末带孩子去看看") != null);

        // Same approach for the seeded comment: its current like state is recorded, flipped, then
        // restored.
        boolean commentLiked = Rows.row(comments, Rows.text(comments, "家门口就有一座")).findViewById(R.id.tv_like_count).isSelected();
        click(Rows.row(comments, Rows.text(comments, "家门口就有一座")).findViewById(R.id.tv_like_count));
        until(() -> Rows.row(comments, Rows.text(comments, "家门口就有一座")).findViewById(R.id.tv_like_count).isSelected() != commentLiked);
        click(Rows.row(comments, Rows.text(comments, "家门口就有一座")).findViewById(R.id.tv_like_count));
        until(() -> Rows.row(comments, Rows.text(comments, "家门口就有一座")).findViewById(R.id.tv_like_count).isSelected() == commentLiked);

        // Tapping a comment row opens the CommentListDialogFragment directly on that comment's
        // thread.
        click(Rows.row(comments, Rows.text(comments, "家门口就有一座")));
        CommentListDialogFragment thread = (CommentListDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommentListDialogFragment");
        assertNotNull(thread);
        // The thread fragment is added asynchronously as the only child of the sheet.
        until(() -> thread.getChildFragmentManager().getFragments().size() == 1);
        ReplyDetailsFragment replies = (ReplyDetailsFragment) thread.getChildFragmentManager().getFragments().get(0);
        // The seeded reply shows once the thread has loaded.
        until(() -> Rows.text(replies.getView(), "晚上去散步正好") != null);
    }

    @Test
    public void likeAndCommentNeedALoginCommentABoundMobileAndEmptyCommentsAreRefused() throws Exception {
        NewsDetailActivity activity = open();

        boolean liked = activity.findViewById(R.id.iv_like).isSelected();
        // When logged out, a like tap starts LoginActivity and leaves the selected state
        // unchanged.
        click(activity.findViewById(R.id.iv_like));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(liked, activity.findViewById(R.id.iv_like).isSelected());
        click(activity.findViewById(R.id.tv_write_comment));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The comment tap also goes to login, and no input dialog is created.
        assertNull(commentDialog(activity));

        TestServer.login("13800000003");
        // Clearing the session's mobile makes the account look unbound. Writing a comment then
        // requires binding a mobile first.
        UserSession.getInstance().userInfo.setMobile(null);
        click(activity.findViewById(R.id.tv_write_comment));
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyMobileActivity.class.getName(), verify.getComponent().getClassName());
        // Reading with a default of true means a missing extra fails here as well as a true one.
        assertFalse(verify.getBooleanExtra("isMobileBound", true));
        assertNull(commentDialog(activity));

        // Logging in again reloads the session with its mobile, so the comment dialog can open.
        TestServer.login("13800000003");
        click(activity.findViewById(R.id.tv_write_comment));
        RecyclerView comments = activity.findViewById(R.id.rv_list);
        int before = comments.getAdapter().getItemCount();
        // Sends without typing, so the input is empty.
        click(commentDialog(activity).getDialog().findViewById(R.id.bt_sure));
        // The refusal toast is polled for rather than read immediately.
        until(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // A refused comment adds no row to the list.
        assertEquals(before, comments.getAdapter().getItemCount());
    }
}
