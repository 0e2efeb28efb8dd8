/*
 * Shows the question-and-answer page: a grid of eight fixed topics and a list of recent posts
 * fetched from the server. The grid comes from getListEntity, and tapping a topic opens
 * AskMainListActivity for it. The list is loaded by loadTopFive under request code 4099; the reply
 * replaces the contents of detailList, and setupListView then builds a new adapter. A successful
 * load sets the App-wide YouAsk flag, after which onResume stops fetching again.
 */
package com.prirozo.Me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import app.asked.adapter.AskGridAdapter;
import app.asked.adapter.AskListAdapter2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Asked.activity.AskContentDetailActivity;
import com.prirozo.Asked.activity.AskContentHtmlActivity;
import com.prirozo.Asked.activity.AskMainListActivity;
import com.prirozo.Asked.entity.AskListDataDetailEntity;
import com.prirozo.Asked.entity.AskListDataEntity;
import com.prirozo.Asked.entity.AskMainListEntity;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 你问我答
 */
public class YouAskActivity extends BaseActivity implements
		TopBarView.OnClickListener {
	/**
	 * gridView布局
	 */

	private GridView gridView;

	/**
	 * list布局
	 */
	private ListView listView;

	/**
	 * 主题数据列表
	 */
	private List<AskMainListEntity> entityList;

	/**
	 * 列表子项数据
	 */
	List<AskListDataDetailEntity> detailList;

	/**
	 * Holds the last parsed reply; it is overwritten on every success, whatever the request code.
	 */
	AskListDataEntity listData;

	AskListAdapter2 listAdapter;
	
	private TopBarView topBar;

	Handler handler = new Handler();

	Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			loadTopFive();
		}
	};

	private EntityCallbackHandler dataCallback = new EntityCallbackHandler() {

		// Failures are ignored, and the list keeps whatever it showed before.
		@Override
		public void onFail(int requestCode, String errorMsg) {

		}

		@Override
		public void onSuccess(int requestCode, String returnString) {
			try {
				JSONObject jsonObject = new JSONObject(returnString);
				// The status value is ignored; a reply with neither result array is not treated as data.
				if (jsonObject.has("status")) {
					jsonObject.getInt("status");
				}
				Gson gson = new Gson();
				// The whole reply is parsed into AskListDataEntity before the request code is
				// checked.
				listData = gson.fromJson(returnString,
						new TypeToken<AskListDataEntity>() {
						}.getType());

				switch (requestCode) {
				case 4099:
					// A reply with neither result array keeps the old list and leaves the loaded
					// flag unset, so the next onResume tries again.
					if (listData == null || (listData.getResultone() == null
							&& listData.getResulttwo() == null)) {
						break;
					}
					// The list is cleared in place and refilled with the resultone entries first,
					// then the resulttwo entries.
					if (detailList != null) {
						detailList.clear();
					}
					if (listData.getResultone() != null) {
						detailList.addAll(listData.getResultone());
					}
					if (listData.getResulttwo() != null) {
						detailList.addAll(listData.getResulttwo());
					}

					setupListView();
					App.getInstance().setYouAskLoaded(true);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
	};

	/**
	 * A fresh adapter is built on each load; the click listener reads detailList by position, so
	 * rows and entries stay aligned.
	 */
	private void setupListView() {
		listAdapter = new AskListAdapter2(detailList, this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent intent;
				// Posts with bbstype "4" open the HTML viewer and all others open the detail
				// screen; either screen gets the tapped entity as "contentline".
				if (detailList.get(position).getBbstype().equals("4")) {
					intent=new Intent(YouAskActivity.this,AskContentHtmlActivity.class);
				}else{
					intent=new Intent(YouAskActivity.this,AskContentDetailActivity.class);
				}
				intent.putExtra("contentline", detailList.get(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取列表前5条
	 */
	private void loadTopFive() {
		HttpService.getBBSTopFive(this, 4099,
				dataCallback);
	}

	/**
	 * 获取主题
	 * 
	 * @return 主题列表
	 */
	private List<AskMainListEntity> getListEntity() {
		// Each topic has a label, an icon, a number from 1 to 8 and a key string; grid positions
		// follow this order.
		List<AskMainListEntity> etList = new ArrayList<AskMainListEntity>();
		etList.add(new AskMainListEntity("中医中药", R.drawable.ask01, 1, "pharmacistsone"));
		etList.add(new AskMainListEntity("中医养生", R.drawable.ask02, 2, "oral"));
		etList.add(new AskMainListEntity("中医内科", R.drawable.ask03, 3, "tcm"));
		etList.add(new AskMainListEntity("中医外科", R.drawable.ask04, 4, "clinical"));
		etList.add(new AskMainListEntity("中医儿科", R.drawable.ask05, 5,
				"integrativemedicine"));
		etList.add(new AskMainListEntity("中医妇科", R.drawable.ask06, 6,
				"drugdisabilities"));
		etList.add(new AskMainListEntity("中医骨科", R.drawable.ask07, 7,
				"pharmacist"));
		etList.add(new AskMainListEntity("男科杂症", R.drawable.ask08, 8,
				"pharmacistcharge"));
		return etList;
	}
	
	private void setupTopBar() {
		topBar.toggleCenterView("你问我答");
		topBar.setClickListener(this);
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.askgridview);
		listView = (ListView) findViewById(R.id.ll_other_asked);
		topBar=(TopBarView) findViewById(R.id.top_title);
		entityList = getListEntity();
		detailList = new ArrayList<AskListDataDetailEntity>();
		
		gridView.setAdapter(new AskGridAdapter(this, entityList));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AskMainListEntity em = entityList.get(position);
				Intent intent = new Intent(YouAskActivity.this,
						AskMainListActivity.class);
				intent.putExtra("asktype", em);
				startActivity(intent);
			}
		});
		// Posting runs loadTopFive on the main thread after onCreate has returned, not inside
		// initView.
		handler.post(refreshRunnable);
		setupTopBar();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.asked_main);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Fetches again only while the App flag is unset; because initView also posts a load, the
		// first start can send two requests.
		if (!App.getInstance().isYouAskLoaded()) {
			loadTopFive();
		}
	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
		
	}

}
