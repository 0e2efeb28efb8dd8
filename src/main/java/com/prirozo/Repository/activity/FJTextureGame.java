/*
 * Runs one round of a composition-picking game: it takes the entry at the "level" index from a
 * stored prescription list and shows that entry's elements, mixed with decoy items, as tappable
 * chips. Each tap toggles a chip and calls checkData. checkData updates the counter, and once as
 * many chips are picked as the entry has elements, it either opens FJEffectActivity with the same
 * extras or shows the entry's song text in a dialog. selectedCount is the tally shared between the
 * tap handlers and checkData.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.DimenUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.GamePrescriptionDetailEntity;
import com.prirozo.Main.widget.FJFlowLayout;
import com.prirozo.riddles.R;

import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FJTextureGame extends BaseActivity implements TopBarView.OnClickListener{
	private TopBarView topBar;
	private TextView tipsView,nextLevelView;
	private FJFlowLayout flowLayout;
	ArrayList<GamePrescriptionDetailEntity> prescriptions = new ArrayList<GamePrescriptionDetailEntity>();
	GamePrescriptionDetailEntity prescription=new GamePrescriptionDetailEntity();
	List<String> options = new ArrayList<String>();
	private List<String> answerElements;
	/**
	 * Static, so every instance of this activity shares it; each onCreate overwrites it with the
	 * "level" extra.
	 */
	private static int level;
	/**
	 * totalCount is set from the answer list before decoys are added, so it equals the number of
	 * correct elements, not the number of chips.
	 */
	private int selectedCount = 0, totalCount = 0;
	int uid=0;
	private int pid=0;
	String memoryKey = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fj_texture_game);
		answerElements=new ArrayList<String>();
		topBar=(TopBarView) findViewById(R.id.top_title);
		nextLevelView=(TextView) findViewById(R.id.tvNextLevel);
		topBar.setClickListener(this);
		flowLayout=(FJFlowLayout) findViewById(R.id.sfflowlayout);
		tipsView=(TextView) findViewById(R.id.tvTips);
		nextLevelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		Intent intent=getIntent();
		level=intent.getIntExtra("level", 0);
		uid=intent.getIntExtra("uid", 0);
		pid=intent.getIntExtra("pid", 0);
		memoryKey=intent.getStringExtra("memoryfj");
		// The stored JSON lives under the "memoryfj" extra plus a fixed suffix, and level must be
		// a valid index into the parsed list.
		String jsons=SharedPreferencesUtil.getString(this, memoryKey+":PrescriptionNEWMedicine");
		Gson gson = new Gson(); 
    	prescriptions = gson.fromJson(jsons, new TypeToken<ArrayList<GamePrescriptionDetailEntity>>(){}.getType()); 
    	prescription=prescriptions.get(level);
    	// options and answerElements are filled by two separate calls, so buildOptions can grow
    	// and shuffle options while answerElements stays the plain answer list.
    	options=PublicUtil.splitFJArrayList(prescription.getElement());
    	answerElements=PublicUtil.splitFJArrayList(prescription.getElement());
    	topBar.toggleCenterView(prescription.getTitle());
    	totalCount=options.size();
    	tipsView.setText("请选择"+prescription.getTitle()+"组成（"+selectedCount+"/"+totalCount+"）");
    	initFlow();
    	// This listener replaces the empty one set above, and it only ever shows the
    	// incomplete-or-wrong toast, since a finished round leaves through checkData.
    	nextLevelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyToastDefine.makeText(FJTextureGame.this, "未选全或有错误,请核对！", Toast.LENGTH_LONG).show();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	
	
	/**
	 * 动态为FlowLayout增加TextView
	 */
	private void initFlow() {
		buildOptions();
		for (int i = 0; i < options.size(); i++) {
			final TextView textView = new TextView(this);
			textView.setText(options.get(i));
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int dp = DimenUtils.dip2px(this, 5);
			params.leftMargin = dp;
			params.rightMargin = dp;
			params.topMargin = dp;
			params.bottomMargin = dp;
			textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_tv_blue));
			textView.setTextColor(getResources().getColor(R.color.bb_black));
			textView.setGravity(Gravity.CENTER);
			// The tag holds the selection state as an Integer: 0 is unselected and 1 is selected.
			// The handlers compare its string form with "0".
			textView.setTag(0);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (textView.getTag().toString().equals("0")) {
						// Selection is capped at the answer count, so with three answers a tap on
						// a fourth unselected chip changes nothing but still runs checkData.
						if (selectedCount < answerElements.size()) {
							textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_tv_blue_select));
							textView.setTextColor(getResources().getColor(R.color.white));
							textView.setTag(1);
							selectedCount++;
						}
					} else {
						selectedCount--;
						textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_tv_blue));
						textView.setTextColor(getResources().getColor(R.color.bb_black));
						textView.setTag(0);
					}
					checkData();
				}
			});

			flowLayout.addView(textView, params);
		}
	}
	
	private void checkData() {
		tipsView.setText("请选择"+prescription.getTitle()+"组成（"+selectedCount+"/"+totalCount+"）");
		
		if (selectedCount >= totalCount) {
			int correctCount = 0;

			for (int i = 0; i < flowLayout.getChildCount(); i++) {
				TextView textView = (TextView) flowLayout.getChildAt(i);
				if (!textView.getTag().toString().equals("0")) {
					// Counts the selected chips whose text is among the answers; with selection
					// capped, reaching the full answer count means no decoy was picked.
					if (answerElements.contains(textView.getText().toString())) {
						correctCount++;
					}
				}
			}

			if (correctCount == answerElements.size()) {
				Intent intent=new Intent(this,FJEffectActivity.class);
				intent.putExtra("level", level);
				intent.putExtra("uid", uid);
				intent.putExtra("pid", pid);
				intent.putExtra("memoryfj", memoryKey);
				startActivity(intent);
				finish();
			} else {
				// The selections are kept after this dialog, so the player can untoggle chips and
				// try again; the ok callback does nothing.
				DialogHelper.showConfirmDialog(this, PublicUtil.splitFJ(prescription.getSong()), "组成选择错误", "确认", new DialogHelper.OkCallback() {
					
					@Override
					public void okMethod() {
						
					}
				});
			}
		}
	}
	private void buildOptions(){
		// Example: elements A,B,C and imitate B,D,E leave decoys D,E after the removals, so
		// options becomes a shuffle of A,B,C,D,E while totalCount stays 3. List.remove drops one
		// occurrence per call.
		List<String> optionsKe=PublicUtil.splitFJArrayList(prescription.getImitate());
		for(int i=0;i<options.size();i++){
			optionsKe.remove(options.get(i));
		}
		options.addAll(optionsKe);
		Collections.shuffle(options);//打乱集合options
	}
	@Override
	public void onLeftBtnClick(View v) {
		finish();		
	}
	@Override
	public void onRightBtnClick(View v) {
		
	}

}
