/*
 * Shows a paged list of notes for the note type, parent id and sub id passed in the launching
 * intent, and opens the write screen for adding one. onCreate reads the extras, sets up the top
 * bar and loading footer, then sends the first-page request (code 4097). One shared callback
 * parses the JSON "data" array with Gson and, by request code, either replaces notesList and
 * builds a new adapter or appends to the current one. Scrolling to the bottom while fewer than
 * total items are held schedules a load-more request (code 4098), and a note submitted from the
 * write screen triggers a full reload (code 4099).
 */
package com.prirozo.Asked.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.asked.adapter.NotesListAdapter;
import app.ui.dialog.DialogHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Asked.entity.NotesListDataEntity;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MedNotesList extends BaseActivity implements TopBarView.OnClickListener {

	@ViewInject(R.id.top_title)
	private TopBarView topBar;

	@ViewInject(R.id.main_listview)
	private ListView listView;

	@ViewInject(R.id.tvNoData)
	private TextView noDataView;

	View footerView;

	NotesListAdapter notesAdapter;

	List<NotesListDataEntity> notesList;
	
	List<NotesListDataEntity> pageList;

	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;
	
	@ViewInject(R.id.relWriteNotes)
	private RelativeLayout writeNotesLayout;
	
	/**
	 * Read from the intent extras; sent with every list request and passed on to the write screen.
	 */
	private Constant.NotesType notesType;
	
	private int parentId;
	
	private int subId;
	
	private String notesName;
	
	/**
	 * Cleared by tryLoadMore while a 4098 request is pending and set again when that request
	 * succeeds or fails.
	 */
	boolean canLoadMore = true;
	
	/**
	 * Item count reported by the server's "total" field; it keeps its old value when a reply has
	 * no such field. It limits both onScroll and tryLoadMore.
	 */
	int total = 0;
	/**
	 * Offset of the next page to request. It is raised by 10 before each load-more request and is
	 * reset to 0 by a full reload.
	 */
	int offset = 0;
	/**
	 * True after a successful 4097 or 4098 reply and false after any failure; the empty-list
	 * message is shown only while it is true.
	 */
	boolean dataLoaded = false;

	/**
	 * Shared by the 4097, 4098 and 4099 requests; requestCode picks how pageList is merged into
	 * notesList.
	 */
	private EntityCallbackHandler requestCallback = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int requestCode, String result) {
			try {
				JSONObject json = new JSONObject(result);
				if(json.has("status")){
					int status = json.getInt("status");
				}
				if(json.has("total")){
					total = json.getInt("total");
				}
				// getString throws JSONException when "data" is absent, so such a reply ends in
				// the catch block like a failed request.
				String str = json.getString("data");
				Gson gson = new Gson();
				pageList = gson.fromJson(str,
						new TypeToken<List<NotesListDataEntity>>() {
						}.getType());
				// First page: the list is replaced, a new adapter is bound and the loading pager
				// is hidden.
				if(requestCode==4097){
					dataLoaded = true;
					notesList.clear();
					notesList.addAll(pageList);
					bindAdapter();
					loadingPager.setComplete(true);
				} else if(requestCode==4098){
					dataLoaded = true;
					notesList.addAll(pageList);
					notesAdapter.notifyDataSetChanged();
					listView.removeFooterView(footerView);
					canLoadMore = true;
				} else {
					if(notesList!=null)
						notesList.clear();
					notesList.addAll(pageList);
					bindAdapter();
				}
				if(dataLoaded && notesList.size()==0){
					noDataView.setVisibility(View.VISIBLE);
					noDataView.setText("暂时没有【"+notesName+"】笔记");
				} else {
					noDataView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
				dataLoaded = false;
				endFailedPage(requestCode);
			}
		}

		@Override
		public void onFail(int requestCode, String errorMessage) {
			loadingPager.showExceptionInfo();
			dataLoaded = false;
			endFailedPage(requestCode);
		}

	};

	/**
	 * Only a load-more rolls back its offset, so the same page is requested again: offset 10
	 * becomes 20 before the request, and a failure brings it back to 10 so the next scroll asks
	 * for 20 again.
	 */
	private void endFailedPage(int requestCode) {
		if (requestCode == 4098) {
			listView.removeFooterView(footerView);
			canLoadMore = true;
			offset -= 10;
		}
	}

	Handler handler = new Handler();

	Runnable loadMoreTask = new Runnable() {

		@Override
		public void run() {
			loadMoreData();
		}

	};
	
	private void tryLoadMore() {
		// canLoadMore lets only one request be in flight at a time; the 4098 reply re-arms it, and
		// a failed page is asked for again.
		if (canLoadMore && offset <= total) {
			listView.addFooterView(footerView);
			canLoadMore = false;
			offset = offset + 10;
			// The request is sent 500 ms later, using the offset already raised above.
			handler.postDelayed(loadMoreTask, 500);
		}
	}
	
	/**
	 * Called for each full load, so a fresh adapter is created and the scroll listener is set
	 * again every time.
	 */
	private void bindAdapter() {
		notesAdapter = new NotesListAdapter(notesList, this);
		listView.setAdapter(notesAdapter);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view,
					final int scrollState) {
			}

			@Override
			public void onScroll(final AbsListView view,
					final int firstVisibleItem, final int visibleItemCount,
					final int totalItemCount) {

				// Paging stops once notesList holds total items; the second check fires when the
				// last visible row is the last item, footer included.
				if (notesList.size() < total) {
					if (firstVisibleItem + visibleItemCount == totalItemCount) {
						tryLoadMore();
					}
				}

			}
		});
	}
	
	/**
	 * Sends offset "0" and resets offset, so the next load-more asks for 10.
	 */
	private void requestNotesList(){
		offset = 0;
		HttpService.getNotesList(this, 4099,
				requestCallback, notesType.toString(), String.valueOf(parentId), String.valueOf(subId), "0");
	}
	
	/**
	 * Also run by the loading pager's retry listener.
	 */
	private void loadFirstPage(){
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getNotesList(this, 4097,
				requestCallback, notesType.toString(), String.valueOf(parentId), String.valueOf(subId), "0");
	}
	
	/**
	 * Sends the offset that tryLoadMore has already raised.
	 */
	private void loadMoreData() {
		HttpService.getNotesList(this, 4098,
				requestCallback, notesType.toString(), String.valueOf(parentId), String.valueOf(subId), String.valueOf(offset));
	}

	private void readIntentExtras() {
		notesType = (Constant.NotesType) getIntent().getSerializableExtra("NotesType");
		// Missing id extras default to 0.
		parentId = getIntent().getIntExtra("ParentID", 0);
		subId = getIntent().getIntExtra("SubID", 0);
		notesName = getIntent().getStringExtra("NotesName");
	}
	
	private void initTopBar() {
		topBar.setClickListener(this);
		topBar.toggleCenterView(notesName);
		topBar.setRightImg(R.drawable.addtitle);
		topBar.showRightImg();
		// The footer is inflated once and added to and removed from the list for each load-more.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.ask_footer_loading, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// a submitted note returns 4097; reload the list from the start
		if(resultCode==4097){
			requestNotesList();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.med_notes_list);
		IOCUtils.inject(MedNotesList.this);
		
		readIntentExtras();
		
		initTopBar();
		
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {

			@Override
			public void retry() {
				loadFirstPage();
			}
		});

		// Both lists exist before the first request is sent, so the callback can clear and fill
		// them.
		notesList = new ArrayList<NotesListDataEntity>();
		pageList = new ArrayList<NotesListDataEntity>();
		
		// Unlike the top-bar button, this opens the write screen without checking the login flag;
		// the write screen checks it on submit.
		writeNotesLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MedNotesList.this, MedNotesWrite.class);
				intent.putExtra("NotesType", notesType);
				intent.putExtra("ParentID", parentId);
				intent.putExtra("SubID", subId);
				intent.putExtra("NotesName", notesName);
				// Request code 4097; onActivityResult only looks at the result code the write
				// screen sets.
				startActivityForResult(intent, 4097);
			}
			
		});

		loadFirstPage();
	}
	

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
		// Only a stored flag of 1 opens the write screen; any other value shows the login confirm
		// dialog.
		if (SharedPreferencesUtil.getInt(this, "IsLoginNew") == 1) {
			Intent intent = new Intent(MedNotesList.this, MedNotesWrite.class);
			intent.putExtra("NotesType", notesType);
			intent.putExtra("ParentID", parentId);
			intent.putExtra("SubID", subId);
			intent.putExtra("NotesName", notesName);
			startActivityForResult(intent, 4097);
		} else {
			DialogHelper.showGravityConfirmDialog(this,
					getString(R.string.login_tips_info), "注册或登录",
					"提示", true, new DialogHelper.OkCallback() {

						@Override
						public void okMethod() {
							Intent i = new Intent(MedNotesList.this,
									MeUserLoginReg.class);
							startActivity(i);
							// The list screen closes after the login screen is started.
							finish();
						}
					});
		}
	}


}
