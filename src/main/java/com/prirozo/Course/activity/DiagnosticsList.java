/*
 * Shows the chapter directory of one course, chosen by the "cid" extra. It reads a locally cached
 * copy first and falls back to a network request when the cache holds at most one row or loading
 * throws. On success the callback parses the JSON "data" array into entities, writes each row to
 * the local directory table, then rebuilds the list through refreshUI. The shared entities field
 * feeds both the adapter and the item-click handler, so a tapped row opens DiagnosticsSubList with
 * that row's fields. The mock exam and favourites buttons open their screens only when the login
 * flag is nonzero, and otherwise offer the login page.
 */
package com.prirozo.Course.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.diagnostics.offline.DiagnosticsDbHelper;
import app.core.codec.text.TextDecoder;
import app.ui.dialog.DialogHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.Repository.entity.DiagnosticsListEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.List;

import org.json.JSONObject;

public class DiagnosticsList extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView topBar;
	ListView courseList;
	LoadingPager loadingPager;
	List<DiagnosticsListEntity> entities;
	private BaseCommonAdapter adapter;
	DiagnosticsDbHelper dbHelper;
	TextDecoder codec=new TextDecoder();
	/**
	 * The default of 1 never reaches a request, because initView overwrites cid from the intent
	 * before any loading starts.
	 */
	int cid=1;
	LinearLayout bottomLayout;
	LinearLayout mockExamLayout,collectLayout;
	View divider;

	/**
	 * Maps course ids 1 through 18 to their display titles. Any other id yields an empty title,
	 * including the 0 that initView reads when the "cid" extra is absent.
	 */
	private String getCourseName(int cid){
		String coursename="";
		switch (cid){
			case 1://1，中医基础理论
				coursename="中医基础理论";
				break;
			case 2://2，中医诊断学
				coursename="中医诊断学";
				break;
			case 3://3，方剂学
				coursename="方剂学";
				break;
			case 4://4，中医妇科学
				coursename="中医妇科学";
				break;
			case 5://5，中医外科学
				coursename="中医外科学";
				break;
			case 6://6，中医儿科学
				coursename="中医儿科学";
				break;
			case 7://7，中医内科学
				coursename="中医内科学";
				break;
			case 8://8，中医药膳学
				coursename="中医药膳学";
				break;
			case 9://9，中医急诊学
				coursename="中医急诊学";
				break;
			case 10://10，中药鉴定学
				coursename="中药鉴定学";
				break;
			case 11://11，中药炮制学
				coursename="中药炮制学";
				break;
			case 12://12，小儿推拿学
				coursename="小儿推拿学";
				break;
			case 13://13，常用中成药
				coursename="常用中成药";
				break;
			case 14://14，针灸学
				coursename="针灸学";
				break;
			case 15://15，经络穴位学
				coursename="经络穴位学";
				break;
			case 16://16，正常人体解剖学
				coursename="正常人体解剖学";
				break;
			case 17://17，中医养生
				coursename="中医养生";
				break;
			case 18://18，中药药理学
				coursename="中药药理学";
				break;
			default:

				break;
		}
		return coursename;
	}
	/**
	 * Receives the result of doRequest. A failure, or any exception while parsing or caching,
	 * switches the loading pager to its error view, whose retry runs doRequest again.
	 */
	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		public void onFail(int cmd, String msg) {
			loadingPager.showExceptionInfo();
		}
		public void onSuccess(int cmd, String data) {
			try { // {"status":1,"data":[]}
				JSONObject json = new JSONObject(data);
				// 处理返回的json数据
				if (json.has("status")) {
					// The status value is read and discarded. A response without "data" throws and
					// lands in the outer catch.
					json.getInt("status"); // 一般无用
				}
				String jsonstr = json.getString("data");
				Gson gson = new Gson();
				// entities is replaced for any cmd, but the cache and the list refresh only for
				// 4097, the command doRequest sends.
				entities = gson.fromJson(
						jsonstr,
						new TypeToken<List<DiagnosticsListEntity>>() {
						}.getType());
				if (cmd == 4097) {
					// 将目录缓存到本地数据库
					SQLiteDatabase db = dbHelper.getDatabase();
					for(int i=0;i<entities.size();i++){
						try{
							DiagnosticsListEntity obj=entities.get(i);
							// The dirid arrives encoded, so it is decoded to text, trimmed and
							// parsed as a long. A row whose id fails to parse is skipped by the
							// inner catch, and the remaining rows are still cached.
							long dirid=Long.parseLong(new String(codec.decode(obj.getDirid())).trim());
							// seqno is the 1-based position in the response, so the third entry
							// gets 3 and the server order is kept. Single quotes in the title are
							// doubled so they stay inside the SQL string literal. The title is
							// stored as received, without decoding.
							String sql="insert into ac_diagnostics_dir(cid,dirid,title,seqno,isqfinish,isfree) values("+cid+","+dirid+",'"+String.valueOf(obj.getTitle()).replace("'", "''")+"',"+String.valueOf(i+1)+","+obj.getIsqfinish()+","+obj.getIsfree()+")";
							dbHelper.executeSqlAndClose(db, sql);
						}catch (Exception ex){

						}
					}
					// The list is rebuilt only after every row has been cached. setComplete then
					// hides the loader.
					refreshUI();
				}
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}
	};

	/**
	 * Puts the pager back into its loading state before sending. cid must already be set by
	 * initView.
	 */
	private void doRequest(){
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getDiagnosticsList(this, 4097, callback,cid);
	}
	private void initView() {
		// A missing extra gives 0, which produces an empty title and a request for course 0.
		cid =getIntent().getIntExtra("cid",0);
		getIntent().getStringExtra("title");
		topBar=(TopBarView) findViewById(R.id.top_title);
		courseList=(ListView) findViewById(R.id.lvDiagnostics);
		loadingPager=(LoadingPager) findViewById(R.id.loadingPager);
		bottomLayout=(LinearLayout) findViewById(R.id.rlbottom);
		mockExamLayout=(LinearLayout) findViewById(R.id.llmnqs);
		collectLayout=(LinearLayout) findViewById(R.id.llscj);
		divider=(View)findViewById(R.id.line001);
		topBar.setTopTitle(getCourseName(cid));
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.allquery);
        topBar.showRightImg();
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
				// entities stays null until the cache or a response fills it. position indexes the
				// same list the adapter was built from. The dirid passed on is the still-encoded
				// value.
				if(entities!=null){
					DiagnosticsListEntity obj=entities.get(position);
					Intent intent=new Intent(DiagnosticsList.this,DiagnosticsSubList.class);
					intent.putExtra("cid",cid);
					intent.putExtra("dirid",obj.getDirid());
					intent.putExtra("title",obj.getTitle());
					intent.putExtra("isqfinish",obj.getIsqfinish());
					intent.putExtra("isfree",obj.getIsfree());
					startActivity(intent);
				}
			}
		});
		mockExamLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A stored "IsLoginNew" of 0 is treated as logged out. Confirming the dialog opens
				// the login screen and leaves this screen in place.
				if (SharedPreferencesUtil.getInt(DiagnosticsList.this, "IsLoginNew") == 0) {

					DialogHelper.showGravityConfirmDialog(DiagnosticsList.this,getString(R.string.login_tips_info), "注册或登录", "提示", true, new DialogHelper.OkCallback() {
						@Override
						public void okMethod() {
							Intent intent = new Intent(DiagnosticsList.this , MeUserLoginReg.class);
							startActivity(intent);
						}
					});


				}  else {
					Intent intent = new Intent(DiagnosticsList.this , DiagnosticsMockExamActivity.class);
					intent.putExtra("cid", cid);
					// The mock exam is opened with type 3. The favourites button below uses type 4
					// with dirid 0 and isfree 0.
					intent.putExtra("type", 3);
					startActivity(intent);
				}
			}
		});
		collectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SharedPreferencesUtil.getInt(DiagnosticsList.this, "IsLoginNew") == 0) {

					DialogHelper.showGravityConfirmDialog(DiagnosticsList.this,getString(R.string.login_tips_info), "注册或登录", "提示", true, new DialogHelper.OkCallback() {
						@Override
						public void okMethod() {
							Intent intent = new Intent(DiagnosticsList.this , MeUserLoginReg.class);
							startActivity(intent);
						}
					});


				}  else {
					Intent intent1 = new Intent(DiagnosticsList.this, DiagnosticsExamActivity.class);
					intent1.putExtra("title", "我的收藏");
					intent1.putExtra("dirid", 0);
					intent1.putExtra("cid", cid);
					intent1.putExtra("type", 4);
					intent1.putExtra("isfree", 0);
					startActivity(intent1);
				}
			}
		});
	}
	
	/**
	 * Builds a new adapter on each call. The first entry's isqfinish decides whether the bottom
	 * bar and divider show: with 0, or with an empty list, both are GONE, and with any other
	 * value, for example 1, both are VISIBLE.
	 */
	private void refreshUI(){
		if(entities!=null){
			int isqfinish=0;
		    if(entities.size()>0){
		    	DiagnosticsListEntity obj=entities.get(0);
		    	isqfinish=obj.getIsqfinish();
		    }
			isqfinish=isqfinish==0 ? View.GONE : View.VISIBLE;
			bottomLayout.setVisibility(isqfinish);
			divider.setVisibility(isqfinish);
			adapter = new BaseCommonAdapter<DiagnosticsListEntity>(
					DiagnosticsList.this, entities,
					R.layout.evidence_app_detail) {
				@Override
				public void convert(ViewHolder holder,
									final DiagnosticsListEntity obj, final int position) {
					TextView title = holder
							.getView(R.id.avali_hi_type);
					try{
						// Each title is decoded per row as it is shown. A decode failure blanks
						// that row instead of breaking the whole list.
						title.setText(new String(codec.decode(obj.getTitle())));
					}catch (Exception ex){
						title.setText("");
					}

				}
			};
			courseList.setAdapter(adapter);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnostics_list);
		initView();
		try{
			// The helper is created before any request, because the callback writes to its
			// database.
			dbHelper=new DiagnosticsDbHelper(this);
			entities=dbHelper.loadDirs(String.valueOf(cid));
			// A cache of zero or one rows is treated as incomplete and fetched again. Any
			// exception while loading the cache also falls back to the network.
			if(entities==null || entities.size()<=1){
				doRequest();
			}else {
				refreshUI();
			}
		}catch (Exception ex){
			doRequest();
		}
	}

    @Override
    public void onLeftBtnClick(View v) {
        // When "isreturn" is 1 and the course is neither 13 nor 17, this finishes the first
        // MedicineCourseMainActivity in the app's activity list and starts a fresh one. In every
        // case this screen then finishes.
        Intent intentmain = getIntent();
        int isreturn = intentmain.getIntExtra("isreturn", 0);
        if (isreturn == 1) {
            if(cid!=13 && cid!=17) {
                List<Activity> list = App.getInstance().getActivities();
                for (int i = 0; i < list.size(); i++) {
                    Activity activity = list.get(i);
                    if (activity instanceof MedicineCourseMainActivity) {
                        activity.finish();
                        break;
                    }
                }
                Intent intent2 = new Intent(DiagnosticsList.this,MedicineCourseMainActivity.class);
                startActivity(intent2);
            }
        }
        finish();
    }
        @Override
        public void onRightBtnClick(View v) {
        // Opens search with an empty keyword and "iscourse" set to 1.
        Intent intent=new Intent(this, SearchMain.class);
        intent.putExtra("keyword","");
        intent.putExtra("iscourse",1);
        startActivity(intent);
    }

	@Override
	public void onBackPressed() {
		// Repeats the top bar's left-button logic, so system back and bar back lead to the same
		// screen.
		Intent intentmain = getIntent();
		int isreturn = intentmain.getIntExtra("isreturn", 0);
		if (isreturn == 1) {
			if (cid != 13 && cid != 17) {
				List<Activity> list = App.getInstance().getActivities();
				for (int i = 0; i < list.size(); i++) {
					Activity activity = list.get(i);
					if (activity instanceof MedicineCourseMainActivity) {
						activity.finish();
						break;
					}
				}
				Intent intent2 = new Intent(DiagnosticsList.this, MedicineCourseMainActivity.class);
				startActivity(intent2);
			}
		}
		finish();

	}
}
