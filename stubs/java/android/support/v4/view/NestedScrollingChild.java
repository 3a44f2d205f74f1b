/*
 * Stand-in for the support library's NestedScrollingChild, which the SmartRefreshLayout 2.x kernel
 * (io.github.scwang90:refresh-layout-kernel, built against the support library) links against: the
 * AndroidX NestedScrollingChild under the old name, as a Jetifier run would give it.
 */
package android.support.v4.view;

public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
