/*
 * A selectable tab that shows a name from XML and toggles between a selected and an unselected
 * look on each tap. After each tap it reports the new state, its location and its stored type list
 * to a listener. refreshUi lets a caller reset every tab whose location differs from the one just
 * chosen.
 */
package com.prirozo.Main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Main.entity.TypeEntity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class TrainingTypeItem extends RelativeLayout {

	public TrainingTypeItem(Context context) {
		this(context, null);
	}

	public TrainingTypeItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TrainingTypeItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Reuses the meItemWidget styleable: index 3 gives the label and index 1 the location,
		// which is -1 when the attribute is absent.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.meItemWidget);
		String name = typedArray.getString(3);
		location=typedArray.getInteger(1, -1);
		typedArray.recycle();
		initView();
		if (!TextUtils.isEmpty(name)) {
			textType.setText(name);
		}
		
	}

	private TextView textType;

	private void initView() {
		View view = View.inflate(getContext(), R.layout.item_training, this);
		textType = (TextView) view.findViewById(R.id.textType);
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener, a tap changes nothing, not even the selected state.
				if(itemClickListenr==null){
					return;
				}
				isClicked=!isClicked;
				// Selecting changes only the text color. Deselecting also puts the down arrow back
				// on the right.
				if(isClicked){
					textType.setTextColor(getResources().getColor(R.color.btn_blue));
				}else{
					textType.setTextColor(getResources().getColor(R.color.text_color_3d));
					textType.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.down,0);
				}
				itemClickListenr.itemClick(location, isClicked, typeEntityList);
			}
		});
	}
	
	public void refreshUi(int position){
		// An equal location leaves this item as it is.
		if(position!=location){
			isClicked=false;
			textType.setTextColor(getResources().getColor(R.color.text_color_3d));
			textType.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.down,0);
		}
	}
	
	private boolean isClicked=false;
	private ItemClick itemClickListenr;
	private List<TypeEntity> typeEntityList=new ArrayList<TypeEntity>();
	private int location;
	
	public void setItemClickListenr(ItemClick itemClickListenr) {
		this.itemClickListenr = itemClickListenr;
	}

	public void setTypeEntityList(List<TypeEntity> typeEntityList) {
		// A null or empty list is ignored and the previous entries are kept. Otherwise the
		// contents are copied into this item's own list, which is the one passed to itemClick.
		if(PublicUtil.isNotEmpty(typeEntityList)){
			this.typeEntityList.clear();
			this.typeEntityList.addAll(typeEntityList);
		}
	}





	public interface ItemClick{
		void itemClick(int location,boolean isChoosed,List<TypeEntity> typeEntities);
	}


}
