/*
 * Searches diseases by keyword and shows either the matching list or the saved search history.
 * Typing updates hasSearchText, and the search button or the keyboard's send/enter action calls
 * searchDisease only when that flag is true. searchDisease saves the raw text to history, switches
 * the panels to the loading state and posts the query, and callbackHandler parses the reply into
 * diseaseList and binds it. refreshHistory rebuilds tappable chips from the "SearchDisease"
 * preference: tapping a chip reruns the search, a long press deletes that one record by uid, and
 * the clear button wipes them all. Tapping a result opens DiseaseContentMain with that row's
 * disease id.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.DimenUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.SearchKeyWordEntity;
import com.prirozo.Main.widget.SearchFlowLayout;
import com.prirozo.Repository.entity.DiseaseSearchEntity;
import com.prirozo.riddles.R;

import app.medicine.adapter.DiseaseSearchAdapter;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/* 搜索疾病 */
public class DiseaseSearchMain extends BaseActivity implements TopBarView.OnClickListener {

	@ViewInject(R.id.editTextShearch) private EditText searchEditText;
	@ViewInject(R.id.editButton) private TextView searchButton;
	@ViewInject(R.id.cancel_input_btn) private ImageView cancelInputButton;
	@ViewInject(R.id.lvdisease) private ListView diseaseListView;
	@ViewInject(R.id.loadingPager) private LoadingPager loadingPager;
	@ViewInject(R.id.rlNodata) private RelativeLayout noDataLayout;
	@ViewInject(R.id.top_title) private TopBarView topBar;
	@ViewInject(R.id.tvNoData) private TextView noDataText;
	@ViewInject(R.id.lltips)private LinearLayout tipsLayout;//提示信息
	DiseaseSearchAdapter adapter;
	@ViewInject(R.id.sfflowlayout)private SearchFlowLayout flowLayout;
	@ViewInject(R.id.llflowlayout) private LinearLayout historyLayout;
	@ViewInject(R.id.tvRemoveAll)private TextView removeAllButton;
	/**
	 * Kept in step with the box by afterTextChanged, and it gates both search triggers. Text made
	 * only of spaces still counts as present here, though searchDisease trims it before sending.
	 */
	private Boolean hasSearchText = false;//搜索输入框中是否有文字
	/**
	 * Replaced whole by each successful reply, and the adapter is built over this same list, so
	 * the ListView position passed to the item click handler indexes it directly.
	 */
	List<DiseaseSearchEntity> diseaseList = new ArrayList<DiseaseSearchEntity>();
	
	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {

	}

	/* 搜索 */
	private void searchDisease() {
		// Hides the no-data and history panels and resets the loading pager before the request, so
		// old results or chips do not show while the reply is pending.
		noDataLayout.setVisibility(View.GONE);
		historyLayout.setVisibility(View.GONE);
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// The query sent differs from what is saved: it is trimmed and every occurrence of the
		// disease_fever string is replaced with disease_pyrexia, while the history entry keeps the
		// raw box text. For example, text containing the fever word is saved as typed but searched
		// with the pyrexia word in its place.
		String keywords = searchEditText.getText().toString().trim().replace(getString(R.string.disease_fever), getString(R.string.disease_pyrexia));
		/* 保存搜索记录 */
		SharedPreferencesUtil.putSearchDisease(this, System.currentTimeMillis(), searchEditText.getText().toString());
		HttpService.getDiseaseList(DiseaseSearchMain.this, 1, callbackHandler, keywords);
	}
	EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {
		@Override
		public void onFail(int code, String text) {
			// Leaves the pager in its error state, whose retry listener calls searchDisease again.
			loadingPager.showExceptionInfo();
		}
		@Override
		public void onSuccess(int code, String text) {
			try {
				JSONObject jobj = new JSONObject(text);
				if(jobj.has("status")) {
					jobj.getInt("status");
				}
				// A reply without a "data" field throws here and lands in the catch block, which
				// shows the same error state as a network failure; a null parse result fails the
				// same way at the size check.
				String strdata = jobj.getString("data");
				Gson gson = new Gson(); 
				diseaseList = gson.fromJson(strdata, new TypeToken<List<DiseaseSearchEntity>>(){}.getType());
				// An empty result shows the not-found message; in both branches the tips panel is
				// hidden.
				if(diseaseList.size() == 0){
					noDataLayout.setVisibility(View.VISIBLE);
					noDataText.setText(getString(R.string.disease_was_not_found));
					tipsLayout.setVisibility(View.GONE);
				} else{
					noDataLayout.setVisibility(View.GONE);
					diseaseListView.setVisibility(View.VISIBLE);//设置listView可见
					tipsLayout.setVisibility(View.GONE);
				}
				historyLayout.setVisibility(View.GONE);
				// A new adapter is built per reply rather than updating the old one, so the
				// adapter and diseaseList always hold the same data.
				adapter = new DiseaseSearchAdapter(diseaseList, DiseaseSearchMain.this);
				diseaseListView.setAdapter(adapter);
				loadingPager.setComplete(true);
			} catch (Exception e) {
				loadingPager.showExceptionInfo();
			}
		}
		
	};
	//刷新历史记录
	private void refreshHistory() {
		// Removing the old chips first keeps repeated calls, after each delete or clear, from
		// stacking duplicates.
		if (flowLayout!=null&&flowLayout.getChildCount()>0) {
			flowLayout.removeAllViews();
		}
		// One params object is shared by every chip, with an 8dp margin on the left, top and right
		// and none at the bottom; the padding below is 6dp horizontally and 8dp vertically.
		ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		int spaceLR = DimenUtils.dip2px(this, 8);
		int ptb = DimenUtils.dip2px(this, 6);
		int tv_space = DimenUtils.dip2px(this, 8);
		mp.setMargins(spaceLR, spaceLR, spaceLR, 0);
		final Gson gson = new Gson();
		List<SearchKeyWordEntity> list = new ArrayList<SearchKeyWordEntity>();
		list=gson.fromJson(SharedPreferencesUtil.getString(DiseaseSearchMain.this, "SearchDisease"), new TypeToken<List<SearchKeyWordEntity>>(){}.getType());
		// A missing, cleared or empty record falls to the else branch, which hides the history
		// panel and shows the tips panel in its place.
		if(list!=null&&list.size()>0){
			historyLayout.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
			for(int i=0;i<list.size();i++){
				// Captured as final so the click and long-click handlers below each act on their
				// own record.
				final SearchKeyWordEntity keyWordEntity = list.get(i);
				TextView tv = new TextView(DiseaseSearchMain.this);
				tv.setText(keyWordEntity.getKeyword());
				tv.setTextColor(getResources().getColor(R.color.bb_black));
				tv.setPadding(ptb, tv_space, ptb, tv_space);
				tv.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						DialogHelper.showGravityConfirmDialog(DiseaseSearchMain.this, "您确认要删除此记录吗？","删除", "提示",true, new DialogHelper.OkCallback() {
							@Override
							public void okMethod() {
								// Re-reads the stored list instead of using the one this chip was
								// built from, keeps every record whose uid differs from this
								// chip's, writes the remainder back and rebuilds the chips.
								List<SearchKeyWordEntity> childlist = new ArrayList<SearchKeyWordEntity>();
								childlist=gson.fromJson(SharedPreferencesUtil.getString(DiseaseSearchMain.this, "SearchDisease"), new TypeToken<List<SearchKeyWordEntity>>(){}.getType());
								List<SearchKeyWordEntity> remainList = new ArrayList<SearchKeyWordEntity>();
								if(childlist!=null){
									for(int j=0;j<childlist.size();j++){
										SearchKeyWordEntity child = childlist.get(j);
										if(child.getUid()!=keyWordEntity.getUid()){
											remainList.add(child);
										}
									}
								}
								SharedPreferencesUtil.putString(DiseaseSearchMain.this, "SearchDisease", gson.toJson(remainList));
								refreshHistory();
							}
						});
						// Returning true consumes the long press, so the chip's click handler does
						// not also start a search.
						return true;
					}
				});
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Setting the text fires afterTextChanged, which updates hasSearchText;
						// searchDisease is then called directly, without checking that flag.
						searchEditText.setText(keyWordEntity.getKeyword());
						searchDisease();
					}
				});
				tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_tv_blue));
				flowLayout.addView(tv,mp);
			}
		}else{
			historyLayout.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			tipsLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.di_search_main);
		// Must come before any listener setup below, since the @ViewInject fields are only filled
		// by this call.
		IOCUtils.inject(this);
		topBar.setClickListener(this);
		topBar.toggleCenterView(getString(R.string.disease_inquiry));
		diseaseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent diseaseDetail = new Intent(DiseaseSearchMain.this,DiseaseContentMain.class);
				diseaseDetail.putExtra("diseaseid", diseaseList.get(position).getDiseaseid());
				DiseaseSearchMain.this.startActivity(diseaseDetail);
			}
		});

		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) { // enter key pressed
					PublicUtil.hidenSoftInput(DiseaseSearchMain.this, searchButton);
				}
				// Returning false lets the enter key carry on to the editor action listener below,
				// which decides whether to search; this listener only hides the keyboard.
				return false;
			}
		});
		searchEditText
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The null check comes first because an IME action may arrive without a key event.
				// Returning true marks the action handled whether a search ran or the toast was
				// shown.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (hasSearchText) {
						PublicUtil.hidenSoftInput(DiseaseSearchMain.this, searchButton);
						searchDisease();
					} else {
						MyToastDefine.makeText(DiseaseSearchMain.this,getString(R.string.search_keywords), Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				if (!arg0.toString().equals("")) {
					cancelInputButton.setVisibility(View.VISIBLE);
					hasSearchText = true;
				} else {
					cancelInputButton.setVisibility(View.GONE);
					hasSearchText = false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}
		});
		// 取消输入按钮监听
		cancelInputButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also resets hasSearchText through afterTextChanged.
				searchEditText.setText("");
				cancelInputButton.setVisibility(View.GONE);
			}
		});
		// 搜索框获得焦点
		searchEditText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				searchEditText.setFocusableInTouchMode(true);
			}
		});

		// 点击搜索监听
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasSearchText) {
					PublicUtil.hidenSoftInput(DiseaseSearchMain.this, searchButton);
					searchDisease();
				} else {
					MyToastDefine.makeText(DiseaseSearchMain.this,getString(R.string.search_keywords), Toast.LENGTH_SHORT).show();
				}
			}
		});

		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				searchDisease();
			}
		});

		//刷新历史记录
		refreshHistory();
		// Clearing writes an empty string over the record, after which refreshHistory finds no
		// list and shows the tips panel.
		removeAllButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DialogHelper.showGravityConfirmDialog(DiseaseSearchMain.this, "您确认要清除所有搜索历史记录吗？","删除", "提示",true, new DialogHelper.OkCallback() {
					@Override
					public void okMethod() {
						SharedPreferencesUtil.putString(DiseaseSearchMain.this, "SearchDisease", "");
						refreshHistory();
					}
				});
			}
		});
	}
}
