/*
 * Replaces the height measure spec with three quarters of the offered width, ignoring any height
 * the parent proposes.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose height follows its width in the 4:3 shape of a photo.
 */
public class RectangleRelativeLayout extends RelativeLayout {

	public RectangleRelativeLayout(Context context) {
		super(context);
	}

	public RectangleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RectangleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height is an exact width·3/4 with integer division, so width 1080 gives 810 and
		// width 101 gives 75.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(width * 3 / 4, MeasureSpec.EXACTLY));
	}
}
