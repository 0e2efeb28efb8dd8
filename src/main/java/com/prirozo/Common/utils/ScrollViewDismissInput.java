/*
 * ScrollView that hides the soft keyboard as soon as a drag starts moving inside it, then leaves
 * scroll handling to ScrollView.
 */
package com.prirozo.Common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ScrollView;

/**
 * 滑动时收起输入法的 ScrollView
 */
public class ScrollViewDismissInput extends ScrollView {
	public ScrollViewDismissInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This runs on the interception path, so it also sees moves that begin over child views
		// such as an EditText.
		if (ev.getAction() == MotionEvent.ACTION_MOVE)
			((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getWindowToken(), 0);
		// Only the super result decides interception; hiding the keyboard does not change whether
		// the scroll is taken over.
		return super.onInterceptTouchEvent(ev);
	}
}
