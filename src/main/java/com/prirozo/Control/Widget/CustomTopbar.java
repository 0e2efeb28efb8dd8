/*
 * A title bar with left, center and right views inflated from a fixed layout; IOCUtils.inject in
 * the constructor wires its annotated view fields and click handlers. Every text or icon change
 * goes through toggleView, which shows a TextView as text or as an icon, or hides it. Taps on the
 * left or right areas reach onLeftClick or onRightClick and are passed on to the OnClickListener
 * set by setClickListener. With no listener set, taps are ignored.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirozo.Common.utils.OnClick;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.riddles.R;

public class CustomTopbar extends LinearLayout {
	/**
	 * Callback for taps on the left and right areas; each method receives the view that was
	 * tapped.
	 */
	public interface OnClickListener {
		void onLeftBtnClick(View view);

		void onRightBtnClick(View view);
	}

	// 控件 相关
	@ViewInject(R.id.titleLeft)
	private TextView leftView;

	@ViewInject(R.id.titleCenter)
	private TextView centerView;

	@ViewInject(R.id.titleRight)
	private TextView rightView;

	@ViewInject(R.id.imgRight)
	private ImageView imgRight;

	@ViewInject(R.id.frameTitleBg1)
	private FrameLayout frameBg1;
	@ViewInject(R.id.relativeTitleBg2)
	private LinearLayout relativeBg2;

	@ViewInject(R.id.titleArrow)
	private TextView titleArrow;

	@ViewInject(R.id.ivtitleback)
	private ImageView ivtitleback;

	@ViewInject(R.id.titleLeftback)
	private LinearLayout titleLeftback;

	@ViewInject(R.id.rightLayoutClick)
	private RelativeLayout rightLayoutClick;

	// /text view mode
	protected static final int FLAG_TITLE_NONE = 0x0000;
	protected static final int FLAG_TITLE_TEXT = 0x0001;
	protected static final int FLAG_TITLE_IMG = 0x0002;

	private OnClickListener mClickListener;
	private Context mContext;

	@ViewInject(R.id.tv_padding)
	private TextView tv_padding;

	public CustomTopbar(Context context) {
		this(context, null);
	}

	public CustomTopbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The layout is inflated into this view before inject runs, so the ids named by the
	 * annotations already exist as children at that point.
	 */
	public CustomTopbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		LayoutInflater.from(mContext).inflate(
				R.layout.hrattend_base_v_toptitle_large, this);
		IOCUtils.inject(this);
	}

	public void closeRightImg() {
		imgRight.setVisibility(GONE);
	}

	/**
	 * 
	 * 设置自定义View，显示图标
	 * 
	 * 
	 * @param toggleView
	 *            TextView
	 * @param iconId
	 *            icon resourse ID
	 */
	public void customeIconView(TextView toggleView, int iconId) {
		toggleView(toggleView, FLAG_TITLE_IMG, iconId, null);
	}

	public void customeStringView(TextView toggleView, String text) {
		toggleView(toggleView, FLAG_TITLE_TEXT, 0, text);
	}

	public void dismissRightView() {
		getRightView().setVisibility(View.GONE);
	}

	public TextView getCenterView() {
		return centerView;
	}

	public OnClickListener getClickListener() {
		return mClickListener;
	}

	public TextView getLeftView() {
		return leftView;
	}

	public TextView getRightView() {
		return rightView;
	}

	/**
	 * INVISIBLE keeps the back area's space in the bar, unlike setTitleBackGone, which collapses
	 * it.
	 */
	public void hiddenLeft() {
		ivtitleback.setVisibility(View.INVISIBLE);
		titleLeftback.setVisibility(View.INVISIBLE);
	}

	/**
	 * Gives both background layers the transport color resource.
	 */
	public void hideTitleBg() {
		frameBg1.setBackgroundColor(getResources().getColor(
				R.color.transport));
		relativeBg2.setBackgroundColor(getResources().getColor(
				R.color.transport));
	}

	@OnClick({ R.id.titleLeftback, R.id.titleLeft })
	public void onLeftClick(View v) {
		onLeftBtnClick(v);
	}

	@OnClick({ R.id.titleRight, R.id.rightLayoutClick })
	public void onRightClick(View v) {
		onRightBtnClick(v);
	}

	public void setBackground() {
	}

	public void setClickListener(OnClickListener clickListener) {
		this.mClickListener = clickListener;
	}

	/**
	 * Stores the text but keeps the right view hidden; setRightText sets the text and shows the
	 * view.
	 */
	public void setHiddleRightText(String s) {
		rightView.setText(s);
		rightView.setVisibility(View.GONE);
	}

	/**
	 * 设置按钮能够自适应宽度
	 */
	public void setLeftWrapPerant() {
		// Replaces the left view's layout params outright, so any weight or margins it had are
		// dropped. The width wraps the content and the height fills the bar.
		android.widget.LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftView.setLayoutParams(parms);
	}

	public void setRightBg(int icon) {
		rightView.setBackgroundResource(icon);
	}

	public void setRightImg(int rightImg) {
		this.imgRight.setImageResource(rightImg);
	}

	public void setRightText(String s) {
		rightView.setText(s);
		rightView.setVisibility(View.VISIBLE);
	}

	public void setTitleArrowVisible(boolean visible) {
		// Only ever shows the arrow; passing false leaves it as it is.
		if (visible) {
			titleArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Collapses the back icon, the left back area and the right click area, so none of them takes
	 * space or receives taps.
	 */
	public void setTitleBackGone() {
		ivtitleback.setVisibility(View.GONE);
		titleLeftback.setVisibility(View.GONE);
		rightLayoutClick.setVisibility(View.GONE);
	}

	public void setTopTitle(String title) {
		centerView.setText(title);
		// 下面请求不要动
		centerView.requestFocus();
		centerView.requestFocusFromTouch();
	}

	public void showRightImg() {
		imgRight.setVisibility(VISIBLE);
	}

	public void showTitleBg() {
	}

	/**
	 * 
	 * 隐藏中间View
	 * 
	 */
	public void toggleCenterView() {
		viewGone(getCenterView());
	}

	/**
	 * 
	 * 显示中间View by string resourse ID
	 * 
	 * 
	 * @param resId
	 *            String resourse ID
	 */
	public void toggleCenterView(int resId) {
		String text = mContext.getString(resId);
		// An empty string leaves the center view unchanged instead of showing blank text.
		if (text == null || "".equals(text)) {
			return;
		}

		toggleCenterView(text);
	}

	/**
	 * 
	 * 显示中间View
	 * 
	 * 
	 * @param text
	 *            text string
	 */
	public void toggleCenterView(String text) {
		customeStringView(getCenterView(), text);
	}

	/**
	 * 
	 * 隐藏左边的View
	 * 
	 */
	public void toggleLeftView() {
		viewGone(getLeftView());
	}

	/**
	 * 
	 * 显示左边的View
	 * 
	 * 
	 * @param resId
	 *            icon resourse ID
	 */
	public void toggleLeftView(int resId) {
		customeIconView(getLeftView(), resId);
	}

	/**
	 * 
	 * 显示左边的View
	 * 
	 * 
	 * @param text
	 *            text string
	 */
	public void toggleLeftView(String text) {
		customeStringView(getLeftView(), text);
	}

	/**
	 * 
	 * 显示默认的左边的View
	 * 
	 */
	public void toggleLeftViewDefaul() {
		toggleLeftView(R.drawable.title_back);
	}

	/**
	 * 
	 * 隐藏右边的View
	 * 
	 */

	public void toggleRightView() {
		viewGone(getRightView());
	}

	/**
	 * 
	 * 显示右边的View
	 * 
	 * 
	 * @param resId
	 *            icon resourse ID
	 */
	public void toggleRightView(int resId) {
		customeIconView(getRightView(), resId);

	}

	/**
	 * 
	 * 显示右边的View
	 * 
	 * 
	 * @param text
	 *            text string
	 */
	public void toggleRightView(String text) {
		customeStringView(getRightView(), text);
	}

	/**
	 * Sets visibility from the mode first, then the content. Text mode clears any compound
	 * drawables. Icon mode clears the text and puts the icon on the right for the titleRight view
	 * and on the left for any other view; for example, toggleRightView(iconId) ends with an icon
	 * at the right of the right view and no text. None mode only hides the view.
	 */
	protected void toggleView(TextView toggleView, int viewMode, int iconId,
			String text) {
		if (viewMode == FLAG_TITLE_NONE) {
			toggleView.setVisibility(View.GONE);
		} else {
			toggleView.setVisibility(View.VISIBLE);
		}

		if (viewMode == FLAG_TITLE_TEXT) {
			toggleView.setText(text);
			toggleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else if (viewMode == FLAG_TITLE_IMG) {
			toggleView.setText(null);
			if (toggleView.getId() == R.id.titleRight) {
				toggleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						iconId, 0);
			} else {
				toggleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0,
						0);
			}
		}
	}

	private void onLeftBtnClick(View v) {
		if (mClickListener != null)
			mClickListener.onLeftBtnClick(v);
	}

	private void onRightBtnClick(View v) {
		if (mClickListener != null)
			mClickListener.onRightBtnClick(v);
	}

	/**
	 * Hides the view with mode none and leaves its text and drawables set, so making it visible
	 * again with setVisibility alone brings back the old content.
	 */
	public void viewGone(TextView toggleView) {
		toggleView(toggleView, FLAG_TITLE_NONE, 0, null);
	}

}
