/*
 * Shows one level of a learning directory as a list and routes taps on it to content screens.
 * handlerTopBar reads the ids and titles from the launching intent and finds the views. doRequest
 * fetches the list over HTTP, and the callback parses the "data" array with Gson into listModel,
 * which refreshUI binds through a new BaseCommonAdapter. Row taps and taps on a row's info label
 * both go through isVIP, which opens a screen directly for free items and checks login and
 * membership preferences for the rest. On each resume, a delayed runnable refetches silently if
 * the app-wide progress-changed flag is set.
 */
package com.prirozo.easyLearn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.easyLearn.entity.ELDirEntity;
import com.prirozo.riddles.R;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ELSubTwoDirActivity extends BaseActivity implements TopBarView.OnClickListener{
	/**
	 * Replaced as a whole by each non-null parse result, and the adapter is built over that same
	 * reference, so row positions and list indices line up after refreshUI.
	 */
	List<ELDirEntity> listModel = new ArrayList<ELDirEntity>();
	private BaseCommonAdapter<ELDirEntity>  adapter;
	ListView lv_med_cat;
	TopBarView titleView;
	/**
	 * titlethree is set on each row tap just before isVIP runs, and is then forwarded as the
	 * third-level title.
	 */
	String titleone="",titletwo="",titlethree="";
	/**
	 * pid and parentid are sent with the list request. IDOne and IDTwo are only forwarded to the
	 * next screen. Each one is 0 when its intent extra is missing.
	 */
	int pid = 0;
	int parentid=0;
	int IDOne = 0;
	int IDTwo = 0;
	
	/**
	 * Request code passed to HttpService and returned as what. Only this code triggers refreshUI.
	 */
	private static int GETDATA = 18;//获取目录数据 
	LoadingPager loadingPager;
	// 1: first load with loading page, 2: silent refresh on resume
	int flag = 1;
	
	
	/**
	 * Mode 1 resets the loading pager and shows its progress view. Mode 2 leaves the current list
	 * on screen while fetching. The stored "loginname" preference is sent with the request.
	 */
	private void doRequest(int flag){
		if(flag==1){
			loadingPager.setComplete(false);
			loadingPager.beginRequest();
		}
		HttpService.getELDirList(this, GETDATA, callBackHandler, pid,parentid,SharedPreferencesUtil.getString(this, "loginname"));
	}
	/**
	 * Success and failure branch on the field flag, not on the argument given to doRequest.
	 */
	private EntityCallbackHandler callBackHandler = new EntityCallbackHandler(){
		@Override
		public void onSuccess(int what, String resp) {
			try {
				JSONObject json = new JSONObject(resp);
				if(json.has("status")){
					json.getInt("status");
				}
				// getString throws if "data" is absent, and that lands in the catch below, the
				// same as a failed request.
				String responseInfo = json.getString("data");
				Gson gson = new Gson();
				// A non-null result replaces listModel even when what is not GETDATA. The click handler indexes
				// into this list, so it can differ from what the adapter shows until refreshUI
				// runs.
				List<ELDirEntity> parsed = gson.fromJson(responseInfo,new TypeToken<List<ELDirEntity>>(){}.getType());
				if(parsed!=null){
					listModel = parsed;
				}
				if(what==GETDATA){
					refreshUI(); 
				}
				
				if(flag==1){
					loadingPager.setComplete(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(flag==1){
					loadingPager.showExceptionInfo();
				}else{
					finish();
				}
			}
			
		}
		
		@Override
		public void onFail(int what, String resp) {
			if(flag==1){
				loadingPager.showExceptionInfo();
			}else{
				finish();
			}
		}
	};
	
	/**
	 * Must run after setContentView because it looks up views. Titles are null when their extras
	 * are missing. It clears the app-wide progress flag, so the first resume does not refetch
	 * unless that flag is set again later.
	 */
	private void handlerTopBar(){
		pid = getIntent().getIntExtra("pid", 0);
		parentid = getIntent().getIntExtra("parentid", 0);
		titleone = getIntent().getStringExtra("titleone");
		titletwo = getIntent().getStringExtra("titletwo");
		IDOne = getIntent().getIntExtra("IDOne", 0);
		IDTwo = getIntent().getIntExtra("IDTwo", 0);
		titleView = (TopBarView)findViewById(R.id.top_title);
		lv_med_cat = (ListView)findViewById(R.id.lv_med_cat);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		titleView.toggleCenterView(titletwo);
		titleView.setClickListener(this);
		// Retry reuses the current mode, so a retry after a silent refresh stays silent.
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest(flag);
			}
		});
		App.getInstance().setELProgressChanged(false);
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}
	@Override
	public void onRightBtnClick(View view) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.el_dir_two);
		handlerTopBar();
		doRequest(flag);
		lv_med_cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes listModel directly, which matches the rows because the adapter
				// wraps that same list.
				ELDirEntity itemEntity = listModel.get(position);
				titlethree = PublicUtil.mCryptDecrypt(itemEntity.getTitle());
				isVIP(itemEntity.getIsvip(), itemEntity.getDid(), titlethree, 1);
			}
		});
	}
	/**
	 * Builds a new adapter on every call instead of notifying the old one.
	 */
	private void refreshUI(){
		if(listModel!=null){
			adapter = new BaseCommonAdapter<ELDirEntity>(this,listModel,R.layout.el_dir_list_layout) {
				@Override
				public void convert(ViewHolder helper, final ELDirEntity itemEntity, final int itemPosition) {
					TextView mTitle = helper.getView(R.id.mTitle);
					final TextView tvInfo = helper.getView(R.id.tvInfo);
					TextView tvlevel = helper.getView(R.id.tvlevel);
					// The row label is PublicUtil.get01234toLargerString(position), then "、", then
					// the title passed through mCryptDecrypt.
					mTitle.setText(PublicUtil.get01234toLargerString(itemPosition)+"、"+PublicUtil.mCryptDecrypt(itemEntity.getTitle()));
					ImageView ivisfree = helper.getView(R.id.ivisfree);
					// isvip 0 shows the free icon. Any other value shows the other icon.
					ivisfree.setImageResource(itemEntity.getIsvip()==0?R.drawable.ico_isfree:R.drawable.ico_isfree_no);
					// Progress as completed/maximum levels. For example, slevel 2 and tlevel 5
					// show "2/5".
					tvlevel.setText(itemEntity.getSlevel()+"/"+itemEntity.getTlevel());
					// The label shows only when isfinish is 1. Tapping it calls isVIP with type 2,
					// which opens the detail screen.
					tvInfo.setVisibility(itemEntity.getIsfinish()==1?View.VISIBLE:View.GONE);
					tvInfo.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							isVIP(itemEntity.getIsvip(),itemEntity.getDid(), PublicUtil.mCryptDecrypt(itemEntity.getTitle()),2);
						}
					});
				}
			};
			lv_med_cat.setAdapter(adapter);
		}
	}
	
	/**
	 * type 1 comes from a row tap and opens ELContentActivity with the ids, using did as IDThree.
	 * type 2 comes from the info label and opens ELContentDetailActivity. Items with isvip 0 open
	 * at once. Otherwise, a stored IsLoginNew of 0 prompts for registration. If logged in, a
	 * stored "diff" of 1 or less prompts for payment, and 2 or more opens the same screens as a
	 * free item. For example, isvip 1 with IsLoginNew 1 and diff 3 on a row tap opens
	 * ELContentActivity.
	 */
	private void isVIP(int isvip,int did,String title,int type){
		Intent intent = null;
		if(isvip==0&&type==1){
			intent = new Intent(this,ELContentActivity.class);
			intent.putExtra("did", did);
			intent.putExtra("pid", pid);
			intent.putExtra("IDOne", IDOne);
			intent.putExtra("IDTwo", IDTwo);
			intent.putExtra("IDThree", did);
			intent.putExtra("titleone", titleone);
			intent.putExtra("titletwo", titletwo);
			intent.putExtra("titlethree", titlethree);
			startActivity(intent);
		}else if(isvip==0&&type==2){//完成
			intent = new Intent(this,ELContentDetailActivity.class);
			intent.putExtra("did", did);
			intent.putExtra("title", title);
			startActivity(intent);
		}else{
			if(SharedPreferencesUtil.getInt(this,
					"IsLoginNew") == 0){
				DialogHelper.showGravityConfirmDialog(ELSubTwoDirActivity.this, "有效期内会员专属,如未注册请先注册!",
						"注册或登录", "提示", true, new DialogHelper.OkCallback() {
					@Override
					public void okMethod() {
						Intent intent = new Intent(ELSubTwoDirActivity.this, MeUserLoginReg.class);//实现用户注册功能
						startActivity(intent);
						// The login dialog and the payment dialog both close this screen after
						// starting their target.
						finish();
					}
				});
			}else{
				int diff = SharedPreferencesUtil.getInt(this, "diff");
				if(diff<=1){
					DialogHelper.showGravityConfirmDialog(ELSubTwoDirActivity.this, "有效期内会员专属,请付费后使用!",
							"升级会员", "提示", true, new DialogHelper.OkCallback() {
								@Override
								public void okMethod() {
									Intent intent = new Intent(ELSubTwoDirActivity.this, PayInfo.class);
									startActivity(intent);
									finish();
								}
							});
				}else{
					switch (type) {
					case 1:
						intent = new Intent(this,ELContentActivity.class);
						intent.putExtra("did", did);
						intent.putExtra("pid", pid);
						intent.putExtra("IDOne", IDOne);
						intent.putExtra("IDTwo", IDTwo);
						intent.putExtra("IDThree", did);
						intent.putExtra("titleone", titleone);
						intent.putExtra("titletwo", titletwo);
						intent.putExtra("titlethree", titlethree);
						startActivity(intent);
						break;
					case 2://完成
						intent = new Intent(this,ELContentDetailActivity.class);
						intent.putExtra("did", did);
						intent.putExtra("title", title);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
				
			}
		}
	}
	
	/**
	 * Built with no Looper argument, so it posts to the thread that creates the activity.
	 */
	Handler handler = new Handler();
	Runnable run = new Runnable(){
		public void run() {
			// When the flag is set, this switches permanently to silent mode (flag 2) and
			// refetches. The runnable does not clear the flag itself.
			if(App.getInstance().isELProgressChanged()){
				flag = 2;
				doRequest(flag);
			}
		}
	};
	protected void onResume() {
		super.onResume();
		// Waits 500 ms before checking whether a refresh is needed. The first onResume also posts
		// this, but it only fetches when App.getInstance().isELProgressChanged() returns true.
		handler.postDelayed(run, 500);
	}
}
