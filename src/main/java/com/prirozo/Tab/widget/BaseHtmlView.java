package com.prirozo.Tab.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows an HTML text with its images, each image opening the gallery, as DiagnosticsHtmlView does.
 */
public class BaseHtmlView extends DiagnosticsHtmlView {

    public BaseHtmlView(Context context) {
        this(context, null);
    }

    public BaseHtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
