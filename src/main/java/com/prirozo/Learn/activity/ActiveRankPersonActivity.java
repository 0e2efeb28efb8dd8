/*
 * Shows the people who reached one score in a chapter's activity and opens the chosen person's
 * task screen. The score, course, chapter and itype come from the intent. The score fills the
 * title and is sent with the request, and the success callback appends parsed people to the list
 * the adapter holds. Tapping a row hands that person's login name to openTaskActivity, which picks
 * the task screen from itype.
 */
package com.prirozo.Learn.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.GsonUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.NetHttpWork.ResponseEntity;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Learn.entity.RankPersonEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;
import app.common.util.NameFormatter;
import app.core.codec.text.TextDecoder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某一得分的人员列表
 */
public class ActiveRankPersonActivity extends BaseActivity {
    private TopBarView topBar;
    private ListView listView;
    private LoadingPager loadingPager;

    private int type;

    private int courseId;

    {
        // the instance is not kept
        new TextDecoder();
    }

    private BaseCommonAdapter adapter;
    private List<RankPersonEntity> rankPersons = new ArrayList<>();


    private int chapterId;
    /**
     * Score from a string extra, used both in the title placeholder and as a request parameter.
     */
    private String score;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_person);
        this.score = this.getIntent().getStringExtra("score");
        this.courseId = this.getIntent().getIntExtra("cid", 0);
        this.chapterId = this.getIntent().getIntExtra("chid", 0);
        this.type = this.getIntent().getIntExtra("itype", 0);
        this.getIntent().getIntExtra("isapply", 0);
        // initView creates the adapter, which the request callback notifies, so it must run before
        // doRequest.
        initView();
        doRequest();
    }


    private void doRequest() {
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        // Sends the score with course and chapter to ask for the people at that score.
        HttpService.getActiveRankPerson(this, 1, entityCallback, this.courseId, this.chapterId, score);
    }

    private EntityCallbackHandler entityCallback = new EntityCallbackHandler() {
        @Override
        public void onFail(int code, String info) {
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int code, String info) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                int status = -1;
                if (jsonObject.has("status"))
                    status = jsonObject.getInt("status");
                // Both the callback code and the body status must be 1; otherwise the pager
                // completes and the list stays empty.
                if (code == 1 && status == 1) {
                    Type type = new TypeToken<ResponseEntity<List<RankPersonEntity>>>() {
                    }.getType();
                    ResponseEntity<List<RankPersonEntity>> responseEntity = GsonUtils.parseObject(info,type);
                    // Empty or unparsed data adds nothing, leaving the list blank with no message.
                    if (responseEntity != null && PublicUtil.isNotEmpty(responseEntity.getData())) {
                        rankPersons.addAll(responseEntity.getData());
                        adapter.notifyDataSetChanged();
                    }
                }
                loadingPager.setComplete(true);
            } catch (JSONException e) {
                loadingPager.showExceptionInfo();
            }
        }
    };

    private void initAdapter() {
        adapter = new BaseCommonAdapter<RankPersonEntity>(this, this.rankPersons, R.layout.adapter_rank_person) {
            @Override
            public void convert(ViewHolder helper, final RankPersonEntity entity, final int position) {
                RelativeLayout rootLayout = (RelativeLayout) helper.getView(R.id.rootLayout);
                TextView personName = (TextView) helper.getView(R.id.personName);
                // Non-empty display names pass through NameFormatter.decode before being shown.
                if (!TextUtils.isEmpty(entity.getDisplayname()))
                    personName.setText(NameFormatter.decode(entity.getDisplayname()));
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any exception from opening the task screen is swallowed, so a failed tap
                        // does nothing visible.
                        try {
                            openTaskActivity(entity.getLoginname());
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        listView = (ListView) findViewById(R.id.mListView);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            @Override
            public void retry() {
                doRequest();
            }
        });
        // The get_score_score string has a # placeholder, which is replaced by the score.
        topBar.toggleCenterView(getString(R.string.get_score_score).replace("#", score));
        topBar.setClickListener(new TopBarView.OnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }

            @Override
            public void onRightBtnClick(View v) {

            }
        });
        initAdapter();
    }

    public void openTaskActivity(String name) {
        Intent intent = new Intent();
        Class<?> targetClass;
        // Same itype mapping as the chapter list, from 1 TodayTaskActivity to 6
        // TaskPrescriptionActivity. Example: type 5 opens DocotorCaseActivity with this screen's
        // cid and chid and the tapped person's login name as loginName.
        switch (type) {
            case 1:
                targetClass = TodayTaskActivity.class;
                break;
            case 2:
                targetClass = ChapterYellowEmperor.class;
                break;
            case 3:
                targetClass = TaskChooseActivity.class;
                break;
            case 4:
                targetClass = TaskpointActivity.class;
                break;
            case 5:
                targetClass = DocotorCaseActivity.class;
                break;
            case 6:
                targetClass = TaskPrescriptionActivity.class;
                break;
            default:
                ActiveRankPersonActivity.this.startActivity(intent);
                return;
        }
        intent.setClass(this, targetClass);
        intent.putExtra("cid", this.courseId);
        intent.putExtra("chid", this.chapterId);
        intent.putExtra("loginName", name);
        ActiveRankPersonActivity.this.startActivity(intent);
    }
}
