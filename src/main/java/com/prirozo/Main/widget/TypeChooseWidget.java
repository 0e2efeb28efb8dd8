/*
 * A full-screen popup that lists type entries in a grid and reports the one tapped. updataUi
 * copies the given entries into the list the adapter was built with, refreshes the grid and shows
 * the popup below a parent view. Tapping a name dismisses the popup and then calls the
 * SingleChoose callback, if one is set.
 */
package com.prirozo.Main.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.core.codec.text.TextDecoder;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Main.entity.TypeEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class TypeChooseWidget extends PopupWindow{

	private Context mContext;
	private GridView girdView;
	private BaseCommonAdapter adapter;
	private SingleChoose singleChoose;
	/**
	 * This same list object is given to the adapter, so it is changed in place with clear and
	 * addAll and never reassigned.
	 */
	private List<TypeEntity> typeEntityList=new ArrayList<TypeEntity>();
	TextDecoder mcrypt=new TextDecoder();
	

	public TypeChooseWidget(Context mContext) {
		this.mContext = mContext;
		initView();
	}

	private void initAdapter() {
		adapter=new BaseCommonAdapter<TypeEntity>(mContext, typeEntityList, R.layout.type_item) {
			@Override
			public void convert(ViewHolder holder, final TypeEntity typeEntity,int location) {
				TextView typeName = holder.getView(R.id.typeName);
				try {
					// tname holds Base64 text, and the decoded bytes become a String in the
					// platform default charset. If decoding throws, no text is set for this row.
					typeName.setText(new String(Base64.decode(typeEntity.tname,Base64.DEFAULT)));
				} catch (Exception e) {
					Log.d("", "");
				}
				typeName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup closes on every tap, whether or not a callback is set.
						dismiss();
						if(singleChoose!=null){
							singleChoose.itemChoosed(typeEntity);
						}
					}
				});
			}
		};
		girdView.setAdapter(adapter);
	}
	
	private void initView() {
		View view = View.inflate(mContext, R.layout.widget_type_choose, null);
		girdView=(GridView)view.findViewById(R.id.girdView);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		Drawable dw = new BitmapDrawable();
		setBackgroundDrawable(dw);
		setOutsideTouchable(false);
		initAdapter();
	}

	public void setSingleChoose(SingleChoose singleChoose) {
		this.singleChoose = singleChoose;
	}

	public void updataUi(List<TypeEntity> typeEntityList,View parentView){
		// A null or empty list returns early, so the popup is not shown and the previous entries
		// stay.
		if(!PublicUtil.isNotEmpty(typeEntityList)){
			return;
		}
		this.typeEntityList.clear();
		this.typeEntityList.addAll(typeEntityList);
		adapter.notifyDataSetChanged();
		showAsDropDown(parentView);
	}

	public interface SingleChoose{
		void itemChoosed(TypeEntity typeEntity);
	}
	
}
