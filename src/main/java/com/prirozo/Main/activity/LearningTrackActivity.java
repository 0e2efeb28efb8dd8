/*
 * Shows the user's learning track, a list of LearningTrackEntity records kept as JSON in shared
 * preferences under "LearningTrack". refreshUI parses that cache, drops codes 601–612 and binds an
 * adapter; when the cache parses to null it asks the server through requestTrajectory(1), and
 * callbackHandler writes the reply back into the cache and calls refreshUI again. Tapping a row
 * maps its ifunction code to a target activity with extras and closes this screen; a long press
 * removes every cached entry with that code and tells the server; the top bar's right button
 * clears the whole track. onCreate also uploads a non-trivial cache with requestTrajectory(2).
 */
package com.prirozo.Main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.dialog.DialogHelper;
import app.ui.dialog.DialogHelper.OkCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renviza.prirozo.ui.editmap.ReadOnlyEditMapActivity;
import com.prirozo.Acupoint.AcupunctureGameActivity;
import com.prirozo.Acupoint.AcupunctureMeridiansSigleDetailActivity;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.activity.DiagnosticsDetail;
import com.prirozo.Course.activity.DiagnosticsExamActivity;
import com.prirozo.Exam.activity.ExamUnitActivity;
import com.prirozo.Learn.activity.ChapterYellowEmperor;
import com.prirozo.Learn.activity.DocotorCaseActivity;
import com.prirozo.Learn.activity.MedicalCaseDetailActivity;
import com.prirozo.Learn.activity.TaskChooseActivity;
import com.prirozo.Learn.activity.TaskPrescriptionActivity;
import com.prirozo.Learn.activity.TaskpointActivity;
import com.prirozo.Learn.activity.TodayTaskActivity;
import com.prirozo.Main.entity.LearningTrackEntity;
import com.prirozo.Repository.activity.FJSongGame;
import com.prirozo.Repository.activity.GameFromActivity;
import com.prirozo.Repository.activity.InternalCombinedTraining;
import com.prirozo.Repository.activity.InternalDialecticalPoints;
import com.prirozo.Repository.activity.LevelMedicineDetail;
import com.prirozo.Repository.activity.LevelSubNameSelectMedicile;
import com.prirozo.Repository.activity.LevelSubNameSelectPre;
import com.prirozo.Repository.activity.PrescriptionGame;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.easyLearn.activity.ELContentActivity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningTrackActivity extends BaseActivity implements
		TopBarView.OnClickListener {
	private TopBarView topBar;
	private ListView listView;
	private BaseCommonAdapter adapter;
	/**
	 * The list the adapter shows, already filtered; the item-click listener reads this field at
	 * click time, so positions always match the rows currently bound.
	 */
	List<LearningTrackEntity> tracks = new ArrayList<LearningTrackEntity>();
	Gson gson = new Gson();
	private TextView noDataView;
	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int success, String response) {
			try {
				JSONObject json = new JSONObject(response);
				// 获取返回结果的状态
				if (json.has("status")) {
					json.getInt("status");
				}
				switch (success) {
				// Only replies to the fetch request (code 1) change anything; replies to the
				// upload, delete and clear requests (codes 2, 3 and 20) are ignored.
				case 1:
					String listJson = json.getString("data");
					List<LearningTrackEntity> entities = new ArrayList<LearningTrackEntity>();
					entities = gson
							.fromJson(
									listJson,
									new TypeToken<List<LearningTrackEntity>>() {
									}.getType());
					// The server list replaces the whole cache, and refreshUI then rebuilds the
					// list from it.
					SharedPreferencesUtil.putString(LearningTrackActivity.this,
							"LearningTrack", gson
									.toJson(entities));
					refreshUI();
					break;
				}

			} catch (JSONException e) {

			}

		}

		@Override
		public void onFail(int errorCode, String errorMsg) {

		}
	};

	/**
	 * 学习轨迹
	 * 
	 * @param iSourceID
	 */
	private void requestTrajectory(int iSourceID, int Tid, String Contents) {
		// Without a network connection, or unless "IsLoginNew" is 1, the call is silently dropped,
		// so local changes are never sent.
		if (!PublicUtil.isNetworkConnected(this))
			return;
		if (SharedPreferencesUtil.getInt(this, "IsLoginNew") != 1)
			return;
		// The iSourceID value picks the request: 1 fetches the track, 2 uploads Contents, 3
		// deletes the entries with code Tid, and 4 clears everything under request code 20.
		if (iSourceID == 1) {
			HttpService.getUserTrjectory(this, 1, callbackHandler, 1,
					SharedPreferencesUtil.getString(this, "loginname"), 0, "");
		} else if (iSourceID == 2) {
			HttpService.getUserTrjectory(this, 2, callbackHandler, 2,
					SharedPreferencesUtil.getString(this, "loginname"), 0,
					Contents);
		} else if (iSourceID == 3) {
			HttpService.getUserTrjectory(this, 3, callbackHandler, 3,
					SharedPreferencesUtil.getString(this, "loginname"), Tid, "");
		} else if (iSourceID == 4) {
			HttpService.getUserTrjectory(this, 20, callbackHandler, 4,
					SharedPreferencesUtil.getString(this, "loginname"), 0, "");
		}
	}

	/**
	 * Replaces tracks with a new list that leaves out codes 601–612, e.g. codes [1, 605, 8] become
	 * [1, 8]; a null or empty tracks becomes an empty list.
	 */
	private void filterTracks() {
		List<LearningTrackEntity> temp = new ArrayList<LearningTrackEntity>();
		if (tracks != null && tracks.size() > 0) {
			for (int i = 0; i < tracks.size(); i++) {
				LearningTrackEntity entity = tracks.get(i);
				if (entity.getIfunction() == 601
						|| entity.getIfunction() == 602
						|| entity.getIfunction() == 603
						|| entity.getIfunction() == 604
						|| entity.getIfunction() == 605
						|| entity.getIfunction() == 606
						|| entity.getIfunction() == 607
						|| entity.getIfunction() == 608
						|| entity.getIfunction() == 609
						|| entity.getIfunction() == 610
						|| entity.getIfunction() == 611
						|| entity.getIfunction() == 612) {
					continue;
				}
				temp.add(entity);
			}
		}
		tracks = temp;
	}

	private void bindItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every branch below sets intent; a code that matches none of them returns before
				// startActivity.
				LearningTrackEntity entity = tracks.get(position);
				Intent intent = null;
				if (entity.getIfunction() == 1) {
					// 本草
					intent = new Intent(LearningTrackActivity.this,
							LevelMedicineDetail.class);
					// Only code 1 clears the activities above an existing LevelMedicineDetail.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("siglemed", entity.getiTwoID());
				} else if (entity.getIfunction() == 2) {
					intent = new Intent(LearningTrackActivity.this,
							GameFromActivity.class);
					intent.putExtra("catid", entity.getiOneID());
					intent.putExtra("cattitle", entity.getsTwoTitle());
				} else if (entity.getIfunction() == 3) {
					// 方药
					intent = new Intent(LearningTrackActivity.this,
							PrescriptionGame.class);
					intent.putExtra("catid", entity.getiOneID());
					intent.putExtra("cattitle", entity.getsTwoTitle());
				} else if (entity.getIfunction() == 4) {
					// When iTwoID is 0, InternalDialecticalPoints opens with the third title and
					// iOneID; otherwise InternalCombinedTraining opens with no extras.
					if (entity.getiTwoID() == 0) {
						intent = new Intent(LearningTrackActivity.this,
								InternalDialecticalPoints.class);
						intent.putExtra("title", entity.getsThreeTitle());
						intent.putExtra("zid", entity.getiOneID());
					} else {
						intent = new Intent(LearningTrackActivity.this,
								InternalCombinedTraining.class);
					}
				} else if (entity.getIfunction() == 501
						|| entity.getIfunction() == 502
						|| entity.getIfunction() == 503
						|| entity.getIfunction() == 504
						|| entity.getIfunction() == 505
						|| entity.getIfunction() == 506
						|| entity.getIfunction() == 507
						|| entity.getIfunction() == 508
						|| entity.getIfunction() == 509
						|| entity.getIfunction() == 510
						|| entity.getIfunction() == 511
						|| entity.getIfunction() == 512
						|| entity.getIfunction() == 513
						|| entity.getIfunction() == 514
						|| entity.getIfunction() == 515
						|| entity.getIfunction() == 516
						|| entity.getIfunction() == 517
						|| entity.getIfunction() == 518) {
					intent = new Intent(LearningTrackActivity.this,
							DiagnosticsDetail.class);
					// Codes 501–518 map to cid 1–18, e.g. 503 gives cid 3; iTwoID goes out as
					// "threeid" and iThreeID as "fourid", all as strings.
					intent.putExtra("cid", entity.getIfunction() - 500);
					intent.putExtra("oneid", String.valueOf(entity.getiOneID()));
					intent.putExtra("threeid",
							String.valueOf(entity.getiTwoID()));
					intent.putExtra("fourid",
							String.valueOf(entity.getiThreeID()));
					intent.putExtra("title", entity.getsThreeTitle());

				} else if (entity.getIfunction() == 8) {
					// 病例
					intent = new Intent(LearningTrackActivity.this,
							MedicalCaseDetailActivity.class);
					intent.putExtra("uid", entity.getiOneID());
				} else if (entity.getIfunction() == 9) {
					intent = new Intent(LearningTrackActivity.this,
							LevelSubNameSelectMedicile.class);
					intent.putExtra("uid", String.valueOf(entity.getiOneID()));
				} else if (entity.getIfunction() == 10) {
					// 方剂信息
					intent = new Intent(LearningTrackActivity.this,
							LevelSubNameSelectPre.class);
					intent.putExtra("uid", String.valueOf(entity.getiOneID()));
				} else if (entity.getIfunction() == 1112) {
					// 穴位
					intent = new Intent(LearningTrackActivity.this,
							AcupunctureMeridiansSigleDetailActivity.class);
					intent.putExtra("mindex", entity.getiOneID());
				} else if(entity.getIfunction()==12){
					// Codes 12 to 17 all pass the same cid, chid and loginName extras and differ
					// only in the target activity.
					intent = new Intent(LearningTrackActivity.this, TodayTaskActivity.class);
					String lognName=SharedPreferencesUtil.getString(LearningTrackActivity.this, "loginname");
					intent.putExtra("cid", entity.getiOneID());
					intent.putExtra("chid", entity.getiTwoID());
					intent.putExtra("loginName", lognName);
				}else if(entity.getIfunction()==13){
					intent = new Intent(LearningTrackActivity.this,ChapterYellowEmperor.class);
					String lognName=SharedPreferencesUtil.getString(LearningTrackActivity.this, "loginname");
					intent.putExtra("cid", entity.getiOneID());
					intent.putExtra("chid", entity.getiTwoID());
					intent.putExtra("loginName", lognName);
				}else if(entity.getIfunction()==14){
					intent = new Intent(LearningTrackActivity.this, TaskChooseActivity.class);
					String lognName=SharedPreferencesUtil.getString(LearningTrackActivity.this, "loginname");
					intent.putExtra("cid", entity.getiOneID());
					intent.putExtra("chid", entity.getiTwoID());
					intent.putExtra("loginName", lognName);
				}else if(entity.getIfunction()==15){
					intent = new Intent(LearningTrackActivity.this, TaskpointActivity.class);
					String lognName=SharedPreferencesUtil.getString(LearningTrackActivity.this, "loginname");
					intent.putExtra("cid", entity.getiOneID());
					intent.putExtra("chid", entity.getiTwoID());
					intent.putExtra("loginName", lognName);
				}else if(entity.getIfunction()==16){
					intent = new Intent(LearningTrackActivity.this, DocotorCaseActivity.class);
					String lognName=SharedPreferencesUtil.getString(LearningTrackActivity.this, "loginname");
					intent.putExtra("cid", entity.getiOneID());
					intent.putExtra("chid", entity.getiTwoID());
					intent.putExtra("loginName", lognName);
				}else if(entity.getIfunction()==17){
					intent = new Intent(LearningTrackActivity.this, TaskPrescriptionActivity.class);
					String lognName=SharedPreferencesUtil.getString(LearningTrackActivity.this, "loginname");
					intent.putExtra("cid", entity.getiOneID());
					intent.putExtra("chid", entity.getiTwoID());
					intent.putExtra("loginName", lognName);
				} else if(entity.getIfunction()==18){
					intent = new Intent(LearningTrackActivity.this, ExamUnitActivity.class);
					intent.putExtra("unitid", entity.getiOneID());
					intent.putExtra("titlename", entity.getsThreeTitle());
					intent.putExtra("type", 1);
				} else if (entity.getIfunction() == 701
						|| entity.getIfunction() == 702
						|| entity.getIfunction() == 703
						|| entity.getIfunction() == 704
						|| entity.getIfunction() == 705
						|| entity.getIfunction() == 706
						|| entity.getIfunction() == 707
						|| entity.getIfunction() == 708
						|| entity.getIfunction() == 709
						|| entity.getIfunction() == 710
						|| entity.getIfunction() == 711
						|| entity.getIfunction() == 712
						|| entity.getIfunction() == 713
						|| entity.getIfunction() == 714
						|| entity.getIfunction() == 715
						|| entity.getIfunction() == 716
						|| entity.getIfunction() == 717) {
					// Codes 701–717 open the read-only map with iOneID as "lid".
					intent = new Intent(LearningTrackActivity.this, ReadOnlyEditMapActivity.class);
					intent.putExtra("lid",  entity.getiOneID());
					intent.putExtra("title", entity.getsThreeTitle());
				} else if (entity.getIfunction() == 901
						|| entity.getIfunction() == 902
						|| entity.getIfunction() == 903
						|| entity.getIfunction() == 904
						|| entity.getIfunction() == 905
						|| entity.getIfunction() == 906
						|| entity.getIfunction() == 907
						|| entity.getIfunction() == 908
						|| entity.getIfunction() == 909
						|| entity.getIfunction() == 910
						|| entity.getIfunction() == 911
						|| entity.getIfunction() == 912
						|| entity.getIfunction() == 913) {
					// Codes 901–913 always open the exam with type 1 and isfree 1.
					intent = new Intent(LearningTrackActivity.this,
							DiagnosticsExamActivity.class);
					intent.putExtra("title", entity.getsThreeTitle());
					intent.putExtra("dirid", String.valueOf(entity.getiTwoID()));
					intent.putExtra("cid", entity.getiOneID());
					intent.putExtra("type", 1);
					intent.putExtra("isfree", 1);
				}else if(entity.getIfunction()==302){
					intent = new Intent(LearningTrackActivity.this, AcupunctureGameActivity.class);
					intent.putExtra("catid", entity.getiOneID());
					intent.putExtra("cattitle", entity.getsTwoTitle());
				} else if (entity.getIfunction() == 401) {
					intent = new Intent(LearningTrackActivity.this,
							FJSongGame.class);
					intent.putExtra("memoryfj", entity.getsFourTitle());
					intent.putExtra("catid", entity.getiOneID());
					intent.putExtra("itype", entity.getiThreeID());
				} else if (entity.getIfunction() > 1000
						&& entity.getIfunction() < 1100) {
					intent = new Intent(LearningTrackActivity.this,
							ELContentActivity.class);
					intent.putExtra("did", entity.getiTwoID());
					intent.putExtra("pid", entity.getiOneID());
					intent.putExtra("titleone", entity.getsTwoTitle());
					String msg = entity.getsFourTitle();
					// sFourTitle is expected in the form "a:b". Without a colon, the whole value
					// is used as the second title and the third is empty.
					int colon = msg.indexOf(":");
					// For example, "Unit:Lesson" gives titletwo "Unit" and titlethree "Lesson".
					String title0 = colon < 0 ? msg : msg.substring(0, colon);
					String title1 = colon < 0 ? "" : msg.substring(colon + 1);
					intent.putExtra("titletwo", title0);
					intent.putExtra("titlethree", title1);
				} else {
					// 未知类型不跳转
					new Intent();
					return;
				}
				startActivity(intent);
				// Closing after each successful jump means the track screen is rebuilt from the
				// cache the next time it opens.
				finish();
			}
		});
	}

	/**
	 * Must run before refreshUI, because it also finds listView and noDataView, which refreshUI
	 * uses.
	 */
	private void handlerTopBar() {
		topBar = (TopBarView) findViewById(R.id.top_title);
		topBar.setClickListener(this);

		topBar.setTopTitle("学习轨迹");

		topBar.setRightImg(R.drawable.icon_clear);
		topBar.showRightImg();
		listView = (ListView) findViewById(R.id.lvLearningTrack);
		noDataView = (TextView) findViewById(R.id.nodata);
	}

	@SuppressWarnings("unchecked")
	private void refreshUI() {
		String json = SharedPreferencesUtil
				.getString(this, "LearningTrack");
		// Gson returns null for an empty string, so a cleared cache reaches the server-fetch
		// branch below.
		tracks = gson.fromJson(json,
				new TypeToken<List<LearningTrackEntity>>() {
				}.getType());
		// Visibility is decided on the parsed list before filterTracks removes codes 601–612.
		if (tracks != null && tracks.size() > 0) {
			noDataView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.VISIBLE);
			noDataView.setText("暂无学习轨迹，轨迹由系统自动生成");
			listView.setVisibility(View.GONE);
		}

		if (tracks != null) {
			// filterTracks reassigns tracks, and the adapter is built on that new list so rows
			// line up with the click positions.
			filterTracks();
			adapter = new BaseCommonAdapter<LearningTrackEntity>(this, tracks,
					R.layout.learningtrack_item) {
				@Override
				public void convert(ViewHolder helper, LearningTrackEntity item,
						int position) {
					TextView tvtitleone = (TextView) helper.getView(R.id.tvtitleone);
					TextView tvtitletwo = (TextView) helper.getView(R.id.tvtitletwo);
					try {
						// The long-press handler reads the row's code back from this tag, so it is
						// set before any step below that can throw.
						tvtitleone.setTag(item.getIfunction());
						tvtitleone.setText(item.getsOneTitle().replace(":", ""));
						// A blank sTwoTitle shows only sThreeTitle; otherwise the two are joined,
						// e.g. "Herbs > Ginseng".
						tvtitletwo.setText(item.getsTwoTitle().trim()
								.equals("") ? item.getsThreeTitle() : item
								.getsTwoTitle()
								+ " > " + item.getsThreeTitle());
						if (item.getIfunction() > 1000
								&& item.getIfunction() < 1100) {
							// sFourTitle is split at its first colon; the part after it is
							// appended only if it is longer than one character, e.g. two "A",
							// three "B", four "C:DE" gives "A > B > C > DE", while "C:D" gives "A
							// > B > C".
							if (item.getsFourTitle().length() > 1) {
								String msg = item.getsFourTitle();
								String title0 = msg.substring(0,
										msg.indexOf(":"));
								String title1 = msg.substring(msg.indexOf(":") + 1);
								String str="";
								if(title1.length()>1){
									str=item.getsTwoTitle() + " > "
									+ item.getsThreeTitle() + " > "
									+ title0 + " > "
									+ title1;
								}else{
									str=item.getsTwoTitle() + " > "
									+ item.getsThreeTitle() + " > "
									+ title0;
								}
								tvtitletwo.setText(str);
							} else {
								if (item.getsThreeTitle().length() > 1) {
									tvtitletwo.setText(item.getsTwoTitle()
											+ " > " + item.getsThreeTitle());
								} else if (item.getsTwoTitle().length() > 1) {
									tvtitletwo.setText(item.getsTwoTitle()
											+ " > " + item.getsThreeTitle());
								}
							}
						}
					} catch (Exception ex) {
					}
				}
			};
			// A new adapter is created on every refresh instead of updating the existing one.
			listView.setAdapter(adapter);
		} else {
			// 本地没有则去服务器取，取完了会存入本地
			requestTrajectory(1, 0, "");
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learning_track_layout);
		handlerTopBar();
		// onResume follows onCreate, so refreshUI runs twice on first display, and each run with
		// an empty cache sends its own fetch.
		refreshUI();
		bindItemClick();
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the row's ifunction code is used, so the delete removes every entry with
				// that code, not just the pressed row.
				final int ifunction = Integer.parseInt(((TextView) view
						.findViewById(R.id.tvtitleone)).getTag().toString());
				DialogHelper.showGravityConfirmDialog(LearningTrackActivity.this,
						"您确认要删除此条轨迹吗？", "删除", "提示", true, new OkCallback() {

							@Override
							public void okMethod() {
								List<LearningTrackEntity> list = new ArrayList<LearningTrackEntity>();
								String json = SharedPreferencesUtil
										.getString(LearningTrackActivity.this,
												"LearningTrack");
								// Reads the cache again rather than tracks, so entries with codes
								// 601–612 that were hidden from the list are kept unless their
								// code matches.
								list = gson
										.fromJson(
												json,
												new TypeToken<List<LearningTrackEntity>>() {
												}.getType());
								List<LearningTrackEntity> temp = new ArrayList<LearningTrackEntity>();
								if (list != null) {
									for (int i = 0; i < list.size(); i++) {
										LearningTrackEntity entity = list
												.get(i);
										if (entity.getIfunction() == ifunction) {
											// Sent once for each matching entry, so two cached
											// entries with the same code give two delete requests.
											requestTrajectory(3,
													ifunction, "");
										} else {
											temp.add(entity);
										}
									}
								}
								SharedPreferencesUtil.putString(
										LearningTrackActivity.this,
										"LearningTrack", gson.toJson(temp));
								refreshUI();
							}
						});
				// Returning true consumes the long press, so the item-click listener does not also
				// open the entry.
				return true;
			}
		});
		String json = SharedPreferencesUtil
				.getString(LearningTrackActivity.this, "LearningTrack");
		// Only a cache longer than one character is uploaded, so an empty cache is not sent to the
		// server.
		if (json.length() > 1) {
			requestTrajectory(2, 0, json);
		}
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUI();
	}

	@Override
	public void onRightBtnClick(View v) {
		DialogHelper.showGravityConfirmDialog(this, "您确认要清空所有轨迹吗？", "清空",
				"提示", true, new OkCallback() {

					@Override
					public void okMethod() {
						// The clear request goes out first; emptying the cache then makes
						// refreshUI send a fetch, so the list refills with whatever the server
						// still returns.
						requestTrajectory(4, 0, "");
						SharedPreferencesUtil.putString(LearningTrackActivity.this,
								"LearningTrack", "");
						refreshUI();
					}
				});
	}
}
