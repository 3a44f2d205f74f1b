/*
 * Stand-in for Matisse (com.zhihu.android:matisse), the image picker, which no registry here serves:
 * starts the picker for an activity. The picking itself is handed on to the system's picker and
 * camera (see ui.MatisseActivity), which answers with the paths chosen.
 */
package com.zhihu.matisse;

import android.app.Activity;

import java.util.Set;

public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }
}
