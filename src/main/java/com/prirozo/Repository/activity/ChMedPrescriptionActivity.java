/*
 * Looks up prescriptions from a set of herbs entered by the user. Each herb is added through an
 * input dialog into the keywords list, and refreshKeywordViews rebuilds the chips from that list.
 * Once at least two herbs are present, it shows the result list and calls doRequest, which sends
 * the keywords as Gson JSON along with the stored login name. responseHandler parses the reply's
 * "data" array into prescriptions and binds a new adapter. Tapping a row opens SysHtmlDetail for
 * that prescription's pid; long-pressing a chip removes it, and the top-right button clears them
 * all.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.DimenUtils;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.activity.SysHtmlDetail;
import com.prirozo.Main.entity.SearchKeyWordEntity;
import com.prirozo.Main.widget.SearchFlowLayout;
import com.prirozo.Repository.entity.CedPrescriptionEntity;
import com.prirozo.riddles.R;
import app.medicine.adapter.PrescriptionDetailAdapter;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.DialogHelper.InputCallback;
import app.ui.dialog.DialogHelper.OkCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 中药识方：根据添加的中药查询方剂列表
 * 
 */
public class ChMedPrescriptionActivity extends BaseActivity implements
		TopBarView.OnClickListener {
	private TopBarView topBar;
	private LinearLayout addButton;
	private SearchFlowLayout keywordFlowLayout;
	private LinearLayout emptySearchLayout;
	private LinearLayout listLayout;
	private TextView noDataHint;
	private ListView listView;
	PrescriptionDetailAdapter adapter;
	List<SearchKeyWordEntity> keywords = new ArrayList<SearchKeyWordEntity>();
	List<CedPrescriptionEntity> prescriptions = new ArrayList<CedPrescriptionEntity>();
	/**
	 * Responses are handled only when their id equals this value. Because the field is static, it
	 * is one value shared by every instance of the activity.
	 */
	private static int requestId = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ch_med_pres_layout);
		initView();
	}

	/**
	 * This guard repeats the two-herb minimum that refreshKeywordViews already checks, so a direct
	 * call with zero or one herb sends nothing.
	 */
	private void doRequest() {
		if (keywords == null || keywords.size() < 2) {
			return;
		}
		Gson gs = new Gson();
		String keywordStr = gs.toJson(keywords);
		HttpService.getChMedPrescription(this, requestId, responseHandler,
				SharedPreferencesUtil.getString(this, "loginname"), keywordStr);

	}

	private EntityCallbackHandler responseHandler = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int RequestId, String object) {
			try {
				JSONObject jo = new JSONObject(object);
				int status = -1;
				if (jo.has("status")) {
					status = jo.getInt("status");
				}
				// Replies tagged with any other request id are ignored.
				if (RequestId == requestId) {
					// getString throws if "data" is missing. The catch below only prints the
					// trace, so the list and adapter keep their previous contents.
					String message = jo.getString("data");
					Gson gson = new Gson();

					// Gson returns null when "data" is JSON null, which is why the null check
					// below matters. The field is replaced outright, so the item click handler
					// indexes the same list the new adapter shows.
					prescriptions = gson.fromJson(message,
							new TypeToken<List<CedPrescriptionEntity>>() {
							}.getType());
					adapter=new PrescriptionDetailAdapter(prescriptions, ChMedPrescriptionActivity.this);
					listView.setAdapter(adapter);
					if(prescriptions != null && prescriptions.size() > 0){
						noDataHint.setVisibility(View.GONE);
					}else{
						noDataHint.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		public void onFail(int RequestId, String ret) {
		}
	};

	private void initView() {
		topBar = (TopBarView) findViewById(R.id.top_title);
		addButton = (LinearLayout) findViewById(R.id.lladd);
		topBar.setRightImg(R.drawable.icon_qkls);
		keywordFlowLayout = (SearchFlowLayout) findViewById(R.id.sfflowlayout);
		topBar.showRightImg();
		topBar.toggleCenterView("中药识方");
		topBar.setClickListener(this);
		noDataHint = (TextView) findViewById(R.id.no_data_hint);
		emptySearchLayout = (LinearLayout) findViewById(R.id.llNoSearchResult);
		listView = (ListView) findViewById(R.id.lvList);
		listLayout = (LinearLayout) findViewById(R.id.llList);
		// Called once with an empty list, so the screen opens with the result list hidden and the
		// empty-search layout showing.
		refreshKeywordViews();
		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.showLocatedEditDialog(
						ChMedPrescriptionActivity.this, "添加中药", "",
						new InputCallback() {

							@Override
							public void okMethod(String value) {
								// The entered text is stored as given, with no check for empty or
								// repeated names. Its uid is the current time in milliseconds, and
								// long-press deletion removes every keyword whose uid equals the
								// pressed one.
								keywords.add(new SearchKeyWordEntity(
										getCurrentTime(), value));
								refreshKeywordViews();
							}
						});
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos indexes the prescriptions list that was last bound to the adapter.
				CedPrescriptionEntity tcp = prescriptions.get(pos);
				Intent intents = new Intent(ChMedPrescriptionActivity.this,
						SysHtmlDetail.class);
				intents.putExtra("pid", tcp.getPid());
				startActivity(intents);
			}

		});
	}
    /**
     * Returns the current epoch time in milliseconds, or 0 if anything in the try block throws.
     */
    public static long getCurrentTime() {

        long result = 0;

        SimpleDateFormat sdf = null;

        try {

            sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");

            Date date = new Date(System.currentTimeMillis());
            result = date.getTime();

        } catch (Exception e) {

            result = 0;

        }

        return result;

    }

	/**
	 * Tears down and re-adds a chip for every keyword, so each call with two or more keywords
	 * sends a fresh request. For example, adding a first herb shows one chip and sends nothing,
	 * and adding a second shows the list and sends the request. Deleting back down to one chip
	 * hides the list and sends nothing.
	 */
	private void refreshKeywordViews() {
		if (keywordFlowLayout != null
				&& keywordFlowLayout.getChildCount() > 0) {
			keywordFlowLayout.removeAllViews();
		}
		// All chips share one layout-params object. It gives 8dp margins on the left, right and
		// top and none on the bottom, while each chip gets 6dp of horizontal padding and 8dp of
		// vertical padding.
		ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int rl = DimenUtils.dip2px(this, 8);
		int lrdp = DimenUtils.dip2px(this, 6);
		int tbdp = DimenUtils.dip2px(this, 8);
		mlp.leftMargin = rl;
		mlp.rightMargin = rl;
		mlp.topMargin = rl;
		mlp.bottomMargin = 0;
		if (keywords != null && keywords.size() > 0) {
			// The list is hidden first and shown again below only when there are at least two
			// keywords.
			listLayout.setVisibility(View.GONE);
			emptySearchLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < keywords.size(); i++) {
				final SearchKeyWordEntity word = keywords.get(i);
				TextView view = new TextView(this);
				view.setText(word.getKeyword());
				view.setTextColor(getResources().getColor(R.color.bb_black));
				view.setPadding(lrdp, tbdp, lrdp, tbdp);
				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						DialogHelper.showGravityConfirmDialog(
								ChMedPrescriptionActivity.this,
								"您确认要删除此记录吗？", "删除", "提示", true,
								new OkCallback() {

									@Override
									public void okMethod() {
										// Builds a new list without the pressed uid and swaps it
										// into the field, instead of removing from the list it is
										// iterating.
										List<SearchKeyWordEntity> wordList = new ArrayList<SearchKeyWordEntity>();
										if (keywords != null) {
											for (int j = 0; j < keywords
													.size(); j++) {
												SearchKeyWordEntity sw = keywords
														.get(j);
												if (sw.getUid() != word
														.getUid()) {
													wordList.add(sw);
												}
											}
											keywords = wordList;
										}
										refreshKeywordViews();
									}
								});
						return true;
					}
				});
				view.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.shape_tv_blue));
				keywordFlowLayout.addView(view, mlp);
			}
			// This is the only place a search starts, so any edit that leaves two or more herbs
			// immediately re-queries the server.
			if (keywords.size() >= 2) {
				listLayout.setVisibility(View.VISIBLE);
				emptySearchLayout.setVisibility(View.GONE);
				doRequest();
			}
		} else {
			listLayout.setVisibility(View.GONE);
			emptySearchLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
		// After confirmation, it empties the list in place and rebuilds the views, which hides the
		// result list.
		DialogHelper.showGravityConfirmDialog(
				ChMedPrescriptionActivity.this, "您确认要清除已添加的中药记录吗？",
				"清除", "提示", true, new OkCallback() {

					@Override
					public void okMethod() {
						if (keywords != null && keywords.size() > 0) {
							keywords.clear();
						}
						refreshKeywordViews();
					}
				});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
