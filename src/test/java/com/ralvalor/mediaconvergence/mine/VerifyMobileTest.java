/*
 * Runs the two-step mobile change. VerifyMobileActivity first opens for the bound number with its
 * mobile field hidden, so only a code is asked for. Finishing it starts a second
 * VerifyMobileActivity, where the new number is typed and confirmed by its own code. enterCode
 * requests each code with the screen's button and reads it back from the backend, so each step
 * needs a code recorded for that exact number. The end checks the new number in both the session's
 * userInfo and the backend profile.
 */
package com.ralvalor.mediaconvergence.mine;

import static com.ralvalor.mediaconvergence.mine.Screens.type;
import static com.ralvalor.mediaconvergence.mine.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.VerifyMobileActivity;
import com.ralvalor.mediaconvergence.common.user.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Change the mobile: verify the bound number by its code, then bind a new one. */
@RunWith(RobolectricTestRunner.class)
public class VerifyMobileTest extends Ui {

    /** Asks for a code with the screen's button and types the one the stand-in printed for mobile. */
    private static void enterCode(VerifyMobileActivity activity, String mobile) throws Exception {
        View code = activity.findViewById(R.id.cel_verification_code);
        click(code.findViewById(R.id.bt_verification_code));
        // The code request is asynchronous, so this polls until the backend has recorded a code
        // for this mobile; reading it earlier would give null.
        until(() -> TestServer.backend().sentCode(mobile) != null);
        type(code, TestServer.backend().sentCode(mobile));
    }

    @Test
    public void boundNumberVerifiedThenNewNumberBound() throws Exception {
        String old = "13900000311";
        String now = "13900000312";
        TestServer.login(old);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyMobileActivity.class)
                .putExtra("isMobileBound", true)
                .putExtra("mobileNum", UserSession.getInstance().userInfo.getProgurdMobile());
        VerifyMobileActivity verify = start(VerifyMobileActivity.class, intent);
        assertEquals(View.GONE, verify.findViewById(R.id.cel_mobile_num).getVisibility());
        enterCode(verify, old);
        click(verify.findViewById(R.id.bt_next));
        until(verify::isFinishing);

        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(VerifyMobileActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started activities, so the intent the first screen started is
        // started here by hand, keeping its extras.
        VerifyMobileActivity bind = start(VerifyMobileActivity.class, next);
        type(bind.findViewById(R.id.cel_mobile_num), now);
        enterCode(bind, now);
        click(bind.findViewById(R.id.bt_next));
        until(bind::isFinishing);
        assertEquals(now, UserSession.getInstance().userInfo.getMobile());
        assertEquals(now, user(0).getString("mobile"));
    }
}
