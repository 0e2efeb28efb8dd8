/*
 * Fetches one post's body from the server and shows it as HTML in a WebView, with the post title
 * in the top bar. onCreate binds the views and reads the post entry from the intent, which
 * initView does as its last step, then calls doRequest. doRequest sends request 4097 keyed by the
 * entry's bbsid. The callback Base64-decodes the entry's title and the response's contentdesc
 * field and renders both. The LoadingPager covers the page until success, switches to an error
 * state on failure or a parse exception, and its retry button reruns doRequest.
 */
package com.prirozo.Asked.activity;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.prirozo.Asked.entity.AskListDataDetailEntity;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

import org.json.JSONObject;

import app.core.codec.text.TextDecoder;

/**
 * 用于显示贴子详情内容界面
 */

public class AskContentHtmlActivity extends BaseActivity {

    private TopBarView topBar;
    private WebView webView;

    private LoadingPager loadingPager;
    AskListDataDetailEntity listDetail;

    TextDecoder decoder = new TextDecoder();

    /**
     * 获取內容结果
     */
    private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {
        @Override
        public void onFail(int requestId, String msg) {
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int requestId, String msg) {
            try {
                JSONObject object = new JSONObject(msg);
                int status = 0;
                if (object.has("status")) {
                    status = object.getInt("status");
                }

                // Only request id 4097 is handled, the id doRequest sends; any other id leaves the
                // pager untouched.
                if (requestId == 4097) {
                    // Without contentdesc neither title nor body is set, but the pager is still
                    // marked complete, so an empty page shows.
                    if (object.has("contentdesc")) {
                        //标题转换
                        topBar.toggleCenterView(new String(Base64.decode(listDetail.getTitle(),Base64.DEFAULT)));
                        //内容进行转换
                        String contentLine = new String(Base64.decode(object.getString("contentdesc"),Base64.DEFAULT));
                        webView.getSettings().setDefaultTextEncodingName("UTF-8") ;
                        // With a null base URL, relative links in the HTML have nothing to resolve
                        // against.
                        webView.loadDataWithBaseURL(null, contentLine, "text/html", "UTF-8", null);

                    }
                    loadingPager.setComplete(true);
                }

            } catch (Exception e) {
                // Also catches the IllegalArgumentException from Base64.decode on malformed input,
                // not only JSON errors.
                loadingPager.showExceptionInfo();
                e.printStackTrace();
            }
        }
    };

    /**
     * 数据请求
     */
    private void doRequest() {
        // Resetting the pager before each call lets a retry show the loading state again.
        loadingPager.setComplete(false);
        loadingPager.beginRequest();

        HttpService.getBBSDetailList(this, 4097,
                callbackHandler, String.valueOf(listDetail.getBbsid()),"0");
    }

    /**
     * 取意图值
     */
    private void readIntentExtra() {
        // Callers must put the entry under "contentline"; doRequest dereferences listDetail, so it
        // cannot be absent.
        listDetail = (AskListDataDetailEntity)getIntent().getParcelableExtra("contentline");
    }


    private void initView() {

        topBar = (TopBarView) findViewById(R.id.topbar);
        webView = (WebView)findViewById(R.id.htmlView);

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
            public void onRightBtnClick(View v) {
            }

            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }
        });

        // Runs before doRequest in onCreate, so listDetail is set by the time the request is
        // built.
        readIntentExtra();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_html);

        initView();
        doRequest();
    }
}
