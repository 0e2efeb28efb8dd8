/*
 * Runs a keyword search over questions. search() reads the box, hides the keyboard, shows the
 * loading pager and sends the query with the stored login name. The callback merges the reply's
 * two result lists into dataList, which the adapter shares, then switches between the list and the
 * no-results view. Tapping a row opens either the web view or the detail screen with that row's
 * entity. The button, the keyboard's search key and the pager's retry all go through search().
 */
package com.prirozo.Asked.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prirozo.Asked.entity.AskListDataDetailEntity;
import com.prirozo.Asked.entity.AskListDataEntity;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

import app.asked.adapter.AskListAdapter;

import java.util.ArrayList;
import java.util.List;

/* 问答搜索：按关键词查帖子，点击打开帖子 */
public class AskSearchMain extends BaseActivity implements TopBarView.OnClickListener {

	@ViewInject(R.id.top_title) private TopBarView topBar;
	@ViewInject(R.id.editTextShearch) private EditText searchEditText;
	@ViewInject(R.id.editButton) private TextView searchButton;
	@ViewInject(R.id.main_listview) private ListView listView;
	@ViewInject(R.id.llNoSearchResult) private LinearLayout emptyView;
	@ViewInject(R.id.loadingPager) private LoadingPager loadingPager;

	/**
	 * Shared by reference with the adapter, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	List<AskListDataDetailEntity> dataList = new ArrayList<AskListDataDetailEntity>();
	AskListAdapter adapter;

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int requestCode, String response) {
			try {
				// An empty body makes Gson return null, which throws on the next access and lands
				// in the catch, showing the error state.
				AskListDataEntity data = new Gson().fromJson(response, AskListDataEntity.class);
				// Each reply replaces the previous results: resultone entries come first, then
				// resulttwo, and either is skipped when null.
				dataList.clear();
				if (data.getResultone() != null) {
					dataList.addAll(data.getResultone());
				}
				if (data.getResulttwo() != null) {
					dataList.addAll(data.getResulttwo());
				}
				adapter.notifyDataSetChanged();
				// Exactly one of the two views is visible: zero merged rows shows the empty view,
				// anything else shows the list.
				emptyView.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
				listView.setVisibility(dataList.size() == 0 ? View.GONE : View.VISIBLE);
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int requestCode, String response) {
			loadingPager.showExceptionInfo();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_search_main);
		IOCUtils.inject(this);
		topBar.setClickListener(this);
		topBar.toggleCenterView(getString(R.string.ask_search_title));
		// Hidden until the first search so the search box is usable at once.
		loadingPager.setComplete(true);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				search();
			}
		});
		adapter = new AskListAdapter(dataList, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 与问答列表相同：bbstype "4" 打开网页视图，其余打开帖子详情
				Intent intent;
				// Positions index dataList directly because no header rows are added here; only a
				// bbstype of exactly "4" selects the web view.
				if (dataList.get(position).getBbstype().equals("4")) {
					intent = new Intent(AskSearchMain.this, AskContentHtmlActivity.class);
				} else {
					intent = new Intent(AskSearchMain.this, AskContentDetailActivity.class);
				}
				intent.putExtra("contentline", dataList.get(position));
				startActivity(intent);
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both the IME search action and a hardware Enter key; returning true
				// consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	private void search() {
		String keyword = searchEditText.getText().toString().trim();
		// A blank or whitespace-only keyword toasts and sends nothing, leaving the current results
		// on screen.
		if (keyword.equals("")) {
			MyToastDefine.makeText(this, getString(R.string.search_keywords), Toast.LENGTH_SHORT).show();
			return;
		}
		PublicUtil.hidenSoftInput(this, searchButton);
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// The request code is passed through; the callback never reads it.
		HttpService.getASKSearch(this, 0x1001, callback,
				SharedPreferencesUtil.getString(this, "loginname"), keyword);
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {

	}
}
