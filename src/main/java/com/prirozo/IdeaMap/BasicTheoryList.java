/*
 * Loads the modules of one course from the network, lists their titles and opens the tapped
 * module's map list. onCreate reads the course id and title from the Intent, wires the retry and
 * item handlers and starts doRequest. The callback then fills the shared modules list and sets the
 * adapter. The item handler reads that same list by position.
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
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.List;

import org.json.JSONObject;

/**
 * The modules of one course's maps ("mid" is the course id, sent as cid). A module opens its map
 * list, BasicTheoryChapterList.
 */
public class BasicTheoryList extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView topBar;
	ListView listView;
	LoadingPager loadingPager;
	List<BasicTheoryEntity> modules;
	/**
	 * Zero when the Intent carries no mid extra, and that zero is still sent with the request.
	 */
	int courseId = 0;

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onFail(int cmd, String msg) {
			loadingPager.showExceptionInfo();
		}

		// Parses the "data" array into modules and builds a new adapter over it. Any exception, a
		// missing data key among them, puts the pager's error view up instead of a list.
		@Override
		public void onSuccess(int cmd, String data) {
			try {
				JSONObject json = new JSONObject(data);
				modules = new Gson().fromJson(json.getString("data"), new TypeToken<List<BasicTheoryEntity>>() {
				}.getType());
				listView.setAdapter(new BaseCommonAdapter<BasicTheoryEntity>(BasicTheoryList.this, modules, R.layout.basic_theory_chapter_item) {
					@Override
					public void convert(ViewHolder holder, BasicTheoryEntity item, int position) {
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

	/**
	 * Resets the pager to its loading state before every request, so a retry after a failure shows
	 * loading again. 4097 is the command number that comes back to the callback.
	 */
	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getMapBaseList(this, 4097, callback, courseId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_theory_list);
		courseId = getIntent().getIntExtra("mid", 0);
		topBar = (TopBarView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.lvTheory);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		// Opened again from a map's list button, no title comes along.
		String title = getIntent().getStringExtra("title");
		topBar.setTopTitle(title != null ? title : getString(R.string.basic_theory_list_title));
		topBar.setClickListener(this);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// modules is assigned in the same success path that sets the adapter, so every row
				// that can be tapped has a matching entry.
				BasicTheoryEntity module = modules.get(position);
				Intent intent = new Intent(BasicTheoryList.this, BasicTheoryChapterList.class);
				intent.putExtra("mid", module.getMid());
				// The course id goes along as cid and the module's own id as mid.
				intent.putExtra("cid", courseId);
				intent.putExtra("title", module.getTitle());
				intent.putExtra("isreturn", 0);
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
