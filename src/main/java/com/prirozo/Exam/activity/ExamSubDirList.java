/*
 * Lists the chapters of one question bank, with the user's answered, correct and wrong counts for
 * each chapter. The bank id and its encoded name arrive through the intent. A single request feeds
 * a callback that parses the "data" array with Gson and rebuilds the adapter. Tapping a row opens
 * ExamUnitActivity for that chapter and records a learning-track entry. When the activity resumes
 * while the app-wide exam-progress flag is set, the same request runs again after a short delay
 * without the loading screen, so counts changed elsewhere show up here.
 */
package com.prirozo.Exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.codec.text.TextDecoder;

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
import com.prirozo.Exam.entity.ExamDirListEntity;
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 题库章节列表
 */
public class ExamSubDirList extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView topBar;
	ListView listView;
	LoadingPager loadingPager;
	
	private BaseCommonAdapter adapter;
	
	//传递的参数
	int subId = 0;
	String subName = "";
	
	/**
	 * Shared by the title, the list rows and the learning-track entry to turn the encoded names
	 * into display strings.
	 */
	TextDecoder decoder = new TextDecoder();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.exam_dir_list);
		initView();
		// State 1 is the first load, shown with the loading screen; refreshTask uses state 2 for a
		// silent reload.
		doRequest(1);
	}
	
	/**
	 * Each successful response replaces this list wholesale. Row clicks index into it, and they
	 * stay aligned with the list because refreshUI rebuilds the adapter from the same list right
	 * afterwards.
	 */
	List<ExamDirListEntity> dirList = new ArrayList<ExamDirListEntity>();
	private EntityCallbackHandler listCallback = new EntityCallbackHandler() {

		public void onSuccess(int actionId, String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.has("status")) {
					jsonObject.getInt("status");
				}
				String strdata = jsonObject.getString("data");
				Gson gson =new Gson();
				// A missing "data" key or a malformed array throws before the assignment, so the
				// previous dirList is kept and the error view is shown.
				dirList = gson.fromJson(strdata, new TypeToken<List<ExamDirListEntity>>(){}.getType());

				// Every request in this class uses 4097, so both the first load and the delayed
				// reload rebuild the list.
				if(actionId == 4097) {
					refreshUI();
				}
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		public void onFail(int actionId, String content) {
			loadingPager.showExceptionInfo();
		}

	};
	
	
	Handler handler = new Handler();
	/**
	 * Posted from onResume to reload the list without the loading screen.
	 */
	Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			doRequest(2);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The delayed reload only runs when the exam progress flag is on; initView clears it, so the first
		// resume after creation does not trigger it, and something else has to set it back for
		// later resumes to refresh.
		if(App.getInstance().isExamProgressChanged()){
			handler.postDelayed(refreshTask, 900);
		}
	}
	
	
	private void doRequest(int state) {
		if(state == 1) {
			loadingPager.setComplete(false);
			loadingPager.beginRequest();
		}else {
			// For the background reload, the pager is set complete up front. The current list
			// therefore stays visible instead of being swapped for the loading view while the
			// request runs.
			loadingPager.setComplete(true);
		}

		HttpService.getExamSubDirList(this, 4097, listCallback, subId, 
				SharedPreferencesUtil.getString(this, "loginname"));
	}
	
	/*** 页面初始化 ***/
	private void initView() {
		// Clears the progress flag at creation, so onResume does not also schedule a reload right
		// after the initial request.
		App.getInstance().setExamProgressChanged(false);
		topBar = (TopBarView) findViewById(R.id.top_title);
		listView=(ListView) findViewById(R.id.lvExamDirList);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		// Both extras are read before any request goes out, because onCreate calls doRequest(1)
		// after initView; the id falls back to 0 when the extra is absent.
		subId = getIntent().getIntExtra("kssubid", 0); //章节id
		subName = getIntent().getStringExtra("kssubname"); //题库名称
		//设置标题
		try {
			// If the name is missing or fails to decode, the exception is swallowed and the title
			// is left unset.
			topBar.toggleCenterView(new String(decoder.decode(subName))); //标题
		}catch(Exception e) {}
		

		
		topBar.setClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(ExamSubDirList.this, ExamUnitActivity.class);
				// The chapter title and bank name are passed on still encoded, exactly as
				// received.
				intent.putExtra("unitid", dirList.get(position).getUuid()); //章节id
				intent.putExtra("titlename", dirList.get(position).getTitle()); //章节名称
				intent.putExtra("kssubname", subName); //sub名称
				intent.putExtra("kssubid", subId); //subid
				intent.putExtra("type", 1);
				startActivity(intent);
				
				try {// 学习轨迹
					// Recorded after startActivity and inside its own try, so a decoding failure
					// here skips only the track entry and never blocks opening the chapter.
					SharedPreferencesUtil.putLearningTrack(ExamSubDirList.this, 18, dirList.get(position).getUuid(), 0, 0, "执业题库",
							PublicUtil.getEaxmName(getIntent().getIntExtra("ksid", 0)),new String(decoder.decode(dirList.get(position).getTitle())), "");
				} catch (Exception e) {
					
				}
			}
			
		});
		
		
		
		
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {

			@Override
			public void retry() {
				doRequest(1);
			}
		});
	}

	private void refreshUI() {
		if(null!=dirList){
			adapter = new BaseCommonAdapter<ExamDirListEntity>(this, dirList, R.layout.exam_dir_list_item) {
				@Override
				public void convert(ViewHolder helper, final ExamDirListEntity item, int pos) {

					TextView title = (TextView) helper.getView(R.id.tvExamDirName);
					TextView myAnswer = (TextView) helper.getView(R.id.tvmyAnswer);
					TextView exmaTotal = (TextView) helper.getView(R.id.tvExamTotal);
					TextView errorAnswerNumber = (TextView) helper.getView(R.id.tverrornumber);
					TextView yesAnswerNumber = (TextView) helper.getView(R.id.tvyesnumber);

					try {
						// Row counts come straight from the entity. The total is prefixed with a
						// slash so that it reads as answered over total next to the answered
						// count, for example 12 /40.
						title.setText(new String(decoder.decode(item.getTitle())));
						myAnswer.setText(String.valueOf(item.getMyanswertotal()));
						exmaTotal.setText("/"+String.valueOf(item.getExamtotal()));
						yesAnswerNumber.setText(String.valueOf(item.getMyanswerok()));
						errorAnswerNumber.setText(String.valueOf(item.getMyanswererror()));
					} catch (Exception e) {
						title.setText("");
					}
				}
			};
			listView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}


	@Override
	public void onRightBtnClick(View v) {
		// The right top-bar button opens the search screen.
		startActivity(new Intent(this,SearchMain.class));
	}
}
