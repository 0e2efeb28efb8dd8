/*
 * Shows one diagnostics course section as HTML in a WebView, loading it from the local SQLite
 * cache first and asking the server only when the cache has no usable text. Navigation state (pid,
 * cid, the one/three/four ids, titles, map id) lives in fields; refreshUI, the network callback
 * and the buttons all read and overwrite it. Every successful load goes through renderDetail and
 * then saveLearningTrack, in that order, because the track entry copies the title the load just
 * set on the top bar. Server results are written into the cache, so the next visit can stay
 * offline. On Wi-Fi, each rendered section also starts a background request whose rows overwrite
 * the cached copy.
 */
package com.prirozo.Course.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renviza.prirozo.ui.editmap.ReadOnlyEditMapActivity;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.entity.SynDetail;
import com.prirozo.riddles.R;

import app.diagnostics.offline.DiagnosticsDbHelper;
import app.core.codec.text.TextDecoder;
import app.ui.dialog.DialogHelper;

import java.util.List;

import org.json.JSONObject;

public class DiagnosticsDetail extends BaseActivity{

	private TopBarView topBar;

	/**
	 * Used on the raw detail HTML and on the intent title; if decoding throws, the text is used
	 * unchanged.
	 */
	TextDecoder decoder=new TextDecoder();

	private LoadingPager loadingPager;
	private LinearLayout htmlLayout;
	private LinearLayout nextLayout;
	private LinearLayout checkAnswerLayout;
	private LinearLayout backLayout;
	private LinearLayout bottomLayout;
	private LinearLayout noDataLayout;
	private LinearLayout mapLayout;

	/**
	 * Chapter ids kept as strings from the intent. getStringExtra gives null when an extra is
	 * absent, and refreshUI and doRequest pass these values on as they are.
	 */
	String oneId="";
	String threeId="";
	String fourId="";

	String pageTitle="";


	/**
	 * A nonzero value means the section has a linked map; it controls whether the map button is
	 * shown.
	 */
	int mapId=0;
	int cid=0;
	int pid=0;
	int dirId=0;

	/**
	 * The HTML after decoding, kept so the font dialog can render the page again without a reload.
	 */
	String htmlContent="";
	String detailContent="";
	String oneTitle="";
	/**
	 * Any value other than 0 (from the "issearch" extra) skips recording the learning track.
	 */
	int isSearch=0;
	

	/**
	 * 生成html
	 */
	private void renderDetail(String htmlStr){
		// With a map the bottom bar's weight sum is 4 so the extra map button gets an equal share;
		// without one it goes back to 3.
		if(mapId!=0){
			//有关联地图
			bottomLayout.setWeightSum(4);
			mapLayout.setVisibility(View.VISIBLE);
		}else{
			bottomLayout.setWeightSum(3);
			mapLayout.setVisibility(View.GONE);
		}
		try {
			htmlStr=new String(decoder.decode(htmlStr)).trim();
		} catch (Exception e) {
		}
		htmlContent=htmlStr;
		String realStr=PublicUtil.getReplaceString(this, htmlStr);
		// Removes the previous WebView, so paging or changing the font never stacks two pages.
		if(htmlLayout.getChildCount()>0){
			htmlLayout.removeAllViews();
		}

		WebView wv = new WebView(this);
		wv.getSettings().setJavaScriptEnabled(true);
		// Registers this activity as the page's "android" object, which lets page script call
		// zytt.
		wv.addJavascriptInterface(this, "android");
		wv.getSettings().setDefaultTextEncodingName("UTF-8"); 
		wv.loadDataWithBaseURL(null, realStr, "text/html", "UTF-8", null);
		htmlLayout.addView(wv);
		// Text of 20 characters or fewer counts as empty and shows the no-data panel. A longer
		// page with a positive pid also starts request id 2, but only on Wi-Fi.
		if(realStr.length()>20){
			noDataLayout.setVisibility(View.GONE);
			//同步
			if(PublicUtil.isWifi(this)){
				if(pid>0)
					HttpService.getDiagnosticsDetailPidSyn(this, 2, callbackHandler, pid);
			}
		}else{
			//提示
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Receives two kinds of result. Request 1 is the foreground load from doRequest, and request 2
	 * is the background refresh from renderDetail.
	 */
	private EntityCallbackHandler callbackHandler=new EntityCallbackHandler() {

		@Override
		public void onSuccess(int id, String data) {
			try {
				JSONObject jObject=new JSONObject(data);
				if(jObject.has("status"))
					jObject.getInt("status");
				// Every item in the list overwrites the navigation state and is rendered in turn,
				// so the last item decides what is shown. Only items whose detail is longer than
				// 80 characters are cached, but all of them are rendered. A null detail throws and
				// ends in the error view.
				if(id==1){
					//主动同步
					String jString=jObject.getString("data");
					List<SynDetail> datas=new Gson().fromJson(jString, new TypeToken<List<SynDetail>>(){}.getType());
					SQLiteDatabase db=dbHelper.getDatabase();
					
					for(int i=0;i<datas.size();i++){
						SynDetail syn=datas.get(i);
						if(syn.getDetail().length()>80){
							String sql="insert into ac_diagnostics_detail(pid,cid,oneid,onetitle,twoid,twotitle,threeid,threetitle,fourid,fourtitle,detail,mapid) values("
									+syn.getPid()+","+syn.getCid()+","+syn.getOneid()+",'"+escapeSql(syn.getOnetitle())+"',"+syn.getTwoid()+",'"+escapeSql(syn.getTwotitle())+"',"+syn.getThreeid()+",'"+escapeSql(syn.getThreetitle())
									+"',"+syn.getFourid()+",'"+escapeSql(syn.getFourtitle())+"','"+escapeSql(syn.getDetail())+"',"+syn.getMapid()+");";
							dbHelper.executeSqlAndClose(db, sql);
						}
						pid=syn.getPid();
						oneId=String.valueOf(syn.getOneid());
						threeId=String.valueOf(syn.getThreeid());
						fourId=String.valueOf(syn.getFourid());
						cid=syn.getCid();
						dirId=syn.getOneid();
						oneTitle=syn.getOnetitle();
						mapId=syn.getMapid();
						if(syn.getFourtitle()!=null&&syn.getFourtitle().length()>1){
							topBar.setTopTitle(syn.getFourtitle());
						}else{
							topBar.setTopTitle(syn.getThreetitle());
						}
						renderDetail(syn.getDetail());
						saveLearningTrack();
					}
					// An empty list means no section exists at the pid that was asked for. After a
					// "next" press that moved pid from 7 to 8, this sets it back to 7, so the
					// section on screen stays current.
					if(datas.size()==0){
						MyToastDefine.makeText(DiagnosticsDetail.this, "已到最后一章节", Toast.LENGTH_LONG).show();
						pid=pid-1;
					}
				}else if(id==2){
					//后台同步详情
					String jString=jObject.getString("data");
					List<SynDetail> datas=new Gson().fromJson(jString, new TypeToken<List<SynDetail>>(){}.getType());
					SQLiteDatabase db=dbHelper.getDatabase();
					for(int i=0;i<datas.size();i++){
						SynDetail syn=datas.get(i);
						String sql="update ac_diagnostics_detail set onetitle='"+escapeSql(syn.getOnetitle())+"',twotitle='"+escapeSql(syn.getTwotitle())+"',threetitle='"+escapeSql(syn.getThreetitle())+"',fourtitle='"+escapeSql(syn.getFourtitle())
								+"',detail='"+escapeSql(syn.getDetail())+"',mapid="+syn.getMapid()+" where pid="+syn.getPid()+";";
						dbHelper.executeSqlAndClose(db, sql);
					}
					
				}
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int id, String msg) {
			// A failed background refresh is silent; only failures of the foreground load show the
			// error view.
			if(id!=2)
				loadingPager.showExceptionInfo();
		}
	};

	/**
	 * 转义SQL字符串中的单引号，null保持为null
	 */
	private static String escapeSql(String value){
		// Doubles single quotes so text such as O'Neil stays inside its SQL literal as O''Neil.
		return value==null?null:value.replace("'", "''");
	}
	
	/**
	 * Resets the pager to its loading state before the request; the callback sets it to complete
	 * again, or shows the error.
	 */
	private void doRequest(){
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getDiagnosticsDetail(this, 1, callbackHandler, pid, cid, oneId, threeId, fourId);
	}
	
	private void saveLearningTrack(){
		//通限 要添加到学习轨迹
		if(isSearch==0){
			// Course ids 1 to 18 map to track code 500+cid with a fixed course name; for example
			// cid 3 is stored as 503. Any other cid records nothing. The entry title comes from
			// the top bar, so callers must set the title first.
			switch (cid) {
			case 1:
				SharedPreferencesUtil.putLearningTrack(this, 501, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"中医基础理论", topBar.getCenterView().getText().toString(), "");
				break;
			case 2:
				SharedPreferencesUtil.putLearningTrack(this, 502, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"中医诊断学", topBar.getCenterView().getText().toString(), "");
				break;
			case 3:
				SharedPreferencesUtil.putLearningTrack(this, 503, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"方剂学", topBar.getCenterView().getText().toString(), "");
				break;
			case 4:
				SharedPreferencesUtil.putLearningTrack(this, 504, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"中医妇科学", topBar.getCenterView().getText().toString(), "");
				break;
			case 5:
				SharedPreferencesUtil.putLearningTrack(this, 505, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"中医外科学", topBar.getCenterView().getText().toString(), "");
				break;
			case 6:
				SharedPreferencesUtil.putLearningTrack(this, 506, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"中医儿科学", topBar.getCenterView().getText().toString(), "");
				break;
			case 7:
				SharedPreferencesUtil.putLearningTrack(this, 507, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"中医内科学", topBar.getCenterView().getText().toString(), "");
				break;
			case 8:
				SharedPreferencesUtil.putLearningTrack(this, 508, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"中医药膳学", topBar.getCenterView().getText().toString(), "");
				break;
			case 9:
				SharedPreferencesUtil.putLearningTrack(this, 509, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"中医急诊学", topBar.getCenterView().getText().toString(), "");
				break;
			case 10:
				SharedPreferencesUtil.putLearningTrack(this, 510, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"中药鉴定学", topBar.getCenterView().getText().toString(), "");
				break;
			case 11:
				SharedPreferencesUtil.putLearningTrack(this, 511, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"中药炮制学", topBar.getCenterView().getText().toString(), "");
				break;
			case 12:
				SharedPreferencesUtil.putLearningTrack(this, 512, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"小儿推拿学", topBar.getCenterView().getText().toString(), "");
				break;
			case 13:
				SharedPreferencesUtil.putLearningTrack(this, 513, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"常用中成药", topBar.getCenterView().getText().toString(), "");
				break;
			case 14:
				SharedPreferencesUtil.putLearningTrack(this, 514, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"针灸学", topBar.getCenterView().getText().toString(), "");
				break;
			case 15:
				SharedPreferencesUtil.putLearningTrack(this, 515, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"经络腧穴学", topBar.getCenterView().getText().toString(), "");
				break;
			case 16:
				SharedPreferencesUtil.putLearningTrack(this, 516, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"正常人体解剖学", topBar.getCenterView().getText().toString(), "");
				break;
			case 17:
				SharedPreferencesUtil.putLearningTrack(this, 517, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"中医养生", topBar.getCenterView().getText().toString(), "");
				break;
			case 18:
				SharedPreferencesUtil.putLearningTrack(this, 518, PublicUtil.parseInt(oneId, 0), 
						PublicUtil.parseInt(threeId, 0), PublicUtil.parseInt(fourId, 0), "笔记:",
						"中药药理学", topBar.getCenterView().getText().toString(), "");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created again on every refreshUI call.
	 */
	DiagnosticsDbHelper dbHelper;
	/**
	 * 初始化数据
	 */
	private void initView(){

		// Reads the navigation state from the intent. A pid of 0 makes refreshUI look the section
		// up by cid and chapter ids instead of by pid.
		if(getIntent().hasExtra("issearch")){
			isSearch=getIntent().getIntExtra("issearch", 0);
		}
		oneId=getIntent().getStringExtra("oneid");
		threeId=getIntent().getStringExtra("threeid");
		fourId=getIntent().getStringExtra("fourid");

		pageTitle=getIntent().getStringExtra("title");
		
		pid=getIntent().getIntExtra("pid", 0);
		nextLayout=(LinearLayout) findViewById(R.id.opNextLayout);
		checkAnswerLayout=(LinearLayout) findViewById(R.id.opCheckAnswerLayout);
		backLayout=(LinearLayout) findViewById(R.id.opBackLayout);
		bottomLayout=(LinearLayout) findViewById(R.id.llbottom);
		mapLayout=(LinearLayout) findViewById(R.id.opMap);
		
		htmlLayout=(LinearLayout) findViewById(R.id.llhtmlView);
		noDataLayout=(LinearLayout) findViewById(R.id.llnodata);

		cid=getIntent().getIntExtra("cid", 0);

		topBar=(TopBarView) findViewById(R.id.topbar);

		try {
			pageTitle=new String(decoder.decode(pageTitle)).trim();
		} catch (Exception e) {
		}
		topBar.setTopTitle(pageTitle);	

		loadingPager=(LoadingPager) findViewById(R.id.loadingPager);
		loadingPager.setComplete(false);

		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});

		topBar.setClickListener(new TopBarView.OnClickListener() {

			@Override
			public void onLeftBtnClick(View view) {
				finish();
			}

			@Override
			public void onRightBtnClick(View view) {
				// The dialog starts from the saved FONT_SIZE (1 if none is saved). The chosen
				// value must parse as an int, is saved, and the page is then rendered again from
				// htmlContent.
				int appFontSize = SharedPreferencesUtil.getInt(DiagnosticsDetail.this,
						"FONT_SIZE", 1);
				DialogHelper.showExamLevelDialog(
						DiagnosticsDetail.this, appFontSize,
						new DialogHelper.InputCallback() {
					@Override
					public void okMethod(String content) {
						int fontSize = Integer
								.parseInt(content);

						SharedPreferencesUtil
						.putInt(DiagnosticsDetail.this,
								"FONT_SIZE", fontSize);
						renderDetail(htmlContent);
					}

				});

			}
		});

		topBar.setRightImg(R.drawable.ico_font_display);
		topBar.showRightImg();

	}

	/**
	 * 刷新UI
	 */
	private void refreshUI(){
		// Cached text of more than 2 characters is shown and also replaces the navigation state
		// with the row's ids. A short or null detail, or any exception (including a null result
		// from the helper), falls back to the network request.
		try {
			dbHelper=new DiagnosticsDbHelper(this);
			SynDetail synDetail=new SynDetail();
			if(pid==0){
				synDetail=dbHelper.loadDetailByIds(String.valueOf(cid), oneId, threeId, fourId);
			}else{
				synDetail=dbHelper.loadDetailByPid(String.valueOf(pid));
			}
			detailContent=synDetail.getDetail();
			if(detailContent!=null&&detailContent.length()>2){
				oneId=String.valueOf(synDetail.getOneid());
				threeId=String.valueOf(synDetail.getThreeid());
				fourId=String.valueOf(synDetail.getFourid());
				cid=synDetail.getCid();
				pid=synDetail.getPid();
				dirId=synDetail.getOneid();
				oneTitle=synDetail.getOnetitle();
				mapId=synDetail.getMapid();
				// A four-level title is used only when it has more than one character; otherwise
				// the level-three title is shown.
				if(synDetail.getFourtitle()!=null&&synDetail.getFourtitle().length()>1){
					topBar.setTopTitle(synDetail.getFourtitle());
				}else{
					topBar.setTopTitle(synDetail.getThreetitle());
				}
				renderDetail(detailContent);
				saveLearningTrack();
			}else{
				doRequest();
			}
		} catch (Exception e) {
			doRequest();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnostics_detail_html);
		// initView must run first, because refreshUI and the listeners below use the views and ids
		// it sets up.
		initView();
		refreshUI();
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From pid 1 this gives 0, which is reset to 1 with a "first chapter" toast and no
				// reload. Otherwise the previous pid is loaded.
				pid=pid-1;
				if(pid<1){
					pid=1;
					MyToastDefine.makeText(DiagnosticsDetail.this, "已到第一章节", Toast.LENGTH_LONG).show();
				}else{
					refreshUI();
				}
			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no upper bound here; a pid past the end misses the cache, goes to the
				// server, and the empty-list case in the callback undoes the step.
				pid=pid+1;
				refreshUI();
			}
		});
		
		mapLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the read-only map for mapId and passes the current top-bar title, if it
				// can be read.
				Intent mapIntent=new Intent(DiagnosticsDetail.this,ReadOnlyEditMapActivity.class);
				mapIntent.putExtra("lid", mapId);
				try {
					mapIntent.putExtra("title", topBar.getCenterView().getText().toString());
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				startActivity(mapIntent);
			}
		});
		
		checkAnswerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes any open sub-list screens so that only the fresh list started below
				// remains on the back stack.
				List<Activity> activities=App.getInstance().getActivities();
				for (int i = 0; i < activities.size() ; i++) {
					Activity activity=activities.get(i);
					if(activity instanceof DiagnosticsSubList||activity instanceof DiagnosticsSubSubList){
						activity.finish();
					}
				}
				Intent intent=new Intent(DiagnosticsDetail.this,DiagnosticsSubList.class);
				intent.putExtra("cid", cid);
				intent.putExtra("dirid", String.valueOf(dirId));
				intent.putExtra("title", oneTitle);
				// For course ids 8, 9, 12, 13 and 18 the list gets isqfinish 0; every other course
				// gets 1.
				if(cid==8||cid==9||cid==12||cid==13||cid==18){
					intent.putExtra("isqfinish", 0);
				}else{
					intent.putExtra("isqfinish", 1);
				}
				intent.putExtra("isfree", 0);
				intent.putExtra("isreturn", 1);
				startActivity(intent);
				finish();
			}
		});

	}


	@JavascriptInterface
	@SuppressWarnings("unused")
	public void zytt(String type){
		Intent intent=new Intent(this, SysHtmlDetail.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("pid", type.replace("\"", "").replace("\u2780", ""));
		startActivity(intent);
	}
}
