/*
 * Holds process-wide static settings. The selected EnviMode supplies the H5 host, the API host and
 * a custom id. Device identifiers and the version name are looked up lazily and cached in static
 * fields, and the IMEI is also saved in the "Setting" preferences. The debug flag lives only in
 * those preferences. Most getters go through AppContextHolder's context, so that context must be
 * set before they run. initRxPlugins copies the mode's customId, so envMode must be chosen before
 * it is called.
 */
package com.ralvalor.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.framework.preferences.PrefsFactory;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class GlobalConfig {

    public static int logLevel = 1;
    public static String tag = "UserAct";
    public static String customId="";
    public static int reservedCounter;

    /**
     * getH5Host and getApiHost read this on every call, but RetrofitClient reads the API host only
     * once, when that class loads. Changing the mode later does not move the existing Retrofit
     * base URL.
     */
    public static EnviMode envMode = EnviMode.ONLINE;
    private static String imei = "";
    private static String versionName = "";
    private static String androidId = "";

    public enum EnviMode {
        /**
         * Each constant holds the H5 host, the API host and a custom id. The API host ends in "/"
         * so it can serve directly as a Retrofit base URL.
         */
        DEV("http://beta.h5.service.example", "http://dev.app.service.example/api/","158"), BETA("http://beta.h5.service.example", "http://beta.app.service.example/api/","158"), ONLINE("https://h5.service.example", "https://app.service.example/api/","158");

        String h5Host, apiHost,customId;

        EnviMode(String h5Host, String apiHost,String customId) {
            this.h5Host = h5Host;
            this.apiHost = apiHost;
            this.customId=customId;
        }
    }

    public static void initRxPlugins() {
        // The handler only prints the stack trace. Errors RxJava cannot deliver to a subscriber
        // are therefore logged, instead of being passed to the thread's uncaught-exception
        // handler, which would crash the app.
        Consumer<? super Throwable> mConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        };
        // Install the global error handler unless the plugins are locked down
        RxJavaPlugins.setErrorHandler(mConsumer);
        // customId is only assigned here, so it stays "" until initRxPlugins has run.
        customId=envMode.customId;
    }

    public static void enableDebug() {
        PrefsFactory.getPrefs(AppContextHolder.getContext(), "Setting").putBoolean("isDebug", true);
    }

    public static String getVersionName() {
        // The lookup runs while the cached value is empty. After a failure the value becomes "0",
        // which is non-empty, so the lookup is not retried in this process.
        if (TextUtils.isEmpty(versionName)) {
            try {
                PackageManager packageManager = AppContextHolder.getContext().getPackageManager();
                PackageInfo packInfo = packageManager.getPackageInfo(AppContextHolder.getContext().getPackageName(), 0);
                versionName = packInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
                versionName = "0";
            }
        }
        return versionName;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei() {
        // Lookup order is memory, then the "Setting" preferences, then the telephony device id,
        // then ANDROID_ID. Each later step runs only when the earlier ones gave null or "".
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        imei = PrefsFactory.getPrefs(AppContextHolder.getContext(), "Setting").getString("imei", null);
        if (TextUtils.isEmpty(imei)) {
            TelephonyManager telephonyManager;
            telephonyManager = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // Without the phone-state permission this throws SecurityException, which is
                    // turned into null so the ANDROID_ID fallback below is used.
                    imei = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    imei = null;
                }
                if (TextUtils.isEmpty(imei)) {
                    imei = Settings.Secure.getString(AppContextHolder.getContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
            // The value is stored even when the TelephonyManager was null and the value is still
            // null or empty, so the result can be null.
            PrefsFactory.getPrefs(AppContextHolder.getContext(), "Setting").putString("imei", imei);
        }
        return imei;
    }

    public static String getAndroidId() {
        // This reads the setting again on every call; the static field only keeps the last value
        // read.
        androidId = Settings.System.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    // -Dmediaconvergence.server=http://127.0.0.1:PORT points both hosts at a local server (API under /api/)
    public static String getH5Host() {
        return System.getProperty("mediaconvergence.server", envMode.h5Host);
    }

    public static String getApiHost() {
        return System.getProperty("mediaconvergence.server") == null ? envMode.apiHost : System.getProperty("mediaconvergence.server") + "/api/";
    }

    public static boolean isDebug() {
        // The flag defaults to false and is read from preferences on every call. enableDebug is
        // the only writer here, and it only ever sets true.
        return PrefsFactory.getPrefs(AppContextHolder.getContext(), "Setting").getBoolean("isDebug", false);
    }

}
