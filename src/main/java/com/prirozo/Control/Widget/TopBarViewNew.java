/*
 * Inflates a title bar whose center holds a search bar, and forwards taps on the back area, right
 * area, search bar or search icon to one stored OnClickListener with three callbacks.
 * IOCUtils.inject receives this object after inflation, for its @ViewInject fields and @OnClick
 * methods. The methods below use those fields without null checks. Each tap passes through a
 * private helper that drops it while no listener is set.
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

/**
 * 自定义控件的标题栏
 * 
 */
public class TopBarViewNew extends LinearLayout{
	//标题栏模式
	protected static final int FLAG_TITLE_NONE=0;
	protected static final int FLAG_TITLE_TEXT=1;
	protected static final int FLAG_TITLE_IMG=2;
	//引用UI
	@ViewInject(R.id.rightLayoutClick)
	private RelativeLayout rightLayoutClick;
	@ViewInject(R.id.titleRight)
	private TextView rightView;
	@ViewInject(R.id.frameTitleBg1)
	private FrameLayout frameBg1;
	@ViewInject(R.id.relativeTitleBg2)
	private LinearLayout relativeBg2;//背景
	@ViewInject(R.id.titleLeftback)
	private LinearLayout titleLeftback;//左侧区域
	@ViewInject(R.id.ivtitleback)
	private ImageView ivtitleback;//左侧箭头
	@ViewInject(R.id.titleArrow)
	private ImageView titleArrow;//中间文字旁的箭头

	@ViewInject(R.id.imgRight)
	private ImageView imgRight;//右侧图片
	@ViewInject(R.id.tv_padding)
	private TextView tv_padding;
	@ViewInject(R.id.searchBar)
	private LinearLayout searchBar;//搜索栏
	
	
	private Context mContext ;
	
	/**
	 * title栏的点击回调
	 *
	 */
	public interface OnClickListener{
		/**
		 * 标题栏左侧点击回调
		 */
		void onLeftBtnClick(View v);
		
		/**
		 * 标题栏右侧侧点击回调
		 */
		void onRightBtnClick(View v);
		
		/**
		 * 标题栏中间点击回调
		 * @param view
		 */
		void onCenterClick(View view);
	}
	
	/**
	 * This is null until setClickListener is called, and taps on any part are ignored until then.
	 */
	private OnClickListener mClickListener;
	
	public TopBarViewNew(Context context) {
		this(context,null);
	}
	
	public TopBarViewNew(Context context,AttributeSet attrs){
		this(context, attrs,0);
	}
	
	public TopBarViewNew(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
		this.mContext = context;
		// Inflation must precede IOCUtils.inject, so that the annotated ids exist under this bar.
		LayoutInflater.from(mContext).inflate(R.layout.hrattend_base_v_toptitle_large_new, this);
		IOCUtils.inject(this);
	}
	
	
	/**
	 * 中间点击事件
	 * @param view
	 */
	private void onCenterClick(View view){
		// The same null guard as the left and right helpers, so a center tap before a listener is
		// set does nothing.
		if(mClickListener != null){
			mClickListener.onCenterClick(view);
		}
	}
	/**
	 * 左侧点击事件
	 * @param view
	 */
	private void onLeftBtnClick(View view){
		if(mClickListener != null){
			mClickListener.onLeftBtnClick(view);
		}
	}
	
	/**
	 * 右侧点击事件
	 */
	private void onRightBtnClick(View view){
		if(mClickListener != null){
			mClickListener.onRightBtnClick(view);
		}
	}
	
	/**
	 * 隐藏右侧图片
	 */
	public void closeRightImg(){
		imgRight.setVisibility(View.GONE);
	}
	
	
	
	public OnClickListener getClickListener() {
		return mClickListener;
	}
	
	public TextView getRightView() {
		return rightView;
	}
	
	public void hiddenLeft(){
		ivtitleback.setVisibility(View.INVISIBLE);
		// INVISIBLE keeps the back area's width, so the search bar does not slide left.
		titleLeftback.setVisibility(View.INVISIBLE);
	}
	/**
	 * The search bar and the search icon both reach onCenterClick, and the listener can tell them
	 * apart by the view's id.
	 */
	@OnClick({R.id.searchBar, R.id.ivSearch})
	public void onCenterTitleClick(View v){
		onCenterClick(v);
	}
	
	/**
	 * 内标题栏 左侧返回键的点击事件
	 * @param v
	 */
	@OnClick({R.id.titleLeft, R.id.titleLeftback})
	public void onLeftClick(View v){
		onLeftBtnClick(v);
	}
	
	/**
	 * 内标题栏 右侧侧点击回调
	 * @param v
	 */
	@OnClick({R.id.titleRight, R.id.rightLayoutClick})
	public void onRightClick(View v){
		onRightBtnClick(v);
	}
	
	
	public void setClickListener(OnClickListener clickListener) {
		this.mClickListener = clickListener;
	}
	
	public void setRightBg(int src) {
		rightView.setBackgroundResource(src);
	}

	public void setRightImg(int flayg) {
		// This changes only the image. imgRight stays hidden if closeRightImg ran, until
		// showRightImg is called.
		imgRight.setImageResource(flayg);
	}
	
	/**
	 * 设置 标题栏隐藏返回键 右侧的控件隐藏掉
	 */
	public void setTitleBackGone(){
		ivtitleback.setVisibility(View.GONE);
		titleLeftback.setVisibility(View.GONE);
		// The right click area is hidden along with the back arrow, so right taps stop as well.
		rightLayoutClick.setVisibility(View.GONE);
	}
	/**
	 * 显示右侧图片
	 */
	public void showRightImg(){
		imgRight.setVisibility(View.VISIBLE);
	}
}
