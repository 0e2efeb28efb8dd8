/*
 * Lists the directory entries for a pid/parentid pair and routes a tap to the next level, the
 * content list or the detail screen, subject to a membership check. onCreate reads the extras and
 * views in handlerTopBar, requests the list and attaches the row click handler. onSuccess parses
 * the "data" array into listModel, and refreshUI binds it. An app-wide progress flag, cleared at
 * creation, triggers a reload in onResume when it is set elsewhere.
 */
package com.prirozo.easyLearn.activity;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.ui.dialog.DialogHelper;

public class ELDirActivity extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView titleView;
	ListView lv_med_cat;
	private BaseCommonAdapter adapter;
	LoadingPager loadingPager;
	
	List<ELDirEntity> listModel=new ArrayList<ELDirEntity>();
	
	/**
	 * pid is passed unchanged to every screen opened from here; parentid only selects which list
	 * is loaded.
	 */
	int pid=0;
	int parentid=0;
	/**
	 * Starts as the "title" extra for the bar, then is overwritten with the tapped row's title on
	 * each click.
	 */
	String titleone="";
	/**
	 * Request code for the list call; onSuccess redraws only for this code.
	 */
	private static int GETDATA = 16;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.el_dir_parentl);
		handlerTopBar();
		doRequest();
		lv_med_cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Indexes listModel by row position, which matches the adapter because both use
				// the list from the same parse.
				ELDirEntity itemEntity=listModel.get(position);
				titleone=PublicUtil.mCryptDecrypt(itemEntity.getTitle());
				// isexistsub 1 means there is another directory level. The bar title switches to
				// the tapped entry before it opens, and the entry's did is sent as both IDOne and
				// parentid.
				if(itemEntity.getIsexistsub()==1){
					titleView.toggleCenterView(titleone);
					Intent intent=new Intent(ELDirActivity.this, ELSubOneDirActivity.class);
					intent.putExtra("pid", pid);
					intent.putExtra("IDOne", itemEntity.getDid());
					intent.putExtra("parentid", itemEntity.getDid());
					intent.putExtra("titleone",titleone);
					startActivity(intent);
				}
				else{
					// Entries with no sub level go through the membership check with type 1, which
					// opens the content list.
					isVIP(itemEntity.getIsvip(), itemEntity.getDid(), titleone,1);
				}
			}
		});
	}
	
	
	/**
	 * Runs from onCreate, from the pager's retry and from onResume; each successful call replaces
	 * listModel through the callback.
	 */
	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		String uid=SharedPreferencesUtil.getString(this, "loginname");
		HttpService.getELDirList(this, GETDATA, callBackHandler, pid, parentid, uid);
	}

	private void handlerTopBar() {
		Intent intent = getIntent();
		pid = intent.getIntExtra("pid", 0);
		parentid = intent.getIntExtra("parentid", 0);
		titleone = intent.getStringExtra("title");
		titleView = (TopBarView) findViewById(R.id.top_title);
		
		lv_med_cat = (ListView) findViewById(R.id.lv_med_cat);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        
		titleView.toggleCenterView(titleone);
		titleView.setClickListener(this);

		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		// Clearing the flag here keeps the first onResume, which follows onCreate, from sending a
		// second request.
		App.getInstance().setELProgressChanged(false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set outside this class. When it is true on return, the list is fetched again
		// so the level counts and finished markers are current.
		if(App.getInstance().isELProgressChanged()){
			doRequest();
		}	
	}
	private EntityCallbackHandler callBackHandler = new EntityCallbackHandler() {

		@Override
		public void onFail(int requestCode, String tag) {
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int requestCode, String result) {
			try {
				JSONObject object = new JSONObject(result);
				if (object.has("status")) {
					object.getInt("status");
				}
				// listModel is replaced before the request code check, so any successful result
				// with a "data" array becomes the list that clicks read.
				String data = object.getString("data");
				Gson gson = new Gson();
				listModel=gson.fromJson(data, new TypeToken<List<ELDirEntity>>(){}.getType());
				if (requestCode == GETDATA) {
					refreshUI();
				}
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}
	
	};
	
	private void refreshUI() {
		if (listModel != null) {
			adapter = new BaseCommonAdapter<ELDirEntity>(this, listModel, R.layout.el_dir_list_layout) {
				@Override
				public void convert(ViewHolder viewHolder, final ELDirEntity itemEntity, int position) {
					TextView mTitle=viewHolder.getView(R.id.mTitle);
					TextView tvInfo=viewHolder.getView(R.id.tvInfo);
					TextView tvlevel=viewHolder.getView(R.id.tvlevel);
					// The number prefix comes from PublicUtil.get01234toLargerString for the
					// zero-based position, followed by the separator and the row title.
					mTitle.setText(PublicUtil.get01234toLargerString(position)+"、"+PublicUtil.mCryptDecrypt(itemEntity.getTitle()));			
					ImageView ivisfree = viewHolder.getView(R.id.ivisfree);
					// isvip 0 gets the free icon; any other value gets the other icon.
					ivisfree.setImageResource(itemEntity.getIsvip() == 0 ? R.drawable.ico_isfree : R.drawable.ico_isfree_no);
					// Shows progress as slevel over tlevel; for example, 3 and 10 give "3/10".
					tvlevel.setText(itemEntity.getSlevel()+"/"+itemEntity.getTlevel());
					// The finished marker shows only when isfinish is 1. Tapping it opens the
					// detail screen through isVIP type 2 with the row's did and title.
					tvInfo.setVisibility(itemEntity.getIsfinish()==1?View.VISIBLE:View.GONE);
					tvInfo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isVIP(itemEntity.getIsvip(), itemEntity.getDid(), PublicUtil.mCryptDecrypt(itemEntity.getTitle()),2);
						}
					});
				}
			};
			lv_med_cat.setAdapter(adapter);
		}
	}
	@Override
	public void onLeftBtnClick(View leftBtn) {
		finish();
	}

	@Override
	public void onRightBtnClick(View rightBtn) {
		
	}

	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling the default back handling.
		finish();
	}
	/**
	 * Type 1 opens ELContentActivity with the entry as IDOne and empty lower titles; type 2 opens
	 * ELContentDetailActivity. Free entries (isvip 0) open at once. Others need a login
	 * (IsLoginNew not 0) and a diff value above 1. Example: isvip 1, IsLoginNew 1 and diff 1 show
	 * the payment dialog, while diff 5 opens the target.
	 */
	private void isVIP(final int isvip, final int did, final String title, final int type) {// 是否vip
		if (isvip == 0 && type==1) {
			Intent intent=new Intent(this, ELContentActivity.class);
			intent.putExtra("did", did);
			intent.putExtra("titleone", title);
			intent.putExtra("pid", pid);
			intent.putExtra("IDOne",did);
			intent.putExtra("titletwo","");
			intent.putExtra("titlethree","");
			startActivity(intent);
		} 
		else if(isvip == 0 && type==2){
		 Intent intent=new Intent(this, ELContentDetailActivity.class);
		 intent.putExtra("did", did);
		 intent.putExtra("title", title);
		 startActivity(intent);
		}
		else {
			// When no one is logged in, the confirm button opens the login screen and finishes
			// this one, so back does not return to this list.
			if (SharedPreferencesUtil.getInt(this, "IsLoginNew") == 0) {//是否登陆
				DialogHelper.showGravityConfirmDialog(ELDirActivity.this, "有效期内会员专属,如未注册请先注册!", "注册或登录", "提示",true, new DialogHelper.OkCallback() {
					@Override
					public void okMethod() {
						Intent intent = new Intent(ELDirActivity.this, MeUserLoginReg.class);
						startActivity(intent);
						finish();
					}
				});
			}
			else if(SharedPreferencesUtil.getInt(this, "diff")<=1){//是否过期
				// When logged in but diff is 1 or less, the confirm button opens PayInfo and also
				// finishes this activity.
				DialogHelper.showGravityConfirmDialog(ELDirActivity.this, "有效期内会员专属,请付费后使用!", "升级会员", "提示",true, new DialogHelper.OkCallback() {
					@Override
					public void okMethod() {
						Intent intent = new Intent(ELDirActivity.this, PayInfo.class);
						startActivity(intent);
						finish();
					}
				});
			}
			else{
				// Same targets and extras as the free branch above, reached only after both checks
				// pass.
				if(type==1){
			  Intent intent=new Intent(this, ELContentActivity.class);
				intent.putExtra("did", did);
				intent.putExtra("titleone", title);
				intent.putExtra("pid", pid);
				intent.putExtra("IDOne",did);
				intent.putExtra("titletwo","");
				intent.putExtra("titlethree","");
				startActivity(intent);
				}
				else if(type==2){
					 Intent intent=new Intent(this, ELContentDetailActivity.class);
					 intent.putExtra("did", did);
					 intent.putExtra("title", title);
					 startActivity(intent);
				}
			}
		}
	}
}
