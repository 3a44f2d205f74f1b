/*
 * Stand-in for the support library's RecyclerView, which the SmartRefreshLayout 2.x kernel
 * (io.github.scwang90:refresh-layout-kernel, built against the support library) links against: the
 * AndroidX RecyclerView under the old name, as a Jetifier run would give it.
 */
package android.support.v7.widget;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    /**
     * Lacks the XML-inflation constructor.
     */
    public RecyclerView(Context context) {
        super(context);
    }
}
