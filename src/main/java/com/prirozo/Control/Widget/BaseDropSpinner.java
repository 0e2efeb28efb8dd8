/*
 * Shows a list of strings as a drop-down popup. One of the fill methods adds one row view per
 * entry to a container, then showAsDrop or one of the showAtLocation variants places the popup
 * next to an anchor view. Every row uses this popup as its click listener, and onClick hands the
 * tapped row, plus the view given to the last fill call (linkView), to the
 * SpinnerItemClickListener. Fill calls append rows rather than replace them, so clearSpinner must
 * run before refilling. setListener must be called before any row can be tapped.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirozo.Common.utils.DimenUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.StudyNotes.entity.SpinnerData;
import com.prirozo.riddles.R;

import java.util.List;

public class BaseDropSpinner extends PopupWindow implements
		android.view.View.OnClickListener {
	private Context mContext;
	private LinearLayout mContaner;
	private SpinnerItemClickListener listener;
	private View linkView;

	public BaseDropSpinner(Context context) {
		this.mContext = context;
		initView();
	}

	/**
	 * Inflates the store_spinner layout once and fixes the popup width at 100dp (300px at density
	 * 3) with a height that wraps the content. It keeps the container that every fill method adds
	 * rows to.
	 */
	private void initView() {
		View view = View.inflate(mContext, R.layout.store_spinner, null);
		setContentView(view);
		setFocusable(true);
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.store_spinner_selector));
		setWidth(DimenUtils.dip2px(mContext, 100));
		setHeight(LayoutParams.WRAP_CONTENT);
		mContaner = (LinearLayout) view.findViewById(R.id.contaner);
	}

	/**
	 * 
	 * 清空选项列表
	 * 
	 */
	public void clearSpinner() {
		// Returns early when the container is missing or already empty; otherwise it removes every
		// row added by earlier fill calls.
		if (mContaner == null || mContaner.getChildCount() == 0)
			return;
		mContaner.removeAllViews();
	}

	/**
	 * Adds one row per string and uses the list index as the row id, so the listener can tell
	 * which entry was picked. Only the first row shows its top divider.
	 */
	public void initData(View view, List<String> list) {
		linkView = view;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			BaseDropSpinnerItem item = new BaseDropSpinnerItem(mContext);
			item.setTextValue(list.get(i));
			item.setId(i);
			item.setOnClickListener(this);
			if (i == 0) {
				item.setTopLine(true);
			}
			mContaner.addView(item);
		}
	}

	/**
	 * Same as the list variant but reads from an array; an empty array adds no rows.
	 */
	public void initData(View view, String[] strLists) {
		linkView = view;
		int len = strLists.length;
		for (int i = 0; i < len; i++) {
			BaseDropSpinnerItem item = new BaseDropSpinnerItem(mContext);
			item.setTextValue(strLists[i]);
			item.setId(i);
			item.setOnClickListener(this);
			if (i == 0) {
				item.setTopLine(true);
			}
			mContaner.addView(item);
		}
	}

	/**
	 * Sizes the popup and every row to the anchor's measured width, so the anchor must already be
	 * measured (an unmeasured view gives 0). The anchor must also be a TextView because of the
	 * cast below. Rows are left-aligned.
	 */
	public void initSpeData(View view, List<String> list) {
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.store_spinner_selector));
		linkView = view;
		int len = list.size();
		int width = view.getMeasuredWidth();
		setWidth(width);
		((TextView) view).getText().toString();
		for (int i = 0; i < len; i++) {
			BaseDropSpinnerItem item = new BaseDropSpinnerItem(mContext);
			item.setTextValue(list.get(i));
			item.setId(i);
			item.setOnClickListener(this);
			if (i == 0) {
				item.setTopLine(true);
			}
			mContaner.addView(item);
			// The width can only be set after addView, since the row has no layout params until
			// the container assigns them.
			item.getLayoutParams().width = width;
			item.setTextLeft(Gravity.LEFT);
		}
	}

	/**
	 * Like initSpeData, but each row shows the entry's name and its tag holds the entry's id
	 * instead of an index id, so listeners read getTag() rather than getId().
	 */
	public void initSpinnerData(View view, List<SpinnerData> list) {
		setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.store_spinner_selector));
		linkView = view;
		int len = list.size();
		int width = view.getMeasuredWidth();
		setWidth(width);
		((TextView) view).getText().toString();
		for (int i = 0; i < len; i++) {
			BaseDropSpinnerItem item = new BaseDropSpinnerItem(mContext);
			item.setTextValue(list.get(i).getNname());
			item.setTag(list.get(i).getNid());
			item.setOnClickListener(this);
			if (i == 0) {
				item.setTopLine(true);
			}
			mContaner.addView(item);
			item.getLayoutParams().width = width;
			item.setTextLeft(Gravity.LEFT);
		}
	}

	@Override
	public void onClick(View v) {
		// Every row routes here; the cast holds because only BaseDropSpinnerItem views are given
		// this listener.
		listener.spinnerItemClick((BaseDropSpinnerItem) v, linkView);
	}

	public void setListener(SpinnerItemClickListener listener) {
		this.listener = listener;
	}

	public void showAsDrop(View view) {
		// An x offset of anchor width minus popup width lines the popup's right edge up with the
		// anchor's. For example, a 300px anchor and a 200px popup give an offset of 100.
		this.showAsDropDown(view, view.getMeasuredWidth() - getWidth(), 0);
	}

	public void showAtLocation(View view) {
		// Measures the rows without constraints to learn their natural total height before the
		// popup is placed.
		mContaner.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int height = mContaner.getMeasuredHeight();
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		// This is the space left on screen below the anchor. When it is smaller than the list, the
		// popup opens above the anchor instead. For example, a 1920px window with the anchor's top
		// at 1700 and a height of 100 leaves 120px, so a 300px list goes at y 1700 - 300 = 1400.
		int residuary = PublicUtil.getWindowHeight(mContext) - loc[1]
				- view.getMeasuredHeight();
		if (residuary < height) {
			this.showAtLocation(view, 0,
					loc[0] + view.getMeasuredWidth() - getWidth(), loc[1]
							- height);
		} else {
			this.showAtLocation(view, 0,
					loc[0] + view.getMeasuredWidth() - getWidth(),
					loc[1] + view.getMeasuredHeight());
		}
	}

	/**
	 * Uses the same above-or-below rule as showAtLocation, but aligns the popup's left edge with
	 * the anchor's left edge.
	 */
	public void showAtLocationLeft(View view) {
		mContaner.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		int height = mContaner.getMeasuredHeight();
		int[] loc = new int[2];
		view.getLocationOnScreen(loc);
		int residuary = PublicUtil.getWindowHeight(mContext) - loc[1]
				- view.getMeasuredHeight();
		if (residuary < height) {
			this.showAtLocation(view, 0, loc[0], loc[1] - height);
		} else {
			this.showAtLocation(view, 0, loc[0], loc[1] + view.getMeasuredHeight());
		}
	}

	/**
	 * Receives the tapped row and the anchor view that was passed to the fill call that built it.
	 */
	public interface SpinnerItemClickListener {
		public void spinnerItemClick(BaseDropSpinnerItem item, View linkView);
	}
}
