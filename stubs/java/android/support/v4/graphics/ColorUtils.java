/*
 * Stand-in for the support library's ColorUtils, which the SmartRefreshLayout 2.x ball footer
 * (io.github.scwang90:refresh-footer-ball, built against the support library) links against: the
 * AndroidX ColorUtils under the old name, as a Jetifier run would give it.
 */
package android.support.v4.graphics;

public final class ColorUtils {

    private ColorUtils() {
    }

    public static int compositeColors(int foreground, int background) {
        return androidx.core.graphics.ColorUtils.compositeColors(foreground, background);
    }
}
