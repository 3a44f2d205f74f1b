/*
 * Checks MainActivity's bottom bar and its start-up dialogs. The first test switches through the
 * four bottom tabs and the create button. assertShown checks each time that only the fragment of
 * the chosen class is not hidden and only its tab view is selected. The second test runs three
 * launches in order against one SharedPreferences file, "Setting". The first launch shows the
 * privacy dialog and stores the accept time in seconds. The second launch asks for the
 * announcement but shows nothing, because the stored time is recent. After the time is set back,
 * the third launch shows the announcement, and closing it stores the time again.
 */
package com.ralvalor.mediaconvergence.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.MainActivity;
import com.ralvalor.mediaconvergence.activity.RecordVideoActivity;
import com.ralvalor.mediaconvergence.common.dialog.AnnouncementDialog;
import com.ralvalor.mediaconvergence.common.dialog.PrivacyAgreementDialog;
import com.ralvalor.mediaconvergence.fragment.HomePageFragment;
import com.ralvalor.mediaconvergence.fragment.LiveVideoFragment;
import com.ralvalor.mediaconvergence.fragment.MineFragment;
import com.ralvalor.mediaconvergence.fragment.ShortVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher: the four bottom tabs and the create button; the first-run privacy dialog and the announcement. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Ui {

    @Test
    public void bottomTabsSwitchPagesAndTheCreateButtonOpensTheRecorder() throws Exception {
        MainActivity activity = Home.start();
        assertShown(activity, HomePageFragment.class, R.id.tv_home_page);

        click(activity.findViewById(R.id.tv_short_video));
        assertShown(activity, ShortVideoFragment.class, R.id.tv_short_video);
        click(activity.findViewById(R.id.tv_news));
        assertShown(activity, LiveVideoFragment.class, R.id.tv_news);
        click(activity.findViewById(R.id.tv_personal_profile));
        assertShown(activity, MineFragment.class, R.id.tv_personal_profile);
        click(activity.findViewById(R.id.tv_home_page));
        assertShown(activity, HomePageFragment.class, R.id.tv_home_page);

        click(activity.findViewById(R.id.iv_topic_square));
        // The create button starts RecordVideoActivity and leaves the home page shown in this
        // activity.
        assertEquals(RecordVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertShown(activity, HomePageFragment.class, R.id.tv_home_page);
    }

    /** Exactly one tab page is shown and exactly one tab view selected. */
    private static void assertShown(MainActivity activity, Class<? extends Fragment> page, int tabId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Each fragment of the activity must be hidden unless it is of the expected class; its
            // toString names it in a failure.
            assertEquals(fragment.toString(), page.isInstance(fragment), !fragment.isHidden());
        }
        for (int id : new int[] {R.id.tv_home_page, R.id.tv_short_video, R.id.tv_news, R.id.tv_personal_profile}) {
            // All four tab views are checked, so a second selected tab fails too.
            assertEquals(id == tabId, activity.findViewById(id).isSelected());
        }
    }

    @Test
    public void privacyDialogOnFirstRunThenTheAnnouncementOnlyWhenNewer() throws Exception {
        SharedPreferences setting = RuntimeEnvironment.getApplication().getSharedPreferences("Setting", Context.MODE_PRIVATE);
        // Each Robolectric test starts with fresh preferences, so the first launch sees no accept
        // time.
        assertFalse(setting.contains("privacy_show_timestamp"));

        MainActivity first = Home.start();
        PrivacyAgreementDialog privacy = dialog(first, "privacy");
        click(privacy.getDialog().findViewById(R.id.tv_agree));
        until(() -> privacy.getDialog() == null);
        long accepted = setting.getLong("privacy_show_timestamp", 0);
        // The time is stored in seconds, not milliseconds; five seconds of slack covers the time
        // the test takes.
        assertEquals(System.currentTimeMillis() / 1000, accepted, 5);

        // accepted after the stand-in's announcement was updated: the announcement is asked for but not shown
        int asked = TestServer.requests("1.0/announcement/get");
        MainActivity second = Home.start();
        // settle() gives the announcement answer time to arrive, so the null checks show the
        // dialog was skipped, not merely late.
        settle();
        assertTrue(TestServer.requests("1.0/announcement/get") > asked);
        assertNull(Home.home(second).getChildFragmentManager().findFragmentByTag("privacy"));
        assertNull(Home.home(second).getChildFragmentManager().findFragmentByTag("announcement"));

        // accepted before it: the announcement shows its content, and closing it stores the time again
        setting.edit().putLong("privacy_show_timestamp", 1_600_000_000L).commit();
        MainActivity third = Home.start();
        AnnouncementDialog announcement = dialog(third, "announcement");
        assertEquals("用户协议与隐私政策已更新，请阅读后继续使用。",
                ((TextView) announcement.getDialog().findViewById(R.id.tv_privacy_content)).getText().toString());
        click(announcement.getDialog().findViewById(R.id.iv_close));
        // Closing writes the current time, which is never earlier than the first accept.
        until(() -> setting.getLong("privacy_show_timestamp", 0) >= accepted);
    }

    @SuppressWarnings("unchecked")
    private static <T extends DialogFragment> T dialog(MainActivity activity, String tag) throws InterruptedException {
        until(() -> Home.home(activity).getChildFragmentManager().findFragmentByTag(tag) != null);
        T dialog = (T) Home.home(activity).getChildFragmentManager().findFragmentByTag(tag);
        until(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        return dialog;
    }
}
