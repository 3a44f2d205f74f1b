package com.ralvalor.mediaconvergence.create;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralvalor.mediaconvergence.TestServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Drives the paused main looper for the create-area tests. */
final class Ui {

    private Ui() {
    }

    /** Runs the main looper, advancing its clock (autoRefresh, postDelayed), until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** A click on a bound view, then the looper post that re-enables ButterKnife's clicks. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
