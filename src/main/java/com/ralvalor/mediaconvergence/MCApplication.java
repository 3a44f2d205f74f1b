package com.ralvalor.mediaconvergence;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.mob.MobSDK;
import com.ralvalor.framework.GlobalConfig;
import com.ralvalor.framework.app.AppContextHolder;
import com.ralvalor.mediaconvergence.bean.TrackEvent;
import com.ralvalor.mediaconvergence.report.TrackEventReporter;

/**
 * Sets up what the rest of the app reads before its first screen: the context holder, Fresco,
 * MobSDK and the Rx error handler (which also fills GlobalConfig.customId); then tracks the
 * "open app" event.
 */
public class MCApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The holder goes first, since code started below may read AppContextHolder.getContext().
        AppContextHolder.init(this);
        Fresco.initialize(this);
        MobSDK.init(this);
        GlobalConfig.initRxPlugins();
        // Reported last, once the context holder and the Rx handler are in place.
        TrackEventReporter.report(new TrackEvent().createOpenAppEvent());
    }
}
