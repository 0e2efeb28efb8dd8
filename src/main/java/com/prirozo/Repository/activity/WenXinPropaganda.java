/*
 * Fetches an HTML page over HTTP and shows it in a WebView under the title 中医学习尽在微信群, with a
 * LoadingPager covering the wait and any errors. onCreate looks up the views by id and hides the
 * WebView. initView then prepares the pager and an empty page before loadContent starts the
 * request. The callback decodes the reply and reveals the WebView only on success; the failure
 * paths show the pager's error view, and retry goes back through loadContent.
 */
package com.prirozo.Repository.activity;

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

import org.json.JSONException;
import org.json.JSONObject;

public class WenXinPropaganda extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView topBarView;
	WebView contentWebView;
	LoadingPager loadingPager;
	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

		@Override
		public void onFail(int requestCode, String errorString) {
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int requestCode, String resultString) {
			try {
				JSONObject jsonObject = new JSONObject(resultString);
				// A reply without a status keeps -1 and so takes the error branch. For example,
				// {"status":0} also shows the error view; only status 1 loads content.
				int status = -1;
				if (jsonObject.has("status")) {
					status = jsonObject.getInt("status");
				}
				if (status == 1) {
					String content = jsonObject.getString("content");
					// The content arrives Base64-encoded. A status-1 reply without content throws
					// JSONException and lands in the catch below.
					byte[] textBin = Base64.decode(content, Base64.DEFAULT);
					content = new String(textBin);
					contentWebView.getSettings().setDefaultTextEncodingName(
							"UTF -8");
					contentWebView.loadData(content, "text/html; charset=UTF-8",
							null);
					contentWebView.setVisibility(View.VISIBLE);
					loadingPager.setComplete(true);
				} else {
					loadingPager.showExceptionInfo();
				}
			} catch (JSONException e) {
				loadingPager.showExceptionInfo();
			}
		}
	};

	/**
	 * When there is no connection, no request is made and the pager shows its error view.
	 */
	private void loadContent() {
		// 判断网络是否连接
		if (PublicUtil.isNetworkConnected(this)) {
			// 联网获取数据
			HttpService.getWenXin(this, 1, callbackHandler);
		} else {
			loadingPager.showExceptionInfo();
		}
	}

	private void initView() {
		topBarView.toggleCenterView("中医学习尽在微信群");
		topBarView.setClickListener(this);
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// Retry reruns loadContent, which checks connectivity again before requesting.
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				loadContent();
			}
		});

		contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		contentWebView.loadData("", "text/html; charset=UTF-8", null);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenxinpropaganda);
		topBarView = (TopBarView) findViewById(R.id.top_title);
		contentWebView = (WebView) findViewById(R.id.mywebview);
		contentWebView.setVisibility(View.GONE);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		initView();
		loadContent();
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {

	}

}
