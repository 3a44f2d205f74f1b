/*
 * Stand-in for the support library's CoordinatorLayout, which the SmartRefreshLayout 2.x kernel
 * (io.github.scwang90:refresh-layout-kernel, built against the support library) links against: the
 * AndroidX CoordinatorLayout under the old name, as a Jetifier run would give it.
 */
package android.support.design.widget;

import android.content.Context;

/**
 * Lacks the XML-inflation constructors.
 */
public class CoordinatorLayout extends androidx.coordinatorlayout.widget.CoordinatorLayout {

    public CoordinatorLayout(Context context) {
        super(context);
    }
}
