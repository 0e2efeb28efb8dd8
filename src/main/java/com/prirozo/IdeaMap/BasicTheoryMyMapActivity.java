/*
 * Fetches the map list for the stored login name, shows the titles or a no-maps text, and opens a
 * map in the editor. onCreate only wires views and handlers. The request itself runs in onResume,
 * which also follows onCreate, so the first load and every reload take one path through doRequest
 * and the callback. openMap is the one place the editor Intent is built, for both existing and new
 * maps.
 */
package com.prirozo.IdeaMap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renviza.prirozo.ui.editmap.EditMapActivity;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;
import app.ui.dialog.DialogHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * The user's own maps. A map opens in EditMapActivity with its sid, nid and title; the top bar's
 * right button starts a new one (sid 0), which needs a login. The list is loaded again on every
 * return, so a saved or deleted map shows at once.
 */
public class BasicTheoryMyMapActivity extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView topBar;
	ListView listView;
	TextView noMapView;
	LoadingPager loadingPager;
	/**
	 * Replaced on each successful load; the item handler reads it by position.
	 */
	List<ThinkMapEntity> maps;

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onFail(int cmd, String msg) {
			loadingPager.showExceptionInfo();
		}

		// A data field that parses to no list makes maps.size() throw. Like any parse error, that
		// ends in the catch and the pager's error view.
		@Override
		public void onSuccess(int cmd, String data) {
			try {
				JSONObject json = new JSONObject(data);
				maps = new Gson().fromJson(json.getString("data"), new TypeToken<List<ThinkMapEntity>>() {
				}.getType());
				// Example: a data of [] gives a size of 0, so the no-maps text shows and the
				// adapter is still set over the empty list.
				noMapView.setVisibility(maps.size() == 0 ? View.VISIBLE : View.GONE);
				listView.setAdapter(new BaseCommonAdapter<ThinkMapEntity>(BasicTheoryMyMapActivity.this, maps, R.layout.basic_theory_chapter_item) {
					@Override
					public void convert(ViewHolder holder, ThinkMapEntity item, int position) {
						TextView title = holder.getView(R.id.avali_hi_type);
						title.setText(item.getTitle());
					}
				});
				loadingPager.setComplete(true);
			} catch (Exception e) {
				loadingPager.showExceptionInfo();
			}
		}
	};

	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// The login name is read from preferences at every request, so a login made on another
		// screen counts from the next resume on.
		HttpService.getThinkMapList(this, 4097, callback, SharedPreferencesUtil.getString(this, "loginname"));
	}

	/**
	 * Both callers send the same three keys from here; the right button passes zeros for both ids.
	 */
	private void openMap(int sid, int nid, String title) {
		Intent intent = new Intent(this, EditMapActivity.class);
		intent.putExtra("sid", sid);
		intent.putExtra("nid", nid);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_theory_my_map);
		topBar = (TopBarView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.lvMyMap);
		noMapView = (TextView) findViewById(R.id.tvNoMap);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		topBar.setTopTitle(getString(R.string.basic_theory_my_map_title));
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.ico_map_add);
		topBar.showRightImg();
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ThinkMapEntity map = maps.get(position);
				openMap(map.getSid(), map.getNid(), map.getTitle());
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume starts a new request and builds a new adapter, even when nothing changed.
		doRequest();
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		// Only a stored IsLoginNew of 0 blocks here. The dialog's OK leads to the login screen,
		// and no new map is opened on this tap either way.
		if (SharedPreferencesUtil.getInt(this, "IsLoginNew") == 0) {
			DialogHelper.showGravityConfirmDialog(this, "未登录不能保存思维导图！", "注册或登录", "提示", true, new DialogHelper.OkCallback() {
				@Override
				public void okMethod() {
					startActivity(new Intent(BasicTheoryMyMapActivity.this, MeUserLoginReg.class));
				}
			});
			return;
		}
		openMap(0, 0, getString(R.string.basic_theory_new_map_title));
	}
}
