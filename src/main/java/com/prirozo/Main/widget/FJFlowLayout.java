/*
 * Both constructors pass straight to SearchFlowLayout and nothing is overridden, so changes to
 * wrapping belong in the parent.
 */
package com.prirozo.Main.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wrapping layout of the formula ingredient tiles: same line wrapping as SearchFlowLayout.
 */
public class FJFlowLayout extends SearchFlowLayout {

    public FJFlowLayout(Context context) {
        super(context);
    }

    public FJFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
