/*
 * Checks that whitespace-only feedback is refused with a toast, leaves the screen open and sends
 * nothing. Real content must then finish the screen with a thank-you toast, and exactly one more
 * feedback request must reach the server, counted through TestServer.requests.
 */
package com.ralvalor.mediaconvergence.mine;

import static com.ralvalor.mediaconvergence.TestServer.requests;
import static com.ralvalor.mediaconvergence.mine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback: empty content refused on the screen; contact and content sent to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends Ui {

    @Test
    public void emptyContentRefusedThenFeedbackSent() throws Exception {
        FeedbackActivity activity = start(FeedbackActivity.class);
        // Counted before either submit, so the final +1 also proves that the blank attempt sent no
        // request.
        long sent = requests("1.0/user/feedback");
        type(activity.findViewById(R.id.et_contact), "13800000009");
        // Two spaces rather than an empty string, so the refusal shows that content is trimmed
        // before the emptiness check.
        type(activity.findViewById(R.id.et_content), "  ");
        click(activity.findViewById(R.id.bt_submit));
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity.findViewById(R.id.et_content), "希望能加上夜间模式");
        click(activity.findViewById(R.id.bt_submit));
        // The request runs asynchronously, so the test waits for the screen to finish before
        // reading the toast and the count.
        until(activity::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 1, requests("1.0/user/feedback"));
    }
}
