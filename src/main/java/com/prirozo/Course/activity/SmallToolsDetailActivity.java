/*
 * Loads one small tool's HTML content by uid and renders it in a WebView, with text scaled to the
 * font size the user saved. initView reads the uid and encoded title from the intent, decodes the
 * title for the top bar and wires the font button. onCreate then calls doRequest, and the callback
 * decodes the first entry's content, stores it and calls loadHtml. Changing the font size saves
 * the choice in shared preferences and re-renders from htmlContent, which keeps the unscaled HTML,
 * so each change starts again from the original 14px markup.
 */
package com.prirozo.Course.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.entity.SmallToolsEntity;
import com.prirozo.riddles.R;

import app.ui.dialog.DialogHelper;
import app.core.codec.text.TextDecoder;

import java.util.List;

import org.json.JSONObject;

public class SmallToolsDetailActivity extends BaseActivity {

	private TopBarView topBar;
	private WebView webView;
	private RelativeLayout tipsLayout;
	private LoadingPager loadingPager;
	List<SmallToolsEntity> entities;
	TextDecoder textDecoder = new TextDecoder();
	/**
	 * Read from the intent extra, 0 if the extra is absent, and sent as-is in the detail request.
	 */
	int uid = 0;
	String title = "";
	/**
	 * Holds the decoded, trimmed HTML before font scaling; applyFontSize returns a new string and
	 * never writes here.
	 */
	String htmlContent = "";

	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

		@Override
		public void onFail(int flag, String message) {
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int flag, String message) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				if (jsonObject.has("status")) {
					jsonObject.getInt("status");
				}
				// Only flag 1, the one doRequest passes, is parsed; other flags go straight to
				// marking the pager complete.
				if (flag == 1) {
					Gson gson = new Gson();
					String dataString = jsonObject.getString("data");
					entities = gson.fromJson(dataString,
							new TypeToken<List<SmallToolsEntity>>() {
							}.getType());
					// This fixed message is rendered when the data array is null or empty;
					// otherwise only the first entry's content is used.
					String htmlMessage = "\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef";
					if (entities != null && entities.size() > 0) {
						// 拿到HTML文本
						htmlMessage = new String(textDecoder.decode(entities.get(0)
								.getContent()));
						htmlMessage = htmlMessage.trim();
					}
					htmlContent = htmlMessage;
					loadHtml(htmlContent);
				}
				loadingPager.setComplete(true);

			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}
	};

	private void loadHtml(String htmlMessage) {
		// Stores the unscaled input so a later font change can re-render from it.
		htmlContent = htmlMessage;
		String data = applyFontSize(htmlMessage);

		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		// The HTML is loaded from a string with a null base URL and the same UTF-8 encoding set on
		// the settings above.
		webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
	}

	private String applyFontSize(String htmlMessage) {
		// Defaults to 1 when nothing is stored. Size 1 leaves the text unchanged; size 2 turns
		// 14px text into 18px with 28px line height; any other value, such as 3, gives 22px and
		// 32px. Only these exact substrings are rewritten, so markup written any other way is not
		// scaled.
		int size = SharedPreferencesUtil.getInt(
				SmallToolsDetailActivity.this, "FONT_SIZE", 1);
		if (size == 1) {
			htmlMessage = htmlMessage.replaceAll("font-size:14px",
					"font-size:14px");
			htmlMessage = htmlMessage.replaceAll("line-height: 20px",
					"line-height: 20px");
			htmlMessage = htmlMessage.replaceAll("padding: 5px 0 0 0;",
					"padding: 5px 0 0 0;");
		} else if (size == 2) {
			htmlMessage = htmlMessage.replaceAll("font-size:14px",
					"font-size:18px");
			htmlMessage = htmlMessage.replaceAll("line-height: 20px",
					"line-height: 28px");
			// The padding rule also gets a font size and line height appended, so elements that
			// carry that padding are scaled even without their own font-size:14px.
			htmlMessage = htmlMessage.replaceAll("padding: 5px 0 0 0;",
					"padding: 5px 0 0 0;font-size:18px;line-height: 28px;");
		} else {
			htmlMessage = htmlMessage.replaceAll("font-size:14px",
					"font-size:22px");
			htmlMessage = htmlMessage.replaceAll("line-height: 20px",
					"line-height: 32px");
			htmlMessage = htmlMessage.replaceAll("padding: 5px 0 0 0;",
					"padding: 5px 0 0 0;font-size:22px;line-height: 32px;");
		}
		return htmlMessage;
	}

	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getSmallToolsDetail(this, 1, callbackHandler, uid);
	}

	private void initView() {
		uid = getIntent().getIntExtra("uid", 0);
		title = getIntent().getStringExtra("title");

		topBar = (TopBarView) findViewById(R.id.topbar);
		tipsLayout = (RelativeLayout) findViewById(R.id.rllTips);

		try {
			// If decoding throws, the title is shown as it was received.
			title = new String(textDecoder.decode(title)).trim();
		} catch (Exception e) {
		}
		topBar.setTopTitle(title);
		topBar.setRightImg(R.drawable.ico_font_display);
		topBar.showRightImg();

		WebView web = (WebView) findViewById(R.id.htmlView);
		webView = web;
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);

		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});

		topBar.setClickListener(new TopBarView.OnClickListener() {
			@Override
			public void onRightBtnClick(View view) {
				DialogHelper.showExamLevelDialog(
						SmallToolsDetailActivity.this, SharedPreferencesUtil
								.getInt(SmallToolsDetailActivity.this,
										"FONT_SIZE", 1),
						new DialogHelper.InputCallback() {
							@Override
							public void okMethod(String text) {
								// The saved size is read back by applyFontSize on this render and
								// on later visits.
								int size = Integer.parseInt(text);
								SharedPreferencesUtil.putInt(
										SmallToolsDetailActivity.this,
										"FONT_SIZE", size);
								// Re-renders from the stored unscaled HTML so the new size applies
								// to the original markup instead of stacking on the previous
								// scaling.
								loadHtml(htmlContent);
							}
						});
			}

			@Override
			public void onLeftBtnClick(View view) {
				finish();
			}
		});

		// The tips area of the layout is hidden on this screen.
		tipsLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagnostics_html);
		initView();
		doRequest();
	}
}
