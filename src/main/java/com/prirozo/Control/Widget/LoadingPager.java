/*
 * Overlays content with a loading or error panel that has a retry button. init inflates the layout
 * and then fills the annotated fields through IOCUtils.inject. beginRequest, showContext and
 * showExceptionInfo each switch which inner panels, and the pager itself, are visible. After
 * setComplete(true), those three methods skip their visibility changes, although beginRequest
 * still hides the exception image. dispatchTouchEvent passes touches to children only near the
 * retry button and swallows all others.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.ViewDefine.LogUtils;
import com.prirozo.riddles.R;

/** 加载状态布局,包含：1.正在加载布局 2.失败信息提示布局 */
public class LoadingPager extends FrameLayout {

	/**
	 * These fields are filled only by IOCUtils.inject in init, so they stay null in edit mode.
	 */
	@ViewInject(R.id.exceptionimg)
	private ImageView exceptionimg;
	@ViewInject(R.id.linearLoading)
	private LinearLayout linearLoading;
	@ViewInject(R.id.linearMsg)
	private LinearLayout linearMsg;
	@ViewInject(R.id.tvLoading)
	private TextView tvLoading;
	@ViewInject(R.id.tvRetry)
	private TextView tvRetry;

	private int tvRetryHeight;
	private int tvRetryWidth;
	private int notifyInfoHeight;
	private int notifyInfoWidth;

	private boolean isComplete = false;

	/**
	 * Extra slack in raw screen pixels, added past the retry button's right and bottom edges.
	 */
	private int extraHeight = 50;

	/**
	 * 是否加载完成了
	 */
	public void setComplete(boolean isc) {
		// showContext runs with the old flag. So setComplete(true) on a pager that was not yet
		// complete first hides it, then stops later state changes.
		try {
			showContext();
			isComplete = isc;
		} catch (Exception e) {

		}
	}

	private RetryListener retryListener;

	public void setRetryListener(RetryListener retryListener) {
		this.retryListener = retryListener;
	}


	public LoadingPager(Context context) {
		super(context);
		init(context);
	}

	public LoadingPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadingPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}


	public interface RetryListener {
		void retry();
	}

	/**
	 * Example: retry at screen (100,400), measured 80x40, slack 50. Touches with raw x in
	 * (100,230) and y in (400,490) reach the children. Anything else returns true unhandled.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 获取该子view相对整个屏幕的坐标
		int[] location = new int[2];
		// The position is re-read on every event, so the hit area follows the button if it moves.
		tvRetry.getLocationOnScreen(location);
		tvRetryHeight = location[1];
		tvRetryWidth = location[0];

		notifyInfoHeight = location[1];
		notifyInfoWidth = location[0];

		// 只有触摸点落在重试按钮附近时才分发事件
		if ((ev.getRawX() > tvRetryWidth
				&& (ev.getRawX() < tvRetryWidth + tvRetry.getMeasuredWidth()
				+ extraHeight)
				&& (ev.getRawY() > tvRetryHeight) && (ev.getRawY() < (tvRetryHeight
				+ tvRetry.getMeasuredHeight() + extraHeight)))) {
			return super.dispatchTouchEvent(ev);
		} else if (ev.getRawX() > notifyInfoWidth
				&& ev.getRawX() < notifyInfoWidth + extraHeight
				&& ev.getRawY() > notifyInfoHeight
				&& ev.getRawY() < notifyInfoHeight + extraHeight) {
			return super.dispatchTouchEvent(ev);
		}
		// Returning true consumes the touch without delivering it, so the pager's children never
		// receive it.
		return true;
	}

	private void init(Context context){
		// The layout preview returns before inflation, so none of the fields are set.
		if (isInEditMode()){
			return;
		}

		LayoutInflater.from(context).inflate(R.layout.hrattend_base_v_loading, this);
		// Injection has to follow inflation because the annotated ids are looked up inside this
		// view.
		IOCUtils.inject(this);

		tvRetry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (retryListener != null) {
					retryListener.retry();
				} else {
					LogUtils.d("no retryListener ,can't do anything.");
				}

			}
		});
	}

	public void setLoadingText(String msg) {
		tvLoading.setText(msg);
	}



	/**
	 * 正在加载布局
	 */
	public void beginRequest() {
		// The exception image is hidden even when isComplete is set; the other changes are not.
		exceptionimg.setVisibility(View.GONE);
		if (!isComplete) {
			setVisibility(View.VISIBLE);
			linearLoading.setVisibility(View.VISIBLE);
			linearMsg.setVisibility(View.GONE);
			tvRetry.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏加载页,显示真正要显示的内容
	 */
	public void showContext() {
		try {
			if (!isComplete) {
				linearLoading.setVisibility(View.GONE);
				tvRetry.setVisibility(View.GONE);
				linearMsg.setVisibility(View.VISIBLE);
				// The pager itself is hidden, so the content beneath shows.
				LoadingPager.this.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}


	/**
	 * 显示异常信息的布局
	 */
	public void showExceptionInfo() {
		if (!isComplete) {
			LoadingPager.this.setVisibility(View.VISIBLE);
			linearLoading.setVisibility(View.GONE);
			linearMsg.setVisibility(View.VISIBLE);
			tvRetry.setVisibility(View.VISIBLE);
			exceptionimg.setVisibility(View.VISIBLE);
			exceptionimg.setBackgroundResource(R.drawable.ico_exception);
		}
	}
}
