/*
 * Replaces the height spec so the list reports the combined height of all its rows instead of
 * scrolling them itself.
 */
package com.prirozo.Exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView measured to the full height of its rows, for answer lists placed inside a scrolling
 * page.
 */
public class MyAnswerListView extends ListView {

	public MyAnswerListView(Context context) {
		super(context);
	}

	public MyAnswerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyAnswerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST makes ListView measure every row and take their total height; the size is
		// shifted right by two because a measure spec keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
