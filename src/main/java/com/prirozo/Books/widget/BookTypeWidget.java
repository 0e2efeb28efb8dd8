/*
 * A GridView that replaces the incoming height constraint with a very large AT_MOST bound, so it
 * sizes itself to all its rows instead of the parent's height; the three constructors chain to the
 * styled one.
 */
package com.prirozo.Books.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class BookTypeWidget extends GridView {

    public BookTypeWidget(Context context) {
        this(context, (AttributeSet)null);
    }

    public BookTypeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookTypeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Let the grid take its full height so it can sit inside a scrolling parent
            int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can encode, because its top
            // two bits hold the mode.
            super.onMeasure(widthMeasureSpec, heightSpec);

    }
}
