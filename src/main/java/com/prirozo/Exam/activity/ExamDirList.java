/*
 * Lists the exam directories of one question bank with the user's answered, correct and wrong
 * counts, and opens the subdirectory list for a tapped entry. initView binds the views and reads
 * the "ksid" and "ksname" extras, and onCreate then starts the first visible load. The callback
 * parses "data" into dirList, which both the adapter and the click listener read, and rebuilds the
 * adapter. onResume schedules a quiet reload through handler and refreshTask when the app-wide
 * exam progress flag is set.
 */
package com.prirozo.Exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.entity.ExamDirListEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExamDirList extends BaseActivity implements TopBarView.OnClickListener {

	TopBarView topBar;
	ListView listView;
	LoadingPager loadingPager;
	private BaseCommonAdapter adapter;

	/**
	 * 6 is the fallback when the intent has no "ksid", the same default used in initView.
	 */
	int ksId = 6;
	String ksName = "";
	/**
	 * One decoder instance is shared by every row's title decoding.
	 */
	TextDecoder decoder = new TextDecoder();
	List<ExamDirListEntity> dirList = new ArrayList<ExamDirListEntity>();

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int what, String arg1) {
			try {
				JSONObject json = new JSONObject(arg1);
				if (json.has("status"))
					json.getInt("status");
				String data = json.getString("data");
				Gson gson = new Gson();
				// dirList is replaced before the request code is checked, so the click listener
				// sees the new list even if refreshUI is skipped.
				dirList = gson.fromJson(data,
						new TypeToken<List<ExamDirListEntity>>() {
						}.getType());
				if (what == 4097) {
					refreshUI();
				}
				// Marked complete for any request code.
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int what, String arg1) {
			loadingPager.showExceptionInfo();
		}
	};

	// key 1 shows the loading page, any other key refreshes quietly
	private void doRequest(int key) {
		if (key == 1) {
			loadingPager.setComplete(false);
			loadingPager.beginRequest();
		} else
			loadingPager.setComplete(true);
		// Sends the bank id together with the login name stored in shared preferences.
		HttpService.getExamDirList(this, 4097, callback,
				ksId, SharedPreferencesUtil.getString(this, "loginname"));
	}

	private void initView() {
		// Clears the shared exam progress flag on open, so onResume skips the refresh until something sets
		// it again.
		App.getInstance().setExamProgressChanged(false);
		topBar = (TopBarView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.lvExamDirList);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		ksId = getIntent().getIntExtra("ksid", 6);
		ksName = getIntent().getStringExtra("ksname");
		topBar.toggleCenterView(ksName);
		topBar.setClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ExamDirList.this, ExamSubDirList.class);
				intent.putExtra("kssubname", dirList.get(position).getTitle());
				// The subdirectory screen receives this entry's uuid plus the parent ksId.
				intent.putExtra("kssubid", dirList.get(position).getUuid());
				intent.putExtra("ksid", ksId);
				startActivity(intent);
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
		if (dirList != null) {
			// A fresh adapter is built on each response and replaces the old one on the list.
			adapter = new BaseCommonAdapter<ExamDirListEntity>(this, dirList,
					R.layout.exam_dir_list_item) {
				@Override
				public void convert(ViewHolder holder, ExamDirListEntity t,
						int position) {
					TextView title = (TextView) holder
							.getView(R.id.tvExamDirName);
					TextView mTanswer = (TextView) holder
							.getView(R.id.tvmyAnswer);
					TextView total = (TextView) holder
							.getView(R.id.tvExamTotal);
					TextView error = (TextView) holder
							.getView(R.id.tverrornumber);
					TextView ok = holder.getView(R.id.tvyesnumber);
					try {
						title.setText(new String(decoder.decode(t.getTitle())));
						mTanswer.setText(String.valueOf(t.getMyanswertotal()));
						// The leading slash makes the answered and total fields read together,
						// e.g. "12" next to "/50".
						total.setText("/" + String.valueOf(t.getExamtotal()));
						ok.setText(String.valueOf(t.getMyanswerok()));
						error.setText(String.valueOf(t.getMyanswererror()));
					} catch (Exception e) {
						// Title decoding comes first, so when it throws the count fields below it
						// are not set for this row.
						title.setText("");
					}
				}
			};
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_dir_list);
		initView();
		doRequest(1);
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {

	}

	@Override
	public void onBackPressed() {
		// Back closes the screen, the same as the top bar's left button.
		finish();
	}

	/**
	 * Created when the activity is constructed on the main thread, so refreshTask runs on the UI
	 * thread.
	 */
	Handler handler = new Handler();
	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			// Key 2 reloads without showing the loading page over the current list.
			doRequest(2);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes counts quietly 900 ms after resuming, only while the app's exam progress flag is on.
		if (App.getInstance().isExamProgressChanged())
			handler.postDelayed(refreshTask, 900);
	}
}
