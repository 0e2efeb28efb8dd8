/*
 * Shows the content of one entry, chosen by the "did" extra, as a list whose rows each hold a
 * nested answer list. onCreate reads the extras and binds views in handlerTopBar, then doRequest
 * asks HttpService for the entry along with the stored login name. The callback parses the "data"
 * array with Gson into listModel, and refreshUI builds the outer adapter, whose rows call
 * refreshSubUI for their sub entries. Leaving by back or by the right bar button clears the
 * app-wide EL progress flag.
 */
package com.prirozo.easyLearn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.easyLearn.entity.ELContentEntity;
import com.prirozo.easyLearn.entity.ELSubContentEntity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ELContentDetailActivity extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView top_title;
	ListView lvclass;
	int did = 0;
	String title = "";
	private BaseCommonAdapter adapter;
	private BaseCommonAdapter subadapter;
	LoadingPager loadingPager;
	/**
	 * Request code given to HttpService and checked in onSuccess, so only this request's result is
	 * parsed into listModel.
	 */
	private static int GETDATA = 1;
	List<ELContentEntity> listModel=new ArrayList<ELContentEntity>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.el_content_detail);
		// Must run before doRequest, because it assigns did and loadingPager, which doRequest
		// uses.
		handlerTopBar();
		doRequest();
	}

	private void doRequest() {
		// Clears completion and starts the loading state on every call, including retries started
		// from the pager.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		String uid=SharedPreferencesUtil.getString(this, "loginname");
		HttpService.getELCLontentistDetail(this, GETDATA, callBackHandler, did, uid);
	}

	private void handlerTopBar() {
		Intent intent = getIntent();
		// Falls back to 0 when the extra is absent.
		did = intent.getIntExtra("did", 0);
		title = intent.getStringExtra("title");
		top_title = (TopBarView) findViewById(R.id.top_title);
		
		lvclass = (ListView) findViewById(R.id.lvclass);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);

		top_title.toggleCenterView(title);
		top_title.setClickListener(this);

		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
	}

	private EntityCallbackHandler callBackHandler = new EntityCallbackHandler() {

		@Override
		public void onFail(int requestCode, String tag) {
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int requestCode, String result) {
			try {
				JSONObject object = new JSONObject(result);
				if (object.has("status")) {
					object.getInt("status");
				}
				// Any JSON error, including a missing "data" key, goes to the catch and shows the
				// error view instead of completing.
				if (requestCode == GETDATA) {
					String data = object.getString("data");
					Gson gson = new Gson();
					// A literal null "data" gives null here, so refreshUI draws nothing but the
					// pager is still marked complete.
					listModel=gson.fromJson(data, new TypeToken<List<ELContentEntity>>(){}.getType());
					refreshUI();
				}
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}
	
	};
	/**
	 * Binds one outer row's sub entries into its nested list, and a null list leaves that list's
	 * adapter unchanged. With itype 1 each line is a bold number, the left text and a colon,
	 * followed by the plain right text; for example, position 0 gives "1、" + left + "：" and then
	 * right. Any other itype shows only the bold right text.
	 */
	private void refreshSubUI(List<ELSubContentEntity> sdata, MyAnswerListView lvItem,final int itype) {
		if (sdata != null) {
			subadapter = new BaseCommonAdapter<ELSubContentEntity>(this, sdata, R.layout.el_content_detail_sub_item) {
				@Override
				public void convert(ViewHolder viewHolder, ELSubContentEntity itemEntity, int position) {
					TextView tvTitleLeft=viewHolder.getView(R.id.tvTitleLeft);
					if(itype==1){
					tvTitleLeft.setText(Html.fromHtml("<font color='#000000'><b>"+(position+1)+"、"+PublicUtil.mCryptDecrypt(itemEntity.getLeftcontent())+"："+"</b></font>"+PublicUtil.mCryptDecrypt(itemEntity.getRightcontent())));
					}else{
						tvTitleLeft.setText(Html.fromHtml("<font color='#000000'><b>"+(position+1)+"、"+PublicUtil.mCryptDecrypt(itemEntity.getRightcontent())+"</b></font>"));
					}
				}
			};
			lvItem.setAdapter(subadapter);
		}
	}
	private void refreshUI() {
		if (listModel != null) {	
			adapter = new BaseCommonAdapter<ELContentEntity>(this, listModel, R.layout.el_content_detail_item) {
				@Override
				public void convert(ViewHolder viewHolder, ELContentEntity itemEntity, int position) {
					TextView tvTitle=viewHolder.getView(R.id.tvTitle);
					TextView tvTips=viewHolder.getView(R.id.tvTips);
					MyAnswerListView lvItem=viewHolder.getView(R.id.lvItem);
					// itype 1 shows the title as it is; any other value appends the
					// multiple-choice marker.
					tvTitle.setText(itemEntity.getItype()==1?PublicUtil.mCryptDecrypt(itemEntity.getTitle()):PublicUtil.mCryptDecrypt(itemEntity.getTitle())+ "（多选）");
					// istips 0 hides the tips line; any other value shows it with the tips text
					// passed through PublicUtil.mCryptDecrypt.
					if(itemEntity.getIstips()==0){
						tvTips.setVisibility(View.GONE);
					}
					else{
						tvTips.setVisibility(View.VISIBLE);
						tvTips.setText(PublicUtil.mCryptDecrypt(itemEntity.getTips()));
					}
					// Each outer row builds a new nested adapter on every bind and passes itype so
					// the sub rows choose their format.
					refreshSubUI(itemEntity.getSdata(), lvItem,itemEntity.getItype());
				}
			};
			lvclass.setAdapter(adapter);
		}
	}

	@Override
	public void onLeftBtnClick(View leftBtn) {
		finish();
	}

	@Override
	public void onRightBtnClick(View rightBtn) {
		// Clears the shared EL progress flag, which ELDirActivity checks in onResume to decide
		// whether to reload.
		App.getInstance().setELProgressChanged(false);
	}
	
	@Override
	public void onBackPressed() {
		// Back also clears the flag, after the default back handling has run.
		super.onBackPressed();
		App.getInstance().setELProgressChanged(false);
	}
}
