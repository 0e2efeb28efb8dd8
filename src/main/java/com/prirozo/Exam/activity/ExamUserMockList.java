/*
 * Loads the current user's saved mock exams from the server, lists them, and opens either a result
 * screen for a tapped record or a new mock exam. doRequest sends request 4097 with the stored
 * login name and question bank. callbackHandler parses the reply into mockList, and refreshUI
 * chooses between the tips view and the list. mockList is shared by the callback, the adapter and
 * the item click handler. A request runs on create and again on every resume, and the first empty
 * reply opens a new mock exam by itself.
 */
package com.prirozo.Exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.entity.ExamUserMockEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class ExamUserMockList extends BaseActivity implements TopBarView.OnClickListener {
    /**
     * Read from the "cid" extra (default 0) and passed on unchanged as "cid" to each mock exam
     * this screen starts.
     */
    int categoryId = 0;
    private ImageView addButton;
    private BaseCommonAdapter adapter;
    ListView listView;
    TopBarView topBar;
    LoadingPager loadingPager;
    LinearLayout tipsLayout;
    /**
     * Replaced as a whole on each successful reply; the adapter and the item click handler both
     * index into it, so they must see the same list.
     */
    List<ExamUserMockEntity> mockList;
    /**
     * Cleared before the first automatic launch and kept for the activity's lifetime, so a later
     * refresh that is still empty does not open another exam.
     */
    private boolean redirectPending = true;
    private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

        @Override
        public void onFail(int requestCode, String resultMessage) {
            // Only the pager switches to its error view; mockList and the list on screen keep
            // their previous contents.
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int requestCode, String result) {
            try {
                JSONObject obj = new JSONObject(result);
                int status = 0;
                // A reply without "status" leaves it at 0.
                if (obj.has("status")) {
                    status = obj.getInt("status");
                }
                switch (requestCode) {
                    // Matches the request code sent by doRequest.
                    case 4097:
                        // If "data" is missing, getString throws, and the catch below shows the
                        // error view.
                        String strlist = obj.getString("data");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic element type, so Gson
                        // builds ExamUserMockEntity objects rather than untyped maps.
                        Type listType = new TypeToken<List<ExamUserMockEntity>>() {
                        }.getType();
                        mockList = gson.fromJson(strlist, listType);

                        // refreshUI runs before the pager is marked complete, so the tips view or
                        // the list is already chosen by then.
                        refreshUI();
                        loadingPager.setComplete(true);
                        // With no saved mock exams, open a new one once
                        if (mockList.size() == 0 && redirectPending) {
                            redirectPending = false;
                            startMockExam();
                        }
                        break;
                }
            } catch (Exception e) {
                // Any parse or view error from the steps above ends here.
                e.printStackTrace();
                loadingPager.showExceptionInfo();
            }
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exam_user_mock);
        categoryId = getIntent().getIntExtra("cid", 0);
        int type = getIntent().getIntExtra("type", 0);
        // Binds every view this screen uses; it must run before doRequest, which uses
        // loadingPager, and before the listeners below are attached.
        handlerTopBar();
        doRequest();
        // The add image and the top bar's right image both lead to startMockExam.
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startMockExam();

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(ExamUserMockList.this, ExamMockResultActivity.class);
                // position indexes mockList, the same list the adapter was built from, and that
                // record's mid goes to the result screen.
                intent.putExtra("mid", mockList.get(position).getMid());
                startActivity(intent);
            }
        });
    }

    /**
     * Resets the pager to loading, then reads the login name and the chosen question bank (6 when
     * none is stored) from preferences; the reply arrives in callbackHandler under code 4097.
     */
    private void doRequest() {
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        String login_name = SharedPreferencesUtil.getString(this, "loginname");
        int chooseId = SharedPreferencesUtil.getInt(ExamUserMockList.this, "ChooseQuestionBank", 6);
        HttpService.getExamMockList(this, 4097, callbackHandler, login_name, chooseId);
    }

    private void startMockExam() {
        // Passes the current categoryId as "cid" and a fixed "type" of 3.
        Intent intent = new Intent(ExamUserMockList.this, ExamMockActivity.class);
        intent.putExtra("cid", categoryId);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    // 标题栏
    private void handlerTopBar() {
        // Besides the top bar, this also binds the list, pager, add image and tips layout, sets
        // the title, shows the right image and registers this activity for the bar's clicks.
        topBar = (TopBarView) findViewById(R.id.top_title);
        listView = (ListView) findViewById(R.id.lv_med_cat);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        addButton = (ImageView) findViewById(R.id.bbsaddtitle);
        tipsLayout = (LinearLayout) findViewById(R.id.lltips);
        topBar.toggleCenterView("历史模拟考试");
        topBar.setClickListener(this);
        topBar.setRightImg(R.drawable.addtitle);
        topBar.showRightImg();
    }


    @Override
    public void onLeftBtnClick(View v) {
        finish();
    }

    @Override
    public void onRightBtnClick(View v) {
        startMockExam();
    }


    private void refreshUI() {

        // A null or empty list shows the tips layout in place of the list and builds no adapter.
        if (mockList == null || mockList.size() <= 0) {
            tipsLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }
        tipsLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // A new adapter is built on each refresh, so the rows always reflect the latest mockList.
        adapter = new BaseCommonAdapter<ExamUserMockEntity>(this, mockList, R.layout.evidence_app_detail_left_right) {

            @Override
            public void convert(ViewHolder helper, ExamUserMockEntity item, int position) {
                TextView name = (TextView) helper.getView(R.id.avali_hi_type);
                TextView status = (TextView) helper.getView(R.id.tvNumber);
                try {
                    String date = item.getCreatedt();
                    // Cuts everything from the last colon onward, so a time part "10:15:30" is
                    // shown as "10:15". A null value or a value without a colon throws, which the
                    // catch handles.
                    name.setText("时间：" + date.substring(0, date.lastIndexOf(":")));
                    status.setText("分数：" + item.getScore());
                } catch (Exception e) {

                    // The name text is blanked, and the score line is not set for this row.
                    name.setText("");
                }
            }
        };

        listView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume also runs right after onCreate, the list is refreshed on start and
        // whenever this screen returns to the front, for example after a launched exam closes.
        doRequest();
    }
}
