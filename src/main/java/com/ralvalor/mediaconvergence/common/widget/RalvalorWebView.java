package com.ralvalor.mediaconvergence.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;

/**
 * WebView for the app's H5 pages: JavaScript on, links opened in this view, and a bridge through
 * which the page sends commands (such as "JTN_close_web") to a native handler.
 */
public class RalvalorWebView extends WebView {

    JsToNativeHandler jsToNativeHandler;

    public RalvalorWebView(Context context) {
        super(context);
        init();
    }

    public RalvalorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation in this view instead of handing it to a
        // browser.
        setWebViewClient(new WebViewClient());
    }

    /**
     * Exposes the bridge to the page as window.name.
     */
    @SuppressLint("JavascriptInterface")
    public void setJSInterface(String name, WebViewBridge bridge) {
        // The name becomes a global object in the page. Only the bridge's methods marked
        // @JavascriptInterface are callable from it.
        addJavascriptInterface(bridge, name);
    }

    public void setJSToNativeHandler(JsToNativeHandler handler) {
        this.jsToNativeHandler = handler;
    }

    public interface JsToNativeHandler {

        /**
         * @return whether the command was known and handled
         */
        boolean handleJsCommand(String command) throws JSONException;
    }

    /**
     * Base of the objects a page calls. Their @JavascriptInterface methods run on the WebView's
     * bridge thread, so dispatch hands each command to the handler on the UI thread.
     */
    public static class WebViewBridge {

        private final RalvalorWebView webView;

        public WebViewBridge(RalvalorWebView webView) {
            this.webView = webView;
        }

        /**
         * @param callback unused
         * @param command  the command the page sent
         */
        protected void dispatch(String callback, String command) {
            // The handler is read when the posted task runs on the UI thread. A handler set or
            // cleared in between applies to commands still queued.
            webView.post(() -> {
                JsToNativeHandler handler = webView.jsToNativeHandler;
                if (handler == null) {
                    return;
                }
                try {
                    // The returned flag is not used, so unknown commands are dropped without
                    // notice.
                    handler.handleJsCommand(command);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
