/*
 * Shows one chapter's details, loaded by the "cid" and "chid" intent extras, and gates its actions
 * by membership. onCreate reads the extras, binds the views and requests the details as id 1. The
 * callback fills the views through bindChapter, or handles a payment result when the id is 2.
 * Button presses from ActiveDetailWidget and taps on the "others" area check the stored
 * "IsLoginNew", "diff" and "package" values. If those checks pass, an activity is chosen by the
 * "itype" extra or a group is joined with the decoded key; if not, showMemberDialog prompts a
 * login or membership and then finishes this activity. pendingPurchase lets a later successful
 * load or payment replay button 2 automatically.
 */
package com.prirozo.Learn.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.GsonUtils;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.NetHttpWork.ResponseEntity;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Learn.entity.ChapterDetailEntity;
import com.prirozo.Learn.widget.ActiveDetailWidget;
import com.prirozo.Main.activity.MainActivity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.Tab.widget.BaseHtmlView;
import com.prirozo.riddles.R;
import app.core.codec.text.TextDecoder;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.GlobalFlags;
import app.wxpay.PayState;

import org.json.JSONObject;

public class ActiveDetailsActivity extends BaseActivity implements ActiveDetailWidget.OnButtonClick {

    private TopBarView topBar;
    TextView activeNameView;
    TextView subTitleView;
    BaseHtmlView descView;
    ActiveDetailWidget detailWidget;
    RelativeLayout othersLayout;
    private int courseId;
    private int chapterId;
    private LoadingPager loadingPager;
    /**
     * Null until the first successful load; the "others" tap handler ignores taps until then.
     */
    private ChapterDetailEntity chapter;

    TextDecoder decoder = new TextDecoder();

    /**
     * When true, the next successful detail load or payment result clears it and calls
     * onButtonClick(2) as if the user had pressed it.
     */
    private boolean pendingPurchase = false;

    private EntityCallbackHandler callback = new EntityCallbackHandler() {

        @Override
        public void onFail(int id, String msg) {
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int id, String msg) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // A missing status counts as -1, so the reply is ignored but the pager is still
                // marked complete.
                int status = jsonObject.has("status") ? jsonObject.getInt("status") : -1;
                if (status == 1) {
                    if (id == 1) {
                        ResponseEntity<ChapterDetailEntity> data = GsonUtils
                                .parseObject(msg, new TypeToken<ResponseEntity<ChapterDetailEntity>>() {
                                }.getType());
                        // A reply with no data keeps whatever the views already show.
                        if (data != null && data.getData() != null) {
                            bindChapter(data.getData());

                            if (pendingPurchase) {
                                GlobalFlags.taskSubmitted = true;
                                pendingPurchase = false;
                                onButtonClick(2);
                            }
                        }
                    } else if (id == 2) {
                        // id 2 is a payment result. PayState.status is reset whatever the outcome.
                        // getString throws when "addpoints" is absent, which lands in the catch
                        // below; a value that does not parse falls back to 0 and counts as a
                        // failed payment.
                        PayState.status = 0;
                        int addpoints = PublicUtil.parseInt(jsonObject.getString("addpoints"), 0);
                        if (addpoints == 0) {
                            MyToastDefine.makeText(ActiveDetailsActivity.this, "支付失败,请重新支付【如支付成功未开通，请重新登录即可使用】", Toast.LENGTH_LONG).show();
                            pendingPurchase = false;
                        } else {
                            MyToastDefine.makeText(ActiveDetailsActivity.this, "支付成功,如未及时开通请退出中医通再进入一次即可！", Toast.LENGTH_LONG).show();
                            new Intent(ActiveDetailsActivity.this, MainActivity.class);
                            GlobalFlags.taskSubmitted = true;
                            pendingPurchase = false;
                            onButtonClick(2);
                        }
                    }
                }
                // Runs for every status, so only an exception leaves the exception view showing.
                loadingPager.setComplete(true);
            } catch (Exception e) {
                // Any failure, including Gson parsing, shows the exception view, and its retry
                // calls loadDetail.
                loadingPager.showExceptionInfo();
            }

        }
    };

    /**
     * type 1 prompts a login; 2 and 3 prompt a membership, with different messages. On OK, type 1
     * opens MeUserLoginReg and types 2 and 3 open PayInfo, and in every case this activity then
     * finishes.
     */
    private void showMemberDialog(final int type) {
        String title;
        String msg;
        if (type == 1) {
            title = "注册或登录";
            msg = getString(R.string.isNotLogin);
        } else {
            title = "开通会员";
            if (type == 2) {
                msg = "课程专属服务期内月、季、年、永久会员，期待您加入中医通大家庭，共同学习！";
            } else {
                msg = "注册用户不提供进群学习机会！";
            }

        }

        DialogHelper.showGravityConfirmDialog(ActiveDetailsActivity.this, msg, title, "提示", true, new DialogHelper.OkCallback() {
            @Override
            public void okMethod() {
                Intent intent = null;
                if (type == 1) {
                    intent = new Intent(ActiveDetailsActivity.this, MeUserLoginReg.class);
                    ActiveDetailsActivity.this.startActivity(intent);

                } else if (type == 2) {
                    intent = new Intent(ActiveDetailsActivity.this, PayInfo.class);
                    ActiveDetailsActivity.this.startActivity(intent);
                } else if (type == 3) {
                    intent = new Intent(ActiveDetailsActivity.this, PayInfo.class);
                    ActiveDetailsActivity.this.startActivity(intent);
                }
                ActiveDetailsActivity.this.finish();
            }
        });
    }

    /**
     * chapter is stored before decoding, so it is set even if a field then fails. One decode
     * failure skips the steps after it: a bad subtitle leaves the description, widget and qqGroup
     * untouched.
     */
    private void bindChapter(ChapterDetailEntity entity) {
        this.chapter = entity;
        try {
            activeNameView.setText(new String(decoder.decode(entity.getChaptertitle())).trim());
            subTitleView.setText(new String(decoder.decode(entity.getSubtitle())).trim());
            descView.setHtmlData(new String(decoder.decode(entity.getChapterdesc())).trim());
            detailWidget.setSigningInfor(entity);
            qqGroup = new String(decoder.decode(entity.getQqgroup())).trim();
        } catch (Exception e) {

        }
    }


    /**
     * Sends the stored login name with both ids as request id 1.
     */
    private void loadDetail() {
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        String loginname = SharedPreferencesUtil.getString(this, "loginname");
        HttpService.getChapterDetail(this, 1, callback, loginname, courseId, chapterId);
    }


    /**
     * Missing extras become 0, which is still sent in the request.
     */
    private void readIntentExtras() {
        courseId = getIntent().getIntExtra("cid", 0);
        chapterId = getIntent().getIntExtra("chid", 0);
    }

    private void initView() {
        topBar = (TopBarView) findViewById(R.id.topbar);
        activeNameView = (TextView) findViewById(R.id.activename);
        subTitleView = (TextView) findViewById(R.id.subTitle);
        detailWidget = (ActiveDetailWidget) findViewById(R.id.detail_widget);
        descView = (BaseHtmlView) findViewById(R.id.showActiveDes);
        othersLayout = (RelativeLayout) findViewById(R.id.looksOthers);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
        loadingPager.setRetryListener(new LoadingPager.RetryListener() {
            @Override
            public void retry() {
                loadDetail();
            }
        });
        topBar.toggleCenterView(getString(R.string.active_details));
        detailWidget.setButtonClick(this);
        topBar.setClickListener(new TopBarView.OnClickListener() {

            @Override
            public void onRightBtnClick(View v) {
            }

            @Override
            public void onLeftBtnClick(View v) {
                finish();

            }
        });
        othersLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapter == null)
                    return;
                // Holds the "diff" value despite its name. Both values must be at least 2; for
                // example, diff 3 with package 1 shows the membership dialog.
                int IsLogin = SharedPreferencesUtil.getInt(ActiveDetailsActivity.this, "diff");
                int curPackageValue = SharedPreferencesUtil.getInt(ActiveDetailsActivity.this, "package");
                if (SharedPreferencesUtil.getInt(ActiveDetailsActivity.this, "IsLoginNew") == 0) {
                    showMemberDialog(1);
                } else {
                    if (IsLogin < 2 || curPackageValue < 2) {
                        showMemberDialog(2);
                    } else {
                        Intent intent = null;

                        intent = new Intent(ActiveDetailsActivity.this, ActiveRankActivity.class);
                        intent.putExtra("chid", chapterId);
                        intent.putExtra("cid", courseId);
                        intent.putExtra("itype", getIntent().getIntExtra("itype", 0));
                        // Passes on the caller's itype and the loaded chapter's isapply to the
                        // rank screen.
                        intent.putExtra("isapply", chapter.getIsapply());

                        startActivity(intent);
                    }
                }
            }
        });
    }


    /**
     * Appends key to a fixed URI and starts whatever handles it. startActivity throws when no app
     * does, which returns false.
     */
    public boolean joinQqGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Empty until bindChapter decodes it from the loaded chapter.
     */
    String qqGroup = "";

    @Override
    public void onButtonClick(int type) {
        switch (type) {
            case 1:
            // Buttons 1 and 2 take the same path: a login check, then diff and package both at
            // least 2.
            case 2:
                if (SharedPreferencesUtil.getInt(ActiveDetailsActivity.this, "IsLoginNew") == 0) {
                    showMemberDialog(1);
                    return;
                }
                int IsLogin = SharedPreferencesUtil.getInt(ActiveDetailsActivity.this, "diff");
                int curPackageValue = SharedPreferencesUtil.getInt(ActiveDetailsActivity.this, "package");
                String loginname = SharedPreferencesUtil.getString(ActiveDetailsActivity.this, "loginname");
                if (IsLogin < 2 || curPackageValue < 2) {
                    showMemberDialog(2);
                    return;
                }
                Intent intent = null;
                // itype 1 to 6 picks the target screen; any other value returns silently after the
                // checks pass.
                if (getIntent().getIntExtra("itype", 0) == 1) {
                    intent = new Intent(this, TodayTaskActivity.class);
                } else if (getIntent().getIntExtra("itype", 0) == 2) {
                    intent = new Intent(this, ChapterYellowEmperor.class);
                } else if (getIntent().getIntExtra("itype", 0) == 3) {
                    intent = new Intent(ActiveDetailsActivity.this, TaskChooseActivity.class);
                } else if (getIntent().getIntExtra("itype", 0) == 4) {
                    intent = new Intent(ActiveDetailsActivity.this, TaskpointActivity.class);
                } else if (getIntent().getIntExtra("itype", 0) == 5) {
                    intent = new Intent(ActiveDetailsActivity.this, DocotorCaseActivity.class);
                } else if (getIntent().getIntExtra("itype", 0) == 6) {
                    intent = new Intent(ActiveDetailsActivity.this, TaskPrescriptionActivity.class);
                } else {
                    return;
                }
                intent.putExtra("cid", courseId);
                intent.putExtra("chid", chapterId);
                intent.putExtra("loginName", loginname);
                startActivity(intent);
                return;
            // Checks are split here: diff below 2 gives the type 3 dialog, and diff 2 or more with
            // package below 2 gives the type 2 dialog. For example, diff 2 with package 2 joins
            // the group.
            case 3: // join qq group
                if (SharedPreferencesUtil.getInt(ActiveDetailsActivity.this, "IsLoginNew") == 0) {
                    showMemberDialog(1);
                    return;
                }
                int diff = SharedPreferencesUtil.getInt(ActiveDetailsActivity.this, "diff");
                int cur_package = SharedPreferencesUtil.getInt(ActiveDetailsActivity.this, "package");
                if (diff < 2) {
                    showMemberDialog(3);
                    return;
                }
                if (cur_package >= 2) {
                    joinQqGroup(qqGroup);
                    return;
                }
                showMemberDialog(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_details);
        // Extras must be read before loadDetail sends the ids, and views bound before any reply
        // reaches the callback.
        readIntentExtras();
        initView();
        loadDetail();
    }

}
