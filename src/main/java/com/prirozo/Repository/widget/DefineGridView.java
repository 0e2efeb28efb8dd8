/*
 * A GridView whose height is never limited by its parent; width measurement passes through
 * unchanged.
 */
package com.prirozo.Repository.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DefineGridView extends GridView
{

	public DefineGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DefineGridView(Context context)
	{
		super(context);
	}

	public DefineGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * A MeasureSpec keeps its mode in the top two bits, so the size must fit in the remaining 30;
	 * shifting MAX_VALUE right by 2 gives the largest size that fits.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Measure with the largest possible height so that every row is shown
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
