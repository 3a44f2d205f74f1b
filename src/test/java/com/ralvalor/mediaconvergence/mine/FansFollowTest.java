/*
 * Opens the follow screen in fans mode and checks the first row's name and that its follow toggle
 * starts selected. It then toggles the follow off and on again, waiting each time for the row to
 * redraw and checking that the is_follow flag in Screens.user(1) tracks the selected state.
 * Finally it checks that tapping the avatar starts PersonalHomepageActivity for user 1.
 */
package com.ralvalor.mediaconvergence.mine;

import static com.ralvalor.mediaconvergence.mine.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.FansFollowActivity;
import com.ralvalor.mediaconvergence.activity.PersonalHomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The fans list (extra isFansListPage): rows from the stand-in, follow toggle, a fan's homepage. */
@RunWith(RobolectricTestRunner.class)
public class FansFollowTest extends Ui {

    @Test
    public void fansListedFollowTogglesAndAvatarOpensHomepage() throws Exception {
        TestServer.login("13800000003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansFollowActivity.class).putExtra("isFansListPage", true);
        FansFollowActivity activity = start(FansFollowActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Rows bind asynchronously; waiting for a view holder at position 0 keeps the row lookup
        // below from returning null.
        until(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("林小雨", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());
        View follow = row.findViewById(R.id.tv_follow_status);
        assertTrue(follow.isSelected());

        click(follow);
        // The row is looked up again each time instead of reusing follow, because the adapter may
        // rebind position 0 to another view after the change.
        until(() -> !list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_follow_status).isSelected());
        // The expected flag is 0 after unfollowing and 1 after following again, matching the
        // toggle's selected state each time.
        assertEquals(0, user(1).getInt("is_follow"));
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_follow_status));
        until(() -> list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_follow_status).isSelected());
        assertEquals(1, user(1).getInt("is_follow"));

        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.user_avatar));
        Intent homepage = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), homepage.getComponent().getClassName());
        // The default of 0 makes this check fail if the userId extra is missing.
        assertEquals(1, homepage.getIntExtra("userId", 0));
    }
}
