/*
 * One row of the drop-down list. It inflates its layout directly into itself and keeps the text
 * view and the top and bottom divider views, which the setters show, hide, restyle or re-margin.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirozo.Common.utils.DimenUtils;
import com.prirozo.riddles.R;

public class BaseDropSpinnerItem extends RelativeLayout {
	private Context mContext;
	private TextView textValue;
	private View bottomLine;
	private View topLine;

	public BaseDropSpinnerItem(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public BaseDropSpinnerItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView() {
		View view = View.inflate(mContext, R.layout.store_spinner_item, this);
		textValue = (TextView) view.findViewById(R.id.text_value);
		bottomLine = view.findViewById(R.id.bottomLine);
		topLine = view.findViewById(R.id.top_line);
	}

	public String getTextValue() {
		String text = textValue.getText().toString();
		return text;
	}

	/**
	 * Toggles the text view's visibility; the bottom divider is toggled by setVisible.
	 */
	public void setBottomLine(boolean show) {
		textValue.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Casts to RelativeLayout.LayoutParams, so the row must already sit in a RelativeLayout
	 * parent. It sets 1dp top, right and bottom margins with no left margin, then requests a
	 * layout so they take effect.
	 */
	public void setBottomMargin() {
		LayoutParams params = (LayoutParams) getLayoutParams();
		params.setMargins(0, DimenUtils.dip2px(getContext(), 1),
				DimenUtils.dip2px(getContext(), 1),
				DimenUtils.dip2px(getContext(), 1));
		this.requestLayout();
	}

	/**
	 * Takes a color resource id, not a color value, and resolves it through the resources.
	 */
	public void setTextColor(int color) {
		textValue.setTextColor(getResources().getColor(color));
	}

	public void setTextLeft(int left) {
		textValue.setGravity(left);
	}

	public void setTextValue(String value) {
		textValue.setText(value);
	}

	public void setTopLine(boolean show) {
		topLine.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * The mirror of setBottomMargin: 1dp left, top and right margins and no bottom margin.
	 */
	public void setTopMargin() {
		LayoutParams params = (LayoutParams) getLayoutParams();
		params.setMargins(DimenUtils.dip2px(getContext(), 1),
				DimenUtils.dip2px(getContext(), 1),
				DimenUtils.dip2px(getContext(), 1), 0);
		this.requestLayout();
	}

	public void setVisible(boolean show) {
		bottomLine.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
