/*
 * Lists the sections of one chapter, chosen by the "pid" extra, and decides whether each can be
 * opened from its free flag, the login state and a stored "diff" value. onCreate loads the
 * sections from InternalDbHelper, binds them, wires the row taps and then sends a user-total
 * request whose callback ignores the reply. Rows show a free or paid icon and a learned or
 * unlearned label, and finished rows also offer a link to InternalGameDeatailInfo. Both back paths
 * finish any open InternalMedicineGame and start a new one, so the chapter list is rebuilt from
 * the database.
 */
package com.prirozo.Repository.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.InternalDbHelper;
import app.ui.dialog.DialogHelper;

import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.entity.GameSubInternalEntity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class InternalSubMedicineGame extends BaseActivity implements
		TopBarView.OnClickListener {
	TopBarView topBar;
	InternalDbHelper dataSource;
	ArrayList<GameSubInternalEntity> sections = new ArrayList<GameSubInternalEntity>();
	private BaseCommonAdapter adapter;
	private MyAnswerListView lvActive;
	int categoryId = 0;
	String title = "";
	/**
	 * Both callbacks are empty, so the reply to requestUserTotal changes nothing on this screen.
	 */
	private EntityCallbackHandler callback = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int method, String result) {
		}

		@Override
		public void onFail(int method, String result) {
		}
	};

	private void bindAdapter(int type) {
		if (sections != null) {
			adapter = new BaseCommonAdapter<GameSubInternalEntity>(this,
					sections, R.layout.internal_sub_form_list_item) {
				@Override
				public void convert(ViewHolder holder,
						final GameSubInternalEntity section, final int position) {
					TextView tvtitle = holder.getView(R.id.mTitle);
					TextView tvIsStudy = (TextView) holder
							.getView(R.id.tvisstudy);
					ImageView ivisfree = (ImageView) holder
							.getView(R.id.ivisfree);
					TextView tvInfo = holder.getView(R.id.tvInfo);

					try {
						// Rows are numbered by list position passed to PublicUtil, not by any id
						// stored in the section, so the numbering follows the order in which
						// getSubInfosByPid returns the rows.
						tvtitle.setText("第"
								+ PublicUtil.get01234toLargerString(position)
								+ "节"
								+ "  "
								+ section.getTitle());
						// 是否免费
						if (section.getIsfree() == 0) {
							// An isfree of 0 means free here, the same rule the row click uses to
							// skip the login and payment checks.
							ivisfree.setImageResource(R.drawable.ico_isfree);
						} else {
							ivisfree.setImageResource(R.drawable.ico_isfree_no);
						}

						// 是否已学
						if (section.getIsfinish() == 0) {
							// tvInfo is visible only for rows with a nonzero isfinish, so only
							// sections already learned link to the detail screen. That link passes
							// zid and title, which are the extras InternalGameDeatailInfo reads.
							tvInfo.setVisibility(View.GONE);
							tvIsStudy.setText("未学习");
						} else {
							tvInfo.setVisibility(View.VISIBLE);
							tvIsStudy.setText("已学习");
						}
						tvInfo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								Intent intent = new Intent(
										InternalSubMedicineGame.this,
										InternalGameDeatailInfo.class);
								intent.putExtra("zid", section.getZid());
								intent.putExtra("title", section.getTitle());
								startActivity(intent);
							}
						});
					} catch (Exception ex) {
						tvtitle.setText("");
					}
				};
			};
			lvActive.setAdapter(adapter);
		}
	}


	/**
	 * The request is sent only when a network is available and the stored "IsLoginNew" flag is 1.
	 * It carries the login name and this chapter's categoryId.
	 */
	private void requestUserTotal() {
		if (PublicUtil.isNetworkConnected(this)
				&& SharedPreferencesUtil.getInt(this, "IsLoginNew") == 1) {
			HttpService.getZYFJUserTotal(this, 1, callback, "3", categoryId,
					SharedPreferencesUtil.getString(this, "loginname"), "1");
		}
	}


	private void handlerTopBar() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		topBar.toggleCenterView(title);
		topBar.setClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Finishes the first InternalMedicineGame found in the app's activity list, then starts a
		// fresh one and finishes itself, so back lands on a newly built chapter list instead of
		// the old instance. super.onBackPressed is not called.
		List<Activity> aList = App.getInstance().getActivities();
		for (int i = 0; i < aList.size(); i++) {
			Activity activity = aList.get(i);
			if (activity instanceof InternalMedicineGame) {
				activity.finish();
				break;
			}
		}
		startActivity(new Intent(this, InternalMedicineGame.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internalsubgameslayout);
		lvActive = (MyAnswerListView) findViewById(R.id.lvActive);

		// A missing "pid" extra gives 0, which is then used for both the database query and the
		// server request.
		categoryId = this.getIntent().getIntExtra("pid", 0);
		title = getIntent().getStringExtra("title");
		dataSource = new InternalDbHelper(this);
		sections = dataSource
				.getSubInfosByPid(categoryId);
		bindAdapter(1);

		handlerTopBar();

		lvActive.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Free sections record a learning-track entry and open InternalDialecticalPoints
				// directly. Paid sections need "IsLoginNew" other than 0 and a "diff" above 1.
				// With diff 1 or less a dialog points to payment; with diff 2 the section opens
				// and also receives the "isfree" extra. Each confirm dialog starts its target and
				// then finishes this screen.
				final GameSubInternalEntity item = sections.get(position);
				Intent intent;
				// 是否免费
				if (item.getIsfree() == 0) { // 免费
					SharedPreferencesUtil.putLearningTrack(
							InternalSubMedicineGame.this, 4, item.getZid(), 0,
							0, "趣味学内科", title, item.getTitle(), "");

					intent = new Intent(InternalSubMedicineGame.this,
							InternalDialecticalPoints.class);
					intent.putExtra("title", item.getTitle());
					intent.putExtra("zid", item.getZid());
					startActivity(intent);
				} else {
					if (SharedPreferencesUtil.getInt(
							InternalSubMedicineGame.this, "IsLoginNew") == 0) {
						DialogHelper.showGravityConfirmDialog(
								InternalSubMedicineGame.this,
								"有效期内会员专属,如未注册请先注册!", "注册或登录", "提示", true,
								new DialogHelper.OkCallback() {

									@Override
									public void okMethod() {
										Intent intent = new Intent(
												InternalSubMedicineGame.this,
												MeUserLoginReg.class);
										startActivity(intent);
										finish();
									}
								});
					} else {
						if (SharedPreferencesUtil.getInt(
								InternalSubMedicineGame.this, "diff") <= 1) {
							DialogHelper.showGravityConfirmDialog(
									InternalSubMedicineGame.this,
									"有效期内会员专属,请付费后使用!", "升级会员", "提示", true,
									new DialogHelper.OkCallback() {

										@Override
										public void okMethod() {
											Intent intent = new Intent(
													InternalSubMedicineGame.this,
													PayInfo.class);
											startActivity(intent);
											finish();
										}
									});
						} else {
							SharedPreferencesUtil.putLearningTrack(
									InternalSubMedicineGame.this, 4,
									item.getZid(), 0, 0, "趣味学内科", title,
									item.getTitle(), "");

								intent = new Intent(
										InternalSubMedicineGame.this,
										InternalDialecticalPoints.class);
							intent.putExtra("title", item.getTitle());
							intent.putExtra("zid", item.getZid());
							intent.putExtra("isfree", item.getIsfree());
							startActivity(intent);
						}
					}
				}
			}
		});
		requestUserTotal();
	}

	@Override
	public void onLeftBtnClick(View v) {
		// Runs the same sequence as onBackPressed, so the top bar's left button and the back key
		// behave alike.
		List<Activity> aList = App.getInstance().getActivities();
		for (int i = 0; i < aList.size(); i++) {
			Activity activity = aList.get(i);
			if (activity instanceof InternalMedicineGame) {
				activity.finish();
				break;
			}
		}
		startActivity(new Intent(this, InternalMedicineGame.class));
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
