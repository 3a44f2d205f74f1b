package com.ralvalor.mediaconvergence.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Build;

import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.mediaconvergence.TestServer;

import okhttp3.HttpUrl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The network path of every screen: ApiClient's service with the app's interceptors, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Test
    public void commonParametersReachTheServer() {
        int before = TestServer.backend().requests().size();
        JSONObject data = ApiClient.getService().obtainChannelList(1).blockingFirst();
        assertNotNull(data.optJSONArray("list"));

        // the app's other calls (the tracking upload) may reach the stand-in meanwhile
        String request = TestServer.backend().requests().stream().skip(before).filter(r -> r.startsWith("/api/1.0/channel/list?")).findFirst().get();
        HttpUrl url = HttpUrl.parse("http://127.0.0.1" + request);
        assertEquals("1", url.queryParameter("type"));
        assertEquals("158", url.queryParameter("custom_id"));
        assertEquals("1", url.queryParameter("terminal"));
        assertEquals(Build.MODEL, url.queryParameter("device_name"));
        assertEquals(Build.VERSION.RELEASE, url.queryParameter("os_version"));
        assertEquals(String.valueOf(GlobalConfig.getImei()), url.queryParameter("device_id"));
        assertEquals(GlobalConfig.getVersionName(), url.queryParameter("app_version"));
        assertEquals("General", url.queryParameter("platform"));
    }
}
