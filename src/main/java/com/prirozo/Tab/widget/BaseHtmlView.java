/*
 * Only forwards construction to DiagnosticsHtmlView; the single-argument constructor chains to the
 * two-argument one with null attributes, so both paths share one setup.
 */
package com.prirozo.Tab.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A chapter's or a case's HTML text with its images, each image opening the gallery, as
 * DiagnosticsHtmlView shows them.
 */
public class BaseHtmlView extends DiagnosticsHtmlView {

    public BaseHtmlView(Context context) {
        this(context, null);
    }

    public BaseHtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
