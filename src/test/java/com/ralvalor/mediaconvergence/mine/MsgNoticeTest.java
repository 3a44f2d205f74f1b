/*
 * Opens the notice list for a logged-in user and waits for at least three notices. A type 1
 * notice's action sheet must hide the reply action. Replying to a type 2 notice must first demand
 * a bound mobile and send nothing, then send exactly one comment once the mobile is restored.
 * tapNotice finds the first notice of a type in the adapter's items, scrolls to it, clicks it and
 * returns the latest dialog. reply chains tapNotice, the reply action and the comment dialog, so
 * both rely on activity and list being set by the test first.
 */
package com.ralvalor.mediaconvergence.mine;

import static com.ralvalor.mediaconvergence.mine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.MsgNoticeActivity;
import com.ralvalor.mediaconvergence.activity.VerifyMobileActivity;
import com.ralvalor.mediaconvergence.bean.MsgNoticeBean;
import com.ralvalor.mediaconvergence.common.user.UserSession;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notices from the stand-in; a reply notice answered through MsgNoticeReplyDialog, behind the mobile gate. */
@RunWith(RobolectricTestRunner.class)
public class MsgNoticeTest extends Ui {

    private MsgNoticeActivity activity;
    private RecyclerView list;

    /** Taps the first notice of the type and returns the action sheet it opens. */
    private Dialog tapNotice(int type) {
        List<?> items = ((MultiTypeAdapter) list.getAdapter()).getItems();
        int position = 0;
        // Scans from position 0; if no notice has the type, the loop runs past the end and get
        // throws IndexOutOfBoundsException.
        while (((MsgNoticeBean) items.get(position)).getType() != type) {
            position++;
        }
        list.scrollToPosition(position);
        // Idles the main looper so the scroll lays out the row; without it,
        // findViewHolderForAdapterPosition can return null for a row that was off screen.
        shadowOf(activity.getMainLooper()).idle();
        click(list.findViewHolderForAdapterPosition(position).itemView);
        return ShadowDialog.getLatestDialog();
    }

    /** Reply, then the text into the comment box and send. */
    private void reply(String text) {
        click(tapNotice(2).findViewById(R.id.tv_reply));
        Dialog box = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("")).getDialog();
        type(box.findViewById(R.id.et_nickname), text);
        click(box.findViewById(R.id.bt_sure));
    }

    @Test
    public void noticesListedReplyHiddenOnLikesAndReplySentOnceAMobileIsBound() throws Exception {
        String mobile = TestServer.login("13800000001").getMobile();
        activity = start(MsgNoticeActivity.class);
        list = activity.findViewById(R.id.rv_list);
        until(() -> list.getAdapter().getItemCount() >= 3 && list.findViewHolderForAdapterPosition(0) != null);

        assertEquals(View.GONE, tapNotice(1).findViewById(R.id.tv_reply).getVisibility());

        // a user signed in without a mobile is sent to bind one, and nothing is sent
        UserSession.getInstance().userInfo.setMobile("");
        // Counted before the gated attempt, so an unchanged count proves that nothing was sent.
        long comments = TestServer.requests("1.0/user_content/comment");
        reply("谢谢");
        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyMobileActivity.class.getName(), bind.getComponent().getClassName());
        // The default is true, so this passes only when the screen explicitly marks the mobile as
        // unbound.
        assertFalse(bind.getBooleanExtra("isMobileBound", true));
        assertEquals(comments, TestServer.requests("1.0/user_content/comment"));

        // Restoring the real mobile lets the same reply go through the gate.
        UserSession.getInstance().userInfo.setMobile(mobile);
        reply("谢谢");
        // The comment is sent asynchronously; the success toast marks completion before the count
        // is checked.
        until(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(comments + 1, TestServer.requests("1.0/user_content/comment"));
    }
}
