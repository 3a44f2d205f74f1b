/*
 * Converts dp to pixels and reads the full physical screen size, using the application context so
 * the values do not depend on any activity window.
 */
package com.ralvalor.mediaconvergence.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.ralvalor.framework.app.AppContextHolder;

import java.lang.reflect.Method;

/**
 * 屏幕工具类
 */
final public class ScreenUtils {
    /**
     * @param dpValue dp值
     * @return px值
     */
    public static int dpToPx(float dpValue) {
        final float scale = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2.75, 10dp gives
        // 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * @return 返回设备的屏幕宽度（包括状态栏、导航栏）
     */
    public static int getScreenWidth() {
        WindowManager windowManager = (WindowManager) AppContextHolder.getContext()
            .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics is looked up by reflection, and its size includes the status and
        // navigation bars. Any failure in the lookup or the call is printed, and the method then
        // returns 0 instead of a width.
        try {
            Class cls = Class.forName("android.view.Display");
            Method method = cls.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            return displayMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @return 返回设备的屏幕高度（包括状态栏、导航栏）
     */
    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager) AppContextHolder.getContext()
            .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Same lookup as getScreenWidth, but it reads heightPixels; a result of 0 means the read
        // failed.
        try {
            Class cls = Class.forName("android.view.Display");
            Method method = cls.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, displayMetrics);
            return displayMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
