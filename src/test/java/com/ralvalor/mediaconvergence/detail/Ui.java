package com.ralvalor.mediaconvergence.detail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalor.mediaconvergence.TestServer;

import java.util.function.BooleanSupplier;

/** What the detail tests share: run the main looper until the UI shows a result, find a row by its text. */
final class Ui {

    private Ui() {
    }

    /** Runs the main looper (the replies of the stand-in arrive on it) until the condition holds. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    /** A click, then the looper run that ButterKnife's debounce and the click's work need. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first TextView under root whose text contains the given text, or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of list) that holds the given view. */
    static View row(View list, View inner) {
        View v = inner;
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }
}
