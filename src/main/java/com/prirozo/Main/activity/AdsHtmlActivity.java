/*
 * Shows one ad fetched from the server by id. onCreate finds the views and reads the ad id and
 * title from the launching Intent, then calls doRequest; the reply arrives in callbackHandler,
 * which Base64-decodes the "content" field and either renders it as HTML or loads it as a URL
 * depending on "type", then marks loadingPager complete. Network failures and parse errors put
 * loadingPager into its error state, and its retry listener calls doRequest again.
 */
package com.prirozo.Main.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

import org.json.JSONObject;

/**
 * 辅助界面,在此界面可以查看广告信息
 */
public class AdsHtmlActivity extends BaseActivity {

	/** 顶部栏 */
	private TopBarView topBar;
	/** 显示html信息的控件 */
	private WebView webView;
	/**
	 * Stays 0 when the Intent has no "adsid" extra; passed to getMainAds as the ad to fetch.
	 */
	int adsId = 0;
	String title = "";
	private LoadingPager loadingPager;

	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int success, String response) {
			try {
				JSONObject json = new JSONObject(response);
				// 获取返回结果的状态
				if (json.has("status")) {
					json.getInt("status");
				}
				switch (success) {
				// Only 4097 is handled, the same code doRequest passes to getMainAds; any other
				// code leaves loadingPager untouched.
				case 4097:// 获取广告信息
					int type = json.getInt("type");
					String htmlString = json.getString("content");
					// Trimmed so a URL with trailing whitespace or a newline still loads when type
					// is 2.
					String html = new String(Base64.decode(htmlString,
							Base64.DEFAULT)).trim();
					// A type other than 1 or 2 leaves the WebView empty, but loading is still
					// marked complete below.
					if (type == 1) {
						// html
						webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
					} else if (type == 2) {
						// url
						webView.loadUrl(html);
					}
					loadingPager.setComplete(true);

					break;

				default:
					break;
				}
			} catch (Exception e) {
				// Reached on bad JSON, a missing "type" or "content" field, or content that is not
				// valid Base64.
				loadingPager.showExceptionInfo();
				e.printStackTrace();
			}
		}

		@Override
		public void onFail(int errorCode, String errorMsg) {
			loadingPager.showExceptionInfo();
		}
	};

	private void doRequest() {
		// Reset before every request so a retry from the error state shows loading again.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getMainAds(AdsHtmlActivity.this,
				4097, callbackHandler, adsId,
				PublicUtil.getIMEI(AdsHtmlActivity.this),
				PublicUtil.getPhoneModel(),
				PublicUtil.getPhoneManufacturer());
	}

	private void readIntentExtras() {
		adsId = getIntent().getIntExtra("adsid", 0);
		title = getIntent().getStringExtra("title");

		topBar.toggleCenterView(title);
	}

	private void initView() {

		topBar = (TopBarView) findViewById(R.id.topbar);
		webView = (WebView) findViewById(R.id.htmlView);

		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() { // 设置重试监听

					@Override
					public void retry() {
						// 请求失败后，点击这个图片,重试
						doRequest(); // 重试
					}
				});

		topBar.setClickListener(new TopBarView.OnClickListener() {

			@Override
			public void onLeftBtnClick(View view) {
				finish();
			}

			@Override
			public void onRightBtnClick(View view) {

			}
		});

		// Must run after topBar is found, because readIntentExtras writes the title into it.
		readIntentExtras();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);

		initView();
		doRequest(); // 刚进入时，自动请求服务器
	}
}
