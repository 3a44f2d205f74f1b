/*
 * Publishes each lifecycle callback into lifecycleSubject so that subclasses can bind their Rx
 * requests to it with RxLifecycleAndroid.bindActivity, and those requests are disposed as the
 * screen goes away. setContentView applies a status-bar colour and fit chosen by two overridable
 * hooks. showTitle, showJumpButton, checkLogin and checkMobileBound give subclasses shared
 * title-bar wiring and login and mobile gates built on UserSession. Subclasses must call
 * setContentView before showTitle or showJumpButton, because those look up views in the inflated
 * layout.
 */
package com.ralvalor.mediaconvergence.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.ralvalor.mediaconvergence.R;
import com.ralvalor.mediaconvergence.common.user.UserSession;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Base of the app's screens: feeds the lifecycle to bound Rx streams, colours the status bar, drives
 * the title bar (top_title_bar) of the layouts that have one, and holds the login and mobile gates.
 */
public abstract class BaseActivity extends AppCompatActivity {
    //activity生命周期
    final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * CREATE is emitted after super.onCreate, so the subject already holds it when a subclass
     * continues its own onCreate and binds requests there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    /**
     * The status bar takes getStatusBarColor() once the layout is set, so subclasses may prepare
     * what the hooks read before calling this.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The colour comes from the hook, so a subclass that overrides getStatusBarColor changes
        // only this step.
        getWindow().setStatusBarColor(getStatusBarColor());
        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(shouldFitStatusBar());
        // shouldFitStatusBar is asked twice, so an override must give the same answer each time;
        // otherwise the fit flag and the layout flags disagree.
        if (!shouldFitStatusBar()) {
            // The page draws under the status bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * This is read only inside setContentView, so a different value has no effect until a layout
     * is set again.
     */
    protected int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.colorPrimaryDark);
    }

    /**
     * true keeps the layout's root below the status bar; a subclass that returns false gets a
     * layout that extends under it.
     */
    protected boolean shouldFitStatusBar() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    /**
     * The teardown events go out before super, so streams bound to end on PAUSE, STOP or DESTROY
     * are disposed before the framework runs its own callback.
     */
    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    /**
     * 显示标题栏，返回键关闭页面
     */
    protected final void showTitle(int titleRes) {
        // The layout must contain top_title_bar, tv_page_title and iv_top_back; if any one is
        // missing, findViewById returns null and this method throws.
        findViewById(R.id.top_title_bar).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_page_title)).setText(titleRes);
        // The back arrow goes through onBackPressed, so a subclass that overrides that method also
        // changes what the arrow does.
        findViewById(R.id.iv_top_back).setOnClickListener(v -> onBackPressed());
    }

    /**
     * 显示标题栏右侧的“跳过”，点击交给onRightAction
     */
    protected final void showJumpButton() {
        View jump = findViewById(R.id.tv_align_right);
        jump.setVisibility(View.VISIBLE);
        // The click does nothing unless the subclass overrides onRightAction.
        jump.setOnClickListener(v -> onRightAction());
    }

    public void onRightAction() {
    }

    /**
     * 弹出toast
     */
    protected final void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 检验是否登陆 ，返回登陆状态
     */
    public final boolean checkLogin() {
        // When no user is logged in, the login page is opened and false is returned so the caller
        // stops; the user has to repeat the action after logging in.
        if (UserSession.getInstance().isLoggedIn()) {
            return true;
        } else {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            return false;
        }
    }

    /**
     * 检验是否绑定手机号，未绑定时打开绑定页
     */
    public final boolean checkMobileBound() {
        if (UserSession.getInstance().hasMobile()) {
            return true;
        } else {
            Intent intent = new Intent();
            intent.setClass(this, VerifyMobileActivity.class);
            // This is the same extra that LoginActivity sends when the user has no mobile number.
            intent.putExtra("isMobileBound", false);
            startActivity(intent);
            return false;
        }
    }

    /**
     * 横屏时全屏，竖屏时恢复状态栏
     */
    public final void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
        // Any value other than SCREEN_ORIENTATION_LANDSCAPE, sensor landscape included, clears
        // full screen.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The decor view's window token is used, so the keyboard is hidden whichever view in the
     * window has focus.
     */
    protected final void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
