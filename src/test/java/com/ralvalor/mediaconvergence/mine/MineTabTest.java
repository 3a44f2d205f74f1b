/*
 * Exercises the launcher's Mine tab in both login states. The first user replies to the second
 * user's comment, which gives the second user an unread notice, and the test then logs in as the
 * second user. It checks the card's name, the badge count read by reflection, that opening notices
 * zeroes the badge and sends one clear request, and where each menu item leads. After logout and a
 * LogoutEvent, the card shows the not-logged-in text and hides the edit icon. Gated items then
 * open LoginActivity, while feedback still opens directly. opens shares the activity field,
 * clicking a view and popping the next started intent.
 */
package com.ralvalor.mediaconvergence.mine;

import static com.ralvalor.mediaconvergence.TestServer.requests;
import static com.ralvalor.mediaconvergence.mine.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.AboutUsActivity;
import com.ralvalor.mediaconvergence.activity.AccountSettingsActivity;
import com.ralvalor.mediaconvergence.activity.EditProfileActivity;
import com.ralvalor.mediaconvergence.activity.FeedbackActivity;
import com.ralvalor.mediaconvergence.activity.LikesActivity;
import com.ralvalor.mediaconvergence.activity.LoginActivity;
import com.ralvalor.mediaconvergence.activity.MainActivity;
import com.ralvalor.mediaconvergence.activity.MsgNoticeActivity;
import com.ralvalor.mediaconvergence.activity.MyVideoActivity;
import com.ralvalor.mediaconvergence.common.network.ApiClient;
import com.ralvalor.mediaconvergence.event.LogoutEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import q.rorbin.badgeview.QBadgeView;

/** The Mine tab of the launcher: profile card, notice badge, menu, and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest extends Ui {

    private MainActivity activity;

    /**
     * Each call consumes one started intent, so a click that started nothing leaves
     * getNextStartedActivity returning null and fails the test here.
     */
    private String opens(int id) {
        click(activity.findViewById(id));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileCardBadgeAndMenuWhenLoggedInLoginGateWhenLoggedOut() throws Exception {
        // a reply to user 2's comment (seed comment 2) gives user 2 an unread notice
        TestServer.login("13800000001");
        ApiClient.getService().submitComment(1, 3, "同去", 2).blockingFirst();
        TestServer.login("13800000002");
        JSONObject user = user(0);
        // Guards the premise: without an unread notice, the badge check below would compare zero
        // with zero and prove nothing.
        assertTrue(user.getInt("notice_count") > 0);
        activity = start(MainActivity.class);
        click(activity.findViewById(R.id.tv_personal_profile));
        settle(); // the tab loads the profile twice (shown, then resumed): a late answer would put the badge back
        TextView nickName = activity.findViewById(R.id.tv_nickName);
        assertEquals(user.optString("name"), nickName.getText().toString());
        // The badge is not a field of the activity; it is reached as the second child of the
        // notice item's parent.
        QBadgeView badge = (QBadgeView) ((ViewGroup) activity.findViewById(R.id.item_msg_notice).getParent()).getChildAt(1);
        // badgeNumber is a private field of QBadgeView, read by reflection because the test has no
        // public getter to call.
        assertEquals(user.optInt("notice_count"), (int) ReflectionHelpers.getField(badge, "badgeNumber"));

        long clears = requests("1.0/user/clearNoticeCount");
        assertEquals(MsgNoticeActivity.class.getName(), opens(R.id.item_msg_notice));
        // The badge is zeroed on the click itself, while the clear request is counted only after
        // waiting, because it completes asynchronously.
        assertEquals(0, (int) ReflectionHelpers.getField(badge, "badgeNumber"));
        until(() -> requests("1.0/user/clearNoticeCount") == clears + 1);
        assertEquals(EditProfileActivity.class.getName(), opens(R.id.sdv_user_avatar));
        assertEquals(EditProfileActivity.class.getName(), opens(R.id.iv_edit_profile));
        assertEquals(AccountSettingsActivity.class.getName(), opens(R.id.item_account_settings));
        assertEquals(MyVideoActivity.class.getName(), opens(R.id.item_my_homepage));
        assertEquals(LikesActivity.class.getName(), opens(R.id.item_my_likes));
        assertEquals(FeedbackActivity.class.getName(), opens(R.id.item_feedback));
        assertEquals(AboutUsActivity.class.getName(), opens(R.id.item_about_us));

        // Both sides must end the session, the server through TestServer.logout and the tab
        // through the event. The assertions directly after the post expect the tab to have redrawn
        // without any wait.
        TestServer.logout();
        EventBus.getDefault().post(new LogoutEvent());
        assertEquals(activity.getString(R.string.no_login), nickName.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_edit_profile).getVisibility());
        // Each of these items requires login; feedback, checked after the loop, is expected to
        // open without it.
        for (int id : new int[] {R.id.tv_nickName, R.id.item_account_settings, R.id.item_my_homepage, R.id.item_my_likes, R.id.item_msg_notice}) {
            assertEquals(LoginActivity.class.getName(), opens(id));
        }
        assertEquals(FeedbackActivity.class.getName(), opens(R.id.item_feedback));
    }
}
