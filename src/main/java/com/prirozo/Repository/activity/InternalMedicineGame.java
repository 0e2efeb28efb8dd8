/*
 * Lists the internal-medicine chapters read from InternalDbHelper and links to the course,
 * learning-record and combined-training screens. onCreate binds the local chapters first with
 * bindAdapter(1), showing titles only. It then asks the server for per-chapter user counts when a
 * network is available. A successful reply replaces userCounts and rebinds with bindAdapter(2),
 * which adds each chapter's count; a failed or unparsable reply leaves the title-only list in
 * place. Tapping a chapter opens InternalSubMedicineGame with the chapter uid as "pid" and its
 * name as "title".
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.InternalDbHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.activity.DiagnosticsList;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.entity.GamePrescriptionEntity;
import com.prirozo.Main.entity.GameUserPeopleEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalMedicineGame extends BaseActivity implements
		TopBarView.OnClickListener {
	TopBarView topBar;
	InternalDbHelper dataSource;
	ArrayList<GamePrescriptionEntity> prescriptions = new ArrayList<GamePrescriptionEntity>();
	ArrayList<GameUserPeopleEntity> userCounts = new ArrayList<GameUserPeopleEntity>();
	private BaseCommonAdapter adapter;
	private MyAnswerListView lvActive;
	private LinearLayout llLearningRecord, llHowToLearn, llCourse;
	
	/**
	 * Only replies with method 1 are handled: the "data" field is parsed by Gson into a list of
	 * GameUserPeopleEntity. A JSONException is swallowed, so userCounts and the list keep their
	 * previous state.
	 */
	private EntityCallbackHandler callback = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int method, String result) {
			try {
				JSONObject job = new JSONObject(result);
				if (method == 1) {
					String obj = job.getString("data");
					Gson gson = new Gson();
					userCounts = gson.fromJson(obj,
							new TypeToken<List<GameUserPeopleEntity>>() {
							}.getType());
					bindAdapter(2);
				}
			} catch (JSONException e) {

			}
		}

		@Override
		public void onFail(int method, String result) {
		}
	};
	

	/**
	 * Rebuilds the adapter over prescriptions on every call. Type 1 shows the chapter title only,
	 * and any other type also fills in the user count. The title is "第", then the uid minus one
	 * converted by PublicUtil, then "章 " and the category name. Any exception while building a row
	 * leaves that row's title empty.
	 */
	private void bindAdapter(int type) {
		if (prescriptions != null) {

			if (type == 1) {
				adapter = new BaseCommonAdapter<GamePrescriptionEntity>(this,
						prescriptions, R.layout.internal_form_list_item) {
					@Override
					public void convert(ViewHolder holder,
							final GamePrescriptionEntity entity,
							final int position) {
						TextView tvtitle = (TextView) holder
								.getView(R.id.mTitle);
						try {
							tvtitle.setText("第"
									+ PublicUtil
											.get01234toLargerString(entity
													.getUid() - 1) + "章 "
									+ entity.getCatname());
						} catch (Exception ex) {
							tvtitle.setText("");
						}
					};
				};
			} else {
				adapter = new BaseCommonAdapter<GamePrescriptionEntity>(this,
						prescriptions, R.layout.internal_form_list_item) {
					@Override
					public void convert(ViewHolder holder,
							final GamePrescriptionEntity entity,
							final int position) {
						TextView tvtitle = (TextView) holder
								.getView(R.id.mTitle);
						TextView tvalready = (TextView) holder
								.getView(R.id.tvalreadynumber);
						try {
							tvtitle.setText("第"
									+ PublicUtil
											.get01234toLargerString(entity
													.getUid() - 1) + "章 "
									+ entity.getCatname());

							// Scans every count entry for one whose catid equals this chapter's
							// uid. Counts of 10000 or more show as "1w+", so 12000 gives "1w+" and
							// 850 gives "850".
							if (userCounts != null && userCounts.size() > 0) {
								for (int i = 0; i < userCounts.size(); i++) {
									GameUserPeopleEntity item = userCounts
											.get(i);
									if (item.getCatid() == entity.getUid()) {
										tvalready.setText(item.getUsepepeole() >= 10000 ? "1w+"
												: String.valueOf(item
														.getUsepepeole()));
									}
								}
							}
						} catch (Exception ex) {
							tvtitle.setText("");
						}
					};
				};
			}
			lvActive.setAdapter(adapter);
		}
	}


	/**
	 * Without a network connection nothing is sent, and the chapter counts never appear.
	 */
	private void doRequest() {
		if (PublicUtil.isNetworkConnected(this)) {
			HttpService.getZYFJUserTotal(this, 1, callback, "3", "0",
					"", "2");
		}
	}


	private void handlerTopBar() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.toggleCenterView("趣味学内科");
		topBar.setClickListener(this);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internalgameslayout);

		llLearningRecord= (LinearLayout) findViewById(R.id.llLearningRecord);
		llHowToLearn= (LinearLayout) findViewById(R.id.llhowtolearn);
		llCourse = (LinearLayout) findViewById(R.id.llCourse);
		lvActive = (MyAnswerListView) findViewById(R.id.lvActive);
		dataSource = new InternalDbHelper(this);
		// Chapters come from the local database and are bound before the server request, so the
		// list shows even when the request is skipped or fails.
		prescriptions = dataSource
				.getPrescriptions();
		bindAdapter(1);
		handlerTopBar();
		
		llCourse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(InternalMedicineGame.this,SelectLevelMedicine.class));
			}
		});
		
		llLearningRecord.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(InternalMedicineGame.this, DiagnosticsList.class);
				intent.putExtra("cid", 7);
				intent.putExtra("title", "中医内科学");
				startActivity(intent);
			}
		});
		
		llHowToLearn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						InternalMedicineGame.this,
						InternalCombinedTraining.class);
				startActivity(intent);
			}
		});

		lvActive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(InternalMedicineGame.this,
						InternalSubMedicineGame.class);
				// position indexes prescriptions, the same list the adapter was built over. The
				// uid becomes the "pid" extra that InternalSubMedicineGame reads as its
				// categoryId.
				intent.putExtra("pid", prescriptions.get(position).getUid());
				intent.putExtra("title", prescriptions.get(position)
						.getCatname());
				startActivity(intent);
			}
		});
		doRequest();
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {

	}
}
