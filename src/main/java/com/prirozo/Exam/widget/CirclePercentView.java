/*
 * Recomputes every size from the view's current dimensions on each draw, so it fits any layout;
 * setCurPercent only stores the value and asks for a redraw.
 */
package com.prirozo.Exam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top to the given percentage, with the percentage written in
 * its middle.
 */
public class CirclePercentView extends View {
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float curPercent;

	public CirclePercentView(Context context) {
		this(context, null);
	}

	public CirclePercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** percent runs from 0 to 100. */
	public void setCurPercent(float percent) {
		curPercent = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		// The stroke is a tenth of the shorter side, and the oval is inset by half a stroke so the
		// ring stays inside the view; a 200×100 view gives stroke 10 and oval 5–95, shifted 50 to
		// the right to centre it.
		float stroke = size / 10;
		ringPaint.setStrokeWidth(stroke);
		oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		oval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
		ringPaint.setColor(Color.rgb(0xe0, 0xe0, 0xe0));
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		ringPaint.setColor(Color.rgb(0x88, 0xab, 0x9d));
		// -90° starts the arc at the top, and the sweep is percent·3.6 degrees, so 25 gives a 90°
		// clockwise arc over the grey full ring.
		canvas.drawArc(oval, -90, curPercent * 3.6f, false, ringPaint);
		textPaint.setTextSize(size / 5);
		// Moving the baseline by half of ascent plus descent centres the glyphs vertically, and
		// the label is rounded, so 66.5 shows 67%.
		canvas.drawText(Math.round(curPercent) + "%", oval.centerX(),
				oval.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
	}
}
