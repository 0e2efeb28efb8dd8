/*
 * Shows the acupuncture practice categories as a list, each row with the player's current level
 * out of the total, and opens a practice screen, course list or notes list from the rows and three
 * header panels. Progress comes from AcupointDao.getPrescriptions in onCreate and again on every
 * onResume, and setupAdapter binds it to the list. doRequest then asks the server for per-category
 * player counts. userCallback stores them in userPeoples and rebinds in mode 2, so the rows gain a
 * count. The adapter's convert reads the prescriptions and userPeoples fields at bind time, so
 * replacing either shows only after setupAdapter runs again.
 */
package com.prirozo.Acupoint;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.activity.DiagnosticsList;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Learn.activity.CourseListActivity;
import com.prirozo.Main.entity.GamePrescriptionEntity;
import com.prirozo.Main.entity.GameUserPeopleEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.data.AcupointDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 穴位考点
 */
public class AcupunctureListGame extends BaseActivity implements TopBarView.OnClickListener {

	/**
	 * A new adapter is built on every setupAdapter call, so each bind reads the current
	 * prescriptions list rather than refreshing an old one.
	 */
	private BaseCommonAdapter adapter;
	private LinearLayout learningRecordLayout,howToLearnLayout,courseLayout;
	private MyAnswerListView answerList;
	private TextView twoDescText,oneDescText;
	AcupointDao dataHelper;
	/**
	 * Category rows in display order; the item click handler uses the row position as an index
	 * into this list.
	 */
	ArrayList<GamePrescriptionEntity>prescriptions = new ArrayList<GamePrescriptionEntity>();
	/**
	 * Per-category player counts from the server, matched to rows by catid; empty until the first
	 * successful response, so mode 2 rows show no count before then.
	 */
	List<GameUserPeopleEntity>userPeoples = new ArrayList<GameUserPeopleEntity>();
 
	// itype 1: local progress only; otherwise also shows the player counts from the server
	private void setupAdapter(int itype) {
		// When null, nothing is bound and the list keeps its previous adapter.
		if(prescriptions != null){
			if (itype==1) {
				adapter = new BaseCommonAdapter<GamePrescriptionEntity>(
						AcupunctureListGame.this, prescriptions, R.layout.game_form_list_item) {
					 
					@Override
					public void convert(ViewHolder holder, GamePrescriptionEntity item,int position) {
						TextView tv_title = holder.getView(R.id.mTitle),tvcurrentlevel = holder.getView(R.id.tvcurrentlevel),tvtotallevel = holder.getView(R.id.tvtotallevel);
						// Any exception while filling the row blanks only the title; the level
						// views keep what they held.
						try {
							tv_title.setText(item.getCatname());
							tvcurrentlevel.setText(String.valueOf(item.getCurrentlevel()));
							tvtotallevel.setText("/ "+String.valueOf(item.getTotallevel()));
						} catch (Exception e) {
							tv_title.setText("");
						}
					}
				};
				answerList.setAdapter(adapter);
			} else {
				adapter = new BaseCommonAdapter<GamePrescriptionEntity>(
						AcupunctureListGame.this, prescriptions, R.layout.game_form_list_item) {
					 
					@Override
					public void convert(ViewHolder holder, GamePrescriptionEntity item,int position) {
						TextView tv_title = holder.getView(R.id.mTitle),tvcurrentlevel = holder.getView(R.id.tvcurrentlevel),tvtotallevel = holder.getView(R.id.tvtotallevel),
								tvalreadynumber = holder.getView(R.id.tvalreadynumber);
						try {
							tv_title.setText(item.getCatname());
							tvcurrentlevel.setText(String.valueOf(item.getCurrentlevel()));
							tvtotallevel.setText("/ "+String.valueOf(item.getTotallevel()));
							// Linear scan for each row: a row takes the count whose catid equals
							// its uid; with several matches the last one wins, and with none the
							// count view is left unchanged.
							if(userPeoples != null && userPeoples.size() > 0){
								for (int i = 0; i < userPeoples.size(); i++) {
									GameUserPeopleEntity  gameUserPeopleEntity = userPeoples.get(i);
										if(gameUserPeopleEntity.getCatid() == item.getUid()){
											// Counts of 10000 or more collapse to a short label,
											// e.g. 12000 shows "1w+" while 9999 shows "9999".
											tvalreadynumber.setText(gameUserPeopleEntity.getUsepepeole() >= 10000?"1w+":String.valueOf(gameUserPeopleEntity.getUsepepeole()));
										}
								}
							}
						} catch (Exception e) {
							tv_title.setText("");
						}
					}
				};
				answerList.setAdapter(adapter);
			}
		}
	}
	/**
	 * Handles the player-count response: the second parameter carries the response body as JSON
	 * text, and only flag 1, the flag doRequest passes, is acted on.
	 */
	private EntityCallbackHandler userCallback = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int flag, String Url) { 
			try {
				JSONObject jsonObject = new JSONObject(Url); 
				switch (flag) { 
	               case 1:
							// A missing "data" key throws JSONException, which the catch absorbs,
							// leaving userPeoples and the list as they were.
							String entityStr = jsonObject.getString("data");
							 Gson gson = new Gson();
							 // Replaces the whole list, so counts for categories absent from the
							 // response are dropped.
							 userPeoples = gson.fromJson(entityStr, new TypeToken<List<GameUserPeopleEntity>>() {
									}.getType());
								// Rebinding in mode 2 shows the player counts.
								setupAdapter(2);
					break; 
				}
			} catch (JSONException e) {
			}	
		}
		 
		@Override
		public void onFail(int flag, String Url) {
		}
	};
	private void doRequest(){
		// Skipped without a network connection, so no new counts arrive until a later onResume
		// finds one.
		if(PublicUtil.isNetworkConnected(this)){
			HttpService.getZYFJUserTotal(this, 1, userCallback, "5",
					"0", "", "2");
		}
	}
	TopBarView topBar;
	/**
	 * Needs twoDescText and oneDescText already found, so it runs after the findViewById calls in
	 * onCreate.
	 */
	private void handlerTopBar() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.toggleCenterView("易学针灸");
		topBar.setClickListener(this);
		twoDescText.setText("穴位定位课程");
		oneDescText.setText("针灸学笔记");
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acupuncture_games_detail);
		learningRecordLayout = (LinearLayout) findViewById(R.id.llLearningRecord);
		howToLearnLayout = (LinearLayout)findViewById(R.id.llhowtolearn);
		courseLayout = (LinearLayout)findViewById(R.id.llCourse);
		answerList = (MyAnswerListView) findViewById(R.id.lvActive);
		twoDescText = (TextView)findViewById(R.id.tvTwoDesc);
		oneDescText = (TextView)findViewById(R.id.tvOneDesc);
		dataHelper = new AcupointDao(this);
		// Bound in mode 1 first, so the list shows before the server answers.
		prescriptions = dataHelper.getPrescriptions();
		setupAdapter(1);
		handlerTopBar();
		
		// The header panels open fixed destinations: the course list, the notes list, and a
		// combined practice in AcupunctureGameActivity with catid 100.
		courseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AcupunctureListGame.this, CourseListActivity.class);
				intent.putExtra("cid", 4);
				intent.putExtra("itype", 4);
				startActivity(intent);
				
			}
		});
		learningRecordLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AcupunctureListGame.this, DiagnosticsList.class);
				intent.putExtra("cid", 14);
				intent.putExtra("title", "针灸学");
				startActivity(intent);
				
			}
		});
		
		howToLearnLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AcupunctureListGame.this,AcupunctureGameActivity.class);
				intent.putExtra("catid", 100);
				intent.putExtra("cattitle", "综合练习");
				startActivity(intent);
			}
		});
		
		answerList.setOnItemClickListener(new  AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				Intent intent = new Intent(AcupunctureListGame.this,AcupunctureGameActivity.class);
				// Uses the current prescriptions field, which onResume rebinds whenever it replaces
				// it, so positions match the rows shown.
				intent.putExtra("catid", prescriptions.get(position).getUid());
				intent.putExtra("cattitle", prescriptions.get(position).getCatname());
				startActivity(intent);
			}
		});
		
		// onResume follows onCreate in the lifecycle and also calls doRequest, so on first start
		// two requests are sent and progress is loaded twice.
		doRequest();
	}

	@Override
	public void onLeftBtnClick(View v) {
		AcupunctureListGame.this.finish();
	}

	@Override
	public void onRightBtnClick(View v) {
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the progress and rebinds at once, keeping any player counts already received.
		prescriptions = dataHelper.getPrescriptions(); 
		setupAdapter(2);
		// Each resume refetches the counts, and the callback rebinds again when they arrive.
		doRequest();
	}
}
