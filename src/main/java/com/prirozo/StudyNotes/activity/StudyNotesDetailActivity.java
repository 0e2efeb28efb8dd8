/*
 * Lists the notes of one notebook, loading them from the server ten at a time and filtering them
 * by the search box text. onCreate sets up the views in initView, then reloadList requests the
 * first page as request code 4097. responseCallback appends each returned page to notes: for the
 * first page it rebinds the adapter, and for later pages (request code 4098) it refreshes the
 * existing one. Scrolling to the end calls loadNextPage, which raises pageOffset and posts
 * requestPage after a delay; hasMore stays false until that page succeeds or fails. Tapping a row
 * or the add button opens StudyNotesWrite with the notebook id and name.
 */
package com.prirozo.StudyNotes.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.GsonUtils;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.NetHttpWork.ResponseEntity;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.StudyNotes.entity.NotesDetailList;
import com.prirozo.riddles.R;
import app.notes.adapter.NotesDetailAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 笔记明细列表
 */
public class StudyNotesDetailActivity extends BaseActivity implements TopBarView.OnClickListener {
	private TopBarView topBar;
	/** 加载数据布局 */
	LoadingPager loadingPager;
	private ListView listView;
	/** 列表每页显示10条 */
	int every_page = 10;
	/**
	 * Total number of matching notes, taken from the response "total" field; the scroll listener
	 * stops paging once notes holds this many.
	 */
	int totalCount = 0;
	/**
	 * Offset sent with the next page request; loadNextPage raises it by every_page before each
	 * request, and endFailedPage lowers it again when that page fails.
	 */
	int pageOffset = 0;
	/**
	 * False while a page request is pending, so repeated onScroll calls at the bottom of the list
	 * queue only one request.
	 */
	boolean hasMore = true;
	int noteBookId = 0;
	private ImageView addTitleButton;
	String noteBookName = "";

	/**
	 * Items of the most recently parsed response; notes accumulates them across pages.
	 */
	List<NotesDetailList> loadedNotes;
	List<NotesDetailList> notes;
	NotesDetailAdapter adapter;
	View footerView;
	boolean isLoading;
	EditText searchInput;
	TextView searchButton;
	LinearLayout emptyView;

	ImageView clearButton;
	boolean hasSearchText = false;
	private EntityCallbackHandler responseCallback = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int requestCode, String responseInfo) {
			// Only a response whose "status" is 1 changes the list; any other status leaves the
			// list and the loading pager untouched.
			int status = -1;

			try {
				JSONObject json = new JSONObject(responseInfo);

				if (json.has("status"))
					status = json.getInt("status");

				if (status == 1) {
					if (json.has("total")) {
						totalCount = json.getInt("total");
					}
					ResponseEntity<List<NotesDetailList>> responseEntity = (ResponseEntity<List<NotesDetailList>>) GsonUtils
							.parseObject(responseInfo,
									new TypeToken<ResponseEntity<List<NotesDetailList>>>() {
									}.getType());
					// 4097 is the first page, sent by reloadList: a new adapter is created and the
					// loading pager is closed.
					if (requestCode == 4097) {
						isLoading = true;
						if (responseEntity != null && responseEntity.getData() != null) {
							loadedNotes = responseEntity.getData();
							notes.addAll(loadedNotes);
						}
						bindAdapter();
						loadingPager.setComplete(true);
					} else if (requestCode == 4098) {
						isLoading = true;
						if (responseEntity != null && responseEntity.getData() != null) {
							loadedNotes = responseEntity.getData();
							notes.addAll(loadedNotes);
						}
						adapter.notifyDataSetChanged();
						// This branch, or endFailedPage on a failed page, removes the loading
						// footer and sets hasMore back to true.
						listView.removeFooterView(footerView);
						hasMore = true;
					} else {
						if (notes != null) {
							notes.clear();
						}
						notes.addAll(loadedNotes);
						bindAdapter();
					}
					// An empty result, such as a search with no match, replaces the list with
					// emptyView.
					if (notes.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						emptyView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
				// A parse failure is handled like a network failure, so a failed later page also
				// rolls back its offset.
				e.printStackTrace();
				loadingPager.showExceptionInfo();
				isLoading = false;
				endFailedPage(requestCode);
			}
		}

		@Override
		public void onFail(int requestCode, String responseInfo) {
			loadingPager.showExceptionInfo();
			isLoading = false;
			endFailedPage(requestCode);
		}
	};

	/**
	 * Undoes loadNextPage for a failed 4098 request: the footer is removed, paging is allowed
	 * again and pageOffset returns to the last loaded page, so the next scroll asks for the same
	 * page again. A failed 4097 request needs no rollback because reloadList always sends offset
	 * 0.
	 */
	private void endFailedPage(int requestCode) {
		if (requestCode == 4098) {
			listView.removeFooterView(footerView);
			hasMore = true;
			pageOffset -= every_page;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.sa_notes_detail_list_view);
		initView();
		 reloadList();
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 加载下页
	 */
	private void loadNextPage() {
		// With totalCount 25, the first page fills items 0-9. Reaching the bottom sends offset 10
		// and then offset 20, after which notes holds 25 items and the scroll listener stops
		// calling here.
		if (hasMore && pageOffset <= totalCount) {
			listView.addFooterView(footerView);
			hasMore = false;
			pageOffset += every_page;
			// The handler was created on the main thread with the activity, so requestPage runs
			// there 500 ms later, with the footer already showing.
			handler.postDelayed(reloadTask, 500);
		}
	}

	Handler handler = new Handler();
	Runnable reloadTask = new Runnable() {
		public void run() {
			requestPage();
		}
	};

	/**
	 * Runs after every full reload, so the scroll and click listeners are attached again to each
	 * new adapter.
	 */
	private void bindAdapter() {
		adapter = new NotesDetailAdapter(notes, this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 判断滚屏位置是否到了底部
				if (notes.size() < totalCount) {// 判断是否还有下一页，有就增加下一页，没有不请求
					// True when the last visible row is the last row, which is the footer while it
					// is attached.
					boolean loadNext = (firstVisibleItem + visibleItemCount) == totalItemCount;
					if (loadNext) {
						loadNextPage();
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()

		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions at or past notes.size() belong to the loading footer, not to a note.
				if (position >= notes.size()) {
					return;
				}
				Intent intent = new Intent(StudyNotesDetailActivity.this,
						StudyNotesWrite.class);
				// Passing "sid" opens StudyNotesWrite in edit mode, and that screen Base64-decodes
				// the title and content.
				intent.putExtra("sid", notes.get(position).getSid());
				intent.putExtra("nid",  notes.get(position).getNid());
				intent.putExtra("title",  notes.get(position).getTitle());
				intent.putExtra("content",  notes.get(position).getContent());
				intent.putExtra("nname", noteBookName);
				startActivity(intent);
			}
		});
	}

	private void requestPage() {
		
		// Requests the page at the current pageOffset with the trimmed search text, tagged 4098 so
		// that the callback appends it instead of rebinding.
		HttpService.getStudentNotesDetailList(StudyNotesDetailActivity.this, 4098, responseCallback,
				SharedPreferencesUtil.getString(this, "loginname"),
				String.valueOf(noteBookId), String.valueOf(pageOffset),String.valueOf(searchInput.getText())
						.trim());
	}

	private void reloadList() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		
		// Both lists are emptied before the first page is requested, so a reload replaces the
		// shown notes instead of adding to them.
		if (notes != null) {
			notes.clear();
		}
		if (loadedNotes != null)
			loadedNotes.clear();
		
		HttpService.getStudentNotesDetailList(StudyNotesDetailActivity.this, 4097, responseCallback,
				SharedPreferencesUtil.getString(this, "loginname"),
				String.valueOf(noteBookId), "0",String.valueOf(searchInput.getText())
						.trim());
	}

	private void initView() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		listView = (ListView) findViewById(R.id.lvnotes);
		addTitleButton = (ImageView) findViewById(R.id.addtitle);
		noteBookId = getIntent().getIntExtra("nid", 0);
		clearButton = (ImageView) findViewById(R.id.cancel_input_btn);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		noteBookName = getIntent().getStringExtra("nname");
		topBar.setClickListener(this);
		topBar.setTopTitle(noteBookName);
		emptyView = (LinearLayout) findViewById(R.id.llNoSearchResult);
		addTitleButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StudyNotesDetailActivity.this,
						StudyNotesWrite.class);
				intent.putExtra("nid", noteBookId);
				intent.putExtra("nname", noteBookName);
				startActivity(intent);
				// This screen closes here; after a successful save, StudyNotesWrite starts a new
				// list screen for the notebook.
				finish();
			}
		});
		notes = new ArrayList<NotesDetailList>();
		searchInput = (EditText) findViewById(R.id.editTextShearch);
		searchButton = (TextView) findViewById(R.id.editButton);
		footerView = LayoutInflater.from(this).inflate(
				R.layout.ask_footer_loading, null);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasSearchText) {
					hideKeyboard(StudyNotesDetailActivity.this,searchButton);
					// Paging state is reset only when the list already holds notes.
					if (notes != null && notes.size() > 0) {
						notes.clear();
						totalCount = 0;
						pageOffset = 0;
						hasMore = true;
						isLoading = false;
					}
					reloadList();
				} else {
					MyToastDefine.makeText(StudyNotesDetailActivity.this, "查找日记?",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the EditText still handle the key after the keyboard is
				// hidden.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					hideKeyboard(StudyNotesDetailActivity.this,searchButton);
				}
				return false;
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// hasSearchText is true for any non-empty text, spaces included; the search button
				// checks it before reloading.
				if (!s.toString().equals("")) {
					clearButton.setVisibility(View.VISIBLE);
					hasSearchText = true;
				} else {
					clearButton.setVisibility(View.GONE);
					hasSearchText = false;
				}
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text also runs afterTextChanged, which sets hasSearchText to false.
				searchInput.setText("");
				clearButton.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 4097 triggers a reload; any other result is ignored.
		if (resultCode == 4097) {
			reloadList();
		}
	}

	@Override
	public void onLeftBtnClick(View paramView) {
		finish();
	}

	@Override
	public void onRightBtnClick(View paramView) {

	}

}
