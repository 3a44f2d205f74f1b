/*
 * Process-wide holder of the SDK's authorization state: it checks authorization through
 * AuthInfoParser and answers whether feature bits are licensed. setAuthInfo gives the parser its
 * source, checkAuth stores the parser's result, and checkAuthFeature runs that check on demand
 * before testing bits.
 */
package com.ksyun.media.shortvideo.utils;

import android.content.Context;
import android.util.Log;

import com.ksy.statlibrary.util.ContextUtil;
import com.ksyun.media.streamer.util.AuthInfoParser;

public class AuthInfoManager {
    private static final String TAG = "AuthInfoManager";
    public static int AUTH_FAILED = -1;
    public static int AUTH_SUCCESS = 1;
    /**
     * Each feature is a single bit, so several can be OR-ed together and tested in one call.
     */
    public static int FEA_BASE = 0x01;
    public static int FEA_EDIT_BGM = 0x02;
    public static int FEA_EDIT_TEXT_BITMAP_STICKER = 0x04;
    public static int FEA_RECORD_MV = 0x08;
    public static int FEA_TRANSITION = 0x10;
    public static int FEA_MULTI_CANVAS = 0x20;
    public static int FEA_EFFECT_FILTER = 0x40;
    public static int FEA_TIME_EFFECT = 0x80;

    protected int authState = AUTH_FAILED;

    public static String FEA_FAILED_LOG = " you don't have permission to use this function, please connect us";
    private static AuthInfoManager instance;
    private static int instanceCount = 0;

    /**
     * Fetched when the single instance is built, and handed to the parser at that time.
     */
    private Context context = ContextUtil.getContext();
    private AuthInfoParser authInfoParser = new AuthInfoParser(context);

    private AuthInfoManager() {
    }

    public static AuthInfoManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads from each creating an
            // instance.
            synchronized (AuthInfoManager.class) {
                if (instance == null) {
                    instance = new AuthInfoManager();
                }
            }
        }
        return instance;
    }

    public void release() {
        authInfoParser.release();
    }

    public void setAuthInfo(String path) {
        authInfoParser.setAuthInfo(path);
    }

    public void checkAuth() {
        // Success is cached, so later calls skip the parser; a failed result is retried on every
        // call.
        if (getAuthState()) {
            Log.d(TAG, "auth success");
            return;
        }
        authState = authInfoParser.checkAuth();
    }

    public boolean checkAuthFeature(int feature) {
        if (!getAuthState()) {
            checkAuth();
        }
        int featrues = authInfoParser.getAuthFeature();
        // Every requested bit must be present: asking for FEA_TRANSITION | FEA_TIME_EFFECT (0x90)
        // with features 0x10 gives false.
        if ((featrues & feature) == feature) {
            return true;
        }
        return false;
    }

    public boolean getAuthState() {
        return authState == AUTH_SUCCESS;
    }
}
