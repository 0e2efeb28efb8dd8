/*
 * Shows a list of posts fetched for the user name stored under "loginname", and loads further
 * pages as the list is scrolled to its end. All three request codes use one callback. 0x1001 loads
 * the first page, from onCreate or the loading pager's retry. 0x1002 appends the next page. 0x1003
 * refills the list when a started activity returns result code 0x1001. The callback, the scroll
 * listener and the request methods all read and change dataList, offset, canLoadMore and
 * totalCount. Tapping a row opens an HTML view for bbstype "4" and a detail view otherwise,
 * passing the row's entity as "contentline".
 */
package com.prirozo.Asked.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Asked.entity.AskListDataDetailEntity;
import com.prirozo.Asked.entity.AskListDataEntity;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

import app.asked.adapter.AskListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AskHostListActivity extends BaseActivity implements TopBarView.OnClickListener{

	@ViewInject(R.id.top_title)
	private TopBarView topTitleView;
	@ViewInject(R.id.main_listview)
	private ListView mainListView;
	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;
	@ViewInject(R.id.relAddTitle)
	private RelativeLayout addTitleLayout;
	
	View footerView;
	AskListAdapter adapter;
	boolean dataLoaded;
	
	AskListDataEntity askListData;
	List<AskListDataDetailEntity> dataList;
	
	boolean canLoadMore = true;
	/**
	 * Set from the "total" field of each reply; onScroll stops asking for pages once dataList
	 * holds this many entries.
	 */
	int totalCount = 0;
	/**
	 * Offset sent with the next-page request; it moves in steps of 10 and is reset to 0 by the
	 * first-page and reload paths.
	 */
	int offset = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any returning activity that sets result 0x1001
		// triggers a reload, whatever request code it was started with.
		if(resultCode == 0x1001){
			reloadList();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_list_main);
		IOCUtils.inject(this);
		initViews();
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				loadFirstPage();
			}
		});
		dataList = new ArrayList<AskListDataDetailEntity>();
		loadFirstPage();
	}
	
	@Override
	public void onLeftBtnClick(View button) {
		finish();
	}
	
	@Override
	public void onRightBtnClick(View button) {
	}
	
	/**
	 * onScroll calls this many times while the last row is visible. Setting canLoadMore to false
	 * keeps the request count to one until the reply or failure arrives. Example: with totalCount
	 * 25, offset 20 becomes 30 and one more page is fetched; the next call stops because 30 > 25.
	 */
	private void loadMore() {
		if (!canLoadMore)
			return;
		if (offset > totalCount)
			return;
		// The footer is removed again by the 0x1002 reply; a failed page is asked for again.
		mainListView.addFooterView(footerView);
		canLoadMore = false;
		offset += 10;
		// The request goes out 500 ms later through handler, so reloadList can still cancel it
		// with removeCallbacks.
		handler.postDelayed(loadMoreTask, 500);
	}
	
	Handler handler = new Handler();
	Runnable loadMoreTask = new Runnable() {
		@Override
		public void run() {
			loadNextPage();
		}
	};
	
	/**
	 * Runs after each first-page or reload reply, building a new adapter over the same dataList
	 * and attaching the scroll and click listeners again.
	 */
	private void setupListView() {
		adapter = new AskListAdapter(dataList, AskHostListActivity.this);
		mainListView.setAdapter(adapter);
		mainListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (dataList.size() >= totalCount)
					return;
				// True when the last row, footer included, is on screen.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					loadMore();
				}
			}
		});
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent;
				if(dataList.get(position).getBbstype().equals("4")){
					intent = new Intent(AskHostListActivity.this, AskContentHtmlActivity.class);
				}else{
					intent = new Intent(AskHostListActivity.this, AskContentDetailActivity.class);
				}
				intent.putExtra("contentline", dataList.get(position));
				startActivity(intent);
			}
		});
	}
	
	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {
		@Override
		public void onFail(int requestCode, String response) {
			loadingPager.showExceptionInfo();
			dataLoaded = false;
			endFailedPage(requestCode);
		}
		
		@Override
		public void onSuccess(int requestCode, String response) {
			try {
				JSONObject jo = new JSONObject(response);
				if (jo.has("status")) {
					jo.getInt("status");
				}
				if (jo.has("total")) {
					// A reply without "total" keeps the previous count.
					totalCount = jo.getInt("total");
				}
				Gson gson = new Gson();
				// The same reply is parsed a second time into the entity; resultone rows are
				// appended before resulttwo rows, and either may be absent.
				askListData = gson.fromJson(response,new TypeToken<AskListDataEntity>() {}.getType());
				// loadFirstPage already emptied dataList, so the rows land in an empty list before
				// the adapter is built and the loading pager is marked complete.
				if (requestCode == 0x1001) {
					dataLoaded = true;
					if (askListData.getResultone() != null) {
						dataList.addAll(askListData.getResultone());
					}
					if (askListData.getResulttwo() != null) {
						dataList.addAll(askListData.getResulttwo());
					}
					setupListView();
					loadingPager.setComplete(true);
				} else if (requestCode == 0x1002) {
					dataLoaded = true;
					if (askListData.getResultone() != null) {
						dataList.addAll(askListData.getResultone());
					}
					if (askListData.getResulttwo() != null) {
						dataList.addAll(askListData.getResulttwo());
					}
					adapter.notifyDataSetChanged();
					mainListView.removeFooterView(footerView);
					canLoadMore = true;
				} else {
					if(dataList != null)
						dataList.clear();
					if (askListData.getResultone() != null) {
						dataList.addAll(askListData.getResultone());
					}
					if (askListData.getResulttwo() != null) {
						dataList.addAll(askListData.getResulttwo());
					}
					setupListView();
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
				dataLoaded = false;
				endFailedPage(requestCode);
			}
		}
	};
	
	/**
	 * Only a failed next-page request is undone: offset steps back, so a failure at 20 returns it
	 * to 10 and the next loadMore asks for 20 again.
	 */
	private void endFailedPage(int requestCode) {
		if (requestCode == 0x1002) {
			mainListView.removeFooterView(footerView);
			canLoadMore = true;
			offset -= 10;
		}
	}
	
	/**
	 * Resets all paging state before showing the loading state, since this also runs from the
	 * retry button after a failure.
	 */
	private void loadFirstPage() {
		dataList.clear();
		offset = 0;
		canLoadMore = true;
		mainListView.removeFooterView(footerView);
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getHostBBSList(this,0x1001, callbackHandler,SharedPreferencesUtil.getString(this, "loginname"),"0");
	}
	
	private void loadNextPage() {
		HttpService.getHostBBSList(this,0x1002, callbackHandler,SharedPreferencesUtil.getString(this, "loginname"),offset + "");
	}
	
	private void reloadList() {
		// Drops a next-page request still waiting out its 500 ms delay, so it cannot append to the
		// list the reload is about to replace.
		handler.removeCallbacks(loadMoreTask);
		offset = 0;
		canLoadMore = true;
		mainListView.removeFooterView(footerView);
		HttpService.getHostBBSList(this,0x1003, callbackHandler,SharedPreferencesUtil.getString(this, "loginname"),"0");
	}
	
	private void initViews() {
		topTitleView.setClickListener(this);
		topTitleView.toggleCenterView("每日推荐执贴");
		addTitleLayout.setVisibility(View.GONE);
		// Inflated once; loadMore attaches it and replies or failures detach it.
		footerView = LayoutInflater.from(this).inflate(R.layout.ask_footer_loading, null);
	}
}
