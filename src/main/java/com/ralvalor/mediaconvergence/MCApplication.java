package com.ralvalor.mediaconvergence;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.framework.app.AppContextHolder;

/**
 * Sets up what the rest of the app reads before its first screen: the context holder, Fresco and
 * the Rx error handler (which also fills GlobalConfig.customId).
 */
public class MCApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(this);
        Fresco.initialize(this);
        GlobalConfig.initRxPlugins();
    }
}
