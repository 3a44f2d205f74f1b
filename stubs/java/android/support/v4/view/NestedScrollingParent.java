/*
 * Stand-in for the support library's NestedScrollingParent, which the SmartRefreshLayout 2.x kernel
 * (io.github.scwang90:refresh-layout-kernel, built against the support library) links against: the
 * AndroidX NestedScrollingParent under the old name, as a Jetifier run would give it.
 */
package android.support.v4.view;

public interface NestedScrollingParent extends androidx.core.view.NestedScrollingParent {
}
