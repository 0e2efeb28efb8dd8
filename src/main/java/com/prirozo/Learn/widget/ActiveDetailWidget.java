/*
 * Inflates a fixed layout into this frame and, once setSigningInfor runs, fills its text views
 * with fixed labels and wires two of them to report clicks to one registered OnButtonClick as a
 * numeric state. The listener field is read when the click happens, so setButtonClick may be
 * called before or after setSigningInfor; with no listener set, clicks do nothing.
 */
package com.prirozo.Learn.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirozo.Learn.entity.ChapterDetailEntity;
import com.prirozo.riddles.R;

/** 
 * 描述  :   活动详情View</br>
 */
public class ActiveDetailWidget extends FrameLayout {

	 Context mContext ; 
	 /**报名人数*/
	 TextView  viewstudynody;
	 /**触碰我们*/
	 private TextView  touchMe ;
	 
	 /**等级说明*/
	 private TextView topText ;
	 /**如何收费*/
	 private TextView tvmoney ;
	/**开始培训或者开始学习*/
	 private TextView buttomText;
	 private OnButtonClick  mButtonClick;
	public ActiveDetailWidget(Context context) {
		this(context, null);
		this.mContext = context ; 
		
	}

	public ActiveDetailWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.mContext = context ;
	}

	public ActiveDetailWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context ; 
		// The child views must be inflated here, because setSigningInfor writes to them and would
		// fail on null fields.
		initView() ; 
	}
	 
	private void initView(){
		View view  = View.inflate(getContext(), R.layout.widget_active_details, this) ; 
		viewstudynody = (TextView) view.findViewById(R.id.viewstudynody) ; 

		touchMe = (TextView) view.findViewById(R.id.touchMe) ; 
		buttomText = (TextView) view.findViewById(R.id.buttomText) ; 
		tvmoney = (TextView) view.findViewById(R.id.tvmoney) ; 
		topText =(TextView) view.findViewById(R.id.topText) ; 
		
	}
	
	public void setButtonClick(OnButtonClick click){
		this.mButtonClick =  click ; 
	}

	
	/**
	 * The entity is only read when the start button is clicked, through the final reference held
	 * by the listener, so the state reflects the entity's value at click time.
	 */
	public void setSigningInfor( final ChapterDetailEntity  signingEntity) {
		topText.setText("资格说明: ");
		tvmoney.setText("月、季、半、年、永久会员专属");

		touchMe.setText("QQ群（线上学习指导）");
		buttomText.setText("开始学习");
		touchMe.setTextColor(Color.parseColor("#12b7f5"));
		

		buttomText.setOnClickListener(new OnClickListener() {  
			public void onClick(View v) {
				if(mButtonClick!=null){
					// Maps the apply flag to a state: getIsapply() of 1 sends 2, and any other
					// value (for example 0) sends 1.
					mButtonClick.onButtonClick(signingEntity.getIsapply()==1?2:1);
				}
			}
		});
		
		touchMe.setOnClickListener(new OnClickListener() {  
			public void onClick(View v) {
				if(mButtonClick!=null){
					// The contact entry always sends 3, so receivers can tell it apart from the
					// two start-button states.
					mButtonClick.onButtonClick(3);
				}
			}
		});
		
		
		
	}
	
	
	public interface OnButtonClick{
		
		/**按钮点击回调，状态分别为1、2、3*/
		public  void  onButtonClick(int state) ; 
	}
	

}
