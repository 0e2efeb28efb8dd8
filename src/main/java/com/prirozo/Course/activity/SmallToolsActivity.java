/*
 * Fetches a list of small tool entries from the server and shows their decoded titles in a list;
 * tapping a row opens the detail screen with that entry's still-encoded title and its uid.
 * onCreate binds the views and then calls doRequest, whose response reaches callbackHandler. The
 * handler parses the data array with Gson into entities and rebuilds the adapter. LoadingPager
 * shows progress during the request and an error view on failure, and its retry action calls
 * doRequest again.
 */
package com.prirozo.Course.activity;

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
import com.prirozo.Course.entity.SmallToolsEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;

import java.util.List;

import org.json.JSONObject;

public class SmallToolsActivity extends BaseActivity implements
		TopBarView.OnClickListener {
	TopBarView topBar;
	ListView listView;
	LoadingPager loadingPager;
	/**
	 * Null until the first successful response; the click handler and refreshUI both check it, so
	 * taps before loading do nothing.
	 */
	List<SmallToolsEntity> entities;
	private BaseCommonAdapter adapter;
	TextDecoder textDecoder = new TextDecoder();

	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

		@Override
		public void onFail(int flag, String message) {
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int flag, String message) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				if (jsonObject.has("status")) {
					jsonObject.getInt("status");
				}

				// Throws if data is missing, which lands in the catch below and shows the error
				// view instead of the list.
				String dataString = jsonObject.getString("data");
				Gson gson = new Gson();
				entities = gson.fromJson(dataString,
						new TypeToken<List<SmallToolsEntity>>() {
						}.getType());
				// The list is rebuilt only for the flag this activity passes in doRequest, 4097,
				// while setComplete still runs for any flag.
				if (flag == 4097) {
					refreshUI();
				}
				loadingPager.setComplete(true);

			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}
	};

	private void doRequest() {
		// Resets the pager before each request so a retry after an error shows the loading state
		// again.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getSmallToolsList(this,
				4097, callbackHandler);
	}

	private void initView() {
		topBar = (TopBarView) findViewById(R.id.top_title);
		listView = (ListView) findViewById(R.id.lvDiagnostics);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);

		topBar.setTopTitle("\u5c0f\u5de5\u5177");
		topBar.setClickListener(this);
		
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (entities != null) {
					// Indexing entities by position holds because the adapter is built from this
					// same list.
					SmallToolsEntity entity = entities.get(position);
					Intent intent = new Intent(SmallToolsActivity.this,
							SmallToolsDetailActivity.class);
					intent.putExtra("title", entity.getTitle());
					// The title is passed still encoded; the detail screen decodes it itself.
					intent.putExtra("uid", entity.getUid());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	private void refreshUI() {
		if (entities != null) {
			// A new adapter is built on each refresh from the current entities rather than
			// updating the old one.
			adapter = new BaseCommonAdapter<SmallToolsEntity>(
					SmallToolsActivity.this, entities,
					R.layout.evidence_app_detail) {
				@Override
				public void convert(ViewHolder helper, SmallToolsEntity item,
						int position) {
					TextView view = (TextView) helper.getView(R.id.avali_hi_type);
					try {
						// Titles arrive encoded and are decoded row by row; a decode failure
						// blanks only that row instead of failing the whole list.
						view.setText(new String(textDecoder.decode(item.getTitle())));
					} catch (Exception e) {
						view.setText("");
					}
				}
			};
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.small_tools_list);
		initView();
		doRequest();
	}

	@Override
	public void onRightBtnClick(View view) {
		
	}
}
