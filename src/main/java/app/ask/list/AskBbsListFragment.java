/*
 * Shows a paged list fetched through HttpService.getMYBBSList for the login name stored in
 * preferences. onCreateView starts a first request at offset 0. The shared callback parses each
 * JSON reply with Gson, copies its two result lists into dataList, and either binds a new adapter
 * or notifies the existing one. Reaching the last row calls loadMore, which adds a footer, locks
 * paging, raises offset by 10 and posts the next request after 500 ms. onResume fetches the first
 * page again when the application-wide list-changed flag is set, replacing the rows without
 * showing the loading pager.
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
import com.prirozo.Common.base.App;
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

public class AskBbsListFragment extends BaseFragment {
	
	private ListView listView;
	private LoadingPager loadingPager;
	
	View footerView;
	/**
	 * Stays false from the moment loadMore fires until the reply for that page arrives or fails,
	 * so only one next-page request runs at a time.
	 */
	boolean canLoadMore = true;
	/**
	 * Taken from the reply's total field and compared with dataList.size() to decide whether more
	 * pages exist.
	 */
	int total = 0;
	/**
	 * Offset of the next page; loadMore adds 10, resetPaging subtracts 10, and a first load or
	 * refresh sets it to 0.
	 */
	int offset = 0;
	
	AskListAdapter adapter;
	AskListDataEntity listData;
	AskMyListActivity activity;
	List<AskListDataDetailEntity> dataList;
	
	/** 标识该界面的全局数据是否已经加载完毕 */
	boolean dataLoaded = false;
	/**
	 * actionId tells which request answered: 4097 comes from doBBSList, 4098 from requestNextPage
	 * and 4099 from refreshList.
	 */
	private EntityCallbackHandler callback = new EntityCallbackHandler() {

		@Override
		public void onFail(int actionId, String failMsg) {
			// resetPaging acts only on a failed next page; a failed first load or refresh leaves
			// offset unchanged.
			loadingPager.showExceptionInfo();
			dataLoaded = false;
			resetPaging(actionId);
			
		}

		@Override
		public void onSuccess(int actionId, String jsonStr) {
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				if(jsonObject.has("status")){
					int status = jsonObject.getInt("status");
				}
				// A reply without total keeps the previous count.
				if(jsonObject.has("total")){
					total = jsonObject.getInt("total");
				}
				Gson gson = new Gson();
				listData = gson.fromJson(jsonStr, new TypeToken<AskListDataEntity>() { }.getType());
				
				// The first load clears the rows and paging position, so a retry starts from the
				// first page.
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
					// If the page request fails, the footer is removed and paging is enabled
					// again from the previous offset.
					listView.removeFooterView(footerView);
					canLoadMore = true;
				}else  {
					// A refresh replaces the rows and resets offset, so the next page
					// continues from 10.
					if(dataList!=null){
						dataList.clear();
					}
					offset = 0;
					if(listData.getResultone() != null) dataList.addAll(listData.getResultone());
					if(listData.getResulttwo() != null) dataList.addAll(listData.getResulttwo());
					bindListViewData();
				}
			} catch (Exception e) {
				// Parse errors and missing fields take the same path as onFail, so the paging lock
				// is still released.
				e.printStackTrace();
				loadingPager.showExceptionInfo();
				dataLoaded = false;
				resetPaging(actionId);
			}
		}
	};
	
	/**
	 * Undoes loadMore for a failed page: offset 30 goes back to 20 and the footer is removed, so
	 * the next scroll to the end asks for offset 30 again.
	 */
	private void resetPaging(int actionId){
		if(actionId == 4098){
			listView.removeFooterView(footerView);
			canLoadMore = true;
			offset -= 10;
		}
	}
	
	private void loadMore(){
		// With total 25 the check passes at offsets 0, 10 and 20, sending pages at 10, 20 and 30;
		// at 30 it fails and paging stops.
		if(canLoadMore&&offset<=total){
			listView.addFooterView(footerView);
			canLoadMore = false;
			offset+=10;
			handler.postDelayed(loadMoreRunnable, 500);
		}
	}
	
	/**
	 * Posts loadMoreRunnable on the looper of the thread that built the fragment.
	 */
	Handler handler = new Handler();
	Runnable loadMoreRunnable = new Runnable() {
		
		@Override
		public void run() {
			requestNextPage();
		}
	};
	
	private void requestNextPage(){
		// Sends the offset already raised by loadMore.
		HttpService.getMYBBSList(activity, 4098, callback, SharedPreferencesUtil.getString(activity, "loginname"),String.valueOf(offset));
	}
	
	/**
	 * 绑定列表数据
	 */
	private void bindListViewData() {
		// Each bind replaces the adapter and both listeners, all sharing the same dataList.
		adapter = new AskListAdapter(dataList, activity);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Pages are requested only while rows remain on the server and the last row,
				// footer included, is visible.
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
				// Taps on the footer row, at position dataList.size(), are ignored.
				if(position >= dataList.size()){
					return;
				}
				// bbstype "4" selects the HTML screen; every other type goes to the detail screen
				// with ismyBBs set.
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
	
	private void refreshList(){
		// Skips the LoadingPager calls, so the current rows stay visible until the reply replaces
		// them in the 4099 branch.
		HttpService.getMYBBSList(activity, 4099, callback, SharedPreferencesUtil.getString(activity, "loginname"),"0");
	}
	
	private void doBBSList() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// The first page always uses offset "0".
		HttpService.getMYBBSList(activity, 4097, callback, SharedPreferencesUtil.getString(activity, "loginname"), "0");
	}
	
	/***
	 * 初始化底部加载视图
	 */
	private void initTopTitle() {
		// Needed before any page request, since loadMore and resetPaging add and remove this view.
		footerView = LayoutInflater.from(activity).inflate(R.layout.ask_footer_loading, null);
	}
	
	public static AskBbsListFragment newInstance(){
		AskBbsListFragment fragment = new AskBbsListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Only AskMyListActivity can host this fragment; any other activity makes this cast throw.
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
		// Must exist before doBBSList, because the callback clears and fills it.
		dataList = new ArrayList<AskListDataDetailEntity>();
		doBBSList();
		return view;
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// 标志被置位时重新拉取列表
		if(App.getInstance().isAskListChanged()){
			App.getInstance().setAskListChanged(false);
			refreshList();
		}
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
}
