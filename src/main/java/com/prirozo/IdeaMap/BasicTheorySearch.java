/*
 * Runs a keyword search over mind-map chapters and lists the results. The search button starts
 * doRequest, which sends the trimmed keyword as request id 1, and searchCallback turns the reply's
 * "data" array into chapters and either shows the no-results panel or rebuilds the list adapter.
 * Tapping a row checks the chapter's isfree value against the stored "IsLoginNew" and "diff"
 * preferences, then opens ReadOnlyEditMapActivity with the chapter's lid and decoded title.
 * hasInput is kept in step with the text field by a TextWatcher and decides whether a search may
 * start.
 */
package com.prirozo.IdeaMap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renviza.prirozo.ui.editmap.ReadOnlyEditMapActivity;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;
import app.core.codec.text.TextDecoder;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicTheorySearch extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView topBar;
	ListView listView;
	private BaseCommonAdapter adapter;
	LoadingPager loadingPager;
	EditText searchInput;
	TextView searchButton;
	private TextView keyDescView;
	private TextView resultDescView;
	ImageView clearButton;
	LinearLayout noResultLayout;
	/**
	 * Shared by row binding and the item click handler to turn each chapter's encoded title into
	 * text; decode can throw, so both callers catch.
	 */
	TextDecoder decoder = new TextDecoder();
	/**
	 * Replaced as a whole by each successful reply; list positions index straight into it, so the
	 * adapter and the click handler must see the same list.
	 */
	List<BasicTheoryChapterEntity> chapters = new ArrayList<BasicTheoryChapterEntity>();

	/**
	 * Any view attached to the current window gives a usable token; callers pass the search
	 * button.
	 */
	public static void hideKeyboard(Context context, View mSearch) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
	}

	/**
	 * True only while the field holds at least one character; set in afterTextChanged.
	 */
	private Boolean hasInput = false;

	/**
	 * Resets the loading pager to in-progress before checking the network, so a retry after a
	 * failure shows loading again; when offline the exception view appears and its retry comes
	 * back here.
	 */
	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		if (PublicUtil.isNetworkConnected(this)) {
			// Request id 1 is the only id that onSuccess handles.
			HttpService.getMapBaseSearch(this, 1, searchCallback, 0, String.valueOf(searchInput.getText()).trim());
		} else {
			loadingPager.showExceptionInfo();
		}
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	private EntityCallbackHandler searchCallback = new EntityCallbackHandler() {

		@Override
		public void onFail(int id, String msg) {
			loadingPager.showExceptionInfo();

		}

		@Override
		public void onSuccess(int id, String msg) {
			try {
				JSONObject json = new JSONObject(msg);
				// Replies with any other id leave the loading pager incomplete.
				if (id == 1) {
					String data = json.getString("data");

					Gson gson = new Gson();
					// Gson builds a fresh list from the "data" array, which replaces the old
					// results.
					chapters = gson.fromJson(data, new TypeToken<List<BasicTheoryChapterEntity>>() {
					}.getType());
					// A null list and an empty list both count as no results: the hint texts are
					// filled in and the list is hidden.
					if (chapters == null || chapters.size() == 0) {
						noResultLayout.setVisibility(View.VISIBLE);
						keyDescView.setText("试试搜索其他关键词");
						resultDescView.setText("没有任何符合您的搜索条件结果");
						listView.setVisibility(View.GONE);
					} else {
						noResultLayout.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						refreshUI();
					}
					// Marked complete in both branches so the loading overlay goes away.
					loadingPager.setComplete(true);
				}
			} catch (JSONException e) {
				loadingPager.showExceptionInfo();
			}
		}
	};

	private void handlerTopBar() {
		topBar = (TopBarView) this.findViewById(R.id.topbar);
		topBar.toggleCenterView("中基、中诊导图搜索");
		topBar.setClickListener(this);
	}

	/**
	 * Builds a new adapter around the current chapters rather than updating the old one; when
	 * chapters is null the previous adapter is attached again.
	 */
	private void refreshUI() {
		if (chapters != null) {
			adapter = new BaseCommonAdapter<BasicTheoryChapterEntity>(BasicTheorySearch.this, chapters, R.layout.basic_theory_chapter_item) {

				@Override
				public void convert(ViewHolder helper, BasicTheoryChapterEntity item, int position) {
					TextView txtApp = helper.getView(R.id.avali_hi_type);
					ImageView imageView = helper.getView(R.id.ivarrow);
					try {
						// isfree 0 gets the free icon and any other value gets the locked one,
						// which is the same rule the click handler uses for gating.
						if (item.getIsfree() == 0) {
							imageView.setImageResource(R.drawable.ico_isfree);
						} else {
							imageView.setImageResource(R.drawable.ico_isfree_no);
						}
						txtApp.setText(new String(decoder.decode(item.getTitle())));
					} catch (Exception e) {
						// Clears text a recycled row may still show when the title cannot be
						// decoded.
						txtApp.setText("");
					}
				}
			};
		}

		listView.setAdapter(adapter);
	}

	@Override
	public void onRightBtnClick(View v) {

	}

	@Override
	public void onBackPressed() {

		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_theory_search);
		listView = (ListView) this.findViewById(R.id.lvTheoryChapter);
		loadingPager = (LoadingPager) this.findViewById(R.id.loadingPager);
		searchInput = (EditText) this.findViewById(R.id.editTextShearch);
		searchButton = (TextView) findViewById(R.id.editButton);
		keyDescView = (TextView) findViewById(R.id.tvkeydesc);
		resultDescView = (TextView) findViewById(R.id.tvresultdesc);
		clearButton = (ImageView) findViewById(R.id.cancel_input_btn);
		noResultLayout = (LinearLayout) findViewById(R.id.llNoSearchResult);
		// The pager starts as incomplete until the first search finishes.
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doRequest();
			}
		});

		this.handlerTopBar();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is built from this same list, so a position maps directly to a
				// chapter.
				BasicTheoryChapterEntity entity = chapters.get(position);
				// A chapter whose isfree is not 0 needs a login ("IsLoginNew" not 0) and a "diff"
				// above 1. For example, diff 1 shows the upgrade dialog and diff 2 opens the map.
				if (entity.getIsfree() != 0) {
					if (SharedPreferencesUtil.getInt(BasicTheorySearch.this, "IsLoginNew") == 0) {
						DialogHelper.showGravityConfirmDialog(BasicTheorySearch.this, "此构思导图为有效期内会员专属，非会员或过期会员不能查看！", "注册或登录", "提示", true, new DialogHelper.OkCallback() {
							@Override
							public void okMethod() {
								Intent intent = (new Intent(BasicTheorySearch.this, MeUserLoginReg.class));
								BasicTheorySearch.this.startActivity(intent);
							}
						});
						// The return keeps the map from opening behind the dialog.
						return;
					} else {
						if (SharedPreferencesUtil.getInt(BasicTheorySearch.this, "diff") <= 1) {
							DialogHelper.showGravityConfirmDialog(BasicTheorySearch.this, "此构思导图为有效期内会员专属，非会员或过期会员不能查看！", "升级会员", "提示", true, new DialogHelper.OkCallback() {
								@Override
								public void okMethod() {
									Intent intent = (new Intent(BasicTheorySearch.this, PayInfo.class));
									BasicTheorySearch.this.startActivity(intent);
								}
							});

							return;
						}
					}
				}
				Intent intent = new Intent(BasicTheorySearch.this, ReadOnlyEditMapActivity.class);
				intent.putExtra("lid", chapters.get(position).getLid());
				try {
					// If the title fails to decode, the map still opens, but without a "title"
					// extra.
					intent.putExtra("title", (new String(decoder.decode(chapters.get(position).getTitle()))).trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field shows a toast and sends no request. Otherwise the keyboard is
				// hidden first so the results are not covered.
				if (hasInput) {
					hideKeyboard(BasicTheorySearch.this, searchButton);
					doRequest();
				} else {
					MyToastDefine.makeText(BasicTheorySearch.this, "请输入查询关键字!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		searchInput.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter only hides the keyboard and does not search. Returning false lets the
				// EditText still handle the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					hideKeyboard(BasicTheorySearch.this, searchButton);
				}
				return false;
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Whitespace alone counts as input here, but doRequest trims it, so such a search
				// sends an empty keyword.
				if (!arg0.toString().equals("")) {
					clearButton.setVisibility(View.VISIBLE);
					hasInput = true;
				} else {
					clearButton.setVisibility(View.GONE);
					hasInput = false;
				}
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which also clears hasInput.
				searchInput.setText("");
				clearButton.setVisibility(View.GONE);
			}
		});
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {

			@Override
			public void retry() {
				doRequest();

			}
		});
	}
}
