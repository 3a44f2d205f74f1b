/*
 * Builds an ExpandableTextView by hand from a TextView and an ImageButton that carry the
 * expandable_text and expand_collapse ids. It then checks that twelve lines of text are held to
 * eight visible lines with the toggle shown, and that one click on the toggle lifts the line
 * limit.
 */
package com.ralvalor.mediaconvergence.common.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvalor.mediaconvergence.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The folding text with its default toggle type, an image button. */
@RunWith(RobolectricTestRunner.class)
public class ExpandableTextViewTest {

    @Test
    public void imageButtonToggleFoldsAndUnfoldsLongText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableTextView view = new ExpandableTextView(activity, Robolectric.buildAttributeSet().build());
        TextView text = new TextView(activity);
        text.setId(R.id.expandable_text);
        ImageButton toggle = new ImageButton(activity);
        toggle.setId(R.id.expand_collapse);
        view.addView(text);
        view.addView(toggle);
        // onFinishInflate is called by hand because the children were added in code, not inflated
        // from XML, and it runs before any text is set.
        view.onFinishInflate();
        activity.setContentView(view);

        view.setText(String.join("\n", Collections.nCopies(12, "line")));
        // An exact 480 px width with unbounded height, followed by idling the main looper, lets
        // work the view posts after measuring run before the asserts.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shadowOf(getMainLooper()).idle();
        assertEquals(8, text.getMaxLines());
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());
    }
}
