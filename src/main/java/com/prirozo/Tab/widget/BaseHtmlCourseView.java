package com.prirozo.Tab.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows an HTML text with its images, each image opening the gallery, as DiagnosticsHtmlView does.
 */
public class BaseHtmlCourseView extends DiagnosticsHtmlView {

    public BaseHtmlCourseView(Context context) {
        this(context, null);
    }

    public BaseHtmlCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
