/*
 * Builds one labelled form row: a left label, an underline, a required-field marker, an arrow and
 * a container, smartview, that holds right-hand widgets. The constructor inflates the row layout
 * first, because the styled-attribute branches that follow change the visibility of views that
 * initView looks up. Callers then pass their own views to one of the add methods. Each method
 * styles the view and appends it to smartview in call order. Only the two-argument
 * addTextViewTolayout clears the container first.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.prirozo.Common.utils.DimenUtils;
import com.prirozo.riddles.R;

public class EvidenceDetailListItem extends RelativeLayout{
	
	private View underLineView;
	private TextView leftTextView;
	/**
	 * Every add method appends here. getSmartview hands it out so callers can also add or remove
	 * children directly.
	 */
	private LinearLayout  smartview;
	private Context mContext;
	private TextView mustInputItem;
	private TextView arrowImage;
	
	/**
	 * The one- and two-argument constructors chain here. With null attrs, every styled string is
	 * null, so the underline keeps its layout default, the marker is GONE and the arrow is
	 * INVISIBLE.
	 */
	public EvidenceDetailListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		initView();
		// Indexes 0 to 3 are read as left text, arrow, required marker and underline; they must
		// match the order of R.styleable.MeDetailListItem.
		TypedArray a =context.obtainStyledAttributes(attrs, R.styleable.MeDetailListItem);
		String leftText = a.getString(0);
		String visibleLine=a.getString(3);
		String mustInput = a.getString(2);
		String necessaryArrow = a.getString(1);
		a.recycle();
		// Only the exact strings "gone" and "visiable" change the underline. Null or any other
		// value leaves whatever visibility the inflated layout gave it.
		if("gone".equals(visibleLine)){
			underLineView.setVisibility(GONE);
		}
		else if("visiable".equals(visibleLine)){
			underLineView.setVisibility(VISIBLE);
		}
		if ("visiable".equals(mustInput)) {
			mustInputItem.setVisibility(VISIBLE);
		}else {
			mustInputItem.setVisibility(GONE);
		}
		// A hidden arrow here is INVISIBLE, so it still takes its space.
		// setRightArrowVisibility(false) uses GONE instead.
		if ("visiable".equals(necessaryArrow)) {
			arrowImage.setVisibility(VISIBLE);
		}else {
			arrowImage.setVisibility(INVISIBLE);
		}
		leftTextView.setText(leftText);
	}
	
	
	public EvidenceDetailListItem(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public EvidenceDetailListItem(Context context) {
		this(context,null);
	}
	
	private void initView() {
		// Passing this as the root attaches the inflated children to this row and returns the row,
		// so each lookup below searches only this item.
		View view = View.inflate(mContext,R.layout.evidence_details_infor_item,this);
		leftTextView = (TextView) view.findViewById(R.id.left_text);
		underLineView = view.findViewById(R.id.under_line);
		smartview = (LinearLayout) view.findViewById(R.id.smartview);
		mustInputItem = (TextView) view.findViewById(R.id.mustInputItem);
		arrowImage = (TextView) view.findViewById(R.id.arrowImage);
	}
	
	/**
	 * The call toggles the keyboard, so it flips the current shown or hidden state rather than
	 * forcing one. The focus and cursor are set on et afterwards.
	 */
	private void switchSoftInputVisible(View view, EditText et){
		((InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
				.toggleSoftInputFromWindow(view.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
		et.requestFocus();
		et.setCursorVisible(true);
	}
	
	/**
	 * Text and hint share the grey 0xFFaaaaaa, so an empty field and a filled one look alike. A 10
	 * dp high right-arrow image with a 5 dp left gap is appended after tv.
	 */
	public void addArrowWithTextTolayout(String hit,final TextView tv){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setTextSize(13);
		tv.setTextColor(0xFFaaaaaa);
		tv.setHintTextColor(0xFFaaaaaa);
		tv.setHint(hit);
		tv.setGravity(Gravity.RIGHT);
		smartview.addView(tv,layoutParams);
		
		ImageView img1 = new ImageView(mContext);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dip2px(mContext, 10));
		layoutParams2.gravity=Gravity.CENTER_VERTICAL;
		layoutParams2.leftMargin=DimenUtils.dip2px(mContext, 5);
		img1.setBackgroundResource(R.drawable.arrow_right);
		smartview.addView(img1,layoutParams2);
	}
	/**
	 * Same styling as the String overload, but no arrow image is appended.
	 */
	public void addArrowWithTextTolayout(int hitId,final TextView tv){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setTextSize(13);
		tv.setTextColor(0xFFaaaaaa);
		tv.setHintTextColor(0xFFaaaaaa);
		tv.setHint(hitId);
		tv.setGravity(Gravity.RIGHT);
		smartview.addView(tv,layoutParams);
	}
	
	public void addCheckBoxTolayout(CheckBox cb){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		smartview.addView(cb,layoutParams);
	}
	
	/**
	 * The hint is set before the shared setup, so the watcher restores hintId when the field
	 * empties.
	 */
	public void addEditTextTolayout(int hintId ,final EditText et){
		et.setHint(hintId);
		addEditTextTolayout(et);
	}
	
	/**
	 * The hint is read before any change so the watcher can restore it. MATCH_PARENT width lets
	 * the field span the container, and right gravity keeps the typed text at its right edge.
	 */
	public void addEditTextTolayout(final EditText et){
		final CharSequence hintTest = et.getHint();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		et.setBackgroundColor(Color.TRANSPARENT);
		et.setTextSize(13);
		et.setTextColor(0xFFaaaaaa);
		et.setHintTextColor(0xFFaaaaaa);
		et.setGravity(Gravity.RIGHT);
		smartview.addView(et, layoutParams);
		// Example: typing "a" into an empty field starts at index 0, so the hint is cleared.
		// Typing "b" after it starts at 1 and leaves the hint alone. Deleting everything gives
		// length 0 and restores hintTest.
		et.addTextChangedListener(new TextWatcher() {
            private int beginNB = 0;
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            	beginNB = i;
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2,
                    int i3) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                	et.setHint(hintTest);
                }else if (beginNB == 0)
                {
                	et.setHint("");
                }
            }
        });
	}
	public void addEditTextTolayout(String hint ,final EditText et){
		et.setHint(hint);
		addEditTextTolayout(et);
	}
	
	/**
	 * The hint is set after the shared styling. The String overload instead puts its argument in
	 * as text, not as a hint.
	 */
	public void addTextViewTolayout(int hintId ,final TextView tv){
		addTextViewTolayout(tv);
		tv.setHint(hintId);
	}
	
	public void addTextViewTolayout(String hint ,final TextView tv){
		addTextViewTolayout(tv);
		tv.setText(hint);
	}
	/**
	 * The text is the darker 0xFF666666 and no hint colour is set, unlike the grey used by the
	 * arrow and edit-text variants.
	 */
	public void addTextViewTolayout(final TextView tv){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setTextSize(13);
		tv.setTextColor(0xFF666666);
		tv.setGravity(Gravity.RIGHT);
		smartview.addView(tv,layoutParams);
	}
	
	/**
	 * removeAllViews runs before the add, so tv ends up as the only child of the container.
	 */
	public void addTextViewTolayout(final TextView tv,boolean clearViews){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setTextSize(13);
		tv.setTextColor(0xFF666666);
		tv.setGravity(Gravity.RIGHT);
		smartview.removeAllViews();
		smartview.addView(tv,layoutParams);
	}
	
	public void addTextViewTolayoutNot(final TextView tv){//不添加文字颜色
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setTextSize(13);
		tv.setGravity(Gravity.RIGHT);
		smartview.addView(tv,layoutParams);
	}
	
	/**
	 * The height is fixed at 25 dp, converted to pixels by DimenUtils.dip2px. The width wraps the
	 * view.
	 */
	public void addToggleButtonTolayout(View view){
		int  height = DimenUtils.dip2px(mContext, 25);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
		smartview.addView(view,layoutParams);
	}
	/*
	 * 往嵌套布局中添加控件
	 */
	public void addUploadWidgetToLayout(int hintId ,final TextView tv,ImageView img){
		// img is added before tv, so it comes first in the container, with a 5 dp right margin
		// separating it from the text.
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.gravity=Gravity.CENTER_VERTICAL;
		layoutParams2.rightMargin=DimenUtils.dip2px(mContext, 5);
		smartview.addView(img,layoutParams2);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tv.setTextSize(13);
		tv.setTextColor(0xFFaaaaaa);
		tv.setHintTextColor(0xFFaaaaaa);
		tv.setHint(hintId);
		tv.setGravity(Gravity.RIGHT);
		smartview.addView(tv,layoutParams3);
	}
	
	public void setLeftText(String text){
		leftTextView.setText(text);
	}
	
	public void setUnderLineVisibility(boolean visible){
		if (visible) {
			underLineView.setVisibility(View.VISIBLE);
		}else {
			underLineView.setVisibility(View.GONE);
		}
	}
	
	public LinearLayout getSmartview(){
		return smartview;
	}
	
	/*
	 * 控制箭头显示与隐藏的方法
	 */
	public void setRightArrowVisibility(boolean visible){
		if (visible) {
			arrowImage.setVisibility(View.VISIBLE);
		}else {
			arrowImage.setVisibility(View.GONE);
		}
	}
}
