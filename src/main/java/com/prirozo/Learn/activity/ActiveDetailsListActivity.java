/*
 * Shows the activity items of one course chapter, fetched from the server for the stored login
 * name, and puts login and membership checks in front of every way onward. onCreate reads cid,
 * chid, freegold and tname from the launching intent, wires the views, then loads. The success
 * callback stores the parsed item list and a group key in fields, and refreshUI binds the list.
 * Item taps and the how-to-learn block go through checkAccessAndOpen to a task screen picked by
 * the itype extra. The record block opens the ranking screen, and the top-bar right button opens
 * the group join link. Login state and membership level come from shared preferences under
 * IsLoginNew and diff.
 */
package com.prirozo.Learn.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Learn.entity.ActiveLerendEntity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActiveDetailsListActivity extends BaseActivity {

    /**
     * difficulty holds the diff preference as read once in initView. freeGold is the freegold
     * extra, and a value of exactly 500 lets checkAccessAndOpen skip the membership check.
     */
    int difficulty = 0, freeGold = 0;
    /**
     * Group key taken from the qqgroup field of the last successful response; joinQqGroup appends
     * it to the join URI.
     */
    String qqGroup = "";

    /**
     * Title from the tname extra, shown in the middle of the top bar.
     */
    String taskName = "";

    private MyAnswerListView answerListView;
    private TopBarView topBar;

    private LinearLayout learningRecordLayout, howToLearnLayout;
    private LoadingPager loadingPager;
    private BaseCommonAdapter adapter;
    private int courseId;
    private int chapterId;
    /**
     * Items bound by refreshUI. Each successful parse replaces the whole list, and the list
     * becomes null if the data field parses to null.
     */
    List<ActiveLerendEntity> entities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_list_details);
        // Extras must be read before initView, which puts taskName in the top bar, and before
        // loadData, which sends courseId and chapterId.
        readIntentExtras();
        initView();
        loadData();
    }

    /**
     * 显示未登录或没有权限弹窗
     *
     * @param type 1：未登录 2：会员专属 3：会员专属QQ群
     */
    private void showLoginOrPayDialog(final int type) {
        String dlgContent;
        String dlgTitle;
        if (type == 1) {
            dlgContent = getString(R.string.isNotLogin);
            dlgTitle = "注册或登录";
        } else if (type == 2) {
            dlgTitle = "开通会员";
            dlgContent = "有效期内会员专属！";
        } else {
            dlgTitle = "开通会员";
            dlgContent = "有效期内会员专属QQ群！";
        }
        DialogHelper.showGravityConfirmDialog(this, dlgContent, dlgTitle, "提示", true, new DialogHelper.OkCallback() {
            @Override
            public void okMethod() {
                // Types 2 and 3 both open PayInfo and differ only in the dialog text above; any
                // other type starts nothing but still finishes.
                Intent intent;
                if (type == 1) {
                    intent = new Intent(ActiveDetailsListActivity.this, MeUserLoginReg.class);
                    startActivity(intent);
                } else if (type == 2) {
                    intent = new Intent(ActiveDetailsListActivity.this, PayInfo.class);
                    startActivity(intent);
                } else if (type == 3) {
                    intent = new Intent(ActiveDetailsListActivity.this, PayInfo.class);
                    startActivity(intent);
                }
                // Runs after whichever screen was started, so confirming the dialog always closes
                // this list, and Back from login or payment does not return here.
                finish();
            }
        });
    }

    /**
     * 根据 itype 启动对应的任务界面
     *
     * @param loginname 登录名
     */
    private void startTaskActivity(String loginname) {
        // The itype extra this screen was launched with picks the task screen, from 1
        // TodayTaskActivity to 6 TaskPrescriptionActivity. A value of 0 (absent) or any other
        // number returns without starting anything. Example: itype 4 with cid 7 and chid 3 opens
        // TaskpointActivity carrying cid 7, chid 3 and the login name.
        Intent intent = null;
        if (getIntent().getIntExtra("itype", 0) == 1) {
            intent = new Intent(this, TodayTaskActivity.class);
        } else if (this.getIntent().getIntExtra("itype", 0) == 2) {
            intent = new Intent(this, ChapterYellowEmperor.class);
        } else if (this.getIntent().getIntExtra("itype", 0) == 3) {
            intent = new Intent(this, TaskChooseActivity.class);
        } else if (this.getIntent().getIntExtra("itype", 0) == 4) {
            intent = new Intent(this, TaskpointActivity.class);
        } else if (this.getIntent().getIntExtra("itype", 0) == 5) {
            intent = new Intent(this, DocotorCaseActivity.class);
        } else if (this.getIntent().getIntExtra("itype", 0) == 6) {
            intent = new Intent(this, TaskPrescriptionActivity.class);
        } else {
            return;
        }
        // All six targets receive the same three extras: cid, chid and loginName.
        intent.putExtra("cid", courseId);
        intent.putExtra("chid", chapterId);
        intent.putExtra("loginName", loginname);
        startActivity(intent);
    }

    /**
     * 后台请求数据
     */
    private void loadData() {
        // Puts the pager into its loading state before the request; the callback ends it with
        // setComplete(true) or showExceptionInfo. The retry listener set in initView calls this
        // method again.
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        // Sends the stored login name with course and chapter, so the response can carry this
        // user's islearn flag for each item.
        HttpService.getLerend(this, 1, this.entityCallback, SharedPreferencesUtil.getString(ActiveDetailsListActivity.this, "loginname"), this.courseId, this.chapterId);
    }

    /**
     * 获取上个界面传过来的数据
     */
    private void readIntentExtras() {
        this.courseId = getIntent().getIntExtra("cid", 0);
        this.chapterId = getIntent().getIntExtra("chid", 0);
        freeGold = getIntent().getIntExtra("freegold", 0);
        this.taskName = getIntent().getStringExtra("tname");
    }

    /**
     * check login and membership before opening the task
     */
    private void checkAccessAndOpen() {
        // Read fresh on every tap, unlike the difficulty field, so a membership level saved after
        // initView counts here.
        int diff = SharedPreferencesUtil.getInt(ActiveDetailsListActivity.this, "diff");
        String loginname = SharedPreferencesUtil.getString(ActiveDetailsListActivity.this, "loginname");
        int IsLoginNew = SharedPreferencesUtil.getInt(ActiveDetailsListActivity.this, "IsLoginNew");
        // The login check comes first, so a logged-out user sees the login dialog even with
        // freegold 500.
        if (IsLoginNew == 0) {
            //no login
            showLoginOrPayDialog(1);
            return;
        }
        // Example: a logged-in user with diff 1 and freegold 0 gets the membership dialog (type
        // 2). With diff 2, or with freegold 500, the task screen opens.
        if (freeGold == 500 || diff >= 2)
            startTaskActivity(loginname);
        else
            showLoginOrPayDialog(2);
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        learningRecordLayout = (LinearLayout) findViewById(R.id.llLearningRecord);
        howToLearnLayout = (LinearLayout) findViewById(R.id.llhowtolearn);
        answerListView = (MyAnswerListView) findViewById(R.id.lvActive);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            @Override
            public void retry() {
                loadData();
            }
        });
        topBar.toggleCenterView(this.taskName);
        topBar.setRightImg(R.drawable.qq_group);
        topBar.showRightImg();

        // Cached once. The learning-record click below compares this value, so a diff saved while
        // this screen is open does not reach that check.
        difficulty = SharedPreferencesUtil.getInt(ActiveDetailsListActivity.this, "diff");
        SharedPreferencesUtil.getInt(ActiveDetailsListActivity.this, "package");
        learningRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int IsLoginNew = SharedPreferencesUtil.getInt(ActiveDetailsListActivity.this, "IsLoginNew");
                if (IsLoginNew == 0) {
                    //no login
                    showLoginOrPayDialog(1);
                    return;
                }
                if (difficulty < 2) {
                    showLoginOrPayDialog(2);
                    return;
                }
                // The ranking screen receives this screen's itype so its rows can open the same
                // kind of task screen; isapply is always 0 from here.
                Intent intent = new Intent(ActiveDetailsListActivity.this, ActiveRankActivity.class);
                intent.putExtra("chid", chapterId);
                intent.putExtra("cid", courseId);
                intent.putExtra("itype", getIntent().getIntExtra("itype", 0));
                intent.putExtra("isapply", 0);
                startActivity(intent);
            }
        });
        topBar.setClickListener(new TopBarView.OnClickListener() {
            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }

            @Override
            public void onRightBtnClick(View v) {
                // Same two gates as checkAccessAndOpen, but with the group-specific dialog (type
                // 3) and no freegold bypass.
                int IsLoginNew = SharedPreferencesUtil.getInt(ActiveDetailsListActivity.this, "IsLoginNew");
                if (IsLoginNew == 0) {
                    //no login
                    showLoginOrPayDialog(1);
                    return;
                }
                int diff = SharedPreferencesUtil.getInt(ActiveDetailsListActivity.this, "diff");
                if (diff < 2)
                    showLoginOrPayDialog(3);
                else
                    joinQqGroup(qqGroup);
            }
        });
        // Every row behaves the same: the tapped position is ignored, and the task screen opens
        // for the whole chapter.
        answerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checkAccessAndOpen();
            }
        });
        howToLearnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAccessAndOpen();
            }
        });
    }

    private void refreshUI() {
        // entities is null when the data field parsed to null; the list then keeps its previous
        // adapter.
        if (this.entities != null)
        {
            // A new adapter is built on each load instead of notifying the old one, because every
            // parse assigns a new list to entities.
            adapter = new BaseCommonAdapter<ActiveLerendEntity>(this, this.entities, R.layout.activity_lenred_list_item) {
                @Override
                public void convert(ViewHolder helper, ActiveLerendEntity lerendEntity, int position) {
                    TextView mTitle = (TextView) helper.getView(R.id.mTitle);
                    TextView tvalreadynumber = (TextView) helper.getView(R.id.tvalreadynumber);
                    TextView tvstatus = (TextView) helper.getView(R.id.tvstatus);

                    // Any exception while binding blanks only the title.
                    try {
                        mTitle.setText(lerendEntity.getTitle());
                        tvalreadynumber.setText(String.valueOf(lerendEntity.getLearentotal()));
                        // An islearn of 0 shows "not learned"; any other value shows "learned".
                        tvstatus.setText(lerendEntity.getIslearn() == 0 ? "未学习" : "已学习");
                    } catch (Exception e) {
                        mTitle.setText("");
                    }
                }
            };
            answerListView.setAdapter(adapter);
        }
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
                // A missing status stays -1 and is handled like any status other than 1: the pager
                // completes and nothing is bound.
                int status = -1;
                if (jsonObject.has("status"))
                    status = jsonObject.getInt("status");
                if (status == 1) {
                    String data = jsonObject.getString("data");
                    // getString throws when qqgroup is absent. That jumps to the catch, which
                    // shows the error page before the list is parsed.
                    qqGroup = jsonObject.getString("qqgroup");
                    Gson gson = new Gson();
                    // data is a JSON array string parsed into the item list. Malformed JSON throws
                    // from Gson and also lands in the catch.
                    entities = gson.fromJson(data, new TypeToken<List<ActiveLerendEntity>>() {
                    }.getType());
                    refreshUI();
                }
                loadingPager.setComplete(true);
            } catch (Exception e) {
                loadingPager.showExceptionInfo();
            }
        }
    };

    /****************
     *
     * 发起添加群流程。
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQqGroup(String key) {
        // The key goes into the URL-encoded url parameter of a deep link, and the app registered
        // for that scheme handles the join. startActivity throws when no installed app handles the
        // URI, and that case returns false; the top-bar caller ignores the result.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
}
