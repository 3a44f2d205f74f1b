/*
 * Logs in, opens the edit screen and checks that the shown nickname equals the name in
 * Screens.user(0). A picked picture must end up as an avatar URL under the test backend's /files/
 * path, both in the session and in that record. An empty nickname must be refused with a toast and
 * leave the record unchanged, while a real one must update the label, the session and the record.
 * editNickname opens the nickname dialog, finds it by its fragment tag, types the name and
 * confirms.
 */
package com.ralvalor.mediaconvergence.mine;

import static com.ralvalor.mediaconvergence.mine.Screens.pickPicture;
import static com.ralvalor.mediaconvergence.mine.Screens.type;
import static com.ralvalor.mediaconvergence.mine.Screens.user;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.EditProfileActivity;
import com.ralvalor.mediaconvergence.common.user.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Edit profile: an avatar picked, uploaded to the stand-in and set; the nickname edited. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends Ui {

    /**
     * The dialog is looked up by the tag editNickname after the click, so the lookup depends on
     * the click having already added that fragment.
     */
    private static void editNickname(EditProfileActivity activity, String name) {
        click(activity.findViewById(R.id.ctl_edit_nickname));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("editNickname");
        type(dialog.getDialog().findViewById(R.id.et_nickname), name);
        click(dialog.getDialog().findViewById(R.id.bt_sure));
    }

    @Test
    public void avatarUploadedAndSetNicknameEditedEmptyNicknameRefused() throws Exception {
        TestServer.login("13900000321");
        String name = user(0).getString("name");
        EditProfileActivity activity = start(EditProfileActivity.class);
        TextView nickname = activity.findViewById(R.id.tv_nickname);
        assertEquals(name, nickname.getText().toString());

        pickPicture(activity, R.id.ctl_edit_avatar);
        // The upload runs asynchronously; polling on the URL prefix waits until the
        // server-assigned file URL is in the session.
        until(() -> UserSession.getInstance().userInfo.getAvatarUrl().startsWith(TestServer.backend().url() + "/files/"));
        assertEquals(UserSession.getInstance().userInfo.getAvatarUrl(), user(0).getString("avatar"));

        editNickname(activity, "");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // The refused edit must leave the stored name exactly as it was before.
        assertEquals(name, user(0).getString("name"));

        editNickname(activity, "山间小路");
        // The save also runs asynchronously, so the test waits for the label before checking the
        // session and the record.
        until(() -> nickname.getText().toString().equals("山间小路"));
        assertEquals("山间小路", UserSession.getInstance().userInfo.getNickName());
        assertEquals("山间小路", user(0).getString("name"));
    }
}
