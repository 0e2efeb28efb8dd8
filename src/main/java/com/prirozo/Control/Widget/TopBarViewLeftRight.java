/*
 * Inflates a title bar with left, center and right parts, and lets callers switch each part
 * between text, an icon or nothing. IOCUtils.inject receives this object after inflation, for its
 * @ViewInject fields and @OnClick methods. The rest of the class uses those fields without null
 * checks. Taps on the left or right go through private helpers to a single OnClickListener and are
 * dropped while it is null. All toggle calls reach toggleView, whose flag selects hide, text or
 * icon mode. setLeftImg changes the back arrow image directly.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public class TopBarViewLeftRight extends LinearLayout{
	//标题栏模式
	protected static final int FLAG_TITLE_NONE=0;
	/**
	 * These are toggleView's flags. 0 hides the view with GONE, 1 shows text with drawables
	 * cleared, and 2 shows a drawable with the text cleared. Other values just make the view
	 * visible.
	 */
	protected static final int FLAG_TITLE_TEXT=1;
	protected static final int FLAG_TITLE_IMG=2;
	//引用UI
	@ViewInject(R.id.rightLayoutClick)
	private RelativeLayout rightLayoutClick;
	@ViewInject(R.id.titleLeft)
	private TextView leftView;
	@ViewInject(R.id.titleRight)
	private TextView rightView;
	@ViewInject(R.id.titleCenter)
	private TextView centerView;
	@ViewInject(R.id.frameTitleBg1)
	private FrameLayout frameBg1;
	@ViewInject(R.id.relativeTitleBg2)
	private LinearLayout relativeBg2;//背景
	@ViewInject(R.id.titleLeftback)
	private LinearLayout titleLeftback;//左侧区域
	@ViewInject(R.id.ivtitleback)
	private ImageView ivtitleback;//左侧箭头
	@ViewInject(R.id.titleArrow)
	private TextView titleArrow;//中间文字旁的箭头

	@ViewInject(R.id.imgRight)
	private ImageView imgRight;//右侧图片
	@ViewInject(R.id.tv_padding)
	private TextView tv_padding;
	
	@ViewInject(R.id.viewspace1)
	private View viewspace1;
	@ViewInject(R.id.viewspace5)
	private View viewspace5;
	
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
	}
	
	/**
	 * One listener is shared by left and right taps. Setting a new one replaces the old, and null
	 * silences both.
	 */
	private OnClickListener mClickListener;
	
	public TopBarViewLeftRight(Context context) {
		this(context,null);
	}
	
	public TopBarViewLeftRight(Context context,AttributeSet attrs){
		this(context, attrs,0);
	}
	
	public TopBarViewLeftRight(Context context,AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
		this.mContext = context;
		// Inflate first, so the ids that IOCUtils.inject looks up already exist under this view.
		LayoutInflater.from(mContext).inflate(R.layout.hrattend_base_v_toptitle_left_right, this);
		IOCUtils.inject(this);
	}
	
	/**
	 * 左侧点击事件
	 * @param view
	 */
	private void onLeftBtnClick(View view){
		// With no listener set, the tap is ignored instead of throwing.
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
	
	/**
	 * 自定义TextView
	 * @param view
	 * @param resId
	 */
	public void customeIconView(TextView view,int resId){
		toggleView(view, FLAG_TITLE_IMG,resId,null);
	}
	
	/**
	 * 自定义TextView
	 */
	public void customeStringView(TextView view,String str){
		toggleView(view, FLAG_TITLE_TEXT,0,str);
	}
	
	/**
	 * 隐藏右侧的控件
	 */
	public void dismissRightView(){
		// GONE removes the right text's width, but rightLayoutClick stays visible and still
		// forwards taps.
		getRightView().setVisibility(GONE);
	}
	
	/**
	 * 返回中间控件句柄
	 */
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
	 * 隐藏间隔viewspace5
	 */
	public void hiddSpace5(){
		viewspace5.setVisibility(GONE);
	}
	
	public void hiddenLeft(){
		// INVISIBLE reserves the left area's width so the title keeps its position.
		// setTitleBackGone uses GONE.
		ivtitleback.setVisibility(View.INVISIBLE);
		titleLeftback.setVisibility(View.INVISIBLE);
	}
	/**
	 * 隐藏间隔viewspace1
	 */
	public void hiddleSpace1(){
		viewspace1.setVisibility(GONE);
	}
	
	/**
	 * 隐藏背景图片的效果
	 */
	public void hideTitleBg(){
		relativeBg2.setVisibility(View.GONE);
	}
	/**
	 * 内标题栏 左侧返回键的点击事件
	 * @param v
	 */
	@OnClick({R.id.titleLeft, R.id.titleLeftback})
	public void onLeftClick(View v){
		// Both left ids share this callback, and the listener can tell them apart by the tapped
		// view's id.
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
	
	/**
	 * 设置背景（不做任何操作）
	 */
	public void setBackground(){
	}

	public void setClickListener(OnClickListener clickListener) {
		this.mClickListener = clickListener;
	}
	
	public void setLeftImg(int resId){
		// This swaps only the arrow image inside the back area. toggleLeftView(int) works on
		// leftView's text and drawables instead, which this leaves alone.
		ivtitleback.setImageResource(resId);
	}
	
	/**
	 * 将左侧控件的宽度设置成随内容变化
	 */
	public void setLeftWrapPerant(){
		LinearLayout.LayoutParams params1 =new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// These fresh params replace leftView's existing ones, so any weight or margins from the
		// layout are lost.
		leftView.setLayoutParams(params1);
	}
	
	public void setRightBg(int src) {
		rightView.setBackgroundResource(src);
	}

	public void setRightImg(int flayg) {
		imgRight.setImageResource(flayg);
	}
	
	public void setRightText(String text) {
		rightView.setText(text);
		rightView.setVisibility(View.VISIBLE);
		// This makes the text and its click area visible, reversing what setTitleBackGone did on
		// the right.
		rightLayoutClick.setVisibility(View.VISIBLE);
	}
	/**
	 * 显示标题旁边的箭头
	 * @param visible
	 */
	public void setTitleArrowVisible(boolean visible){
		if(visible){
			// A false argument has no effect, and the arrow keeps whatever visibility it had.
			titleArrow.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置 标题栏隐藏返回键 右侧的控件隐藏掉
	 */
	public void setTitleBackGone(){
		ivtitleback.setVisibility(View.GONE);
		titleLeftback.setVisibility(View.GONE);
		// The right click area is hidden here too, until setRightText shows it again.
		rightLayoutClick.setVisibility(View.GONE);
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTopTitle(String title){
		centerView.setText(title);
		// In touch mode a plain requestFocus can be refused unless the view is focusable in touch
		// mode, and requestFocusFromTouch handles that case.
		centerView.requestFocus();
		centerView.requestFocusFromTouch();
	}
	
	/**
	 * 显示右侧图片
	 */
	public void showRightImg(){
		imgRight.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 显示间隔viewspace5
	 */
	public void showSpace5(){
		viewspace5.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示背景（不做任何操作）
	 */
	public void showTitleBg(){
	}
	/**
	 * 隐藏中间view
	 */
	public void toggleCenterView(){
		viewGone(getCenterView());
	}
	
	/**
	 * 切换中间为文字资源
	 * @param str
	 */
	public void toggleCenterView(int str){
		// Context.getString throws for an id that names no string resource. If the result is
		// empty, nothing changes. Otherwise it goes through the String overload to
		// customeStringView.
		String strString = mContext.getString(str);
		if(strString == null || "".equals(strString)){}else{
			toggleCenterView(strString);
		}
	}
	
	public void toggleCenterView(String str){
		customeStringView(getCenterView(), str);
	}
	
	
	/**
	 * 切换左侧为空
	 */
	public void toggleLeftView(){
		viewGone(getLeftView());
	}
	
	/**
	 * 切换左侧为图片
	 * @param flagId
	 */
	public void toggleLeftView(int flagId){
		customeIconView(getLeftView(), flagId);
	}
	
	/**
	 * 切换左侧为文字
	 */
	public void toggleLeftView(String str){
		customeStringView(getLeftView(), str);
	}
	/**
	 * 切换为左侧侧默认的返回按钮
	 */
	public void toggleLeftViewDefaul(){
		// This takes the path toggleLeftView, then customeIconView, then toggleView in IMG mode.
		// leftView loses its text and shows the back drawable on its left edge.
		toggleLeftView(R.drawable.title_back);
	}
	
	/**
	 * 切换右侧为空
	 */
	public void toggleRightView(){
		viewGone(getRightView());
	}
	
	/**
	 * 切换右侧为图片
	 * @param flagId
	 */
	public void toggleRightView(int flagId){
		customeIconView(getRightView(), flagId);
	}
	
	/**
	 * 切换右侧为文字
	 */
	public void toggleRightView(String str){
		customeStringView(getRightView(), str);
	}
	
	/**
	 * 切换状态信息 
	 * @param view
	 * @param flag
	 * @param flagId
	 * @param str
	 */
	protected void toggleView(TextView view,int flag,int flagId,String str){
		if(flag == FLAG_TITLE_NONE){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			if(flag == FLAG_TITLE_TEXT){//文字
				// Text mode also strips all compound drawables, so going from icon to text removes
				// the previous icon.
				view.setText(str);
				view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}else if(flag == FLAG_TITLE_IMG){//图片
				view.setText(null);
				// The drawable edge depends on the view's id. titleRight puts it at the right
				// edge, and every other view puts it at the left. For example, toggleRightView(id)
				// ends with the icon on rightView's right, and an id of 0 leaves that edge empty.
				if(view.getId() == R.id.titleRight){
					view.setCompoundDrawablesWithIntrinsicBounds(0, 0, flagId, 0);
				}else{
					view.setCompoundDrawablesWithIntrinsicBounds(flagId, 0, 0, 0);
				}
				
			}
		}
	}
	
	public void viewGone(TextView tv){
		toggleView(tv, FLAG_TITLE_NONE,0,null);
	}
	
}
