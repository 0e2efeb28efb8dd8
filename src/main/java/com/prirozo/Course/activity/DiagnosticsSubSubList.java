/*
 * Shows the entries under one sub-directory, identified by the threeid extra, and opens the detail
 * screen for any tapped entry. On create it tries the local table first and falls back to a server
 * request. A server response is parsed into entities, saved row by row into
 * ac_diagnostics_sub_sub_sub_dir with its position as seqno, and then rendered by refreshUI. The
 * oneid, threeid and course id from the starting intent are passed on unchanged, with the tapped
 * entry's subid as fourid.
 */
package com.prirozo.Course.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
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
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.Repository.entity.DiagnosticsListEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.diagnostics.offline.DiagnosticsDbHelper;
import app.core.codec.text.TextDecoder;

import java.util.List;

import org.json.JSONObject;

public class DiagnosticsSubSubList extends BaseActivity implements TopBarView.OnClickListener {

	TopBarView topBar;
	ListView listView;
	LoadingPager loadingPager;

	List<DiagnosticsListEntity> entities;
	DiagnosticsDbHelper dbHelper;
	TextDecoder decoder = new TextDecoder();
	/**
	 * oneId and threeId are kept as received without decoding; only the title goes through the
	 * decoder.
	 */
	String oneId = "";
	String threeId = "";
	String title = "";
	int courseId = 0;

	/**
	 * Requests by threeId; the callback caches and draws only responses tagged 4097.
	 */
	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getDiagnosticsSubSubList(this, 4097, callback, threeId);
	}

	private void initView() {
		topBar = (TopBarView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.lvDiagnostics);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);

		// The extras are read before the title decode, so if decoding throws they are already
		// stored and only the top-bar title stays unset.
		try {
			this.oneId = getIntent().getStringExtra("oneid");
			threeId = getIntent().getStringExtra("threeid");
			title = getIntent().getStringExtra("title");
			courseId = getIntent().getIntExtra("cid", 0);
			topBar.setTopTitle(new String(decoder.decode(title)).trim());
		} catch (Exception e) {
		}

		topBar.setClickListener(this);
		loadingPager.setComplete(false);
		topBar.setRightImg(R.drawable.allquery);
		topBar.showRightImg();
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {

			@Override
			public void retry() {
				doRequest();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (entities != null) {
					// Every entry here leads straight to the detail view, and the title is passed
					// still encoded.
					DiagnosticsListEntity etity = entities.get(arg2);
					Intent intent = new Intent(DiagnosticsSubSubList.this, DiagnosticsDetail.class);
					intent.putExtra("cid", courseId);
					intent.putExtra("oneid", oneId);
					intent.putExtra("threeid", threeId);
					intent.putExtra("fourid", etity.getSubid());
					intent.putExtra("title", etity.getTitle());
					startActivity(intent);
				}
			}

		});

	}

	/**
	 * Follows the parent list's flow: parse data into entities, cache and redraw on type 4097,
	 * then mark the pager complete; any parse failure shows the error view.
	 */
	private EntityCallbackHandler callback = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int type, String json) {
			try {
				JSONObject jsonO = new JSONObject(json);
				if (jsonO.has("status")) {
					int code = jsonO.getInt("status");
				}
				String dataStr = jsonO.getString("data");
				Gson gson = new Gson();
				entities = gson.fromJson(dataStr, new TypeToken<List<DiagnosticsListEntity>>() {
				}.getType());
				if (type == 4097) {
					SQLiteDatabase db = dbHelper.getDatabase();
					// seqno counts from 1 in response order, and a failing insert skips only that
					// row.
					for (int i = 0; i < entities.size(); i++) {
						try {
							DiagnosticsListEntity enEntity = entities.get(i);
							// quotes in the title and ids are doubled so the SQL literals stay intact
							String safeTitle = String.valueOf(enEntity.getTitle()).replace("'", "''");
							String insertSql = "insert into ac_diagnostics_sub_sub_sub_dir(cid,subid,dirid,title,seqno) values(" + courseId + "," + sqlLiteral(enEntity.getSubid()) + "," + sqlLiteral(enEntity.getDirid()) + ",'"
									+ safeTitle + "'," + String.valueOf(i + 1) + ")";
							dbHelper.executeSqlAndClose(db, insertSql);
						} catch (Exception e) {

						}
					}
					refreshUI();
				}
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int type, String error) {
			loadingPager.showExceptionInfo();
		}
	};

	/**
	 * Returns NULL for null, otherwise a single-quoted literal with inner quotes doubled.
	 */
	private static String sqlLiteral(Object value) {
		if (value == null) {
			return "NULL";
		}
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	private BaseCommonAdapter adapter;

	private void refreshUI() {
		if (entities != null) {
			adapter = new BaseCommonAdapter<DiagnosticsListEntity>(DiagnosticsSubSubList.this, entities, R.layout.evidence_app_detail) {

				@Override
				public void convert(ViewHolder viewHolder, DiagnosticsListEntity item, int position) {
					TextView avali_hi_type = viewHolder.getView(R.id.avali_hi_type);
					try {
						// A title that fails to decode is shown as an empty row, so no recycled
						// text is left behind.
						avali_hi_type.setText(new String(decoder.decode(item.getTitle())));
					} catch (Exception e) {
						avali_hi_type.setText("");
					}
				}
			};
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnostics_sub_sub_list);
		this.initView();
		try {
			dbHelper = new DiagnosticsDbHelper(this);
			entities = dbHelper.loadSubSubSubDirs(threeId);
			// The cache is used only when it holds three or more rows; fewer rows, null or an
			// exception trigger the server request.
			if (entities != null && entities.size() > 2) {
				refreshUI();
			} else {
				doRequest();
			}
		} catch (Exception e) {
			doRequest();
		}

	}

	@Override
	public void onLeftBtnClick(View v) {
		// This screen has no isreturn path, so the button only closes it.
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		Intent intentsj = new Intent(DiagnosticsSubSubList.this, SearchMain.class);
		intentsj.putExtra("keyword", "");
		intentsj.putExtra("iscourse", 1);
		startActivity(intentsj);
	}

}
