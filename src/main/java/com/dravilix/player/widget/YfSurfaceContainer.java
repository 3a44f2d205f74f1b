/*
 * A LinearLayout subclass with no behaviour of its own. Each of its four constructors passes its
 * arguments unchanged to the matching LinearLayout constructor, so it inflates and lays out
 * exactly like a plain LinearLayout.
 */
package com.dravilix.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class YfSurfaceContainer extends LinearLayout {

	public YfSurfaceContainer(Context context) {
		super(context);
	}
	public YfSurfaceContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public YfSurfaceContainer(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	/**
	 * The four-argument LinearLayout constructor only exists from API level 21, so this overload
	 * must only be reached on Lollipop or later.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)  
	public YfSurfaceContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

}
