/*
 * Builds a single row with a left label, a right text and a right image. The constructor inflates
 * the row first and then takes the label from styled attribute index 0. The public methods change
 * the label, the right text and whether the image shows.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import com.prirozo.riddles.R;

public class MeMainItem extends LinearLayout{
	
	private Context mContext;
	
	private TextView leftText;
	private TextView rightText;
	private ImageView rightImg;
	
	public MeMainItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MeMainItem(Context context) {
		this(context, null);
	}
	
	public MeMainItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext=context;
		initView();
		// Index 0 of R.styleable.MeMainItem is taken as the left label; a missing attribute leaves
		// it null.
		TypedArray a =context.obtainStyledAttributes(attrs, R.styleable.MeMainItem);
		final String leftTextStr = a.getString(0);
		a.recycle();
		leftText.setText(leftTextStr);
	}
	
	private void initView() {
		// Inflating into this attaches the children to the row, so the lookups search only this
		// item.
		View view = LayoutInflater.from(mContext).inflate(R.layout.me_main_item, this);
		leftText = (TextView) view.findViewById(R.id.avali_hi_type);
		rightImg=(ImageView) view.findViewById(R.id.rightImg);
		rightText=(TextView) view.findViewById(R.id.rightText);
	}
	
	public void setLeftView(String leftStr){
		leftText.setText(leftStr);
	}
	
	public void setRightImgVisibile(boolean isVisibile){
		if (isVisibile) {
			rightImg.setVisibility(View.VISIBLE);
		}else {
			rightImg.setVisibility(View.GONE);
		}
	}
	
	public void setRightText(String msg){
		rightText.setText(msg);
	}
	
	/**
	 * Returns the current text as a String. A TextView starts with empty text, so it is "" if
	 * nothing was set.
	 */
	public String getRightText(){
		return rightText.getText().toString();
	}
}
