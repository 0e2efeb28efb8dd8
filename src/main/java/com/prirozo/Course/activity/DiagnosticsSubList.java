/*
 * Shows one diagnostics directory as a list of section headers and entries, loading it from the
 * local database when more than one row is cached and otherwise from the server. Intent extras set
 * the directory, course and flags, and the title and directory id pass through the TextDecoder
 * before use. A server response replaces the entity list, is written row by row into two local
 * tables chosen by entity type, and then drives refreshUI, which builds the adapter. Tapping an
 * item opens either the detail screen or the nested sub-list, and the two bottom buttons open the
 * exam screen once a login flag is set.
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
import android.widget.RelativeLayout;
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
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.Repository.entity.DiagnosticsSubListEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.diagnostics.offline.DiagnosticsDbHelper;
import app.core.codec.text.TextDecoder;
import app.ui.dialog.DialogHelper;

import java.util.List;

import org.json.JSONObject;

public class DiagnosticsSubList extends BaseActivity implements TopBarView.OnClickListener {

	TopBarView topBar;
	ListView listView;
	LoadingPager loadingPager;
	/**
	 * Filled either from the database or from the server response; the item click handler and the
	 * adapter both index into it by list position, so it must match what the adapter shows.
	 */
	List<DiagnosticsSubListEntity> entities;

	DiagnosticsDbHelper dbHelper;
	TextDecoder decoder = new TextDecoder();
	String title = "";
	String dirId = "";
	int courseId = 0;
	/**
	 * When nonzero, refreshUI shows the bottom exam and simulation bar; zero hides the bar along
	 * with its divider.
	 */
	int qFinishFlag = 0;
	int isFree = 0;
	/**
	 * When 1, leaving this screen through the back key or the left top-bar button replaces any
	 * open DiagnosticsList with a fresh one.
	 */
	int isReturn = 0;

	private BaseCommonAdapter adapter;

	/**
	 * Resets the loading pager and asks the server for this directory's children; the result
	 * arrives in callback tagged with request type 4097.
	 */
	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getDiagnosticsSubList(this, 4097, callback, dirId);
	}

	private void initView() {
		title = getIntent().getStringExtra("title");
		dirId = getIntent().getStringExtra("dirid");
		courseId = getIntent().getIntExtra("cid", 0);
		qFinishFlag = getIntent().getIntExtra("isqfinish", 0);
		isFree = getIntent().getIntExtra("isfree", 0);
		isReturn = getIntent().getIntExtra("isreturn", 0);

		bottomLayout = (LinearLayout) findViewById(R.id.rlbottom);
		examLayout = (LinearLayout) findViewById(R.id.llzjzhsl);
		simulationLayout = (LinearLayout) findViewById(R.id.llzjsjxl);

		topBar = (TopBarView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.lvDiagnostics);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		dividerLine = (View) findViewById(R.id.line001);

		// The extras arrive encoded; if decoding fails the raw extra is kept, and the decoded
		// dirId is what later requests, database loads and outgoing intents use.
		try {
			title = new String(decoder.decode(title)).trim();
		} catch (Exception e) {
		}

		try {
			dirId = new String(decoder.decode(dirId)).trim();
		} catch (Exception e) {

		}
		topBar.setTopTitle(title);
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
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				if (entities != null) {
					DiagnosticsSubListEntity entity = entities.get(position);

					// Type 1 rows are section headers, so tapping them does nothing.
					if (entity.getType() == 1) {
						return;
					} else {
						Intent intent;
						// Only a type 0 entry with issub 0 opens the detail view, with fourid set
						// to "0"; any other non-header entry opens DiagnosticsSubSubList one level
						// deeper.
						if (entity.getType() == 0 && entity.getIssub() == 0) {
							intent = new Intent(DiagnosticsSubList.this, DiagnosticsDetail.class);
							intent.putExtra("cid", courseId);
							intent.putExtra("oneid", dirId);
							intent.putExtra("threeid", entity.getSubid());
							intent.putExtra("fourid", "0");
						} else {
							intent = new Intent(DiagnosticsSubList.this, DiagnosticsSubSubList.class);
							intent.putExtra("cid", courseId);
							intent.putExtra("oneid", dirId);
							intent.putExtra("threeid", entity.getSubid());
						}
						// The title is passed still encoded; DiagnosticsSubSubList decodes it when
						// it starts.
						intent.putExtra("title", entity.getTitle());
						startActivity(intent);
					}
				}
			}
		});
		examLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login state is read from shared preferences on each click, so a login made
				// elsewhere takes effect without reopening this screen.
				int isLogin = SharedPreferencesUtil.getInt(DiagnosticsSubList.this, "IsLoginNew");
				// 未登录时提示注册或登录
				if (isLogin == 0) {
					DialogHelper.showGravityConfirmDialog(DiagnosticsSubList.this, getString(R.string.login_tips_info), "注册或登录", "提示", true, new DialogHelper.OkCallback() {

						@Override
						public void okMethod() {
							Intent intent = new Intent(DiagnosticsSubList.this, MeUserLoginReg.class);
							startActivity(intent);
						}
					});
				} else {
					Intent intent = new Intent(DiagnosticsSubList.this, DiagnosticsExamActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("dirid", dirId);
					intent.putExtra("cid", courseId);
					// Type 1 selects exam mode here, while the simulation button below sends type
					// 6 with otherwise identical extras.
					intent.putExtra("type", 1);
					intent.putExtra("isfree", isFree);
					startActivity(intent);
				}
			}
		});
		simulationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int isLogin = SharedPreferencesUtil.getInt(DiagnosticsSubList.this, "IsLoginNew");
				// 未登录时提示注册或登录
				if (isLogin == 0) {
					DialogHelper.showGravityConfirmDialog(DiagnosticsSubList.this, getString(R.string.login_tips_info), "注册或登录", "提示", true, new DialogHelper.OkCallback() {

						@Override
						public void okMethod() {
							Intent intent = new Intent(DiagnosticsSubList.this, MeUserLoginReg.class);
							startActivity(intent);
						}
					});
				} else {
					Intent intent = new Intent(DiagnosticsSubList.this, DiagnosticsExamActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("dirid", dirId);
					intent.putExtra("cid", courseId);
					intent.putExtra("type", 6);
					intent.putExtra("isfree", isFree);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Parses the response's data array into entities. The status field is read but does not change
	 * the flow, and a missing data field or bad JSON lands in the outer catch, which shows the
	 * pager's error view.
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
				entities = gson.fromJson(dataStr, new TypeToken<List<DiagnosticsSubListEntity>>() {
				}.getType());
				// Only type 4097 responses are cached and drawn; for any other type, entities is
				// replaced but the list is not redrawn.
				if (type == 4097) {
					SQLiteDatabase db = dbHelper.getDatabase();
					// seqno is the 1-based position in the response, so the third entry is stored
					// with seqno 3, which keeps server order in the cache.
					for (int i = 0; i < entities.size(); i++) {
						String sql;
						try {
							DiagnosticsSubListEntity entity = entities.get(i);
							// quotes in the title and ids are doubled so the SQL literals stay intact
							String safeTitle = String.valueOf(entity.getTitle()).replace("'", "''");
							// Headers go to ac_diagnostics_sub_dir and all other entries go to
							// ac_diagnostics_sub_sub_dir together with their issub flag.
							if (entity.getType() == 1) {
								sql = "insert into ac_diagnostics_sub_dir(cid,subid,dirid,title,seqno) values(" + courseId + "," + sqlLiteral(entity.getSubid()) + "," + sqlLiteral(entity.getDirid()) + ",'"
										+ safeTitle + "'," + String.valueOf(i + 1);
							} else {
								sql = "insert into ac_diagnostics_sub_sub_dir(cid,subid,dirid,title,seqno,issub) values(" + courseId + "," + sqlLiteral(entity.getSubid()) + "," + sqlLiteral(entity.getDirid()) + ",'"
										+ safeTitle + "'," + String.valueOf(i + 1) + "," + entity.getIssub();
							}
							sql += ")";
							// Each insert has its own try, so a failing row is skipped without
							// stopping the remaining rows or the redraw.
							dbHelper.executeSqlAndClose(db, sql);
						} catch (Exception e) {

						}
					}
					refreshUI();
				}

				// The pager is marked complete for every successful parse, whatever the request
				// type.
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
	 * Turns a value into an SQL literal: null becomes the unquoted keyword NULL, and anything else
	 * becomes its string form in single quotes with inner quotes doubled, so 12 gives '12' and a'b
	 * gives 'a''b'.
	 */
	private static String sqlLiteral(Object value) {
		if (value == null) {
			return "NULL";
		}
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	LinearLayout bottomLayout;
	LinearLayout examLayout;
	LinearLayout simulationLayout;
	View dividerLine;

	/**
	 * Builds a new adapter over the current entities on each call, so it must run after entities
	 * is replaced; a null list leaves the screen unchanged.
	 */
	private void refreshUI() {
		if (entities != null) {
			if (qFinishFlag == 0) {
				bottomLayout.setVisibility(View.GONE);
				dividerLine.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.VISIBLE);
				dividerLine.setVisibility(View.VISIBLE);
			}
			adapter = new BaseCommonAdapter<DiagnosticsSubListEntity>(DiagnosticsSubList.this, entities, R.layout.diagnostics_sub_item) {

				@Override
				public void convert(ViewHolder viewHolder, DiagnosticsSubListEntity item, int position) {
					TextView avali_hi_type = viewHolder.getView(R.id.avali_hi_type);
					RelativeLayout rlcatname = viewHolder.getView(R.id.rlcatname);
					RelativeLayout main_layout = viewHolder.getView(R.id.main_layout);
					TextView tvcatname = viewHolder.getView(R.id.tvcatname);
					View line001 = viewHolder.getView(R.id.line001);
					RelativeLayout rlRedFillet = viewHolder.getView(R.id.rlRedFillet);

					try {
						// Rows are recycled, so each branch sets the visibility of both the
						// category row and the main row; headers show only the category row and
						// entries show only the main row.
						if (item.getType() == 1) {
							rlcatname.setVisibility(View.VISIBLE);
							main_layout.setVisibility(View.GONE);
							tvcatname.setText(new String(decoder.decode(item.getTitle())));
						} else {
							// The red marker appears only on entries with issub 1, which open the
							// nested list when tapped.
							if (item.getIssub() == 1) {
								rlRedFillet.setVisibility(View.VISIBLE);
							} else {
								rlRedFillet.setVisibility(View.GONE);
							}
							rlcatname.setVisibility(View.GONE);
							main_layout.setVisibility(View.VISIBLE);
							avali_hi_type.setText(new String(decoder.decode(item.getTitle())));
						}

						// Hides the divider under a row when the next row is a header. The second
						// test limits this to rows that have a successor, so for the last row the
						// divider visibility is left untouched.
						if ((entities.size() - 1) > (position - 1) && entities.size() > position + 1) {
							DiagnosticsSubListEntity pEntity = entities.get(position + 1);
							if (pEntity.getType() == 1) {
								line001.setVisibility(View.GONE);
							} else {
								line001.setVisibility(View.VISIBLE);
							}
						}

					} catch (Exception e) {
					}
				}
			};
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnostics_sub_list);
		this.initView();
		// A cached list of two or more rows is shown at once; an empty, single-row or null result,
		// or any exception while opening the database, falls back to a server request.
		try {
			dbHelper = new DiagnosticsDbHelper(this);
			entities = dbHelper.loadSubDirs(dirId);
			if (entities != null && entities.size() > 1) {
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
		// With isreturn 1, the first DiagnosticsList in the app's activity list is finished and a
		// new one is started with an empty title and isreturn 1, so going back lands on a fresh
		// list for this course.
		if (isReturn == 1) {
			List<Activity> l = App.getInstance().getActivities();
			for (int i = 0; i < l.size(); i++) {
				Activity a = l.get(i);
				if (a instanceof DiagnosticsList) {
					a.finish();
					break;
				}
			}
			Intent intent = new Intent(DiagnosticsSubList.this, DiagnosticsList.class);
			intent.putExtra("cid", courseId);
			intent.putExtra("title", "");
			intent.putExtra("isreturn", 1);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Follows the same return path as the left top-bar button.
		if (isReturn == 1) {
			List<Activity> l = App.getInstance().getActivities();
			for (int i = 0; i < l.size(); i++) {
				Activity a = l.get(i);
				if (a instanceof DiagnosticsList) {
					a.finish();
					break;
				}
			}
			Intent intent = new Intent(DiagnosticsSubList.this, DiagnosticsList.class);
			intent.putExtra("cid", courseId);
			intent.putExtra("title", "");
			intent.putExtra("isreturn", 1);
			startActivity(intent);

		}
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		// Opens course search with an empty keyword.
		Intent intentsj = new Intent(DiagnosticsSubList.this, SearchMain.class);
		intentsj.putExtra("keyword", "");
		intentsj.putExtra("iscourse", 1);
		startActivity(intentsj);

	}

}
