/*
 * Shows a paged list fetched through HttpService.getMYAdviceBBSList for the login name stored in
 * preferences. onCreateView starts a first request at offset 0. The shared callback parses each
 * JSON reply with Gson into AskListDataEntity, copies its two result lists into dataList, and
 * either binds a new adapter or notifies the existing one. Scrolling to the last row calls
 * loadMore, which adds a loading footer, raises offset by 10 and posts the next request.
 * canLoadMore, offset, total and the footer are shared by loadMore, the callback and
 * endFailedPage, so only one page request is outstanding at a time.
 */
package app.ask.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Asked.activity.AskContentDetailActivity;
import com.prirozo.Asked.activity.AskContentHtmlActivity;
import com.prirozo.Asked.activity.AskMyListActivity;
import com.prirozo.Asked.entity.AskListDataDetailEntity;
import com.prirozo.Asked.entity.AskListDataEntity;
import com.prirozo.Common.base.BaseFragment;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.asked.adapter.AskListAdapter;

public class AskAdviceListFragment extends BaseFragment {
	
	private ListView listView;
	private LoadingPager loadingPager;
	
	View footerView;
	/**
	 * Cleared while a page request is outstanding, so repeated onScroll calls at the list end
	 * start only one request; set again when that page succeeds or fails.
	 */
	boolean canLoadMore = true;
	/**
	 * Row count from the reply's total field; scroll-driven paging stops once dataList holds this
	 * many rows.
	 */
	int total = 0;
	/**
	 * Start position sent with the next page request; grows by 10 per page and steps back by 10
	 * when a page fails.
	 */
	int offset = 0;
	
	AskListAdapter adapter;
	AskListDataEntity listData;
	AskMyListActivity activity;
	/**
	 * Owned by this fragment and handed to every adapter, so rows appended here appear after
	 * notifyDataSetChanged.
	 */
	List<AskListDataDetailEntity> dataList;
	
	/** 标识该界面的全局数据是否已经加载完毕 */
	boolean dataLoaded = false;
	/**
	 * actionId tells the replies apart: 4097 comes from doBBSList and 4098 from requestNextPage.
	 */
	private EntityCallbackHandler callback = new EntityCallbackHandler() {

		@Override
		public void onFail(int actionId, String failMsg) {
			// A failed page must release the footer and the paging lock, or no later page would
			// ever be requested.
			if (actionId == 4098) {
				endFailedPage();
			}
			loadingPager.showExceptionInfo();
			dataLoaded = false;
			
		}

		@Override
		public void onSuccess(int actionId, String jsonStr) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				if(jsonObject.has("status")){
					int status = jsonObject.getInt("status");
				}
				// Each reply refreshes total, so the scroll check uses the latest count; a reply
				// without the field keeps the old value.
				if(jsonObject.has("total")){
					total = jsonObject.getInt("total");
				}
				Gson gson = new Gson();
				// Any exception from parsing or from reading listData below lands in the catch,
				// which handles the reply as a failure.
				listData = gson.fromJson(jsonStr, new TypeToken<AskListDataEntity>() { }.getType());
				
				// The first load replaces dataList and restarts paging, so calling doBBSList on
				// retry does not append to what is already shown.
				if (actionId == 4097) {
					dataLoaded = true;
					dataList.clear();
					offset = 0;
					if (listData.getResultone() != null)
						dataList.addAll(listData.getResultone());
					if (listData.getResulttwo() != null)
						dataList.addAll(listData.getResulttwo());
					bindListViewData();
					loadingPager.setComplete(true);
				}else if(actionId == 4098){
					dataLoaded = true;
					if(listData.getResultone() != null) dataList.addAll(listData.getResultone());
					if(listData.getResulttwo() != null) dataList.addAll(listData.getResulttwo());
					adapter.notifyDataSetChanged();
					// Removing the footer and reopening canLoadMore must happen together; if the
					// page fails, endFailedPage does both and steps offset back.
					listView.removeFooterView(footerView);
					canLoadMore = true;
				}else  {
					if(dataList!=null){
						dataList.clear();
					}
					if(listData.getResultone() != null) dataList.addAll(listData.getResultone());
					if(listData.getResulttwo() != null) dataList.addAll(listData.getResulttwo());
					bindListViewData();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (actionId == 4098) {
					endFailedPage();
				}
				loadingPager.showExceptionInfo();
				dataLoaded = false;
			}
		}
	};
	
	private void loadMore(){
		// offset is checked before it is raised: with total 25, pages go out at offsets 10, 20 and
		// 30, and then 30 <= 25 fails, so paging stops.
		if(canLoadMore&&offset<=total){
			listView.addFooterView(footerView);
			canLoadMore = false;
			offset+=10;
			// The request starts 500 ms later; canLoadMore is already false, so scroll events in
			// that window do nothing.
			handler.postDelayed(loadMoreRunnable, 500);
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment, so loadMoreRunnable runs on
	 * that thread.
	 */
	Handler handler = new Handler();
	Runnable loadMoreRunnable = new Runnable() {
		
		@Override
		public void run() {
			requestNextPage();
		}
	};
	
	/**
	 * Undoes loadMore: offset goes back, for example from 20 to 10, so the next scroll to the end
	 * asks for offset 20 again.
	 */
	private void endFailedPage(){
		listView.removeFooterView(footerView);
		canLoadMore = true;
		offset -= 10;
	}
	
	private void requestNextPage(){
		// Sends the offset that loadMore has already raised.
		HttpService.getMYAdviceBBSList(activity, 4098, callback, SharedPreferencesUtil.getString(activity, "loginname"),  String.valueOf(offset));
	}
	
	/**
	 * 绑定列表数据
	 */
	private void bindListViewData() {
		// Every call builds a new adapter and replaces both listeners.
		adapter = new AskListAdapter(dataList, activity);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The first check stops paging once every row is loaded; the second fires only
				// when the last row, footer included, is on screen.
				if(dataList.size()<total){
					if(firstVisibleItem+visibleItemCount==totalItemCount){
						loadMore();
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at position dataList.size(), so taps on it are ignored.
				if(position >= dataList.size()){
					return;
				}
				// Rows whose bbstype is "4" open the HTML screen; all other rows open the detail
				// screen with ismyBBs set.
				if(dataList.get(position).getBbstype().equals("4")){
					Intent intent = new Intent(activity,AskContentHtmlActivity.class);
					intent.putExtra("contentline", dataList.get(position));
					startActivity(intent);
				}else{
				Intent intent = new Intent(activity,AskContentDetailActivity.class);
				intent.putExtra("contentline", dataList.get(position));
				intent.putExtra("ismyBBs", true);
				startActivity(intent);
				}
			}
		});
	}

	private void doBBSList() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// The first page always starts at offset "0"; its reply resets offset, so later pages
		// count from 10.
		HttpService.getMYAdviceBBSList(activity, 4097, callback, SharedPreferencesUtil.getString(activity, "loginname"), "0");
	}
	
	/***
	 * 初始化底部加载视图
	 */
	private void initTopTitle() {
		// Must run before any page request, because loadMore and endFailedPage add and remove this
		// view.
		footerView = LayoutInflater.from(activity).inflate(R.layout.ask_footer_loading, null);
	}
	
	public static AskAdviceListFragment newInstance(){
		AskAdviceListFragment fragment = new AskAdviceListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast lets this fragment attach only to AskMyListActivity; any other host throws
		// ClassCastException.
		this.activity =(AskMyListActivity) activity;
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.ask_list_myask_main, null);
		listView = (ListView) view.findViewById(R.id.main_listview);
		//加载图
		loadingPager =(LoadingPager) view.findViewById(R.id.loadingPager);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			
			@Override
			public void retry() {
				doBBSList();
			}
		});
		initTopTitle();
		// Created before doBBSList because the callback clears and fills this list.
		dataList = new ArrayList<AskListDataDetailEntity>();
		doBBSList();
		return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
