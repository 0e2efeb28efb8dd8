/*
 * Draws one label per category, evenly spaced down the bar's height. On touch it turns the
 * finger's y into a category index and selects the matching row of the attached ListView.
 */
package com.prirozo.Acupoint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 经络列表右侧的索引条: 每条经络一个字(经络名的倒数第二字, 如"手太阴肺经"为"肺"),
 * 按住或滑动到某字时列表滚到那条经络
 */
public class IndexBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<String> labels = new ArrayList<String>();
	private ListView listView;
	private boolean indexEnabled;

	public IndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public IndexBar setIndexEnabled(boolean enabled) {
		indexEnabled = enabled;
		// A disabled bar is hidden with GONE and ignores touches.
		setVisibility(enabled ? VISIBLE : GONE);
		return this;
	}

	public IndexBar setListView(ListView listView) {
		this.listView = listView;
		return this;
	}

	public IndexBar setSourceData(List<AcupointCategory> categories) {
		labels.clear();
		for (AcupointCategory category : categories) {
			String name = category.getName() == null ? "" : category.getName().trim();
			// Example: "手太阴肺经" has length 5, so substring(3, 4) is "肺". A one-character name is
			// kept whole, and a null name becomes empty.
			labels.add(name.length() > 1 ? name.substring(name.length() - 2, name.length() - 1) : name);
		}
		invalidate();
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (labels.isEmpty()) {
			return;
		}
		float cell = (float) getHeight() / labels.size();
		for (int i = 0; i < labels.size(); i++) {
			// The baseline sits at the cell's middle plus half the text size. With height 600 and
			// 12 labels the cells are 50 px, so with 36 px text the first label sits at 43.
			canvas.drawText(labels.get(i), getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!indexEnabled || listView == null || labels.isEmpty() || getHeight() == 0) {
			return false;
		}
		// Example: y 275 on a height of 600 with 12 labels gives 5. The clamp keeps a y above or
		// below the bar within 0 to 11.
		int index = (int) (event.getY() * labels.size() / getHeight());
		listView.setSelection(Math.max(0, Math.min(labels.size() - 1, index)));
		// Returning true keeps the move events coming, so sliding keeps selecting. Row i must be
		// category i.
		return true;
	}
}
