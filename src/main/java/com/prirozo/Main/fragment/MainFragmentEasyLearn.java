/*
 * Builds the easy-learn home screen: a fixed grid of six subjects, shortcut rows for favourites,
 * wrong answers and rate, and a daily-task list filled from the server. onCreateView inflates the
 * layout and calls initView. initView binds the grid through refreshUI, registers the click
 * handlers and calls doGetData. The callback stores isvip and groupid, parses the "data" array and
 * rebuilds the daily list through refreshUIDay. A tap on a daily item is gated by those two values
 * together with the login and "diff" values in shared preferences. onResume refetches only when
 * the App singleton reports that the daily list changed.
 */
package com.prirozo.Main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.dialog.DialogHelper;
import app.me.document.DocumentImageFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.EasyLearnListEntity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.easyLearn.activity.ELContentDayActivity;
import com.prirozo.easyLearn.activity.ELDirActivity;
import com.prirozo.easyLearn.activity.ELFavsDirActivity;
import com.prirozo.easyLearn.activity.ELRate;
import com.prirozo.easyLearn.activity.ELStatisticalAnalysis;
import com.prirozo.easyLearn.entity.ELDayEntity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 轻松学
 */
public class MainFragmentEasyLearn extends DocumentImageFragment implements View.OnClickListener,TopBarView.OnClickListener{
	private Context mContext;
	View rootView;
	private BaseCommonAdapter adapter;
	private GridView gvgridview;
	private List<EasyLearnListEntity> listEntities;  
	
	private RelativeLayout  looksOthers;
	/**
	 * These two rows and looksOthers share the fragment's onClick, which tells them apart by view
	 * id.
	 */
	private LinearLayout llfavs,llerror;
	private TopBarView top_title;
	private ListView lvdaytask;
	private BaseCommonAdapter dayAdapter;
	
	/**
	 * Starts empty and is replaced as a whole, never appended to, by each successful response.
	 */
	List<ELDayEntity> listDayEnity=new ArrayList<ELDayEntity>();
	
	private void initView() {
		gvgridview=(GridView) rootView.findViewById(R.id.gvgridview);
		top_title=(TopBarView) rootView.findViewById(R.id.topbar);
		top_title.hiddenLeft();
		top_title.showSpace5();
		top_title.hiddleSpace1();
		top_title.toggleCenterView(getString(R.string.easy_learn));
		top_title.setRightImg(R.drawable.icon_sj_llk);
		top_title.showRightImg();
		top_title.setClickListener(this);
		lvdaytask=(ListView) rootView.findViewById(R.id.lvdaytask);
		
		looksOthers=(RelativeLayout) rootView.findViewById(R.id.looksOthers);
		llfavs=(LinearLayout) rootView.findViewById(R.id.llfavs);
		llerror=(LinearLayout) rootView.findViewById(R.id.llerror);
		
		listEntities=getListEntity(); 
		looksOthers.setOnClickListener(this);
		llerror.setOnClickListener(this);
		llfavs.setOnClickListener(this);
		// The grid is bound before its click listener is set; both read listEntities, which was
		// filled just above.
		refreshUI();
		gvgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				EasyLearnListEntity entity=listEntities.get(position);
				Intent intent = new Intent();
				intent.setClass(mContext, ELDirActivity.class);
				intent.putExtra("title", entity.getText());
				// pid comes from the entity's getPostion value (1 to 6 in getListEntity), and
				// parentid 0 asks ELDirActivity for the top level of that subject.
				intent.putExtra("pid", entity.getPostion());
				intent.putExtra("parentid", 0);
				startActivity(intent);
			}
		});
		
		doGetData();
		lvdaytask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An isvip of 0 opens the day content directly. An isvip of 1 requires a stored
				// login, and then a stored "diff" above 1, before opening; otherwise it offers
				// login or payment. Any other isvip value ignores the tap.
				if (isvip==0) {
					Intent intent=new Intent(mContext, ELContentDayActivity.class);
					intent.putExtra("groupid", groupid);
					startActivity(intent);
				} else if(isvip==1){
					int userLogin=SharedPreferencesUtil.getInt(mContext, "IsLoginNew");
					if(userLogin==0){
						DialogHelper.showGravityConfirmDialog(mContext, "有效期内会员专属,如未注册请先注册!", "注册或登录", "提示", true,new DialogHelper.OkCallback() {
							@Override
							public void okMethod() {
								Intent intent = new Intent(mContext,
											MeUserLoginReg.class);
								startActivity(intent);
							}
						});
					} else if(SharedPreferencesUtil.getInt(mContext, "diff")>1){
						Intent intent=new Intent(mContext, ELContentDayActivity.class);
						intent.putExtra("groupid", groupid);
						startActivity(intent);
					} else{	
						DialogHelper.showGravityConfirmDialog(mContext, "有效期内会员专属,请付费后使用!", "升级会员", "提示", true,new DialogHelper.OkCallback() {
							@Override
							public void okMethod() {
								Intent intent = new Intent(mContext,
											PayInfo.class);
								startActivity(intent);
							}
						});
					}
				}
			}
		});

	}
	
	
	/**
	 * Both default to 0. The daily list has no adapter until a response is parsed, so an item tap
	 * always sees values taken from the server.
	 */
	int isvip=0 ;
	int groupid=0;
	
	private void doGetData(){	
		// The request carries the stored "loginname", and the reply comes back to callBackHandler
		// with request code 4099.
		HttpService.getELDayList(mContext, 4099,callBackHandler,SharedPreferencesUtil.getString(mContext, "loginname")) ;
	}
	
	private EntityCallbackHandler callBackHandler = new EntityCallbackHandler() {
    	@Override
    	public void onFail(int requestCode, String info) {
    		
    	}
    	@Override
    	public void onSuccess(int requestCode, String info) { 
    		try {
    			JSONObject jb=new JSONObject(info);
    			if (jb.has("status")) {
    				jb.getInt("status");
				}
    			
    			// "isvip", "groupid" and "data" are read with strict getters; a missing key
    			// throws, the catch below logs it, and the daily list keeps its previous rows.
    			isvip=jb.getInt("isvip");
    			groupid=jb.getInt("groupid");
    			String data=jb.getString("data");
    			
     			Gson gson=new Gson(); 
	    		// "data" holds a JSON array as a string, which Gson turns into ELDayEntity
	    		// objects; a null result leaves refreshUIDay doing nothing.
	    		List<ELDayEntity> list=gson.fromJson(data, new TypeToken<List<ELDayEntity>>() {}.getType());
	    		listDayEnity=list;
	    		
	    		refreshUIDay();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}    		
     };
	
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext=activity;
	}

	
	private List<EasyLearnListEntity> getListEntity(){
		 
		List<EasyLearnListEntity> list=new ArrayList<EasyLearnListEntity>();
		list.add(new EasyLearnListEntity("中医基础理论", R.drawable.icon_zyjcll_llk, 1));
		list.add(new EasyLearnListEntity("中医诊断学",R.drawable.icon_zyzdx_llk, 2));
		list.add(new EasyLearnListEntity("中药学", R.drawable.icon_zyx_llk, 3));

		list.add(new EasyLearnListEntity("方剂学", R.drawable.icon_fjx_llk, 4));
		list.add(new EasyLearnListEntity("中医内科学", R.drawable.icon_zynkx_llk, 5));
		list.add(new EasyLearnListEntity("针灸学", R.drawable.icon_zjx_llk, 6));

		return list;
		
	}
	
	
	
	

	@Override
	public void onLeftBtnClick(View view) {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared straight after the request is sent, so one change triggers only one
		// refetch, whether or not that request succeeds.
		if(App.getInstance().isELDayListChanged()){
			doGetData();
			App.getInstance().setELDayListChanged(false);
		}
	}

	@Override
	public void onRightBtnClick(View view) {
		Intent intent=new Intent(mContext, ELStatisticalAnalysis.class);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View view) {
		// The three rows lead to two screens: looksOthers opens ELRate, and both llfavs and
		// llerror open ELFavsDirActivity with a different title and type.
		switch (view.getId()) {
		case R.id.looksOthers:
			Intent intent=new Intent(mContext, ELRate.class);
			startActivity(intent);
			break;
		case R.id.llfavs://收藏夹
			Intent intent2=new Intent(mContext, ELFavsDirActivity.class);
			intent2.putExtra("title", "收藏夹");
			// type 1 selects favourites and type 2 selects wrong answers in the shared
			// ELFavsDirActivity screen.
			intent2.putExtra("type", 1);
			startActivity(intent2);
			break;
		case R.id.llerror://错题本
			Intent intent3=new Intent(mContext, ELFavsDirActivity.class);
			intent3.putExtra("title", "错题本");
			intent3.putExtra("type", 2);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.easy_learn_main_layout,null);
		initView();
		return rootView;
	}
	
	
	/**
	 * The anonymous BaseCommonAdapter fills each asked_grid_item cell through convert, setting the
	 * entity's drawable and its label.
	 */
	private void refreshUI(){
		if (listEntities!=null) { 
			adapter =new BaseCommonAdapter<EasyLearnListEntity>(mContext, listEntities, R.layout.asked_grid_item) {
				 
				@Override
				public void convert(ViewHolder helper, EasyLearnListEntity item, int position) {
					
					TextView  tv_title=helper.getView(R.id.tv_item);
					ImageView iv_img=helper.getView(R.id.iv_item);
					
					iv_img.setImageResource(item.getImg());//背景
					tv_title.setText(item.getText());//字體
					
				}
			};
			
			gvgridview.setAdapter(adapter);//添加适配器
		}
	}
	
	private void refreshUIDay(){ 
		if (listDayEnity!=null) { 
			// Each response builds a new adapter over the freshly parsed list instead of updating
			// the old one.
			dayAdapter =new BaseCommonAdapter<ELDayEntity>(mContext, listDayEnity, R.layout.el_day_left_right) {
				 
				@Override
				public void convert(ViewHolder helper, ELDayEntity item, int position) {
					
					TextView  tv_left=helper.getView(R.id.avali_hi_type);//左側
					TextView  tv_right=helper.getView(R.id.tvNumber);//右側
					
					// The stitle goes on the left and the title on the right; both are passed
					// through PublicUtil.mCryptDecrypt before display.
					tv_left.setText(PublicUtil.mCryptDecrypt(item.getStitle()));
					tv_right.setText(PublicUtil.mCryptDecrypt(item.getTitle()));
					
				}
			};
			
			lvdaytask.setAdapter(dayAdapter);
		}
	}



}
