/*
 * Fetches the list of exam application conditions for the exam id given in the launching intent,
 * shows each entry's title decoded from Base64, and opens the detail screen when a row is tapped.
 * initView binds the views, reads "ksid" and then calls doRequest. The callback parses the
 * response's "data" array with Gson into entities. Both the adapter and the item-click listener
 * read that list. The loading pager shows progress, completion, or an error page whose retry calls
 * doRequest again.
 */
package com.prirozo.Exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.entity.ExamApplyConditionEnity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Title:ExamApplyConditionsActivity
 * @Description:考试资格条件
 */
public class ExamApplyConditionsActivity extends BaseActivity implements
		TopBarView.OnClickListener {
	private TopBarView topBar;
	private ListView listView;
	private LoadingPager loadingPager;
	private BaseCommonAdapter adapter;
	/**
	 * Each successful response replaces this list as a whole, and item clicks index into it, so
	 * tapped positions match the adapter built from it.
	 */
	private List<ExamApplyConditionEnity> entities = new ArrayList<ExamApplyConditionEnity>();
	/**
	 * Stays 0 when the intent carries no "ksid" extra.
	 */
	int ksId = 0;

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int what, String arg1) {
			try {
				JSONObject json = new JSONObject(arg1);
				if (json.has("status"))
					json.getInt("status");
				// getString throws when "data" is absent, which lands in the catch and shows the
				// error page.
				String data = json.getString("data");
				Gson gson = new Gson();
				// Gson can return null here, for example for a JSON null, which is why loadAdapter
				// checks entities before using it.
				entities = gson.fromJson(data,
						new TypeToken<List<ExamApplyConditionEnity>>() {
						}.getType());
				// entities has already been reassigned whatever the code, but only the request
				// code sent by doRequest rebuilds the list and marks the pager complete.
				if (what == 4097) {
					loadAdapter();
					loadingPager.setComplete(true);
				}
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

	private void doRequest() {
		// Resetting completion before beginRequest lets a retry show the loading state again after
		// an earlier success or error.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getExamPkznList(this, 4097, callback,
				ksId);
	}

	private void loadAdapter() {
		if (entities != null) {
			adapter = new BaseCommonAdapter<ExamApplyConditionEnity>(this,
					entities, R.layout.evidence_app_detail) {

				@Override
				public void convert(ViewHolder holder,
						ExamApplyConditionEnity t, int position) {
					TextView tv = (TextView) holder
							.getView(R.id.avali_hi_type);
					try {
						// Titles arrive Base64-encoded; a decode failure blanks this row instead
						// of throwing out of convert.
						tv.setText(new String(Base64.decode(t.getTitle(),
								Base64.DEFAULT)));
					} catch (Exception e) {
						tv.setText("");
					}
				}
			};
			listView.setAdapter(adapter);
		}
	}

	private void initView() {
		topBar = (TopBarView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.lv_med_cat);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		topBar.setClickListener(this);
		topBar.toggleCenterView("报考指南");
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		// Must be read before doRequest below, since the request sends ksId.
		ksId = getIntent().getIntExtra("ksid", 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(ExamApplyConditionsActivity.this,
						ExamAppyConditionsDetail.class);
				intent.putExtra("uid", entities.get(position).getUid());
				// The title is passed still encoded; the detail screen decodes it itself.
				intent.putExtra("title", entities.get(position).getTitle());
				startActivity(intent);
			}
		});
		doRequest();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_apply_condition_list);
		initView();

	}

	@Override
	public void onRightBtnClick(View v) {

	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

}
