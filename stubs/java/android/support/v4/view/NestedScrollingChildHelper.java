/*
 * Stand-in for the support library's NestedScrollingChildHelper, which the SmartRefreshLayout 2.x kernel
 * (io.github.scwang90:refresh-layout-kernel, built against the support library) links against: the
 * AndroidX NestedScrollingChildHelper under the old name, as a Jetifier run would give it.
 */
package android.support.v4.view;

import android.view.View;

public class NestedScrollingChildHelper extends androidx.core.view.NestedScrollingChildHelper {

    public NestedScrollingChildHelper(View view) {
        super(view);
    }
}
