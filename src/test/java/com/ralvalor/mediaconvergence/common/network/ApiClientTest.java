package com.ralvalor.mediaconvergence.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.mediaconvergence.TestServer;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The network path of every screen: ApiClient's service with the app's interceptors, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** The channel list asked for through the app's service, as the stand-in got the request. */
    private static HttpUrl channelList() {
        // The request log is shared across the JVM, so only entries after this index can belong to
        // this call.
        int before = TestServer.backend().requests().size();
        // blockingFirst waits on the test thread until the service has answered.
        JSONObject data = ApiClient.getService().obtainChannelList(1).blockingFirst();
        assertNotNull(data.optJSONArray("list"));

        // the app's other calls (the tracking upload) may reach the stand-in meanwhile
        String request = TestServer.backend().requests().stream().skip(before).filter(r -> r.startsWith("/api/1.0/channel/list?")).findFirst().get();
        // The log holds path and query only; a scheme and host are prefixed so HttpUrl can parse
        // it, and the port is irrelevant to the query parameters.
        return HttpUrl.parse("http://127.0.0.1" + request);
    }

    @Test
    public void commonParametersReachTheServer() {
        HttpUrl url = channelList();
        assertEquals("1", url.queryParameter("type"));
        assertEquals("158", url.queryParameter("custom_id"));
        assertEquals("1", url.queryParameter("terminal"));
        assertEquals(Build.MODEL, url.queryParameter("device_name"));
        assertEquals(Build.VERSION.RELEASE, url.queryParameter("os_version"));
        // Compared as the String form of getImei(), the same value the parameter carries.
        assertEquals(String.valueOf(GlobalConfig.getImei()), url.queryParameter("device_id"));
        assertEquals(GlobalConfig.getVersionName(), url.queryParameter("app_version"));
        assertEquals("General", url.queryParameter("platform"));
    }

    /** Android 10 and later refuse the device id to an ordinary app; the Android id stands in for it. */
    @Test
    public void deviceIdIsTheAndroidIdWhenTheDeviceIdIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        // Any fixed value serves; the test only checks that it is passed through unchanged.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Denying READ_PHONE_STATE is what makes the device id refused.
        telephony.setReadPhoneStatePermission(false);
        // The permission is restored in finally so later tests in the JVM see it granted.
        try {
            assertEquals("9774d56d682e549c", channelList().queryParameter("device_id"));
        } finally {
            telephony.setReadPhoneStatePermission(true);
        }
    }
}
