/*
 * Shows a paged list of medical cases. doRequest fetches the first page with code 4097 from offset
 * "0". Scrolling to the last row while fewer than total cases are loaded calls loadMore, which
 * shows a footer, blocks further loads, advances offset by 10 and, after 500 ms, lets
 * requestNextPage fetch code 4098 at that offset. One callback handles both codes. Tapping a row
 * opens MedicalCaseDetailActivity with that case's uid, and the right button opens SearchMain with
 * the "medicalcase" extra set to 1.
 */
package com.prirozo.Learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Learn.entity.MedicalCaseEntity;
import com.prirozo.Learn.entity.MedicalCaseListAdapter;
import com.prirozo.Repository.activity.SearchMain;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MedicalCaseListActivity extends BaseActivity implements TopBarView.OnClickListener{
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.main_listview)
	private ListView listView;
	List<MedicalCaseEntity> cases;
	List<MedicalCaseEntity> newCases;
	MedicalCaseListAdapter adapter;
	View footerView;
	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;
	
	/**
	 * loadMore sets this false, and it stays false until a 4098 reply is appended or onFail
	 * handles a 4098 failure, so only one next-page request is queued at a time.
	 */
	boolean canLoadMore = true;
	boolean loading;
	/**
	 * Taken from the reply's "total" key; when the key is absent the previous value is kept.
	 */
	int total = 0;
	/**
	 * Start offset of the next page; e.g. two successful loadMore calls move it 0 to 10 to 20.
	 */
	int  offset = 0;
	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int method, String json) {

			try {

				JSONObject jb = new JSONObject(json);
				if (jb.has("status")) {
					jb.getInt("status");
				}
				if(jb.has("total")){
					total =jb.getInt("total"); 
				}
				
				String data = jb.getString("data");
				Gson gson = new Gson();
				newCases = gson.fromJson(data, new TypeToken<List<MedicalCaseEntity>>() {
				}.getType());
				if (method == 4097) {
					loading = true;
					// The first page replaces the list and rebuilds the adapter, so calling
					// doRequest again through retry starts the paging over.
					cases.clear();
					// Paging restarts, so the next loadMore asks for offset 10.
					offset = 0;
					cases.addAll(newCases);
					setupList();
					loadingPager.setComplete(true);
				} else if (method == 4098) {
					loading = true;
					cases.addAll(newCases);
					adapter.notifyDataSetChanged();
					// canLoadMore is restored here and in onFail.
					listView.removeFooterView(footerView);
					canLoadMore = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				loadingPager.showExceptionInfo();
				loading = false;
			}
		}

		@Override
		public void onFail(int method, String text) {
			if (method == 4098) {
				listView.removeFooterView(footerView);
				// Undoes the +10 from loadMore so the next scroll asks for the same page again;
				// offset 20 fails, drops to 10, and the next loadMore sends 20 again.
				offset -= 10;
				canLoadMore = true;
			}
			loadingPager.showExceptionInfo();
			loading = false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicalcase_list_main);
		IOCUtils.inject(this);
		setupTopBar();
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		cases = new ArrayList<MedicalCaseEntity>();
		newCases = new ArrayList<MedicalCaseEntity>();
		doRequest();
	}
	
	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getMedicalCaseList(MedicalCaseListActivity.this,
				4097, callback, "0");
	}

	/**
	 * Created during construction on the main thread, so the posted runnable runs on the UI
	 * thread, where the list can be changed.
	 */
	Handler handler = new Handler();
	
	private void loadMore() {
		// With total 25, calls at offsets 0, 10 and 20 pass and move it to 10, 20 and 30; at 30
		// this check fails.
		if (canLoadMore && offset<=total) {
			listView.addFooterView(footerView);
			canLoadMore = false;
			offset +=10;
			// The 500 ms delay lets the footer appear before the request goes out.
			handler.postDelayed(loadMoreRunnable, 500);
		}
	}

	Runnable loadMoreRunnable = new Runnable() {

		@Override
		public void run() {
			requestNextPage();
		}
	};

	private void setupList(){
		// Runs on every first-page reply, so a retry builds a new adapter and sets the listeners
		// again.
		adapter = new MedicalCaseListAdapter(cases, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row is the last row; e.g. first 3 plus 7 visible
				// equals 10 rows. totalItemCount counts the footer while it is shown.
				if (cases.size() < total && (firstVisibleItem + visibleItemCount == totalItemCount)) {
					loadMore();
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the data, such as the footer row at index cases.size(), are
				// ignored.
				if (cases == null || cases.size() - 1 < position) {
					return;
				}
				Intent intent = new Intent(MedicalCaseListActivity.this, MedicalCaseDetailActivity.class);
				intent.putExtra("uid", cases.get(position).getUid());
				startActivity(intent);
			}

		});
	}
	
	private void requestNextPage() {
		HttpService.getMedicalCaseList(MedicalCaseListActivity.this,
				4098, callback, String.valueOf(offset));
	}
	
	private void setupTopBar(){
		topBar.setClickListener(this);
		topBar.toggleCenterView("名家医案");
		topBar.setRightImg(R.drawable.allquery);
		topBar.showRightImg();
		// Inflated once with no parent, so the same view is added and removed for each page.
		footerView = LayoutInflater.from(MedicalCaseListActivity.this).inflate(R.layout.ask_footer_loading, null);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onLeftBtnClick(View left) {
		finish();
	}

	
	@Override
	public void onRightBtnClick(View right) {
		Intent intent = new Intent(this, SearchMain.class);
		intent.putExtra("medicalcase", 1);
		startActivity(intent);
	}
	
}
