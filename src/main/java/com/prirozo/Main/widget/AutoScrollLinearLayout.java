/*
 * Rotates through a list of payment records in a two-panel banner, sliding one panel up and out
 * while the other slides in from below, every three seconds. The constructor inflates
 * view_scroll_banner into this layout and builds one Runnable that both fills a panel and
 * reschedules itself on a Handler. setList supplies the records. startScroll posts the Runnable
 * once, and each run posts the next, so the cycle continues until stopScroll removes the pending
 * callback.
 */
package com.prirozo.Main.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.util.NameFormatter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirozo.Control.Widget.CircleImageView;
import com.prirozo.Main.entity.UserPayInfoRecord;
import com.prirozo.riddles.R;

import java.util.List;

public class AutoScrollLinearLayout extends LinearLayout{
	private RelativeLayout rldisp01,rldisp02;
	/**
	 * Created with no looper argument, so it uses the constructing thread's looper, and the
	 * runnable touches the views on that thread.
	 */
	private Handler handler;
	private  Runnable runnable;
	
	CircleImageView  userimage01,userimage02;
	TextView  userimagename01,userimagename02,userprice01,userprice02;
	
	public AutoScrollLinearLayout(Context context) {
		this(context, null);
	}

	public AutoScrollLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoScrollLinearLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		View view=LayoutInflater.from(context).inflate(R.layout.view_scroll_banner, this);
		rldisp01=(RelativeLayout)view.findViewById(R.id.rldisp01);
		rldisp02=(RelativeLayout)view.findViewById(R.id.rldisp02);
		userimage01=(CircleImageView)view.findViewById(R.id.userimage01);
		userimage02=(CircleImageView)view.findViewById(R.id.userimage02);
		userimagename01=(TextView)view.findViewById(R.id.userimagename01);
		userimagename02=(TextView)view.findViewById(R.id.userimagename02);
		userprice01=(TextView)view.findViewById(R.id.userprice01);
		userprice02=(TextView)view.findViewById(R.id.userprice02);
		
		handler=new Handler();
		runnable=new Runnable() {
			@Override
			public void run() {
				// Flipping the flag on every run makes the runs alternate between filling panel 01
				// and panel 02.
				isShow=!isShow;
				// This wraps the read index. With three records, the runs read indices 0, 1 and 2,
				// and the fourth run resets to 0. The list must be set and non-empty before
				// startScroll: a null list fails at size() and an empty one fails at get(0).
				if(position==list.size()){
					position=0;
				}
				if(isShow){
					UserPayInfoRecord userPayInfoRecord1=list.get(position++);
					if(userPayInfoRecord1==null||userPayInfoRecord1.getImgUrl()==null||userPayInfoRecord1.getImgUrl().equals("")){
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_head, userimage01);
					}else{
						ImageLoader.getInstance().displayImage(userPayInfoRecord1.getImgUrl(), userimage01);
					}
					userimagename01.setText(NameFormatter.decode(userPayInfoRecord1.getUname()));
					userprice01.setText(userPayInfoRecord1.getMembertype());
				}else{
					UserPayInfoRecord userPayInfoRecord2=list.get(position++);
					if(userPayInfoRecord2==null||userPayInfoRecord2.getImgUrl()==null||userPayInfoRecord2.getImgUrl().equals("")){
						ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_head, userimage02);
					}else{
						ImageLoader.getInstance().displayImage(userPayInfoRecord2.getImgUrl(), userimage02);
					}
					userimagename02.setText(NameFormatter.decode(userPayInfoRecord2.getUname()));
					userprice02.setText(userPayInfoRecord2.getMembertype());
				}
				
				// When isShow is true, panel 01 moves from 0 to -offsetY and panel 02 from offsetY
				// to 0. On the next run, 01 moves from offsetY to 0 and 02 from 0 to -offsetY. So
				// on each run one panel leaves upward and the other enters from below, both over
				// 300 ms.
				startY01=isShow?0:offsetY;
				endY01=isShow?-offsetY:0;
				ObjectAnimator.ofFloat(rldisp01, "translationY", startY01, endY01).setDuration(300).start();
						
				startY02=isShow?offsetY:0;
				endY02=isShow?0:-offsetY;
				ObjectAnimator.ofFloat(rldisp02, "translationY", startY02, endY02).setDuration(300).start();
				// Rescheduling here keeps the loop going without another call to startScroll.
				handler.postDelayed(runnable, 3000);
			}
		};
	}
	
	private boolean isShow;
	private int startY01,endY01,startY02,endY02;
	/**
	 * The slide distance in pixels, used as the translationY for both panels.
	 */
	private int offsetY=100;
	private int position = 0;
	private List<UserPayInfoRecord> list;
	
	
	public List<UserPayInfoRecord> getList() {
		return list;
	}

	public void setList(List<UserPayInfoRecord> list) {
		this.list = list;
	}

	public void startScroll(){
		handler.post(runnable);
	}
	
	/**
	 * 取消轮询
	 */
	public void stopScroll() {
		handler.removeCallbacks(runnable);
	}
}
