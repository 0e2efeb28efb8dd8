/*
 * Shows one HTML page fetched from the server in a WebView, and may then prompt for login or
 * membership. onCreate sets up the views and reads the pid extra, then calls doRequest. The
 * callback decodes a Base64 title and body, renders the body through loadHtml, and uses the
 * response's type to pick a prompt. currentContent keeps the last raw HTML so a font size change
 * can re-render it. Page scripts can open another instance with a new pid through the "android"
 * interface.
 */
package com.prirozo.Course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.riddles.R;

import app.ui.dialog.DialogHelper;

import org.json.JSONObject;

public class SysHtmlDetail extends BaseActivity {
	private WebView webView;
	private LoadingPager loadingPager;
	private TopBarView topBar;
	private String pid="";
	/**
	 * Holds the decoded HTML before PublicUtil.getReplaceString runs, so each re-render starts
	 * from the server text and not from an already replaced copy.
	 */
	String currentContent="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_html);
		initView();
		doRequest();
	}
	/**
	 * Saves the raw HTML before doing anything else, so a later reload can use it. JavaScript and
	 * the interface are set up again on every call.
	 */
	private void loadHtml(String html){
		currentContent=html;
		String content=PublicUtil.getReplaceString(this, html);
		if (webView.getChildCount()>0) { // 如果webView中已经有数据,在动态加载,所以我们需要把已有的数据全部清空,要不下一页的内容和原有的内容公用一个容器

			webView.removeAllViews(); // 清除内容
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "android");
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.loadDataWithBaseURL(null,content,"text/html", "UTF-8",null);
	}
	/**
	 * Resets the pager and sends the request. The retry listener also calls this, and it reuses
	 * the same pid.
	 */
	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getHtmlDetail(this, 4097,callback, 
				pid, SharedPreferencesUtil.getString(this, "loginname"),
				PublicUtil.getIMEI(this));
	}
	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onFail(int requestCode, String message) {
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int requestCode, String content) {
			try {
				JSONObject json = new JSONObject(content);

				// 得到服务响应状态码
				int status = 1;
				if (json.has("status")) {
					status = json.getInt("status");
				}
				// Only 4097, the code doRequest sends, is handled here.
				if (requestCode == 4097) {
					topBar.toggleCenterView(new String(Base64.decode(
						 json.getString("title"), Base64.DEFAULT)));
					String html=new String(Base64.decode(
							 json.getString("content"), Base64.DEFAULT));
					// The page loads before any prompt, so a dialog appears over visible content.
					// If "type" is missing, getInt throws after this call, and the catch switches
					// the pager to its error view.
					loadHtml(html);
				
					int pid=json.getInt("type");
					loadingPager.setComplete(true);
					// A type other than 1 or 2 shows no prompt. Type 1 only needs a login: when
					// IsLoginNew is 0, the dialog either closes the page, or opens MeUserLoginReg
					// and closes the page.
					if(pid==1){
						if(SharedPreferencesUtil.getInt(SysHtmlDetail.this, "IsLoginNew")==0){
							DialogHelper.showOkCancelDialog(SysHtmlDetail.this,"为了您体验更佳，请先注册或登录再使用！", "提示", "取消", "注册或登录", new DialogHelper.ConfirmCallback() {
	
								@Override
								public void okMethod() {
									finish();
	
								}
	
								@Override
								public void cancelMethod() {
									Intent intent=new Intent(SysHtmlDetail.this, MeUserLoginReg.class);
	    							startActivity(intent);
	    							finish();
	
								}
							});
						}
					}else if(pid==2){
						if(SharedPreferencesUtil.getInt(SysHtmlDetail.this, "IsLoginNew")==0){
							DialogHelper.showOkCancelDialog(SysHtmlDetail.this,"为了您体验更佳，请先注册或登录再使用！", "提示", "取消", "注册或登录", new DialogHelper.ConfirmCallback() {
	
								@Override
								public void okMethod() {
									finish();
	
								}
	
								@Override
								public void cancelMethod() {
									Intent intent=new Intent(SysHtmlDetail.this, MeUserLoginReg.class);
	    							startActivity(intent);
	    							finish();
	
								}
							});
						}else{
							// Example: type 2, IsLoginNew 1 and diff 0 show the membership dialog,
							// which either closes the page or opens PayInfo. With diff 1 or more,
							// no dialog appears.
							if(SharedPreferencesUtil.getInt(SysHtmlDetail.this, "diff")<1){
								DialogHelper.showOkCancelDialog(SysHtmlDetail.this,
										"为保护知识产权和更好的维护中医通后续内容开发，我们内容采取非免费使用，谢谢您的支持！", "提示", "关闭", "升级会员", new DialogHelper.ConfirmCallback() {
			
											@Override
											public void okMethod() {
												finish();
			
											}
			
											@Override
											public void cancelMethod() {
												Intent intent=new Intent(SysHtmlDetail.this,PayInfo.class);
				    							startActivity(intent);
				    							finish();
			
											}
										});
							}
						}
					}
				}
			} catch (Exception e) {
				
				// Reached on malformed JSON, a missing title, content or type key, or invalid
				// Base64.
				loadingPager.showExceptionInfo();
				e.printStackTrace();
			}
		}
	};

	private void loadPidFromIntent() {
		pid = getIntent().getStringExtra("pid");
	}

	/**
	 * Reads the pid extra last. onCreate calls this before doRequest, so the request carries the
	 * extra and not the empty default.
	 */
	private void initView() {
		topBar= (TopBarView) findViewById(R.id.topbar);
		topBar.setRightImg(R.drawable.ico_font_display);
		topBar.showRightImg();
		webView =  (WebView) findViewById(R.id.htmlView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "android");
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
			public void onRightBtnClick(View curRightImg) {
				DialogHelper.showExamLevelDialog(SysHtmlDetail.this, SharedPreferencesUtil.getInt(SysHtmlDetail.this, "FONT_SIZE",1), new DialogHelper.InputCallback() {
					
					@Override
					public void okMethod(String inputText) {
						// Expects digits from the dialog; a non-numeric string makes parseInt
						// throw NumberFormatException.
						int size=Integer.parseInt(inputText);
						SharedPreferencesUtil.putInt(SysHtmlDetail.this, "FONT_SIZE", size);
						// Stores the size first, then rebuilds the page from currentContent
						// without fetching it again.
						loadHtml(currentContent);
						
					}
				});
			
			}
			
			@Override
			public void onLeftBtnClick(View curLeftImg) {
				
				finish();
			}
		});
		loadPidFromIntent();
	}

	
	/**
	 * Page scripts can call this as android.zytt. It removes double quotes and every ➀ from the
	 * argument and opens a new SysHtmlDetail with the result as its pid, so "12" with quotes
	 * becomes 12.
	 */
	@JavascriptInterface
	public void zytt(String s) {
		Intent intent=new Intent(this,SysHtmlDetail.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("pid", s.replace("\"", "").replace("➀", ""));
		startActivity(intent);
	}
	

}
