/*
 * Opens PersonalHomepageActivity for user 4 while logged in and checks the name, the fifth tab's
 * label and an unselected follow button. It then taps follow and confirms on the backend that
 * is_follow became 1. After logout, a new page's follow tap must start LoginActivity. open builds
 * the userId intent and waits for five tabs, so each check starts from a fully built page.
 */
package com.ralvalor.mediaconvergence.mine;

import static com.ralvalor.mediaconvergence.mine.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.LoginActivity;
import com.ralvalor.mediaconvergence.activity.PersonalHomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's homepage (extra userId): profile, content tabs, follow, and its login gate. */
@RunWith(RobolectricTestRunner.class)
public class PersonalHomepageTest extends Ui {

    /**
     * Callers read views as soon as this returns, so it blocks until the tab layout holds all five
     * tabs rather than returning when the activity is created.
     */
    private static PersonalHomepageActivity open(int userId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomepageActivity.class).putExtra("userId", userId);
        PersonalHomepageActivity activity = start(PersonalHomepageActivity.class, intent);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        until(() -> tabs.getTabCount() == 5);
        return activity;
    }

    @Test
    public void profileAndTabsShownFollowTogglesAndNeedsLogin() throws Exception {
        TestServer.login("13900000331");
        PersonalHomepageActivity activity = open(4);
        assertEquals("融媒体编辑部", ((TextView) activity.findViewById(R.id.tv_up_name)).getText().toString());
        assertEquals("小视频", ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(4).getText().toString());
        View follow = activity.findViewById(R.id.tv_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertFalse(follow.isSelected());

        click(follow);
        until(follow::isSelected);
        // User 4 is read back through the API as the logged-in user, so the follow is checked on
        // the backend and not only through the button's selected state.
        assertEquals(1, user(4).getInt("is_follow"));

        // The same page, opened again with no session, must send the follow tap to LoginActivity.
        TestServer.logout();
        activity = open(4);
        click(activity.findViewById(R.id.tv_follow));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
