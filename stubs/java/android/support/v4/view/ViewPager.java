/*
 * Stand-in for the support library's ViewPager, which the SmartRefreshLayout 2.x kernel
 * (io.github.scwang90:refresh-layout-kernel, built against the support library) links against: the
 * AndroidX ViewPager under the old name, as a Jetifier run would give it.
 */
package android.support.v4.view;

import android.content.Context;

public class ViewPager extends androidx.viewpager.widget.ViewPager {

    /**
     * Lacks the XML-inflation constructor.
     */
    public ViewPager(Context context) {
        super(context);
    }
}
