/*
 * Runs three account actions in sequence. Change-mobile starts VerifyMobileActivity with the
 * number masked. Logout finishes the screen and clears the session, after which the server refuses
 * a profile request. Destroying a freshly logged-in account, after confirming the dialog, leaves
 * the server reporting that the user no longer exists. profileRefusal calls the profile endpoint
 * synchronously and turns a failure into the server's message, which the test compares against the
 * expected wording.
 */
package com.ralvalor.mediaconvergence.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralvalor.framework.network.ApiException;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.AccountSettingsActivity;
import com.ralvalor.mediaconvergence.activity.VerifyMobileActivity;
import com.ralvalor.mediaconvergence.apiservice.LoginService;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.common.user.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Account settings: change mobile, log out, destroy the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest extends Ui {

    /** The stand-in's answer to the user's profile request: null, or the refusal's message. */
    private static String profileRefusal(int userId) {
        try {
            // blockingFirst surfaces the failure as a RuntimeException whose cause is expected to
            // be an ApiException carrying the server's message.
            ApiClient.create(LoginService.class).obtainUserInfo(userId).blockingFirst();
            return null;
        } catch (RuntimeException e) {
            return ((ApiException) e.getCause()).getMessage();
        }
    }

    @Test
    public void changeMobileOpensVerificationLogoutEndsSessionDestroyRemovesUser() throws Exception {
        TestServer.login("13900000381");
        AccountSettingsActivity activity = start(AccountSettingsActivity.class);
        click(activity.findViewById(R.id.item_change_mobile));
        Intent verify = shadowOf(activity).getNextStartedActivity();
        assertEquals(VerifyMobileActivity.class.getName(), verify.getComponent().getClassName());
        assertTrue(verify.getBooleanExtra("isMobileBound", false));
        // Example: 13900000381 is shown with its middle four digits masked as 139****0381.
        assertEquals("139****0381", verify.getStringExtra("mobileNum"));

        click(activity.findViewById(R.id.bt_logout));
        until(activity::isFinishing);
        assertFalse(UserSession.getInstance().isLoggedIn());
        // The session is gone, so the request carries no login and the expected refusal is the
        // please-log-in message.
        assertEquals("请先登录", profileRefusal(0));

        // A second number gives a separate user, whose id is kept so the record can be queried
        // after it is destroyed.
        int id = TestServer.login("13900000382").getUserId();
        activity = start(AccountSettingsActivity.class);
        click(activity.findViewById(R.id.item_destroy_account));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The account is destroyed only through the dialog's positive button, so the screen
        // finishes only after this click.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        until(activity::isFinishing);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals("用户不存在", profileRefusal(id));
    }
}
