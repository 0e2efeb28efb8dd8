/*
 * Lists favorites or wrong-question directories for the logged-in user and stored question bank,
 * with the "type" extra choosing which, and shows each entry's item count. handlerTopBar must run
 * before doRequest and before the click listener is set, since it binds the views and reads type.
 * The callback fills favsDirs, which both refreshUI's adapter and the click listener read. Tapping
 * an entry with items opens ExamFavsSubDirActivity; an empty entry shows a toast. onResume queues
 * a quiet reload 900 ms later on every resume, including the first one right after onCreate.
 */
package com.prirozo.Exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.easyLearn.entity.ELFavsDirEntity;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExamFavsDirActivity extends BaseActivity implements
		TopBarView.OnClickListener {

	TopBarView topBar;
	ListView listView;
	LoadingPager loadingPager;
	private BaseCommonAdapter adapter;
	/**
	 * Used both to tag the request and to match the reply in the callback.
	 */
	private static int requestCode = 1;

	TextView noDataHint;
	List<ELFavsDirEntity> favsDirs = new ArrayList<ELFavsDirEntity>();

	String titleName = "";
	/**
	 * Defaults to 1 without a "type" extra; it is sent with the request and forwarded to the
	 * subdirectory screen.
	 */
	int type = 1;
	TextDecoder decoder = new TextDecoder();
	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int what, String arg1) {
			try {
				JSONObject json = new JSONObject(arg1);
				if (json.has("status"))
					json.getInt("status");
				String data = json.getString("data");
				Gson gson = new Gson();
				favsDirs = gson.fromJson(data,
						new TypeToken<List<ELFavsDirEntity>>() {
						}.getType());
				// favsDirs is already replaced even when the code doesn't match, and the pager is
				// completed either way.
				if (what == requestCode) {
					refreshUI();
				}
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

	// mkey 1 shows the loading page, any other key refreshes quietly
	private void doRequest(int mkey) {
		if (mkey == 1) {
			loadingPager.setComplete(false);
			loadingPager.beginRequest();
		} else
			loadingPager.setComplete(true);
		HttpService.getExamFavsOrErrorDirList(this, requestCode, callback,
				SharedPreferencesUtil.getString(this, "loginname"),
				SharedPreferencesUtil.getInt(this, "ChooseQuestionBank", 6),
				type);
	}

	private void handlerTopBar() {
		titleName = getIntent().getStringExtra("titlename");
		topBar = (TopBarView) findViewById(R.id.top_title);
		type = getIntent().getIntExtra("type", 1);
		listView = (ListView) findViewById(R.id.lv_med_cat);
		noDataHint = (TextView) findViewById(R.id.no_data_hint);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		topBar.toggleCenterView(titleName);
		topBar.setClickListener(this);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest(1);
			}
		});
		// Fixed hint text that refreshUI shows in place of the list when there are no entries.
		noDataHint.setText("在章节练习时，收藏夹和错题本由系统自动生成。");
	}

	private void refreshUI() {
		// A null or empty result shows the hint and hides the list; the previous adapter stays
		// attached but unseen.
		if (favsDirs != null && favsDirs.size() > 0) {
			noDataHint.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter = new BaseCommonAdapter<ELFavsDirEntity>(this, favsDirs,
					R.layout.evidence_app_detail_left_right) {

				@Override
				public void convert(ViewHolder holder, ELFavsDirEntity t,
						int position) {
					TextView typeView = (TextView) holder
							.getView(R.id.avali_hi_type);
					TextView tvNumber = (TextView) holder
							.getView(R.id.tvNumber);
					try {
						// Prefixes the decoded title with the text get01234toLargerString returns
						// for the zero-based position; if decoding throws, the label keeps its
						// previous text.
						typeView.setText(PublicUtil
								.get01234toLargerString(position)
								+ "、"
								+ new String(decoder.decode(t.getTitle())));
					} catch (Exception e) {
					}
					// Count text wraps getScount, so a count of 3 yields a label containing "3".
					tvNumber.setText("共"+String.valueOf(t.getScount())+"条");
				}
			};
			listView.setAdapter(adapter);
		} else {
			noDataHint.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.el_exam_dir_level);
		handlerTopBar();
		doRequest(1);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> arg0,
					View arg1, int position, long arg3) {
				ELFavsDirEntity entity = favsDirs.get(position);
				int sCount = entity.getScount();
				// Entries with a zero count open nothing and only show a toast.
				if (sCount > 0) {
					Intent intent = new Intent(ExamFavsDirActivity.this,
							ExamFavsSubDirActivity.class);
					try {
						// If the title fails to decode, the "titlename" extra is left out of the
						// intent.
						intent.putExtra("titlename",
								new String(decoder.decode(entity.getTitle())));
					} catch (Exception e) {
					}
					intent.putExtra("type", type);
					intent.putExtra("unitid", entity.getSid());
					startActivity(intent);
				} else
					MyToastDefine.makeText(ExamFavsDirActivity.this,
							"此条记录为0，等有了再来吧？", Toast.LENGTH_SHORT).show();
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

	Handler handler = new Handler();
	Runnable refreshTask = new Runnable() {

		@Override
		public void run() {
			doRequest(2);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume posts a quiet reload, so the first load from onCreate is followed by a
		// second request 900 ms later.
		handler.postDelayed(refreshTask, 900);
	}
}
