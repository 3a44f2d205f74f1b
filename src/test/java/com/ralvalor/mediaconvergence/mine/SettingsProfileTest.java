/*
 * Walks through the first-login profile screen. It picks and crops an avatar with
 * Screens.pickPicture, tries to submit with no nickname, then types one and submits. Afterwards
 * the backend's copy of the user must hold the new name, an avatar URL under the backend's /files/
 * path and is_first set to 0.
 */
package com.ralvalor.mediaconvergence.mine;

import static com.ralvalor.mediaconvergence.mine.Screens.pickPicture;
import static com.ralvalor.mediaconvergence.mine.Screens.type;
import static com.ralvalor.mediaconvergence.mine.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.SettingsProfileActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The first login's profile setup (SettingsProfileActivity, as LoginActivity opens it). */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest extends Ui {

    @Test
    public void avatarUploadedEmptyNicknameRefusedThenProfileSaved() throws Exception {
        TestServer.login("13900000301");
        // showJump is set as LoginActivity sets it, and the check below expects it to make
        // tv_align_right visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsProfileActivity.class).putExtra("showJump", true);
        SettingsProfileActivity activity = start(SettingsProfileActivity.class, intent);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_align_right).getVisibility());
        View submit = activity.findViewById(R.id.bt_submit);

        pickPicture(activity, R.id.sdv_avatar);
        settle(); // the avatar's upload answered
        click(submit);
        // An empty nickname must be refused with this toast, and the activity must stay open.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity.findViewById(R.id.cel_nickname), "晴天");
        click(submit);
        until(activity::isFinishing);
        JSONObject user = user(0);
        assertEquals("晴天", user.getString("name"));
        // The avatar must point at the backend's uploaded files, which shows that the picked
        // picture was uploaded and not kept as a local path.
        assertTrue(user.getString("avatar").startsWith(TestServer.backend().url() + "/files/"));
        assertEquals(0, user.getInt("is_first"));
    }
}
