/*
 * Lists prescription game categories read from a local database, each row showing the category
 * name and current level out of total level. A network request then fetches how many users have
 * played each category, and the adapter is rebuilt to add that count on matching rows. Tapping a
 * row opens PrescriptionGame with that category's id and title. In onResume the list and adapter
 * are reloaded and the request repeated, so progress made in a game shows on return.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.data.GamePrescriptionDao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.GamePrescriptionEntity;
import com.prirozo.Main.entity.GameUserPeopleEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrescriptionListGame extends BaseActivity implements TopBarView.OnClickListener {
    TopBarView topBar;
    GamePrescriptionDao dataSource;
    /**
     * Row positions from the list view index into this list, so it must stay the list the current
     * adapter was built from.
     */
    ArrayList<GamePrescriptionEntity> prescriptions=new ArrayList<GamePrescriptionEntity>();
    private BaseCommonAdapter adapter;
    /**
     * Filled by the network callback; while it is empty, rows get no user count text.
     */
    List<GameUserPeopleEntity> peopleList=new ArrayList<>();
    private ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_games_detail);
		listView = (ListView) findViewById(R.id.lvActive);
		dataSource=new GamePrescriptionDao(this);
		prescriptions = dataSource.queryCategories();
		// Since onResume follows onCreate, this local-only adapter is soon replaced by the flag 2
		// adapter built there.
		refreshAdapter(1);
		handlerTopBar();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(final AdapterView<?> parent, final View view,
					final int position, final long id) {
                 Intent intent=new Intent(PrescriptionListGame.this,PrescriptionGame.class);
                 // position indexes prescriptions directly, which holds because the adapter shows
                 // the same list.
                 intent.putExtra("catid",prescriptions.get(position).getUid());
                 intent.putExtra("cattitle",prescriptions.get(position).getCatname());
                 startActivity(intent);
			}
		});
		 doRequest();
	}
	
	/**
	 * @param flag:1查询本地答题统计 2 查询网络答题统计
	 */
	private void refreshAdapter(final int flag) {
		// When the DAO returns null, no adapter is set and the list keeps whatever adapter it
		// already had.
		if(prescriptions!=null){
			if(flag==1){
			adapter = new BaseCommonAdapter<GamePrescriptionEntity>(this,prescriptions,R.layout.game_form_list_item) {
				@Override
				public void convert(final ViewHolder holder, GamePrescriptionEntity item,	int position) {
					final TextView mTitle=holder.getView(R.id.mTitle);
					final TextView tvcurrentlevel=holder.getView(R.id.tvcurrentlevel);
					final TextView tvtotallevel=holder.getView(R.id.tvtotallevel);
		    			// Any exception while filling a row blanks the title instead of failing
		    			// the whole list.
		    			try{
							mTitle.setText(item.getCatname());
							tvcurrentlevel.setText(String.valueOf(item.getCurrentlevel()));
							tvtotallevel.setText("/ "+String.valueOf(item.getTotallevel()));
						}catch(Exception e){
							mTitle.setText("");
						}
					}
				};
			}else{
				adapter = new BaseCommonAdapter<GamePrescriptionEntity>(this,prescriptions,R.layout.game_form_list_item) {
					@Override
					public void convert(final ViewHolder holder, GamePrescriptionEntity item,	int position) {
						final TextView mTitle=holder.getView(R.id.mTitle);
						final TextView tvcurrentlevel=holder.getView(R.id.tvcurrentlevel);
						final TextView tvtotallevel=holder.getView(R.id.tvtotallevel);
						final TextView tvalreadynumber=holder.getView(R.id.tvalreadynumber);
			    			try{
								mTitle.setText(item.getCatname());
								tvcurrentlevel.setText(String.valueOf(item.getCurrentlevel()));
								tvtotallevel.setText("/ "+String.valueOf(item.getTotallevel()));
								// Each row scans the whole people list for entries whose catid
								// equals the row's uid; with several matches the last one wins.
								if(peopleList!=null&&peopleList.size()>0){
									for (int i = 0; i <peopleList.size(); i++) {
										GameUserPeopleEntity entity=peopleList.get(i);
										if(entity.getCatid()==item.getUid()){
											// Counts of 10000 or more show as 1w+; for example
											// 12345 shows 1w+ and 9999 shows 9999.
											tvalreadynumber.setText(entity.getUsepepeole()>=10000?"1w+":String.valueOf(entity.getUsepepeole()));
										}
									}
								}
							}catch(Exception e){
								mTitle.setText("");
							}
						}
					};
			}
			listView.setAdapter(adapter);
			}
	}
	
	private void doRequest(){
		// Without a network connection no request is made and rows keep their local data only.
		if (PublicUtil.isNetworkConnected(this)) {
			HttpService.getZYFJUserTotal(this,1,callback, "2","0", "","2");
			 }
	 }
	
	private void handlerTopBar(){
		topBar=(TopBarView)findViewById(R.id.topbar);
		topBar.toggleCenterView("方剂学习(2)");
		topBar.setClickListener(this);
	}
	
  private EntityCallbackHandler callback=new EntityCallbackHandler() {
		
		@Override
		public void onSuccess(int httpReqCode, final String json) {
			try {
				JSONObject object = new JSONObject(json);
				// Only request code 1, the one doRequest uses, is handled; the data field is read
				// as an array of per-category user counts.
				if (httpReqCode == 1) {
					  String  string=object.getString("data");
					  Gson gson=new Gson();
					  peopleList =gson.fromJson(string, new TypeToken<List<GameUserPeopleEntity>>() {}.getType());
					  // The adapter is rebuilt so every row is bound again with the new counts; a
					  // reply without a data field or that is not valid JSON leaves the previous
					  // list and adapter.
					  refreshAdapter(2);
				   }
			  } catch (JSONException ex) {
			   }
		}
		// A failed request is ignored, and rows stay without fresh user counts.
		@Override
		public void onFail(int httpReqCode, String err) {
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back and the top bar's left button both just close this screen.
		finish();
	}
	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded on return from a game so levels reflect new progress, and the
		// adapter is rebuilt from it so rows and click positions use the same list.
		prescriptions = dataSource.queryCategories();
		refreshAdapter(2);
		 doRequest();
	}
	

}
