/*
 * Shows a match results and ranking screen: on creation it requests rate data for the stored login
 * name, and the callback parses the reply into a MedMainEntity held by the activity. The view
 * pager's fragments are fetched only after a successful parse. Other code can read the result
 * through getMainEntity and check isLoaded first. A failed request or unparsable reply shows a
 * network toast and sets the state back to not loaded.
 */
package com.prirozo.Repository.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.disease.fragment.CurrentDataFragment;
import app.disease.fragment.ExchangeDataFragment;
import app.disease.fragment.LastDataFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.MedApplyViewPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.entity.MedMainEntity;
import com.prirozo.riddles.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MedMatchesRateDetail extends BaseActivity implements TopBarView.OnClickListener {

	
	@ViewInject(R.id.vpRbsMyApplication)
	private MedApplyViewPager viewPager;
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.tvInfo)
	private TextView infoText;
	

	CurrentDataFragment fragmentOriginal;

	LastDataFragment fragmentTranslation;

	ExchangeDataFragment fragmentHighlights;
	
	/**
	 * Null until a reply parses; replaced on each successful response.
	 */
	private MedMainEntity mainEntity;
	
	// 0 = not loaded, 1 = rate data loaded
	private int loadState = 0;
	boolean flag = false;
	
	/**
	 * Receives each reply to loadRateList; onFail and a JSONException both reset loadState to 0,
	 * so isLoaded reports false again.
	 */
	private EntityCallbackHandler rateCallback = new EntityCallbackHandler() {

		@Override
		public void onFail(int httpReqCode, String err) {
			MyToastDefine.makeText(MedMatchesRateDetail.this, "获取比赛数据失败,请检查网络",
					Toast.LENGTH_LONG).show();
			loadState = 0;
		}

		@Override
		public void onSuccess(int httpReqCode, String json) {
			try {
				// Parsing with JSONObject first means a reply that is not a JSON object throws
				// JSONException and takes the failure path before Gson runs.
				JSONObject demojson = new JSONObject(json);
				if (demojson.has("status")) {
					demojson.getInt("status");
				}
				Gson gson =new Gson();
				mainEntity=gson.fromJson(json ,
						new TypeToken<MedMainEntity>() {
				}.getType());
				// The state is set before the fragments are fetched, so the screen counts as
				// loaded once parsing has succeeded.
				loadState = 1;
				fragmentOriginal = viewPager.getFragmentOriginal();  
				fragmentTranslation=viewPager.getFragmentTranslation();
				fragmentHighlights=viewPager.getFragmentHighlights();
			} catch (JSONException e) {
				e.printStackTrace();
				MyToastDefine.makeText(MedMatchesRateDetail.this, "获取比赛数据失败,请检查网络",
						Toast.LENGTH_LONG).show();
				loadState = 0;
			}
		}

	};
	 
	public MedMainEntity getMainEntity(){    
		return mainEntity;
	}
	
	private void loadRateList() {
		// The login name saved in shared preferences identifies the user; the reply arrives in
		// rateCallback.
		HttpService.getGameRateList(this,
				4097,
				rateCallback,
				SharedPreferencesUtil.getString(this, "loginname"));
	}
	
	

	/**
	 * True only after a successful parse with no failure since.
	 */
	public boolean isLoaded(){
		return loadState!=0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.med_rate_main_detail);
		// The ViewInject-annotated fields such as topBar and infoText are used only after this
		// call, which runs after the layout is set.
		IOCUtils.inject(this);
		loadRateList();
		topBar.setClickListener(this);
		topBar.toggleCenterView("比赛结果及排行");
        infoText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                     	if (flag) {
					}
				}
			});
		
		
        
	}
	
	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}
	
	@Override
	public void onRightBtnClick(View v) {
	}
	
}
