/*
 * Loads one item chosen by the "prid" intent extra, then shows its decoded title in the top bar
 * and its decoded HTML body in a WebView. onCreate reads the extra and wires the views through
 * initView before doRequest sends the request, because doRequest uses the loading pager that
 * initView looks up. The shared callback parses the reply and fills the views, and the pager's
 * retry listener calls doRequest again.
 */
package com.prirozo.Learn.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.GsonUtils;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.NetHttpWork.ResponseEntity;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.HtmlDataEntity;
import com.prirozo.riddles.R;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.codec.text.TextDecoder;

public class MainActiveHtmlActivity extends BaseActivity {
	private TopBarView topBar;
	private WebView webView;
	private String prId;
	TextDecoder decoder = new TextDecoder();
	private LoadingPager loadingPager;

	/**
	 * Content is shown only when the request code is 1 and the JSON "status" is 1. status stays -1
	 * when the key is absent, so such a reply renders nothing but still completes the pager.
	 */
	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int code, String json) {

			try {
				JSONObject jb = new JSONObject(json);
				int status = -1;
				if (jb.has("status")) {
					status = jb.getInt("status");
				}
				if (code == 1) {
					if (status == 1) {
						Type type = new TypeToken<ResponseEntity<HtmlDataEntity>>() {}.getType();
						ResponseEntity<HtmlDataEntity> entity = GsonUtils.parseObject(json, type);
						if (entity != null && entity.getData() != null) {
							final HtmlDataEntity data = entity.getData();
							
							try {
								// The decoder returns bytes, which new String turns into text with
								// the platform default charset before trimming.
								topBar.toggleCenterView(new String(decoder.decode(data.getTitle())).trim());
								
								webView.getSettings().setDefaultTextEncodingName("UTF-8");
								// A null base URL and null history URL are passed, so the page is
								// loaded straight from the decoded HTML string.
								webView.loadDataWithBaseURL(null, new String(decoder.decode(data.getSdesc())).trim(), "text/html", "UTF-8", null);
							} catch (Exception e) {
								
							}
						}
					}
				}
				// Reached after any reply that parses as JSON, including a status other than 1 or
				// null data, so the pager completes even when nothing was drawn.
				loadingPager.setComplete(true);
			} catch (JSONException e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int type, String str) {
			loadingPager.showExceptionInfo();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		prId = getIntent().getStringExtra("prid");
		initView();
		doRequest();
	}
	
	/**
	 * Resets the pager before each send, so a retry starts again from the loading state; the 1
	 * passed here is the code onSuccess checks.
	 */
	private void doRequest(){
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// The login name is read from shared preferences on every call, so a change takes effect
		// on the next retry.
		HttpService.clickTopImg(MainActiveHtmlActivity.this, 1, callback,
				SharedPreferencesUtil.getString(MainActiveHtmlActivity.this, "loginname"), prId);
	}

	private void initView() {
		topBar = (TopBarView) findViewById(R.id.topbar);
		webView = (WebView) findViewById(R.id.htmlView);
		
		loadingPager = (LoadingPager) this.findViewById(R.id.loadingPager);
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		
		topBar.setClickListener(new TopBarView.OnClickListener() {
			@Override
			public void onRightBtnClick(View right) {
			}
			
			@Override
			public void onLeftBtnClick(View left) {
				finish();
			}
		});
	}

}
