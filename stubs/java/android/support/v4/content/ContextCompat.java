/*
 * Stand-in for the support library's ContextCompat, which the SmartRefreshLayout 2.x kernel
 * (io.github.scwang90:refresh-layout-kernel, built against the support library) links against: the
 * AndroidX ContextCompat under the old name, as a Jetifier run would give it.
 */
package android.support.v4.content;

import android.content.Context;

public final class ContextCompat {

    private ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
