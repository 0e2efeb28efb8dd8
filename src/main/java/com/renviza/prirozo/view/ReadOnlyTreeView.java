/*
 * Subclass of TreeView whose onReadOnlyClickPress just forwards to onClickPress, so a tap only
 * moves the focus highlight.
 */
package com.renviza.prirozo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A TreeView that is only shown: the screen offers no editing, a tap only highlights a node.
 */
public class ReadOnlyTreeView extends TreeView {

    public ReadOnlyTreeView(Context context) {
        super(context);
    }

    public ReadOnlyTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onReadOnlyClickPress(MotionEvent e) {
        onClickPress(e);
    }
}
