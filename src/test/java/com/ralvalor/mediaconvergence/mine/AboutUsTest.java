/*
 * Checks that the about screen shows its version label and that each agreement link starts
 * WebViewActivity with the right settings. Each link must pass its title, sharing turned off, and
 * a test-backend URL carrying customId=158 that the test server answers with HTTP 200. The two
 * arrays pair each view id with its expected title and path by index, so they must stay in the
 * same order and have the same length.
 */
package com.ralvalor.mediaconvergence.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.AboutUsActivity;
import com.ralvalor.mediaconvergence.activity.WebViewActivity;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** About us: the app's version, and the agreement links open the stand-in's pages in WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest extends Ui {

    @Test
    public void versionShownAndRuleLinksOpenTheirPages() throws Exception {
        AboutUsActivity activity = start(AboutUsActivity.class);
        assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        String[][] links = {{"用户协议", "/agreement/index.html"}, {"隐私政策", "/agreement/privacy.html"}};
        int[] ids = {R.id.tv_user_rule, R.id.tv_privacy_rule};
        for (int i = 0; i < ids.length; i++) {
            click(activity.findViewById(ids[i]));
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(links[i][0], page.getStringExtra("title"));
            // The default is true, so this passes only when the screen explicitly puts showShare
            // as false.
            assertFalse(page.getBooleanExtra("showShare", true));
            String url = page.getStringExtra("url");
            // For the first link the expected value is the backend base followed by
            // /agreement/index.html?customId=158.
            assertEquals(TestServer.backend().url() + links[i][1] + "?customId=158", url);
            // Opens a real connection, so the page must actually be served by the test server, not
            // merely form a valid URL.
            assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        }
    }
}
