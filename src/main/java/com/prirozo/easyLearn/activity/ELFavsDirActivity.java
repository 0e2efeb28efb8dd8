/*
 * One screen serves two levels, chosen by sid: at 0 it lists directories with their counts,
 * otherwise it lists the entries of the opened directory. Tapping a directory sets sid and
 * reloads; tapping an entry opens ELContentDetailActivity; back clears sid and reloads the
 * directory list before finally finishing. Both requests share one callback, which parses the data
 * array into the list for the current level and hands it to one generic refreshUI.
 */
package com.prirozo.easyLearn.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.prirozo.easyLearn.entity.ELFavsSubDirEntity;
import com.prirozo.riddles.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 轻松学 收藏夹(type 1)/错题本(type 2)：先列各目录及题数，点开一个目录列出其中的题，点题查看该节详解
 */
public class ELFavsDirActivity extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView topBar;
	ListView listView;
	LoadingPager loadingPager;
	TextView noDataHint;
	String title = "";
	/**
	 * Sent with both requests, so the same screen serves either collection.
	 */
	int type = 1;
	int sid = 0; // 0: 目录列表，否则为所开目录
	String sidTitle = "";
	/**
	 * Kept per level so the click handler reads the list of the level on screen.
	 */
	List<ELFavsDirEntity> favsDirs;
	List<ELFavsSubDirEntity> favsSubDirs;
	private static final int GETDIR = 1, GETSUB = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.el_exam_dir_level);
		title = getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 1);
		topBar = (TopBarView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.lv_med_cat);
		noDataHint = (TextView) findViewById(R.id.no_data_hint);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		topBar.toggleCenterView(title);
		topBar.setClickListener(this);
		noDataHint.setText("在轻松学答题时，收藏夹和错题本由系统自动生成。");
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (sid == 0) {
					ELFavsDirEntity entity = favsDirs.get(position);
					// Directories with a count of zero are not opened.
					if (entity.getScount() > 0) {
						sid = entity.getSid();
						sidTitle = PublicUtil.mCryptDecrypt(entity.getTitle());
						topBar.toggleCenterView(sidTitle);
						doRequest();
					} else {
						MyToastDefine.makeText(ELFavsDirActivity.this, "此条记录为0，等有了再来吧？", Toast.LENGTH_SHORT).show();
					}
				} else {
					ELFavsSubDirEntity entity = favsSubDirs.get(position);
					Intent intent = new Intent(ELFavsDirActivity.this, ELContentDetailActivity.class);
					// The detail screen receives the entry's pid under "did" and the directory
					// title as its heading.
					intent.putExtra("did", entity.getPid());
					intent.putExtra("title", sidTitle);
					startActivity(intent);
				}
			}
		});
		doRequest();
	}

	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		String loginname = SharedPreferencesUtil.getString(this, "loginname");
		// The request chosen depends only on sid at call time, so callers set the level before
		// calling.
		if (sid == 0) {
			HttpService.getELFavsDirList(this, GETDIR, callback, loginname, type);
		} else {
			HttpService.getELFavsSubDirList(this, GETSUB, callback, loginname, sid, type);
		}
	}

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onFail(int what, String msg) {
			// Any failure at either level shows the retry page, and retry repeats the request for
			// the current sid.
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int what, String result) {
			try {
				// A reply without data throws and lands in the catch, which shows the error page.
				String data = new JSONObject(result).getString("data");
				if (what == GETDIR) {
					favsDirs = new Gson().fromJson(data, new TypeToken<List<ELFavsDirEntity>>() {
					}.getType());
					refreshUI(favsDirs);
				} else {
					favsSubDirs = new Gson().fromJson(data, new TypeToken<List<ELFavsSubDirEntity>>() {
					}.getType());
					refreshUI(favsSubDirs);
				}
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}
	};

	private <T> void refreshUI(List<T> list) {
		// A null or empty list hides the list and shows the hint instead.
		if (list == null || list.isEmpty()) {
			noDataHint.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			return;
		}
		noDataHint.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(new BaseCommonAdapter<T>(this, list, R.layout.evidence_app_detail_left_right) {
			@Override
			public void convert(ViewHolder holder, T item, int position) {
				TextView typeView = holder.getView(R.id.avali_hi_type);
				TextView tvNumber = holder.getView(R.id.tvNumber);
				// The item's class, not sid, decides how a row is filled, so one adapter serves
				// both levels.
				if (item instanceof ELFavsDirEntity) {
					ELFavsDirEntity dir = (ELFavsDirEntity) item;
					// Directories are numbered through get01234toLargerString from their position;
					// entries use plain numbers starting at 1.
					typeView.setText(PublicUtil.get01234toLargerString(position) + "、" + PublicUtil.mCryptDecrypt(dir.getTitle()));
					tvNumber.setText("共" + dir.getScount() + "条");
				} else {
					ELFavsSubDirEntity sub = (ELFavsSubDirEntity) item;
					typeView.setText((position + 1) + "、" + PublicUtil.mCryptDecrypt(sub.getTitle()));
					// An entry without scale shows blank.
					tvNumber.setText(sub.getScale() == null ? "" : sub.getScale());
				}
			}
		});
	}

	@Override
	public void onLeftBtnClick(View v) {
		onBackPressed();
	}

	@Override
	public void onRightBtnClick(View v) {
	}

	@Override
	public void onBackPressed() {
		// At the second level, back returns to the directory list instead of leaving.
		if (sid == 0) {
			finish();
		} else {
			sid = 0;
			topBar.toggleCenterView(title);
			doRequest();
		}
	}
}
