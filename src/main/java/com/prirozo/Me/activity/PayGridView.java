/*
 * A GridView that always measures its full content height instead of scrolling, so every row shows
 * inside a scrolling parent.
 */
package com.prirozo.Me.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PayGridView extends GridView {


    public PayGridView(Context context) {
        super(context);
    }

    public PayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting MAX_VALUE right by 2 keeps the size within MeasureSpec's size bits, because the
        // top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
