/*
 * Holds the current user in a lazily created singleton backed by the local database. The first
 * getInstance call loads the first stored UserInfo, or creates a blank one when none is stored.
 * setUserInfo and clearUser change the in-memory copy and the stored rows together. Login state
 * depends only on whether the token is non-empty.
 */
package com.ralvalor.mediaconvergence.common.user;

import android.text.TextUtils;

import com.ralvalor.mediaconvergence.bean.UserInfo;
import com.ralvalor.mediaconvergence.common.util.DatabaseHolder;

public class UserSession {
    private static UserSession instance = null;
    public UserInfo userInfo;
    private UserSession() {
        UserInfo user = DatabaseHolder.getDatabase().boxFor(UserInfo.class).query().build().findFirst();
        userInfo = user == null ? new UserInfo() : user;
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
                return instance;
            }
        }
        return instance;
    }

    public final boolean isLoggedIn() {
        return !TextUtils.isEmpty(userInfo.getToken());
    }

    public final boolean hasMobile() {
        return !TextUtils.isEmpty(userInfo.getMobile());
    }

    public final void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        // ObjectBox put inserts the object or updates it, depending on its id.
        DatabaseHolder.getDatabase().boxFor(UserInfo.class).put(this.userInfo);
    }
    public final void clearUser() {
        DatabaseHolder.getDatabase().boxFor(UserInfo.class).removeAll();
        this.userInfo = new UserInfo();
    }
}
