/*
 * Adds no behaviour of its own: both constructors pass straight through to DiagnosticsHtmlView,
 * the one-argument form by chaining with a null attribute set.
 */
package com.prirozo.Tab.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A course task's details: an HTML text with its images, each image opening the gallery, as
 * DiagnosticsHtmlView shows them.
 */
public class BaseHtmlCourseView extends DiagnosticsHtmlView {

    public BaseHtmlCourseView(Context context) {
        this(context, null);
    }

    public BaseHtmlCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
