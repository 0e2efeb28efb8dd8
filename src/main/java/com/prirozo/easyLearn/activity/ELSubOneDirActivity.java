/*
 * Lists the directory entries below one parent and routes taps on them. onCreate reads the intent
 * extras and views in handlerTopBar, then loads the list; the callback replaces listModel and
 * rebuilds the adapter. A tapped entry that has children opens ELSubTwoDirActivity with its did as
 * the next parentid. A leaf opens ELContentActivity, and a finished entry also offers a link to
 * ELContentDetailActivity. Every navigation goes through isVIP, which either opens the target or
 * shows a register or pay dialog. Returning to the screen reloads the list only when the shared
 * App progress flag is set.
 */
package com.prirozo.easyLearn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.easyLearn.entity.ELDirEntity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.ui.dialog.DialogHelper;

/**
 * 轻松学 一级目录：列出 parentid 下的目录，有下级的进二级目录，否则进入答题或已完成的详情
 */
public class ELSubOneDirActivity extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView titleView;
	ListView lv_med_cat;
	LoadingPager loadingPager;
	private BaseCommonAdapter<ELDirEntity> adapter;
	List<ELDirEntity> listModel = new ArrayList<ELDirEntity>();

	/**
	 * pid, parentid, IDOne and titleone all come from the starting intent; pid, IDOne and titleone
	 * are passed on unchanged to every screen opened from here.
	 */
	int pid = 0;
	int parentid = 0;
	int IDOne = 0;
	String titleone = "";
	/**
	 * Request code sent with the list request; onSuccess redraws the list only for a response
	 * tagged with it.
	 */
	private static int GETDATA = 17;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.el_dir_two);
		handlerTopBar();
		doRequest();
		lv_med_cat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ELDirEntity itemEntity = listModel.get(position);
				String titletwo = PublicUtil.mCryptDecrypt(itemEntity.getTitle());
				Intent intent;
				// Entries with children lead one level deeper; all others open the content screen
				// with an empty third-level title.
				if (itemEntity.getIsexistsub() == 1) {
					intent = new Intent(ELSubOneDirActivity.this, ELSubTwoDirActivity.class);
					intent.putExtra("parentid", itemEntity.getDid());
				} else {
					intent = new Intent(ELSubOneDirActivity.this, ELContentActivity.class);
					intent.putExtra("did", itemEntity.getDid());
					intent.putExtra("titlethree", "");
				}
				intent.putExtra("pid", pid);
				intent.putExtra("IDOne", IDOne);
				// The tapped entry's did always travels as IDTwo, whichever screen is opened.
				intent.putExtra("IDTwo", itemEntity.getDid());
				intent.putExtra("titleone", titleone);
				intent.putExtra("titletwo", titletwo);
				// Passing 0 for an entry with children skips the member check, so only leaf
				// entries are gated by their isvip value.
				isVIP(itemEntity.getIsexistsub() == 1 ? 0 : itemEntity.getIsvip(), intent);
			}
		});
	}

	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getELDirList(this, GETDATA, callBackHandler, pid, parentid,
				SharedPreferencesUtil.getString(this, "loginname"));
	}

	private void handlerTopBar() {
		Intent intent = getIntent();
		pid = intent.getIntExtra("pid", 0);
		parentid = intent.getIntExtra("parentid", 0);
		IDOne = intent.getIntExtra("IDOne", 0);
		titleone = intent.getStringExtra("titleone");
		titleView = (TopBarView) findViewById(R.id.top_title);
		lv_med_cat = (ListView) findViewById(R.id.lv_med_cat);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		titleView.toggleCenterView(titleone);
		titleView.setClickListener(this);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		// The flag is cleared once at creation, so the first onResume, which follows onCreate,
		// does not repeat the request just started.
		App.getInstance().setELProgressChanged(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Other screens can set this shared flag; when it is set, coming back here fetches the
		// list again.
		if (App.getInstance().isELProgressChanged()) {
			doRequest();
		}
	}

	private EntityCallbackHandler callBackHandler = new EntityCallbackHandler() {
		@Override
		public void onFail(int requestCode, String tag) {
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int requestCode, String result) {
			try {
				JSONObject object = new JSONObject(result);
				// The item-click listener reads this same field, so it stays in step with the
				// adapter that refreshUI builds from the same list.
				listModel = new Gson().fromJson(object.getString("data"), new TypeToken<List<ELDirEntity>>() {
				}.getType());
				if (requestCode == GETDATA) {
					refreshUI();
				}
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}
	};

	private void refreshUI() {
		// Drawing is skipped when the parse produced no list; any earlier adapter then stays on
		// screen.
		if (listModel != null) {
			adapter = new BaseCommonAdapter<ELDirEntity>(this, listModel, R.layout.el_dir_list_layout) {
				@Override
				public void convert(ViewHolder viewHolder, final ELDirEntity itemEntity, int position) {
					TextView mTitle = viewHolder.getView(R.id.mTitle);
					TextView tvInfo = viewHolder.getView(R.id.tvInfo);
					TextView tvlevel = viewHolder.getView(R.id.tvlevel);
					ImageView ivisfree = viewHolder.getView(R.id.ivisfree);
					// The row prefix comes from PublicUtil.get01234toLargerString applied to the
					// row position, joined to the title by 、.
					mTitle.setText(PublicUtil.get01234toLargerString(position) + "、" + PublicUtil.mCryptDecrypt(itemEntity.getTitle()));
					// Free entries (isvip 0) get one icon and member entries get the other.
					ivisfree.setImageResource(itemEntity.getIsvip() == 0 ? R.drawable.ico_isfree : R.drawable.ico_isfree_no);
					tvlevel.setText(itemEntity.getSlevel() + "/" + itemEntity.getTlevel());
					// The extra link appears only for entries with isfinish 1; its listener is set
					// again on every bind, so it always points at the current item.
					tvInfo.setVisibility(itemEntity.getIsfinish() == 1 ? View.VISIBLE : View.GONE);
					tvInfo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ELSubOneDirActivity.this, ELContentDetailActivity.class);
							intent.putExtra("did", itemEntity.getDid());
							intent.putExtra("title", PublicUtil.mCryptDecrypt(itemEntity.getTitle()));
							// This link checks the entry's own isvip even when the entry has
							// children, unlike the row tap.
							isVIP(itemEntity.getIsvip(), intent);
						}
					});
				}
			};
			lv_med_cat.setAdapter(adapter);
		}
	}

	/** 会员专属的条目需登录且会员在有效期内，否则提示注册或付费 */
	private void isVIP(int isvip, Intent intent) {
		// The checks run in order: a free entry opens at once; otherwise a zero IsLoginNew asks
		// the user to register or log in; otherwise a diff of 1 or less asks for payment. Only an
		// entry that passes all three opens.
		if (isvip == 0) {
			startActivity(intent);
		} else if (SharedPreferencesUtil.getInt(this, "IsLoginNew") == 0) {
			DialogHelper.showGravityConfirmDialog(this, "有效期内会员专属,如未注册请先注册!", "注册或登录", "提示", true, new DialogHelper.OkCallback() {
				@Override
				public void okMethod() {
					startActivity(new Intent(ELSubOneDirActivity.this, MeUserLoginReg.class));
					// Both dialog actions close this screen after starting the login or pay
					// screen, so this list is not left behind them.
					finish();
				}
			});
		} else if (SharedPreferencesUtil.getInt(this, "diff") <= 1) {
			DialogHelper.showGravityConfirmDialog(this, "有效期内会员专属,请付费后使用!", "升级会员", "提示", true, new DialogHelper.OkCallback() {
				@Override
				public void okMethod() {
					startActivity(new Intent(ELSubOneDirActivity.this, PayInfo.class));
					finish();
				}
			});
		} else {
			startActivity(intent);
		}
	}

	@Override
	public void onLeftBtnClick(View leftBtn) {
		finish();
	}

	@Override
	public void onRightBtnClick(View rightBtn) {
	}
}
