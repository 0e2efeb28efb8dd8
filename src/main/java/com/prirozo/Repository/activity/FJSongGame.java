/*
 * Shows prescription song entries one level at a time. onCreate reads the chapter id, prescription
 * id, list mode and cache key from the Intent. It then builds or restores an ordered entry list in
 * SharedPreferences under that key and restores the saved level index. initView renders the entry
 * at that index. The next-level button gates later levels behind login and membership, then
 * startNextLevel records progress and hands the same index and key to FJTextureGame before
 * finishing. The static clevel and mCount fields hold the index and list size these methods share,
 * and once the index reaches the size a completion dialog offers a reshuffled restart or a return
 * to a list screen.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.data.GamePrescriptionDao;
import app.ui.dialog.DialogHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.GamePrescriptionDetailEntity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：方剂歌诀学习，按传入的catid、pid和itype从缓存中整理方剂列表，逐关展示。
 */
public class FJSongGame extends BaseActivity implements TopBarView.OnClickListener {

    private TopBarView topBar;
    private TextView tvpTitle;
    /**
     * Receives the entry's song text after PublicUtil.splitFJ, while tvIndication below receives
     * its usage text.
     */
    private TextView tvEffec;
    private TextView tvIndication;
    /**
     * 下一个关卡按钮
     */
    private TextView tvNextLevel;
    /**
     * 方剂数据列表
     */
    List<GamePrescriptionDetailEntity> medicineList = new ArrayList<>();
    /**
     * 章节id
     */
    int catid = 0;
    /**
     * 处方id
     */
    int pid = 0;

    /**
     * 1全部顺序 2全部随机 3章节顺序 4章节随机 5指定方剂
     */
    int itype = 0;
    /**
     * 关卡缓存信息
     */
    String MemoryFJKey = "";
    /**
     * 当前关卡
     */
    private static int clevel = 0;
    /**
     * 药物总数(方剂总数)
     */
    private static int mCount = 0;
    /**
     * Entry currently on screen, set by initView. startNextLevel writes its pid into the learning
     * track.
     */
    GamePrescriptionDetailEntity prescriptionpath = new GamePrescriptionDetailEntity();
    /**
     * Created in onCreate before any list work. startNextLevel uses it to store the chapter level
     * and to look up chapter names.
     */
    GamePrescriptionDao opt;
    /**
     * 网络请求回调
     */
    private EntityCallbackHandler handler = new EntityCallbackHandler() {

        // Only a verification reply (type 16) with status 1 shows the tip and closes the screen. A
        // missing status stays -1, and any other type or status is ignored. Unparseable JSON for
        // either request type also shows the tip and closes.
        @Override
        public void onSuccess(int type, String str) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                int status = -1;
                if (jsonObject.has("status")) {
                    status = jsonObject.getInt("status");
                }

                if (type == 16 && status == 1) {
                    MyToastDefine.makeText(FJSongGame.this, getString(R.string.zyt_tips),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }

            } catch (JSONException e) {
                MyToastDefine.makeText(FJSongGame.this, getString(R.string.zyt_tips),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        // Any failed request shows the same tip and closes the activity, including the
        // learner-count call of type 1.
        @Override
        public void onFail(int type, String str) {
            MyToastDefine.makeText(FJSongGame.this, getString(R.string.zyt_tips),
                    Toast.LENGTH_SHORT).show();
            finish();
        }

    };

    /**
     * 初始化View 事件
     */
    private void initViews() {

        topBar = (TopBarView) findViewById(R.id.top_title);
        tvpTitle = (TextView) findViewById(R.id.tvpsource);
        tvEffec = (TextView) findViewById(R.id.tveffectffect);
        tvIndication = (TextView) findViewById(R.id.tvindications);
        tvNextLevel = (TextView) findViewById(R.id.tvNextLevel);
        topBar.setClickListener(this);
        // The extras are read here, so initViews must run before onCreate builds the list. A pid
        // of 0 means no single prescription was chosen.
        catid = getIntent().getIntExtra("catid", 0);
        //获取章节中的处方信息
        pid = getIntent().getIntExtra("pid", 0);
        //获取列表的类型
        itype = getIntent().getIntExtra("itype", 0);
        // Prefix for the SharedPreferences keys of this session's stored list and level. Callers
        // that pass different keys keep separate lists and levels.
        MemoryFJKey = getIntent().getStringExtra("memoryfj");
        tvNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 超过5关需要登录并成为会员
                if (clevel > 5) {
                    // clevel is the zero-based index of the entry on screen, so this gate applies
                    // from index 6, the seventh entry, onward. A missing IsLoginNew flag reads as
                    // 0 here and counts as not logged in.
                    if (SharedPreferencesUtil.getInt(FJSongGame.this, "IsLoginNew", 0) == 0) {
                        DialogHelper.showGravityConfirmDialog(FJSongGame.this,
                                "您还未登录，每个章节超过5个方剂学习，必须注册并成为会员才能使用！", "注册或登录", "提示", true, new DialogHelper.OkCallback() {
                                    @Override
                                    public void okMethod() {
                                        Intent intentA = new Intent(FJSongGame.this,
                                                MeUserLoginReg.class);
                                        startActivity(intentA);
                                        finish();
                                    }
                                });
                        return;
                    } else {
                        // A logged-in user whose stored diff is 1 or less gets the upgrade dialog
                        // instead. In both branches the return keeps the current level, and only
                        // confirming the dialog leaves for the login or payment screen.
                        if (SharedPreferencesUtil.getInt(FJSongGame.this, "diff") <= 1) {
                            DialogHelper.showGravityConfirmDialog(FJSongGame.this, "有效期内会员专属,请付费后使用!", "升级会员", "提示", true,
                                    new DialogHelper.OkCallback() {
                                        @Override
                                        public void okMethod() {
                                            Intent intent = new Intent(FJSongGame.this, PayInfo.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            return;
                        }

                    }
                }
                startNextLevel();
            }
        });

    }

    /**
     * 验证是否有下一关
     */
    private boolean hasMoreLevels() {

        // This check has a side effect. When the index has reached the list size, the completion
        // dialog opens and the caller skips initView. For example, clevel 10 with 10 entries opens
        // the dialog, as does any index on an empty list.
        if (clevel < mCount)
            return true;
        else {
            showCompletionDialog();
            return false;
        }

    }

    /**
     * 开始下一关
     *
     */
    private void startNextLevel() {

        //校验用户
        doVerificationRequest();
        //统计方剂总人数
        doMeCircularRequest();

        // Stores clevel + 1 as this chapter's level in the database. The two requests above only
        // send data, and their replies come back through handler.
        opt.updateCategoryLevel(clevel + 1, catid);
        // 继续下一关
        Intent intent = new Intent(this, FJTextureGame.class);
        // Passes the current index unchanged, together with the same cache key. catid travels
        // under the name uid.
        intent.putExtra("level", clevel);
        intent.putExtra("uid", catid);
        intent.putExtra("pid", pid);
        intent.putExtra("memoryfj", MemoryFJKey);

        startActivity(intent);
        // Single-prescription mode (itype 5) leaves the learning track untouched. Modes 1 and 2
        // get fixed labels, and every other mode gets the chapter name from the database. The
        // level text is one-based, so clevel 0 is stored as 第1关.
        if (itype != 5) {
            String catname = "";
            if (itype == 1) {
                catname = "全部方剂(顺序)";
            } else if (itype == 2) {
                catname = "全部方剂(随机)";
            } else {
                catname = opt.queryCategoryName(catid);
            }
            SharedPreferencesUtil.putLearningTrack(FJSongGame.this, 401, catid,
                    prescriptionpath.getPid(), itype, "方剂学习（1)", catname,
                    "第" + (clevel + 1) + "关", MemoryFJKey);
        }
        // Finishing here means this screen is not kept behind the next level in the back stack.
        finish();
    }

    /**
     * 过滤功能
     *
     * @param type 3、4按章节过滤，5按处方过滤
     */

    private List<GamePrescriptionDetailEntity> getFiteDatas(int type) {
        // Reads the field medicineList, so the caller must load the full list into it first. The
        // result is a new list in the original order. Types 3 and 4 keep entries whose parentid
        // equals catid, and type 5 keeps those whose pid equals pid. Any other type yields an
        // empty list.
        List<GamePrescriptionDetailEntity> s;
        s = new ArrayList<>();

        switch (type) {
            case 3:
            case 4:
                for (int i = 0; i < medicineList.size(); i++) {
                    if (medicineList.get(i).getParentid() == catid) {
                        s.add(medicineList.get(i));
                    }
                }
                break;
            case 5:
                for (int i = 0; i < medicineList.size(); i++) {
                    if (medicineList.get(i).getPid() == pid) {
                        s.add(medicineList.get(i));
                    }
                }
                break;
            default:
                break;
        }
        return s;

    }

    /**
     * 通关成功
     */
    private void showCompletionDialog() {
        // The confirm button restarts and the cancel button leaves the game. Both first reset the
        // saved level to 0.
        DialogHelper.showOkCancelDialog(this, "恭喜您完成所有游戏关卡,重新开始后顺序变了哦!", "恭喜完成游戏", "重新开始游戏", "关闭", new DialogHelper.ConfirmCallback() {

            @Override
            public void cancelMethod() {
                // 关闭游戏
                SharedPreferencesUtil.putInt(FJSongGame.this, MemoryFJKey + ":getPrescriptNewLevel", 0);
                // Chapters 100 and 101 return to PrescriptionMainListGame; every other chapter
                // returns to FJTWOListGame.
                if (catid == 100 || catid == 101) {
                    Intent listIntent = new Intent(FJSongGame.this, PrescriptionMainListGame.class);
                    startActivity(listIntent);
                } else {
                    Intent listIntent = new Intent(FJSongGame.this, FJTWOListGame.class);
                    startActivity(listIntent);
                }
                finish();

            }

            @Override
            public void okMethod() {
                // 重新开始游戏
                SharedPreferencesUtil.putInt(FJSongGame.this, MemoryFJKey + ":getPrescriptNewLevel", 0);
                // Clearing the stored list makes the check below true whenever pid is 0. A restart
                // therefore rebuilds the list and draws a new order for modes 2 and 4.
                SharedPreferencesUtil.putString(FJSongGame.this, MemoryFJKey + ":PrescriptionNEWMedicine", "");
                clevel = 0;
                Gson gson = new Gson();
                String food = "";
                // 缓存的关卡列表为空且未指定处方时，重新生成列表
                if (SharedPreferencesUtil.getString(FJSongGame.this, MemoryFJKey + ":PrescriptionNEWMedicine").equals(
                        "") && pid == 0) {
                    // 进行一次药品的分配
                    String usernames = SharedPreferencesUtil.getString(FJSongGame.this, "PrescriptionALLMedicine");
                    medicineList = gson.fromJson(usernames,
                            new TypeToken<ArrayList<GamePrescriptionDetailEntity>>() {
                            }.getType());

                    // Mode 2 shuffles all entries, mode 3 keeps one chapter in stored order, and
                    // mode 4 shuffles that chapter. Modes 0 and 1 and any other value keep the
                    // full list in stored order.
                    switch (itype) {
                        case 0:
                            break;
                        case 1:
                            break;
                        case 2:
                            Collections.shuffle(medicineList);
                            break;
                        case 3:
                            medicineList = getFiteDatas(3);
                            break;
                        case 4:
                            medicineList = getFiteDatas(4);
                            Collections.shuffle(medicineList);
                            break;
                        default:
                            break;
                    }
                    food = gson.toJson(medicineList);
                    SharedPreferencesUtil.putString(FJSongGame.this, MemoryFJKey + ":" + "PrescriptionNEWMedicine",
                            food);
                }
                else {
                    if (pid <= 0) {
                        String his = SharedPreferencesUtil.getString(FJSongGame.this, MemoryFJKey + ":PrescriptionNEWMedicine");
                        medicineList = gson.fromJson(his,
                                new TypeToken<ArrayList<GamePrescriptionDetailEntity>>() {
                                }.getType());
                    } else {
                        // With a positive pid the list is always rebuilt from the full set,
                        // filtered to that one prescription, and the stored copy is overwritten.
                        String usernames = SharedPreferencesUtil.getString(FJSongGame.this, "PrescriptionALLMedicine");
                        medicineList = gson.fromJson(usernames,
                                new TypeToken<ArrayList<GamePrescriptionDetailEntity>>() {
                                }.getType());
                        medicineList = getFiteDatas(5);
                        food = gson.toJson(medicineList);
                        SharedPreferencesUtil.putString(FJSongGame.this, MemoryFJKey + ":" + "PrescriptionNEWMedicine",
                                food);
                    }

                }
                // 第一关开始
                SharedPreferencesUtil.putInt(FJSongGame.this, MemoryFJKey + ":getPrescriptNewLevel", 0);
                clevel = 0;
                // mCount is refreshed from the rebuilt list before the first level is shown.
                mCount = medicineList.size();
                // If the rebuilt list is empty, index 0 already equals mCount, so the completion
                // dialog opens again instead of a level.
                if (hasMoreLevels()) {
                    initView();
                }
            }

        });
    }

    /**
     * 初始化布局
     */
    private void initView() {

        /**
         * 获取题目
         */
        prescriptionpath = medicineList.get(clevel);
        // Requires clevel to be below medicineList.size(); every caller checks this through
        // hasMoreLevels first. The title fills both the top bar and the title view.
        topBar.toggleCenterView(prescriptionpath.getTitle());
        tvpTitle.setText(prescriptionpath.getTitle());
        tvEffec.setText(PublicUtil.splitFJ(prescriptionpath.getSong()));
        tvIndication.setText(prescriptionpath.getUsage());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prescription_game_fj_main);
        opt = new GamePrescriptionDao(this);
        Gson gson = new Gson();
        // Fills catid, pid, itype and MemoryFJKey from the Intent; the list selection below
        // depends on all four.
        initViews();
        // 缓存的关卡列表为空且未指定处方时，生成列表
        if (SharedPreferencesUtil.getString(FJSongGame.this, MemoryFJKey + ":PrescriptionNEWMedicine").equals("")
                && pid == 0) {
            // First visit for this key: the order is derived from the full set stored under
            // PrescriptionALLMedicine and then saved. Reopening with the same key and pid 0
            // replays that order.
            String usernames = SharedPreferencesUtil.getString(FJSongGame.this, "PrescriptionALLMedicine");
            medicineList = gson.fromJson(usernames, new TypeToken<ArrayList<GamePrescriptionDetailEntity>>() {
            }.getType());
            String food = "";
            // Same mode handling as the restart path in showCompletionDialog.
            switch (itype) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    Collections.shuffle(medicineList);
                    break;
                case 3:
                    medicineList = getFiteDatas(3);
                    break;
                case 4:
                    medicineList = getFiteDatas(4);
                    Collections.shuffle(medicineList);
                    break;
                default:
                    break;
            }

            food = gson.toJson(medicineList);
            SharedPreferencesUtil.putString(FJSongGame.this, MemoryFJKey + ":" + "PrescriptionNEWMedicine", food);
        }
        else {
            // A stored list exists. pid 0 reuses it unchanged, while a positive pid rebuilds the
            // one-prescription list and overwrites the stored copy.
            if (pid <= 0) {
                // 使用缓存的关卡列表
                String his = SharedPreferencesUtil.getString(FJSongGame.this, MemoryFJKey + ":PrescriptionNEWMedicine");
                medicineList = gson.fromJson(his,
                        new TypeToken<ArrayList<GamePrescriptionDetailEntity>>() {
                        }.getType());
            } else {
                // 按处方id过滤全部方剂
                String usernames = SharedPreferencesUtil.getString(FJSongGame.this, "PrescriptionALLMedicine");
                medicineList = gson.fromJson(usernames, new TypeToken<ArrayList<GamePrescriptionDetailEntity>>() {
                }.getType());
                medicineList = getFiteDatas(5);
                String food = gson.toJson(medicineList);
                SharedPreferencesUtil.putString(FJSongGame.this, MemoryFJKey + ":" + "PrescriptionNEWMedicine", food);
            }
        }

        // Resumes from the index saved under this key. Both paths of the completion dialog reset
        // that index to 0.
        clevel = SharedPreferencesUtil.getInt(FJSongGame.this, MemoryFJKey + ":getPrescriptNewLevel");
        mCount = medicineList.size();
        if (hasMoreLevels()) {
            initView();
        }

    }

    /**
     * 记录方剂人数
     */
    private void doMeCircularRequest() {

        // Sends the chapter learner count only when there is a network connection and IsLoginNew
        // equals 1. Its reply arrives as type 1: onSuccess ignores it, and onFail closes the
        // screen.
        if (PublicUtil.isNetworkConnected(FJSongGame.this)) {
            if (SharedPreferencesUtil.getInt(FJSongGame.this, "IsLoginNew") == 1) {
                HttpService.getZYFJUserTotal(this, 1, handler,
                        "6", catid,
                        SharedPreferencesUtil.getString(FJSongGame.this, "loginname"), "1");
            }
        }
    }

    /**
     * 用户校验
     */
    private void doVerificationRequest() {

        if (PublicUtil.isNetworkConnected(FJSongGame.this)) {
            if (SharedPreferencesUtil.getInt(FJSongGame.this, "IsLoginNew") == 1) {
                // The reply arrives as type 16, the only type whose success can close this screen.
                HttpService.getVerification(this, 16, handler,
                        SharedPreferencesUtil.getString(FJSongGame.this, "loginname"), 2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLeftBtnClick(View v) {
        // Leaving through the top bar does not reset the saved level, so the next launch with the
        // same key resumes at clevel.
        finish();
    }

    @Override
    public void onRightBtnClick(View v) {

    }
}
