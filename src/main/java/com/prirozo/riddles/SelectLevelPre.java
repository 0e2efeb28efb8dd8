/*
 * Shows medicine categories read from DatabaseHelperPrescription as a grid of tappable cells, and
 * opens LevelSubNameSelectPre for the tapped category. onCreate loads the category list into
 * listModel once, then calls CreateLevel, which fills the listcat table row by row using the
 * builder methods below. Each cell carries the category uid as its view tag and in its click
 * listener, which passes it on as the "uid" extra in string form.
 */
package com.prirozo.riddles;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TextView;

import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.DatabaseHelperPrescription;
import com.prirozo.Common.MedicineCatModelPre;

import java.util.ArrayList;

public class SelectLevelPre extends Activity {
	/**
	 * Filled in onCreate before CreateLevel reads it by position.
	 */
	ArrayList<MedicineCatModelPre> listModel = new ArrayList<MedicineCatModelPre>();
	int ParentLevel = 1;
	int currentLevl = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectlevelpre);
		DatabaseHelperPrescription sqllite = new DatabaseHelperPrescription(this);
		listModel = sqllite.GetMedicineCat();
		CreateLevel();
	}
	
	private void CreateLevel(){
		TableLayout listcat = (TableLayout) findViewById(R.id.listcat);
		// Clears earlier rows so that a rebuild does not append duplicate cells.
		listcat.removeAllViews();
		int index = 0;
		// 7 rows of up to 3 categories, at most 20 categories in total
		for(int j =1; j<=7;j++){
		LinearLayout parentline =CreateParentLinearLayout();	
			int i = 1;
			while(i<=3){
				// The grid has 21 slots but stops at index 20, so the seventh row gets only two
				// cells: its third slot finds index at 20 and ends that row.
				if(index==20)
					break;
			MedicineCatModelPre sigle = listModel.get(index);
			boolean isFinish = false;
			boolean bgUrl =true;
				String levelNumber = getResources().getString(R.string.totalnspecies);
				// The category's total level count replaces "%s" in the resource text, so a count
				// of 12 puts "12" where "%s" stood.
				levelNumber = levelNumber.replace("%s",String.valueOf(sigle.getTotallevel()));
			int sptag =sigle.getUid();
			LinearLayout subLine = CreateLinearLayout(bgUrl,sptag,1,isFinish);
			subLine.addView(CreateTextViewText(sigle.getCatname(),sigle.getUid()));
			subLine.addView(CreateTextViewValue(levelNumber));
			parentline.addView(subLine);
				index++;
				i++;
			}
			listcat.addView(parentline);
		}
	}
	private LinearLayout CreateParentLinearLayout() {
		LinearLayout sigle = new LinearLayout(this);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		sigle.setLayoutParams(params);
		sigle.setGravity(Gravity.CENTER);
		sigle.setOrientation(LinearLayout.HORIZONTAL);
		return sigle;
	}
	private LinearLayout CreateLinearLayout(boolean bg,int tag,int isbuy, boolean isFinish) {
		LinearLayout sigle = new LinearLayout(this);
		
		// Called for every cell before Constant.displayWidth and displayHeight are read below.
		Constant.getWidthAndHeight(this);	
		
		// Each cell takes a third of the display width and a seventh of 92% of the height less 38;
		// for example, 1080x1920 gives 360 by (1882*0.92/7 ≈ 247) pixels after the int cast.
		sigle.setLayoutParams(new LayoutParams((Constant.displayWidth)/3,
				(int)((Constant.displayHeight-38)*0.92/7)));
		sigle.setGravity(Gravity.CENTER);
		sigle.setOrientation(LinearLayout.VERTICAL);
		sigle.setOnClickListener(onCatClick(tag,isbuy,isFinish));
		sigle.setTag(tag);
		if(bg)
			sigle.setBackgroundResource(R.drawable.level_bg_1);
		else
			sigle.setBackgroundResource(R.drawable.level_bg_2);
		return sigle;
	}

	private OnClickListener onCatClick(final int tag, final int isbuy,final boolean isFinish) {
		return new  OnClickListener(){
			@Override
			public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SelectLevelPre.this, LevelSubNameSelectPre.class);
					// The uid is sent as a String, so the receiving activity must read it as a
					// string extra.
					intent.putExtra("uid",String.valueOf(tag));
					startActivity(intent);
			}
			
		};
	}
	
private TextView CreateTextViewText(String text,int tag){
		
		TextView sigle = new TextView(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		sigle.setLayoutParams(params);
		sigle.setTextColor(Color.BLACK);
		sigle.setText(text);
		sigle.setTag(tag);
		return sigle;
	}
	
	private TextView CreateTextViewValue(String text){
		
		TextView sigle = new TextView(this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 5, 0, 0);
		sigle.setLayoutParams(params);
		sigle.setTextColor(Color.BLACK);
		sigle.setText(text);
		return sigle;
	}
	@Override
	public void onBackPressed(){
		// Ends this activity directly when Back is pressed.
		finish();
	}
	
}
