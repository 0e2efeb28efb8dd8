/*
 * Base fragment that keeps its host activity in mContext from attach onward. Once the view exists
 * it injects the @ViewInject fields from that view, so subclasses can use those fields after
 * calling super.onViewCreated.
 */
package com.prirozo.Common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prirozo.Control.ViewDefine.IOCUtils;

/**
 * 所有 Fragment 的基类：保存所在界面和标题，并注入 @ViewInject 控件
 */
public class BaseFragment extends Fragment {
	protected Activity mContext;
	private String myTitle;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = (Activity) context;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		IOCUtils.inject(this, view);
	}

	public String getMyTitle() {
		return myTitle;
	}

	public void setMyTitle(String myTitle) {
		this.myTitle = myTitle;
	}
}
