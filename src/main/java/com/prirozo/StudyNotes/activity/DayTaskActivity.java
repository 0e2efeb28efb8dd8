/*
 * Lists the daily tasks returned by DayTaskManager. Each row shows an icon, a progress count, a
 * reward and a button whose state comes from isfinish and twostatus. The button either opens the
 * screen where the task is done or claims the reward. A claim marks the task finished locally,
 * rebuilds the list and reports to the server with request flag 18. The shared callback then
 * stores the returned user data in shared preferences. Users who are not logged in get a login
 * prompt instead, and the list is rebuilt on create and on every resume.
 */
package com.prirozo.StudyNotes.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.dialog.DialogHelper;

import com.prirozo.Acupoint.AcupunctureListGame;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.IdeaMap.BasicTheoryMyMapActivity;
import com.prirozo.Main.activity.MainActivity;
import com.prirozo.Me.activity.YouAskActivity;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Main.entity.DayTaskEntity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Repository.activity.GameFromListActity;
import com.prirozo.Repository.activity.InternalMedicineGame;
import com.prirozo.Repository.activity.MedMatchDescription;
import com.prirozo.Repository.activity.PrescriptionMainListGame;
import com.prirozo.Repository.activity.RiddleLevelList;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DayTaskActivity extends BaseActivity implements
		TopBarView.OnClickListener
{
	TopBarView topBar;
	ListView listView;
	private BaseCommonAdapter adapter;
	List<DayTaskEntity> tasks;
	/**
	 * Shared by all requests; onSuccess acts only on flag 18 with status 1, and a reply without a
	 * status counts as -1, so nothing is stored.
	 */
	private EntityCallbackHandler callback = new EntityCallbackHandler()
	{
		@Override
		public void onSuccess(int flag, String msg)
		{
			try
			{
				JSONObject json = new JSONObject(msg);
				int status = -1;
				if (json.has("status"))
					status = json.getInt("status");
				if (flag == 18 && status == 1)
				{
					// IsLoginNew set to 1 is what requestShare and the row buttons check to treat
					// the user as logged in.
					SharedPreferencesUtil.putInt(DayTaskActivity.this, "IsLoginNew", 1);
					SharedPreferencesUtil.putInt(DayTaskActivity.this, "diff", Integer.parseInt(json.getString("diff")));
					String temp = json.getString("imgurl");
					SharedPreferencesUtil.putString(DayTaskActivity.this, "UserImage", temp);
					SharedPreferencesUtil.putInt(DayTaskActivity.this, "package", Integer.parseInt(json.getString("package")));
					SharedPreferencesUtil.putString(DayTaskActivity.this, "ServerTime", json.getString("serverTime"));
					SharedPreferencesUtil.putInt(DayTaskActivity.this, "GoldNumber", Integer.parseInt(json.getString("freegold")));
				}
			}
			catch (JSONException e)
			{
				// Keys are written in order, so if a later key is missing the earlier values stay
				// stored before this toast appears.
				MyToastDefine.makeText(DayTaskActivity.this,
						getString(R.string.loading_exception), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onFail(int flag, String msg)
		{
			// Any failure shows the same message whatever the flag.
			MyToastDefine.makeText(DayTaskActivity.this,
					getString(R.string.loading_exception), Toast.LENGTH_LONG)
					.show();
		}
	};
	/**
	 * Sends only when the network is up and IsLoginNew is 1; otherwise it does nothing, even
	 * though the task has already been marked finished locally. Flag 18 is the value onSuccess
	 * checks for.
	 */
	private void requestShare(int ta_id){
		Context context = this;
		if(PublicUtil.isNetworkConnected(context) && SharedPreferencesUtil.getInt(context, "IsLoginNew") == 1){
			String loginName = SharedPreferencesUtil.getString(context, "loginname");
			HttpService.getUserShare(context, 18, callback, loginName,ta_id);
		}
	}
	private void initTopBar()
	{
		topBar.toggleCenterView("每日任务");
		topBar.setClickListener(this);
	}

	/**
	 * Creates and attaches a new adapter on every call, so each refresh replaces the previous
	 * adapter and its task list.
	 */
	private void initAdapter()
	{
		adapter = new BaseCommonAdapter<DayTaskEntity>(this, tasks,
				R.layout.frm_list_item)
		{

			@Override
			public void convert(ViewHolder helper, final DayTaskEntity item,
					final int position)
			{
				ImageView ico_task = helper.getView(R.id.ico_task);
				TextView task_name = helper.getView(R.id.task_name);
				TextView task_gold = helper.getView(R.id.task_gold);
				TextView btnGo = helper.getView(R.id.btnGO);
				TextView tvLevel = helper.getView(R.id.tvLevel);
				btnGo.setTag(String.valueOf(item.getTa_id()));
				
				// Three button states: isfinish 0 with twostatus 0 means go, isfinish 0 with
				// twostatus 1 means claim, and anything else shows done. For example, isfinish 0
				// with twostatus 2 displays as done.
				if (item.getIsfinish() == 0 && item.getTwostatus() == 0)
				{
					btnGo.setBackgroundResource(R.drawable.day_task_qw);
					btnGo.setTextColor(Color.parseColor("#648f7a"));
					btnGo.setText("前往");
				}else if (item.getIsfinish() == 0 && item.getTwostatus() == 1)
				{
					btnGo.setBackgroundResource(R.drawable.day_task_lq);
					btnGo.setTextColor(Color.WHITE);
					btnGo.setText("领取");
				}else
				{
					btnGo.setBackgroundResource(R.drawable.day_task_wc);
					btnGo.setText("已完成");
					btnGo.setTextColor(Color.GRAY);
				}
				ico_task.setTag(String.valueOf(item.getTa_id()));
				// Icons are chosen for ids 11 to 23; any other id leaves the ImageView's current
				// image unchanged.
				if (item.getTa_id() == 11)
				{
					ico_task.setImageResource(R.drawable.icon_task_qiandao);
				}
				else if (item.getTa_id() == 12)
				{
					ico_task.setImageResource(R.drawable.icon_task_share);
				}
				else if (item.getTa_id() == 13)
				{
					ico_task.setImageResource(R.drawable.icon_task_ktszy);
				}
				else if (item.getTa_id() == 14)
				{
					ico_task.setImageResource(R.drawable.icon_task_cmy);
				}
				else if (item.getTa_id() == 15)
				{
					ico_task.setImageResource(R.drawable.icon_task_write);
				}
				else if (item.getTa_id() == 16)
				{
					ico_task.setImageResource(R.drawable.icon_task_compete);
				}
				else if (item.getTa_id() == 17)
				{
					ico_task.setImageResource(R.drawable.icon_task_learn);
				}
				else if (item.getTa_id() == 18)
				{
					ico_task.setImageResource(R.drawable.icon_task_test);
				}
				else if (item.getTa_id() == 19)
				{
					ico_task.setImageResource(R.drawable.icon_task_ask);
				}else if (item.getTa_id() ==20)
				{
					ico_task.setImageResource(R.drawable.icon_qwnk);
				}else if (item.getTa_id() ==21)
				{
					ico_task.setImageResource(R.drawable.icon_qwfj);
				}else if (item.getTa_id() ==22)
				{
					ico_task.setImageResource(R.drawable.icon_swdt);
				}else if (item.getTa_id() ==23)
				{
					ico_task.setImageResource(R.drawable.icon_yxzj);
				}
				task_name.setText(item.getTa_name());
				// Progress is shown as finishstart/finishend, e.g. 1/3.
				tvLevel.setText(item.getFinishstart()+"/"+item.getFinishend());
				task_gold.setText("奖" + item.getFreegold() + "金币");
				// A new listener is set on each bind so it captures this row's item and position.
				btnGo.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{

						// A stored value of 0 means logged out; the dialog's confirm action opens
						// the login screen and closes this activity.
						if (SharedPreferencesUtil.getInt(DayTaskActivity.this,
								"IsLoginNew") == 0)
						{
							DialogHelper.showGravityConfirmDialog(
									DayTaskActivity.this,
									getString(R.string.login_tips_info),
									"注册或登录", "提示", true,
									new DialogHelper.OkCallback()
									{

										@Override
										public void okMethod()
										{
											Intent intent = new Intent(
													DayTaskActivity.this,
													MeUserLoginReg.class);
											startActivity(intent);
											DayTaskActivity.this.finish();
										}
									});
						}
						else
						{
							// These branches match the button states above, so a row shown as done
							// does nothing when tapped.
							if (item.getIsfinish() == 0 && item.getTwostatus() == 0)
							{							
								// Ids 11 and 12 both open MainActivity with daytask 1, id 17
								// passes 2 and id 18 passes 6; the other ids open their own
								// screens.
								if (item.getTa_id() == 11)
								{
									Intent intent = new Intent(
											DayTaskActivity.this,
											MainActivity.class);
									intent.putExtra("daytask", 1);
									startActivity(intent);
								}
								 else if (item.getTa_id() == 12)
								 {
								 Intent intent = new Intent(
								 DayTaskActivity.this,
								 MainActivity.class);
								 intent.putExtra("daytask", 1);
								 startActivity(intent);
								 }
								else if (item.getTa_id() == 13)
								{
									Intent intent = new Intent(
											DayTaskActivity.this,
											GameFromListActity.class);
									startActivity(intent);
								}
								else if (item.getTa_id() == 14)
								{

									Intent intent = new Intent(
											DayTaskActivity.this,
											RiddleLevelList.class);
									startActivity(intent);
								}
								else if (item.getTa_id() == 15)
								{
									Intent intent = new Intent(
											DayTaskActivity.this,
											StudyNotesActivity.class);
									startActivity(intent);
								}
								else if (item.getTa_id() == 16)
								{
									Intent intent = new Intent(
											DayTaskActivity.this,
											MedMatchDescription.class);
									startActivity(intent);
								}
								else if (item.getTa_id() == 17)
								{
									Intent intent = new Intent(
											DayTaskActivity.this,
											MainActivity.class);
									intent.putExtra("daytask", 2);
									
									startActivity(intent);
								}
								else if (item.getTa_id() == 18)
								{
									Intent intent = new Intent(
											DayTaskActivity.this,
											MainActivity.class);
									intent.putExtra("daytask", 6);
									startActivity(intent);
								}
								else if (item.getTa_id() == 19)
								{
									Intent intent = new Intent(
											DayTaskActivity.this,
											YouAskActivity.class);
									startActivity(intent);
								}
								else if (item.getTa_id() == 20)
								{
									Intent intent = new Intent(
											DayTaskActivity.this,
											InternalMedicineGame.class);
									startActivity(intent);
								}
								else if (item.getTa_id() == 21)
								{
									Intent intent = new Intent(
											DayTaskActivity.this,
											PrescriptionMainListGame.class);
									startActivity(intent);
								}
								else if (item.getTa_id() == 22)
								{
									Intent intent = new Intent(
											DayTaskActivity.this,
											BasicTheoryMyMapActivity.class);
									startActivity(intent);
								}
								else if (item.getTa_id() == 23)
								{
									Intent intent = new Intent(
											DayTaskActivity.this,
											AcupunctureListGame.class);
									startActivity(intent);
								}
								else
								{
									// An unrecognised id only shows this toast and returns before
									// finish, so the list stays open.
									MyToastDefine.makeText(
											DayTaskActivity.this,
											"因金币调整，更新当天可能不能使用，请明天再来即可正常使用。", Toast.LENGTH_LONG)
											.show();
									return;
								}
								// Reached only after a screen was started, so this list closes and
								// the user continues in the task screen.
								DayTaskActivity.this.finish();
							}else if (item.getIsfinish() == 0 && item.getTwostatus() == 1)
							{
								// The order matters: the task is marked finished first so refresh
								// rebuilds the row as done, then the server is told and the reward
								// toast is shown.
								DayTaskManager.markTaskFinished(DayTaskActivity.this, item.getTaskday(), item.getTa_id());
								refresh();
								requestShare(item.getTa_id());
								String goldString = "完成任务奖"+item.getFreegold()+"金币";
								MyToastDefine.makeText(DayTaskActivity.this, 
										goldString, Toast.LENGTH_LONG).show();
							}
						}
					}
				});
			}

		};
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}



	/**
	 * Views must be found before refresh, because initAdapter attaches the adapter to listView.
	 */
	private void initView()
	{
		topBar = (TopBarView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.lvdaytask);
		
		tasks = DayTaskManager.refreshDayTasks(this);
		
		refresh();
		initTopBar();
	}
	 /**
	  * Reloads tasks and rebuilds the adapter; it is called from initView, from onResume and after
	  * a reward claim. When the activity first opens, onCreate and onResume both call it.
	  */
	 public void refresh()
	{
		 tasks = DayTaskManager.refreshDayTasks(this);
		 initAdapter();
		
		
	}

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		// The layout must be set before initView, since findViewById only searches the current
		// content view.
		setContentView(R.layout.frm_daytask);
		initView();
	}

	@Override
	public void onLeftBtnClick(View v)
	{
		// The top bar's left button simply closes the list.
		finish();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refresh();
	}

	@Override
	public void onRightBtnClick(View v)
	{
	}

}
