/*
 * Shows a bottom-anchored menu with capture, select and cancel entries, plus a second full-width
 * popup that holds only a colored view and acts as its backdrop. showPopWindow shows the backdrop
 * first and then the menu at the same gravity and offsets. Capture and select go to the registered
 * TakePhotoInter without closing the menu; cancel dismisses it. Whenever the menu closes, its
 * dismiss listener schedules the backdrop's dismissal 350 ms later on the Handler.
 */
package com.prirozo.Learn.widget;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirozo.Common.utils.DimenUtils;
import com.prirozo.riddles.R;

/** 
 * 描述  :   头像选择</br>
 */
public class ChoosePhotoPopupWindow extends PopupWindow implements View.OnClickListener {

	private Context mContext ;

	private TextView captrue;

	private TextView select;

	private TextView cancle;
	
	private TakePhotoInter takePhotoInterListener;
	
	private Handler mHandler;

	private PopupWindow photoBackMenu;

	public ChoosePhotoPopupWindow(Context context) {
		mContext = context ; 
		// new Handler() binds to the calling thread's Looper, so the window must be built on a
		// thread that has one, normally the main thread.
		mHandler = new Handler() ; 
		initView();
	}
	
	public ChoosePhotoPopupWindow(Context context,String photoStr,
			String selectStr) {
		mContext = context;
		mHandler = new Handler();  
		initView() ; 
		// Labels can only be set after initView, because that is where the capture and select text
		// views are found.
		setChooseText(photoStr, selectStr) ; 
	}
	
	private void initBackGroudView(View view) {
		View backgroundView = new View(mContext) ; 
		backgroundView.setBackgroundColor(mContext.getResources().getColor(R.color.photo_background));
		// The backdrop is focusable and outside-touchable, so it can close on its own before the
		// menu's delayed cleanup runs.
		photoBackMenu =  new PopupWindow(backgroundView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true) ; 
		photoBackMenu.setOutsideTouchable(true);
		// Uses the same gravity and 40dp offsets as the menu, so the two windows line up.
		photoBackMenu.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, DimenUtils.dip2px(mContext, 40), DimenUtils.dip2px(mContext, 40));
		
	}

	private void initView() {
		View  viewMenu = View.inflate(mContext, R.layout.choose_photo_menu, null);
		captrue = (TextView) viewMenu.findViewById(R.id.photo_captrue);
		select = (TextView) viewMenu.findViewById(R.id.photo_select);
		cancle = (TextView) viewMenu.findViewById(R.id.photo_cancle); 
		captrue.setOnClickListener(this);
		select.setOnClickListener(this);
		cancle.setOnClickListener(this); 
		setContentView(viewMenu); 
		// The transparent background is set together with outside-touchable and focusable below,
		// so taps outside the menu can close it.
		setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent)); 
		//设置弹出窗体的宽  
        this.setWidth(LayoutParams.MATCH_PARENT);  
        //设置弹出窗体的高  
        this.setHeight(LayoutParams.WRAP_CONTENT);  
        //设置弹出窗体可点击  
        this.setFocusable(true);   
        this.setTouchable(true);  
        this.setOutsideTouchable(true);
        //设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.photo_anim_style);
        this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// The backdrop stays up for 350 ms after the menu closes; the isShowing check
				// skips it if it was already closed or never shown.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (photoBackMenu!=null&&photoBackMenu.isShowing()) {
							photoBackMenu.dismiss();							
						}
					}
				},350);
			}
		}); 
	}

	private void setChooseText(String photoStr, String selectStr) {
		captrue.setText(photoStr);
		select.setText(selectStr);
		
	}

	@Override
	public void onClick(View v) {
		// Any other view id is ignored, and capture or select leave the menu open until the caller
		// dismisses it.
		if (v.getId()==R.id.photo_captrue) {
			if (takePhotoInterListener!=null) {
				takePhotoInterListener.takeCapture();
			}
		} else if(v.getId()==R.id.photo_select) {
			if (takePhotoInterListener!=null) {
				takePhotoInterListener.choosePhoto();
			}
		} else if(v.getId()==R.id.photo_cancle) {
			this.dismiss() ; 
		}
	}
	
	/**拍照和选择的接口*/
	public interface TakePhotoInter {
		/**拍照*/
		public void takeCapture() ; 
		/**选择照片*/
		public void choosePhoto() ;  
	}

	public void setTakePhotoInterListener(TakePhotoInter takePhotoInterListener) {
		this.takePhotoInterListener = takePhotoInterListener;
	}
	/**
	 * 描述：显示PopWindow
	 *
	 * @param parent
	 */
	public void showPopWindow(View parent) { 
		
		// The backdrop is shown before the menu so the menu stacks on top. Each call builds a new
		// backdrop and replaces the stored reference.
		initBackGroudView(parent) ; 
		//显示窗口  
		this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, DimenUtils.dip2px(mContext, 40), DimenUtils.dip2px(mContext, 40));
	}

}
