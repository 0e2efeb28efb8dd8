/*
 * A compound row view that inflates item_me_widget into itself and fills its icon, name and
 * optional description from the meItemWidget XML attributes. The setters change the same child
 * views later.
 */
package com.prirozo.Main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.prirozo.riddles.R;

public class MeItemWidget extends RelativeLayout {

	public MeItemWidget(Context context) {
		this(context, null);
	}

	public MeItemWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MeItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.meItemWidget);
		// Indices 0, 2 and 3 of R.styleable.meItemWidget hold the icon, the description and the
		// name.
		Drawable left = typedArray.getDrawable(0);
		String name = typedArray.getString(3);
		String desName=typedArray.getString(2);
		// The attributes are read into locals and the array is recycled before initView, because
		// the child views that receive them exist only after inflation.
		typedArray.recycle();
		initView();
		if (left != null) {
			leftImage.setImageDrawable(left);
		}
		if (name != null) {
			textName.setText(name);
		}
		// The description view is made visible only here, and only for non-empty text.
		// setRightView changes its text without touching its visibility.
		if(!TextUtils.isEmpty(desName)){
			textDesName.setVisibility(View.VISIBLE);
			textDesName.setText(desName);
		}
	}

	private ImageView leftImage;
	private TextView textName,textDesName;

	private void initView() {
		// Passing this as the root attaches the inflated layout to this view, so the lookups below
		// search this widget's own children.
		View view = View.inflate(getContext(), R.layout.item_me_widget, this);
		leftImage = (ImageView) view.findViewById(R.id.leftImage);
		textName = (TextView) view.findViewById(R.id.textName);
		textDesName=(TextView)view.findViewById(R.id.textDesName);
	}

	public void setImageGone() {
		leftImage.setVisibility(View.GONE);
	}

	public void setLeftView(String name) {
		textName.setText(name);
	}
	
	public void setRightView(String text){
		textDesName.setText(text);
	}

}
