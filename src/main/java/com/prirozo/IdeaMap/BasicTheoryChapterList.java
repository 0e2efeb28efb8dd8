/*
 * Loads one module's map list from the server, shows each map with a free or members icon, and
 * opens the map that is tapped. onCreate reads the intent extras, wires the views and calls
 * doRequest; the callback then parses the reply, fills chapters and installs the adapter, and the
 * click handler indexes into that same list. The back key and the top bar's left button both go
 * through goBack.
 */
package com.prirozo.IdeaMap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renviza.prirozo.ui.editmap.ReadOnlyEditMapActivity;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;
import app.core.codec.text.TextDecoder;

import java.util.List;

import org.json.JSONObject;

/**
 * The maps of one module ("mid"; "cid" is its course). A map opens in ReadOnlyEditMapActivity,
 * which applies the member gate. With isreturn 1 the screen was opened from a map, so going back
 * opens the course's module list afresh.
 */
public class BasicTheoryChapterList extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView topBar;
	ListView listView;
	LoadingPager loadingPager;
	/**
	 * Set only by a successful reply; rows are built from this list, so a click position indexes
	 * straight into it.
	 */
	List<BasicTheoryChapterEntity> chapters;
	/**
	 * One decoder instance is shared by row binding, click handling and the title helper.
	 */
	TextDecoder decoder = new TextDecoder();
	int moduleId = 0;
	int courseId = 0;

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onFail(int cmd, String msg) {
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int cmd, String data) {
			try {
				JSONObject json = new JSONObject(data);
				// A missing "data" key, or text that does not parse as a list, jumps to the catch
				// and shows the error view instead of the list.
				chapters = new Gson().fromJson(json.getString("data"), new TypeToken<List<BasicTheoryChapterEntity>>() {
				}.getType());
				listView.setAdapter(new BaseCommonAdapter<BasicTheoryChapterEntity>(BasicTheoryChapterList.this, chapters, R.layout.basic_theory_chapter_item) {
					@Override
					public void convert(ViewHolder holder, BasicTheoryChapterEntity item, int position) {
						TextView title = holder.getView(R.id.avali_hi_type);
						ImageView free = holder.getView(R.id.ivarrow);
						// isfree 0 shows ico_isfree, and every other value shows ico_isfree_no.
						free.setImageResource(item.getIsfree() == 0 ? R.drawable.ico_isfree : R.drawable.ico_isfree_no);
						title.setText(decodeTitle(item));
					}
				});
				// Loading is marked complete only after the adapter is in place.
				loadingPager.setComplete(true);
			} catch (Exception e) {
				loadingPager.showExceptionInfo();
			}
		}
	};

	/**
	 * An undecodable title shows as blank.
	 */
	private String decodeTitle(BasicTheoryChapterEntity item) {
		try {
			// The decoder output is wrapped in a String and trimmed; any exception gives a blank
			// title instead of breaking the row or the click.
			return new String(decoder.decode(item.getTitle())).trim();
		} catch (Exception e) {
			return "";
		}
	}

	private void doRequest() {
		// Used for both the first load and every retry; the pager is set back to incomplete before
		// the request is sent.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// The reply arrives through callback, and moduleId is 0 when the "mid" extra was absent.
		HttpService.getMapBaseChapterList(this, 4097, callback, moduleId, "");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_theory_chapter_list);
		moduleId = getIntent().getIntExtra("mid", 0);
		courseId = getIntent().getIntExtra("cid", 0);
		topBar = (TopBarView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.lvTheoryChapter);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		topBar.setTopTitle(getIntent().getStringExtra("title"));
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
				Intent intent = new Intent(BasicTheoryChapterList.this, ReadOnlyEditMapActivity.class);
				// chapters cannot be null here, because rows exist only after a successful load
				// has filled it.
				intent.putExtra("lid", chapters.get(position).getLid());
				intent.putExtra("title", decodeTitle(chapters.get(position)));
				startActivity(intent);
			}
		});
		doRequest();
	}

	/**
	 * With isreturn 1 an open module list is closed and a new one for this course is started.
	 */
	private void goBack() {
		// Only the first open BasicTheoryList found in the app's activity list is finished, and
		// the new one receives courseId under the "mid" key.
		if (getIntent().getIntExtra("isreturn", 0) == 1) {
			List<Activity> activities = App.getInstance().getActivities();
			for (int i = 0; i < activities.size(); i++) {
				if (activities.get(i) instanceof BasicTheoryList) {
					activities.get(i).finish();
					break;
				}
			}
			Intent intent = new Intent(this, BasicTheoryList.class);
			intent.putExtra("mid", courseId);
			startActivity(intent);
		}
		// finish runs in both cases, so this screen always closes; without isreturn 1, going back
		// simply shows whatever screen lies beneath.
		finish();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public void onLeftBtnClick(View v) {
		goBack();
	}

	@Override
	public void onRightBtnClick(View v) {
	}
}
