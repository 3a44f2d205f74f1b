package com.ralvalor.mediaconvergence.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What the detail tests share: a row of a list found by its text. */
final class Rows {

    private Rows() {
    }

    /** The first TextView under root whose text contains the given text, or null. */
    static TextView text(View root, String text) {
        // The search is depth-first, so the first match in child order wins. contains() means part
        // of a text is enough to match.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = text(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a direct child of list) that holds the given view. */
    static View row(View list, View inner) {
        View v = inner;
        // inner must lie under list. Otherwise the walk climbs past the root and fails with an
        // exception.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }
}
