/*
 * Shows the posts of one category, passed in as the "asktype" extra, and loads further pages when
 * the list is scrolled to its end. The first page (0x1001), each next page (0x1002) and a reload
 * (0x1003) all go through one callback. That callback fills dataList and either rebuilds or
 * refreshes the adapter. offset, canLoadMore and totalCount carry the paging state between scroll
 * events and replies. The add button and the top bar's right button either prompt for login or
 * open the post editor, and a returned result code 0x1001 reloads the list. Tapping a row opens an
 * HTML or detail view depending on bbstype.
 */
package com.prirozo.Asked.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Asked.entity.AskListDataDetailEntity;
import com.prirozo.Asked.entity.AskListDataEntity;
import com.prirozo.Asked.entity.AskMainListEntity;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.riddles.R;

import app.ui.dialog.DialogHelper;
import app.asked.adapter.AskListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AskMainListActivity extends BaseActivity implements TopBarView.OnClickListener{

	@ViewInject(R.id.top_title)
	private TopBarView topTitleView;
	@ViewInject(R.id.main_listview)
	private ListView mainListView;
	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;
	@ViewInject(R.id.bbsaddtitle)
	private ImageView addTitleButton;
	
	/**
	 * Read from the intent in initViews; its position is sent with every list request and its text
	 * becomes the title.
	 */
	AskMainListEntity askType;
	View footerView;
	AskListAdapter adapter;
	boolean dataLoaded;
	
	AskListDataEntity askListData;
	List<AskListDataDetailEntity> dataList;
	
	boolean canLoadMore = true;
	/**
	 * Taken from the "total" field of replies; scrolling stops asking for pages once dataList
	 * reaches it.
	 */
	int totalCount = 0;
	int offset = 0;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the result code, not the request code, so an editor that returns 0x1001
		// refreshes the list.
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
		// Must run before loadFirstPage, because the request reads askType and initViews is what
		// takes it from the intent; without the "asktype" extra both would throw.
		initViews();
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				loadFirstPage();
			}
		});
		dataList = new ArrayList<AskListDataDetailEntity>();
		addTitleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startWriteOrLogin();
			}
		});
		loadFirstPage();
	}
	
	@Override
	public void onLeftBtnClick(View button) {
		finish();
	}
	
	@Override
	public void onRightBtnClick(View button) {
		startWriteOrLogin();
	}
	
	/**
	 * Allows one next-page request at a time and none once offset passes totalCount. With total
	 * 15, offset 10 still moves to 20 and fetches; the call after that stops.
	 */
	private void loadMore() {
		if (!canLoadMore)
			return;
		if (offset > totalCount)
			return;
		// The footer is shown until the 0x1002 reply removes it; a failed page is asked for again.
		mainListView.addFooterView(footerView);
		canLoadMore = false;
		offset += 10;
		// Sent after 500 ms on the handler's thread; canLoadMore stays false until the reply or
		// failure reopens it.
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
	 * Called after first-page and reload replies; each call builds a fresh adapter over the shared
	 * dataList and attaches the listeners again.
	 */
	private void setupListView() {
		adapter = new AskListAdapter(dataList, AskMainListActivity.this);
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
				// True whenever the last row, footer included, is visible, which happens on many
				// scroll events in a row.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					loadMore();
				}
			}
		});
		mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Ignores taps on the footer row, whose position is past the end of dataList.
				if (position >= dataList.size())
					return;
				Intent intent;
				if(dataList.get(position).getBbstype().equals("4")){
					intent = new Intent(AskMainListActivity.this, AskContentHtmlActivity.class);
				}else{
					intent = new Intent(AskMainListActivity.this, AskContentDetailActivity.class);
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
				// The reply is parsed again into the entity; resultone rows come before resulttwo
				// rows, and either list may be missing.
				askListData = gson.fromJson(response,new TypeToken<AskListDataEntity>() {}.getType());
				// 0x1001 clears the list, fills it and builds the adapter, 0x1002 appends to it, and
				// 0x1003 clears the list before refilling it and rebuilds the adapter.
				if (requestCode == 0x1001) {
					dataLoaded = true;
					dataList.clear();
					// Resetting offset here also covers a retry after a failed first page, whose
					// list is emptied by this branch rather than by loadFirstPage.
					offset = 0;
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
					// The footer shown by loadMore is removed only after the new rows are in the
					// adapter.
					adapter.notifyDataSetChanged();
					mainListView.removeFooterView(footerView);
					canLoadMore = true;
				} else {
					// offset is reset here, so paging after a reload starts again from the first
					// page.
					offset = 0;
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
	 * Undoes only a failed next page: the footer goes, paging reopens and offset steps back by 10,
	 * so a failure at 30 returns it to 20 and the next scroll requests 30 again.
	 */
	private void endFailedPage(int requestCode) {
		if (requestCode == 0x1002) {
			mainListView.removeFooterView(footerView);
			canLoadMore = true;
			offset -= 10;
		}
	}
	
	/**
	 * Shows the loading pager first; the list itself is cleared only when the 0x1001 reply
	 * arrives.
	 */
	private void loadFirstPage() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getBBSList(this,0x1001, callbackHandler,askType.getPostion()+"","0");
	}
	
	private void loadNextPage() {
		HttpService.getBBSList(this,0x1002, callbackHandler,askType.getPostion()+"",offset + "");
	}
	
	/**
	 * Runs without the loading pager; the 0x1003 reply replaces the whole list.
	 */
	private void reloadList() {
		HttpService.getBBSList(this,0x1003, callbackHandler,askType.getPostion()+"","0");
	}
	
	private void initViews() {
		askType = getIntent().getParcelableExtra("asktype");
		topTitleView.setClickListener(this);
		topTitleView.toggleCenterView(askType.getText());
		topTitleView.setRightImg(R.drawable.addtitle);
		topTitleView.showRightImg();
		footerView = LayoutInflater.from(this).inflate(R.layout.ask_footer_loading, null);
	}
	
	/**
	 * A stored "IsLoginNew" of 0 shows a confirm dialog whose OK opens the login screen. Any other
	 * value opens the editor for this category with request code 0x1001.
	 */
	private void startWriteOrLogin(){
		if(SharedPreferencesUtil.getInt(this,"IsLoginNew") == 0){
			DialogHelper.showGravityConfirmDialog(this, getString(R.string.login_tips_info), "注册或登录", "提示", true, 
					new DialogHelper.OkCallback() {
				@Override
				public void okMethod() {
					Intent intent = new Intent(AskMainListActivity.this, MeUserLoginReg.class);
					startActivity(intent);
				}
			});
		}else{
			Intent intent=new Intent(this, AskContentWrite.class);
			intent.putExtra("typeid", askType.getPostion());
			startActivityForResult(intent, 0x1001);
		}
	}
}
