/*
 * Shows a screen for reporting an error in an exam question, and posts the report through
 * HttpService with the chosen type and the user's text. onCreate first binds the views, then
 * decodes the question title and content from the intent into segments. Four tabs each set
 * reportType and pre-fill the text box; three build the prefill from title or segments. Submit and
 * the loading pager's retry both call doRequest, whose callback closes the screen on a parsed
 * reply or shows an error view.
 */
package com.prirozo.Course.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

import app.core.codec.text.TextDecoder;
import com.prirozo.Common.utils.PublicUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 类描述:错题反馈
 *
 */
public class DiagnosticsAnalysisActivity extends BaseActivity implements TopBarView.OnClickListener{
    private TopBarView topBar;
    private LoadingPager loadingPager;

    /**
     * The four tabs act as a single-choice group, and each click handler restores the other three
     * to their unselected look.
     */
    private TextView answerErrorTab,itemWordErrorTab,answerWordErrorTab,itemAnalysisTab,submitButton;
    private EditText contentEdit;
    /**
     * Holds the decoded title at index 0 and then one entry per answer part; it is filled once in
     * loadArguments and read only by the answer-text tab.
     */
    List<String> segments =new ArrayList<>();
    //题目ID
    private int examId;
    //题目
    private String title;
    //答案
    private String content;
    //1：题目答案错误 2：题目题目错误  3:答案错误 4:解析错误
    int reportType=1;

    TextDecoder decryptor=new TextDecoder();


    /**
     * String.split drops trailing empty strings, so "a※b※" gives [a, b], and the list from
     * Arrays.asList is fixed-size. A null argument throws, and the catch in loadArguments absorbs
     * it.
     */
    private List<String> splitSegments(String c){
       return Arrays.asList(c.split("※"));
    }

    private EntityCallbackHandler reportCallback=new EntityCallbackHandler() {
        @Override
        public void onSuccess(int invokeID,String entityJson) {
            try {
                JSONObject json = new JSONObject(entityJson);

                // A missing status becomes -1 and is treated like any value other than 1.
                int status = json.has("status") ? json.getInt("status") : -1;
                // Only status 1 shows the thanks toast; any other status still closes the screen
                // without a message.
                if (status==1){
                    MyToastDefine.makeText(DiagnosticsAnalysisActivity.this,
                            "提交成功，谢谢您的反馈！",Toast.LENGTH_SHORT).show();
                }

                finish();
            } catch (Exception file) {
                file.printStackTrace();
                // Reached when the reply is not valid JSON or status is not an integer; the screen
                // stays open so retry can resend.
                loadingPager.showExceptionInfo();
            }
        }

        @Override
        public void onFail(int invokeID,String reason) {
            loadingPager.showExceptionInfo();
        }
    };

    /**
     * 发起请求
     */
    private void doRequest() {
        // The pager is reset to its in-progress state before each send, so a retry after an error
        // shows loading again.
        loadingPager.setComplete(false);
        loadingPager.beginRequest();

        // The report carries the stored login name, the question id, the current reportType and
        // whatever is in the text box at the moment of the call. The callback never reads the
        // invoke ID it is given.
        HttpService.getExamReportError(this,4097,reportCallback,
                SharedPreferencesUtil.getString(this,"loginname"),examId,reportType,contentEdit.getText().toString());
    }

    /**
     * 加载参数
     */
    private void loadArguments() {


        // Defaults to 0 when the intent has no eid.
        examId=getIntent().getIntExtra("eid",0);
        title=getIntent().getStringExtra("title");
        content=getIntent().getStringExtra("content");
        try {
            // Title is decoded before content, so if content decoding throws, title is already
            // decoded but segments stays empty. If title itself fails, title keeps its raw intent
            // value.
            title =new String( decryptor.decode(title)).trim();
            content=new String( decryptor.decode(content)).trim();
           List<String> contentSegments=splitSegments(content);
            // The title is added first so that segment indices after 0 line up with answer labels
            // in the answer-text tab.
            segments.add(title);
            segments.addAll(contentSegments);
        }catch (Exception ignored){

        }


    }



    /**
     * 初始化VIEW
     */
    private void initView() {
        topBar=(TopBarView) findViewById(R.id.top_title);
        loadingPager=(LoadingPager)findViewById(R.id.loadingPager);
        answerErrorTab = (TextView)findViewById(R.id.tvAnswerArror);
        itemWordErrorTab =(TextView)findViewById(R.id.tvItemWordError);
        answerWordErrorTab=(TextView)findViewById(R.id.tvAnswerWordError);
        itemAnalysisTab =(TextView)findViewById(R.id.tvItemAnalysis);
        contentEdit=(EditText) findViewById(R.id.etContent);
        submitButton=(TextView) findViewById(R.id.tvSubmit);
        // This prefill matches reportType 1, the tab that starts as selected.
        contentEdit.setText("答案应为：\r\n理由是：");
        topBar.setClickListener(this);
        topBar.toggleCenterView("试题报错");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling, so the screen closes even if that handling
        // does not close it.
        finish();
    }


    @Override
    public void onLeftBtnClick(View view) {
        // Only the left button of the top bar acts; the right button does nothing.
        finish();
    }

    @Override
    public void onRightBtnClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.exam_notes_list);
        // Views must be bound before loadArguments and the listeners, because the handlers below
        // read contentEdit and the tab fields.
        initView();
        loadArguments();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        answerErrorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerErrorTab.setBackgroundResource(R.drawable.bg_check);
                itemWordErrorTab.setBackgroundColor(getResources().getColor(R.color.white));
                answerWordErrorTab.setBackgroundColor(getResources().getColor(R.color.white));
                itemAnalysisTab.setBackgroundColor(getResources().getColor(R.color.white));
                itemWordErrorTab.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                answerWordErrorTab.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                itemAnalysisTab.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                reportType=1;
                contentEdit.setText("答案应为：\r\n理由是：");
            }
        });
        itemWordErrorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                answerErrorTab.setBackgroundColor(getResources().getColor(R.color.white));
                itemWordErrorTab.setBackgroundResource(R.drawable.bg_check);
                answerWordErrorTab.setBackgroundColor(getResources().getColor(R.color.white));
                itemAnalysisTab.setBackgroundColor(getResources().getColor(R.color.white));
                answerErrorTab.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                answerWordErrorTab.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                itemAnalysisTab.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                reportType=2;
                // Uses title as it stands after loadArguments, which is the raw intent value if
                // decoding failed.
                contentEdit.setText("试题文字应为：\r\n"+ title);
            }
        });
        answerWordErrorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerErrorTab.setBackgroundColor(getResources().getColor(R.color.white));
                itemWordErrorTab.setBackgroundColor(getResources().getColor(R.color.white));
                answerWordErrorTab.setBackgroundResource(R.drawable.bg_check);
                itemAnalysisTab.setBackgroundColor(getResources().getColor(R.color.white));
                itemWordErrorTab.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                answerErrorTab.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                itemAnalysisTab.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                reportType=3;
                // If segments is empty, the loop adds nothing and the box shows only the prefix.
                String answer="";
                // Index 0 is the title and gets no label. Option i is labelled with
                // PublicUtil.getABCDE(i-1), so the first option uses label 0. For example, title
                // "Q" with content "x※y" builds "\r\nQ\r\n" + getLabel(0) + ":x\r\n" + getLabel(1)
                // + ":y".
                for (int i=0;i<segments.size();i++){
                    if (i==0){
                        answer=answer+"\r\n";
                    }else {
                        answer=answer+"\r\n"+ PublicUtil.getABCDE(i-1)+":";
                    }
                    answer+=segments.get(i);
                }
                contentEdit.setText("答案文字应为："+answer);
            }
        });
        itemAnalysisTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                answerErrorTab.setBackgroundColor(getResources().getColor(R.color.white));
                itemWordErrorTab.setBackgroundColor(getResources().getColor(R.color.white));
                answerWordErrorTab.setBackgroundColor(getResources().getColor(R.color.white));
                itemAnalysisTab.setBackgroundResource(R.drawable.bg_check);
                itemWordErrorTab.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                answerWordErrorTab.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                answerErrorTab.setTextColor(getResources().getColor(R.color.home_text_other_title_666666));
                reportType=4;
                contentEdit.setText("此题解析应为：");
            }
        });



        // A view keeps one click listener, so this replaces the empty one set above; each tap
        // sends a report with no check on the text.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               doRequest();

            }
        });

            // Retry resends using the current tab and text, not the values from the failed
            // attempt.
            loadingPager.setRetryListener(new LoadingPager.RetryListener() {
                @Override
                public void retry() {
                       doRequest();
                }
            });


    }


}
