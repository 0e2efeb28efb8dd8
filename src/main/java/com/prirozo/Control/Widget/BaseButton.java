/*
 * A plain Button subclass whose constructors pass context, attributes and style straight through;
 * the one-argument form passes null attributes.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class BaseButton extends Button {

	public BaseButton(Context context) {
		this(context, null);
	}

	public BaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
