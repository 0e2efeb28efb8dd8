/*
 * Shows one exam condition's HTML detail in a WebView. initView reads "uid" and the Base64 title
 * from the intent, and onCreate then sends the detail request. The callback parses the "data"
 * array and renders the detail of its first element. The loading pager tracks the request, and its
 * retry calls doRequest.
 */
package com.prirozo.Exam.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.entity.ExamApplyConditionEnity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExamAppyConditionsDetail extends BaseActivity implements
		TopBarView.OnClickListener {
	private TopBarView topBar;
	private WebView webView;
	private RelativeLayout layout;
	private LoadingPager loadingPager;
	/**
	 * Defaults to 0 when the intent has no "uid" extra.
	 */
	int uid;
	String title;
	private List<ExamApplyConditionEnity> details = new ArrayList<ExamApplyConditionEnity>();

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int what, String arg1) {
			try {
				JSONObject json = new JSONObject(arg1);
				if (json.has("status"))
					json.getInt("status");
				// 1 is the request code doRequest sends, so only that reply is rendered.
				if (what == 1) {
					String data = json.getString("data");
					Gson gson = new Gson();
					details = gson.fromJson(data,
							new TypeToken<List<ExamApplyConditionEnity>>() {
							}.getType());
					// Only null is checked; an empty list makes get(0) throw, which the catch
					// turns into the error page.
					if (details != null)
						showHtml(details.get(0).getDetail());
				}
				// Marked complete for any request code, including one that skipped rendering.
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int what, String arg1) {
			loadingPager.showExceptionInfo();
		}
	};

	private void showHtml(String html) {
		try {
			// The detail is Base64-encoded HTML. Any failure here is swallowed, so the WebView
			// stays blank while the pager still reports completion.
			html = new String(Base64.decode(html, Base64.DEFAULT)).trim();
			webView.getSettings().setDefaultTextEncodingName("UTF-8");
			// With a null base URL, the page loads against about:blank, so relative links in the
			// HTML have nothing to resolve against.
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		} catch (Exception e) {

		}
	}

	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getExamPkznDetail(this, 1,
				callback, uid);
	}

	private void initView() {
		layout = (RelativeLayout) findViewById(R.id.rlofficepackage);
		// Hides this layout section, which this screen does not use.
		layout.setVisibility(View.GONE);
		topBar = (TopBarView) findViewById(R.id.topbar);
		webView = (WebView) findViewById(R.id.htmlView);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		uid = getIntent().getIntExtra("uid", 0);
		title = getIntent().getStringExtra("title");
		topBar.setClickListener(this);
		topBar.toggleCenterView(new String(Base64.decode(title, Base64.DEFAULT)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnostics_html);
		initView();
		// Runs after initView because the request needs uid and the bound loading pager.
		doRequest();
	}

	@Override
	public void onRightBtnClick(View v) {

	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

}
