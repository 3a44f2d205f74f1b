/*
 * Opens WebViewActivity with a backend page URL, a title and showShare off, then checks that the
 * WebView loaded that URL and the title bar shows the title. It then calls the JavaScript
 * interface registered as AndroidOBJ the way page script would. An unknown command must leave the
 * activity open, while JTN_close_web must finish it.
 */
package com.ralvalor.mediaconvergence.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.TestServer;
import com.ralvalor.mediaconvergence.Ui;
import com.ralvalor.mediaconvergence.activity.WebViewActivity;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page: it loads the url, and the page's close command through the JS bridge closes it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest extends Ui {

    /** What the page's script does: window.AndroidOBJ.js_to_native(command), on the bridge's thread. */
    private static void jsToNative(Object bridge, String command) throws Exception {
        Method method = bridge.getClass().getMethod("js_to_native", String.class);
        method.setAccessible(true);
        // The call runs on a separate thread that is joined, since WebView calls interface methods
        // off the main thread; a reflective failure is rethrown inside that thread.
        Thread page = new Thread(() -> {
            try {
                method.invoke(bridge, command);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        page.start();
        page.join();
    }

    @Test
    public void pageLoadedAndBridgeCloseCommandFinishes() throws Exception {
        String url = TestServer.backend().url() + "/agreement/index.html?customId=158";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("title", "用户协议").putExtra("showShare", false);
        // On a device the first WebView lets CookieSyncManager.getInstance() (onDestroy) answer; Robolectric's doesn't.
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        WebViewActivity activity = start(WebViewActivity.class, intent);
        WebView web = activity.findViewById(R.id.zq_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.top_title)).getText().toString());

        Object bridge = shadowOf(web).getJavascriptInterface("AndroidOBJ");
        jsToNative(bridge, "JTN_unknown");
        // Draining the main looper runs anything the bridge posted, so the unknown command has had
        // its full chance to close the activity before the check.
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        jsToNative(bridge, "JTN_close_web");
        // This is polled rather than checked at once, so a close posted back to the main thread
        // still counts.
        until(activity::isFinishing);
    }
}
