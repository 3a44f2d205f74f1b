/*
 * Stand-in for the support library's NestedScrollView, which the SmartRefreshLayout 2.x kernel
 * (io.github.scwang90:refresh-layout-kernel, built against the support library) links against: the
 * AndroidX NestedScrollView under the old name, as a Jetifier run would give it.
 */
package android.support.v4.widget;

import android.content.Context;

public class NestedScrollView extends androidx.core.widget.NestedScrollView {

    /**
     * Lacks the XML-inflation constructor.
     */
    public NestedScrollView(Context context) {
        super(context);
    }
}
