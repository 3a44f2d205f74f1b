/*
 * Walks through LoginActivity's views. The WeChat icon only shows a toast saying it is not
 * available. Requesting a code makes the test server record one for the mobile. A different code
 * is refused without logging in. The recorded code logs in, finishes the screen and starts
 * SettingsProfileActivity with showJump set.
 */
package com.ralvalor.mediaconvergence.mine;

import static com.ralvalor.mediaconvergence.mine.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.LoginActivity;
import com.ralvalor.mediaconvergence.activity.SettingsProfileActivity;
import com.ralvalor.mediaconvergence.common.user.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log in with the SMS code the stand-in printed, through LoginActivity's views (third-party sign-in is not available here). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Ui {

    @Test
    public void thirdPartyNotAvailableWrongCodeRefusedPrintedCodeLogsInFirstLoginGoesToProfileSetup() throws Exception {
        String mobile = "13900000291";
        LoginActivity activity = start(LoginActivity.class);
        click(activity.findViewById(R.id.iv_login_wechat));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not available"));
        View code = activity.findViewById(R.id.cel_verification_code);
        type(activity.findViewById(R.id.cel_mobile_num), mobile);
        click(code.findViewById(R.id.bt_verification_code));
        // Sending runs asynchronously; the test waits until the server has recorded a code for
        // this number.
        until(() -> TestServer.backend().sentCode(mobile) != null);
        String sent = TestServer.backend().sentCode(mobile);

        // Picks a wrong code that cannot equal the real one: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(code, sent.equals("000000") ? "111111" : "000000");
        click(activity.findViewById(R.id.bt_login));
        // The refusal arrives asynchronously, so the test waits for its toast before checking that
        // nothing changed.
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(code, sent);
        click(activity.findViewById(R.id.bt_login));
        until(activity::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(mobile, UserSession.getInstance().userInfo.getMobile());
        // This number has not logged in before, so the next screen is profile setup with its skip
        // option enabled.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsProfileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("showJump", false));
    }
}
