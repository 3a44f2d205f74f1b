/*
 * Saves a user through UserSession and then throws the singleton away by reflection, as if the app
 * had restarted. It checks that a fresh instance reads the user back from storage with token, id,
 * nickname and fan count intact. It also checks that clearUser logs out both in memory and in
 * storage.
 */
package com.ralvalor.mediaconvergence.common.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.framework.network.JsonUtils;
import com.ralvalor.mediaconvergence.bean.UserInfo;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login session: UserSession keeps the logged-in user in ObjectBox (DatabaseHolder's store). */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /** As after a restart of the app: the next getInstance() reads the user from the store. */
    private static UserSession newSession() throws Exception {
        // The test depends on the private static field being named "instance"; nulling it makes
        // the next getInstance() build a new session from the stored data.
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return UserSession.getInstance();
    }

    @Test
    public void loggedInUserSurvivesANewSessionAndClearUserLogsOut() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // The store is shared with other tests, so any user left behind is cleared first.
        newSession().clearUser();
        // The JSON keys differ from the getters: id is read through getUId, name through
        // getNickName, and fans_total_count through getFansCount.
        UserInfo user = JsonUtils.fromJsonObject(new JSONObject(
                "{\"token\":\"t-42\",\"id\":7,\"name\":\"Li\",\"mobile\":\"13800000000\",\"fans_total_count\":3}"),
                UserInfo.class);
        UserSession.getInstance().setUserInfo(user);

        UserSession session = newSession();
        assertTrue(session.isLoggedIn());
        assertTrue(session.hasMobile());
        assertEquals("t-42", session.userInfo.getToken());
        assertEquals(7, session.userInfo.getUId());
        assertEquals("Li", session.userInfo.getNickName());
        assertEquals(3, session.userInfo.getFansCount());

        session.clearUser();
        assertFalse(session.isLoggedIn());
        // A new session created after clearUser is still logged out, so the user was removed from
        // storage, not only from memory.
        assertFalse(newSession().isLoggedIn());
    }
}
