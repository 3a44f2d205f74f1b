/*
 * Shows a web page whose title, address and options arrive as intent extras, and lets the page's
 * script talk back to the app. onCreate binds the views, loads the url, turns on pinch zoom,
 * exposes a WebJsBridge to the page and registers the activity as the view's command handler. The
 * bridge hands script messages to the base bridge's dispatch and stores share data sent by the
 * page, and handleJsCommand closes the screen on "JTN_close_web". Back walks the page history
 * before leaving, and onDestroy tears down the web view and clears cookies.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.widget.RalvalorWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements RalvalorWebView.JsToNativeHandler {
    @BindView(R.id.tv_title_close)
    TextView mTvTitleClose;
    @BindView(R.id.zq_webview)
    RalvalorWebView mWebView;
    @BindView(R.id.top_title)
    TextView mTitleText;
    private Context context;
    /**
     * Value of the "from" extra, read by onBackPressed to decide whether MainActivity is opened on
     * exit.
     */
    private String from;
    /**
     * Last share payload the page sent through getShareInfo; a payload that fails to parse leaves
     * the earlier value in place.
     */
    private JSONObject shareInfo;

    @OnClick(R.id.tv_title_close)
    void onClickClose() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.webview_activity);
        // Must come after setContentView, because the bound fields are looked up in the inflated
        // layout and would be missing before it.
        ButterKnife.bind(this);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        from = getIntent().getStringExtra("from");
        // With no "showShare" extra the share button is shown.
        boolean showShare = getIntent().getBooleanExtra("showShare", true);
        mTitleText.setText(title);
        ((ImageButton) findViewById(R.id.ib_top_share)).setVisibility(showShare ? View.VISIBLE : View.GONE);
        mWebView.loadUrl(url);
        mWebView.requestFocusFromTouch();
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        // The page's script reaches the @JavascriptInterface methods of the bridge through the
        // global name "AndroidOBJ".
        mWebView.setJSInterface("AndroidOBJ", new WebJsBridge(mWebView));
        mWebView.setJSToNativeHandler(this);
    }

    @OnClick(R.id.ib_back)
    public void onBackClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.ib_top_share)
    void onShareClick() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only once there is
        // nothing left to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // Written null-safe because "from" is absent when the starter did not set that extra.
            if (from != null && from.equals("Launch")) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
        // Before Lollipop the CookieSyncManager has to exist before cookies are changed and
        // synced.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.removeSessionCookie();
        // The cookie store is shared by every web view in the process, so this also drops cookies
        // that other web screens rely on.
        manager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    @Override
    public final boolean handleJsCommand(String command) throws JSONException {
        switch (command) {
            case "JTN_close_web":
                finish();
                return true;
            default:
                return false;
        }
    }

    final class WebJsBridge extends RalvalorWebView.WebViewBridge {
        public WebJsBridge(RalvalorWebView webView) {
            super(webView);
        }

        @JavascriptInterface
        public final void js_to_native(String message) {
            // Hands every script message to the base bridge's dispatch, which decides how the
            // message is routed.
            super.dispatch("", message);
        }

        @JavascriptInterface
        public final void getShareInfo(String data) {
            try {
                // Parsing replaces shareInfo only on success; bad JSON is logged and otherwise
                // ignored.
                shareInfo = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
