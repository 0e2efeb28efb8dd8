/*
 * Lists the medicine categories read from the local MedicineDao, each with its current and total
 * level, and adds per-category player counts once a network request returns them. Categories are
 * reloaded and the adapter rebound in onCreate and in every onResume. The callback rebinds with
 * the count-showing adapter when data arrives, so the list follows the latest categories field.
 * Tapping a row or a header area opens GameFromActivity, CourseListActivity or
 * MedMatchDescription.
 */
package com.prirozo.Repository.activity;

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
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Learn.activity.CourseListActivity;
import com.prirozo.Main.entity.GameUserPeopleEntity;
import com.prirozo.Repository.entity.MedicineCatModel;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.data.MedicineDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GameFromListActity extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView topBar;
	private LinearLayout learningRecordLayout,howToLearnLayout,courseLayout;
	private MyAnswerListView answerListView;
	private BaseCommonAdapter adapter;
	private  TextView subtitleView;
	MedicineDao repository;
	ArrayList<MedicineCatModel> categories= new ArrayList<MedicineCatModel>();
	List<GameUserPeopleEntity> userPeople=new ArrayList<GameUserPeopleEntity>();
	/**
	 * Handles the player-count request, where id 1 matches the request id passed in doRequest. A
	 * JSONException or a failure leaves userPeople as it was, so rows keep any counts already
	 * shown.
	 */
	private EntityCallbackHandler userTotalCallback=new EntityCallbackHandler() {
		
		@Override
		public void onSuccess(int id, String json) {
			try {
				JSONObject jsonObj = new JSONObject(json);
				if(id==1){
					String data = jsonObj.getString("data");
					Gson gson=new Gson();
					// Replacing userPeople alone does not refresh the rows, so the adapter is
					// rebuilt with type 2 right after.
					userPeople=gson.fromJson(data, new TypeToken<List<GameUserPeopleEntity>>(){}.getType());
					bindAdapter(2);
				}
			} catch (JSONException e) {
				
			}
		}
		
		@Override
		public void onFail(int id, String json) {
			
		}
	};
	@Override
	public void onBackPressed() {
		// Back simply closes this screen, the same as the top bar's left button.
		finish();
	}
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_games_detail_zy);
		learningRecordLayout=(LinearLayout) findViewById(R.id.llLearningRecord);
		howToLearnLayout=(LinearLayout) findViewById(R.id.llhowtolearn);
		courseLayout=(LinearLayout) findViewById(R.id.llCourse);
		answerListView=(MyAnswerListView) findViewById(R.id.lvActive);
		subtitleView=(TextView) findViewById(R.id.tvTwoDesc);
		repository=new MedicineDao(this);
		categories=repository.getMedicineCategories();
		bindAdapter(1);
		handlerTopBar();
		courseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GameFromListActity.this,CourseListActivity.class);
				intent.putExtra("cid", 1);
				intent.putExtra("itype", 1);
				startActivity(intent);
			}
		});
		learningRecordLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GameFromListActity.this,MedMatchDescription.class);
				startActivity(intent);
		
			}
		});
		howToLearnLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GameFromListActity.this,GameFromActivity.class);
				// Mixed practice uses the fixed category id 100 rather than an id taken from
				// categories.
				intent.putExtra("catid", 100);
				intent.putExtra("cattitle", "综合练习");
				startActivity(intent);
		
			}
		});
		answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(GameFromListActity.this, GameFromActivity.class);
				// position indexes categories, so the list on screen must come from the same list;
				// onResume rebinds the adapter whenever it replaces categories.
				intent.putExtra("catid", categories.get(position).getCatid());
				intent.putExtra("cattitle", categories.get(position).getCatname());
				startActivity(intent);
			}
		});
		doRequest();
	}
	/**
	 * Type 1 builds rows with the name and level progress only; any other value also fills the
	 * player-count view. When categories is null no adapter is set and the list keeps its previous
	 * one.
	 */
	private void bindAdapter(int type) {
		if (categories != null) {
			if(type==1){
			adapter = new BaseCommonAdapter<MedicineCatModel>(GameFromListActity.this, categories, R.layout.game_form_list_item) {
				
				@Override
				public void convert(ViewHolder holder, MedicineCatModel item, int position) {

					TextView title=holder.getView(R.id.mTitle);
					TextView tvcurrentlevel=holder.getView(R.id.tvcurrentlevel);
					TextView tvtotallevel=holder.getView(R.id.tvtotallevel);
					try {
						title.setText(item.getCatname());
						tvcurrentlevel.setText(String.valueOf(item.getCurrentlevel()));
						tvtotallevel.setText("/"+String.valueOf(item.getTotallevel()));
					} catch (Exception e) {
						title.setText("");
					}
				}
			};
		}else{
		adapter = new BaseCommonAdapter<MedicineCatModel>(GameFromListActity.this, categories, R.layout.game_form_list_item) {

				@Override
				public void convert(ViewHolder holder, MedicineCatModel item, int position) {

					TextView title=holder.getView(R.id.mTitle);
					TextView tvcurrentlevel=holder.getView(R.id.tvcurrentlevel);
					TextView tvtotallevel=holder.getView(R.id.tvtotallevel);
					TextView tvalreadynumber =holder.getView(R.id.tvalreadynumber);
					try {
						title.setText(item.getCatname());
						tvcurrentlevel.setText(String.valueOf(item.getCurrentlevel()));
						tvtotallevel.setText("/"+String.valueOf(item.getTotallevel()));
						// Scans every count entry for one with this row's catid. The loop does not
						// stop at a match, so a later duplicate wins, and with no match the count
						// view is left untouched.
						if(userPeople!=null&&userPeople.size()>0){
							for(int i=0;i<userPeople.size();i++){
								GameUserPeopleEntity people=userPeople.get(i);
								if(people.getCatid()==item.getCatid()){
									// Counts of 10000 or more collapse to "1w+": 12345 shows
									// "1w+", while 9999 shows "9999".
									tvalreadynumber.setText(people.getUsepepeole()>=10000?"1w+": String.valueOf(people.getUsepepeole()));
								}
							}
						}
					} catch (Exception e) {
						title.setText("");
					}
				}
			};
			}
			answerListView.setAdapter(adapter);
		}
	}
	private void doRequest(){
		// Without a network connection no request is sent, so counts from an earlier response stay
		// in userPeople.
		if(PublicUtil.isNetworkConnected(this)){
			HttpService.getZYFJUserTotal(this, 1, userTotalCallback, "1","0", "", "2");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This reloads local progress after returning from a game and rebinds the adapter to it,
		// keeping any player counts already received.
		categories=repository.getMedicineCategories();
		// onResume also runs right after onCreate, so on first start the type 1 adapter is at once
		// replaced by a type 2 one. That adapter shows counts only once userPeople has entries.
		bindAdapter(2);
		doRequest();
		
	}
	
	private void handlerTopBar(){
		topBar=(TopBarView) findViewById(R.id.topbar);
		topBar.toggleCenterView("看图识中药");
		topBar.setClickListener(this);
		subtitleView.setText("中药故事");
	}
	
	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		
	}

}
