/*
 * Shows and submits one case-analysis task chosen by position in a course chapter's calendar.
 * onCreate reads course, chapter and login name from the intent, then doRequest fetches the detail
 * for currentPosition. The reply arrives in the callback as request type 1 and goes to showCase.
 * showCase either fills an editable six-field form or shows the saved answers read-only. On the
 * first load, it also builds the position chooser and records the first unfinished position.
 * Submitting goes through the top bar's right button, validateInputs, a confirm dialog and
 * submitCase, whose reply (type 2) resets state and reloads. Picking a position in the chooser
 * calls taskPositionSelected, which refetches.
 */
package com.prirozo.Learn.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.prirozo.Control.Widget.CustomTopbar;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Learn.entity.CourseCalendarChapterEntity;
import com.prirozo.Learn.entity.DocotorCaseEntity;
import com.prirozo.Learn.entity.TaskPositionEntity;
import com.prirozo.Learn.widget.TaskPositionChooseWidget;
import com.prirozo.Tab.widget.BaseHtmlView;
import com.prirozo.riddles.R;
import com.prirozo.Main.control.DayTaskManager;

import app.core.codec.text.TextDecoder;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.GlobalFlags;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医案
 */
public class DocotorCaseActivity extends BaseActivity implements TaskPositionChooseWidget.TaskPositonChooseClick {

    private CustomTopbar topBar;

    private TaskPositionChooseWidget taskChooser;

    private int courseId;

    private int chapterId;

    private String loginName;

    /**无数据
     *
     */
    private TextView noDataText;

    /**主面板
     *
     */
    private ScrollView mainScroll;

    /**今日任务名称
     *
     */
    private TextView taskNameText;

    /**分割线
     *
     */
    private View separatorLine;

    /**今日工作布局
     *
     */
    private RelativeLayout todayWorkLayout;

    /**工作需知
     *
     */
    private TextView todayWorkValue;

    /**原文
     *
     */
    private BaseHtmlView todayWorkOriginal;

    /**精彩导读
     *
     */
    private BaseHtmlView learnHeartValue;


    /**
     * 诊断值
     */
    private EditText diagnosisInput;

    /**
     * 治法值
     */
    private EditText governingLawInput;

    /**
     * 处方名值
     */
    private EditText prescriptionInput;

    /**
     * 方剂组成用药值
     */
    private EditText squareGroupInput;

    /**
     * 剂量用法值
     */
    private EditText doseInput;

    /**
     * 医嘱及其他值
     */
    private EditText doctorOrdersInput;

    /**
     *答案
     */
    private LinearLayout answerLayout;
    /**答案
     *
     */
    private BaseHtmlView answerValue;




    /**加载动画和加载异常自定义ViewGroup
     *
     */
    private LoadingPager loadingPager;

    /**无数据布局
     *
     */
    private LinearLayout noDataLayout;

    /**
     * 医案详情
     */
    private DocotorCaseEntity caseEntity = null;


    /**是否是第一次进入，然后刷新日历
     *
     */
    private boolean firstLoad = true;

    /**最后的作业状态  -1:未做   1:已做
     *
     */
    private int lastStatus = 0;

    /**任务位置是否进行选中，当选中后只选中当前位置
     *
     */
    private boolean positionSelected = false;

    /**
     *等待对话框
     */
    private ProgressDialog progressDialog = null;

    TextDecoder byteCodec = new TextDecoder();

    /**
     *当前日历选中的作业位置
     */
    private int currentPosition = 0;

    /**
     * Per-position calendar entries from the last detail reply. showCase treats isfinish -1 as not
     * done and 1 as done.
     */
    List<CourseCalendarChapterEntity> calendarChapters;

    /**第一个没有学习的任务位置
     *
     */
    private int firstUnfinished = 0;

    /**是否是看别人的作业
     *
     */
    private boolean viewingOthers = false;


    /**
     * 请求回调
     */
    private EntityCallbackHandler callback = new EntityCallbackHandler() {


        // Both request types end here on failure, so the progress dialog is dismissed even if only
        // the detail fetch was running.
        @Override
        public void onFail(int requestType, String errorinfo) {
            dismissProgress();
            loadingPager.showExceptionInfo();
        }

        @Override
        public void onSuccess(int requestType, String data) {
            try {
                // Type 1 is the detail fetch sent by doRequest; type 2 is the submission sent by
                // submitCase.
                if(requestType==1){
                    JSONObject js = new JSONObject(data);
                    int status = js.has("status") ? js.getInt("status") : -1;
                    if(status == 1) {
                        ResponseEntity<DocotorCaseEntity> cour = GsonUtils.parseObject(data, new TypeToken<ResponseEntity<DocotorCaseEntity>>() {
                        }.getType());
                        if (cour != null && cour.getData() != null) {
                            caseEntity = cour.getData();
                            showCase();
                        } else {
                            loadingPager.showExceptionInfo();
                        }
                    } else {
                        loadingPager.showExceptionInfo();
                    }
                }else if(requestType == 2){
                    // The number 17 is passed as given to advance today's day-task progress.
                    DayTaskManager.advanceTaskProgress(DocotorCaseActivity.this, PublicUtil.getYYYYMMDD(), 17);
                    dismissProgress();
                    MyToastDefine.makeText(DocotorCaseActivity.this, getString(R.string.submit_sucess), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK, new Intent());
                    // Resetting firstUnfinished and firstLoad makes the reload rebuild the chooser
                    // and recompute the first unfinished position. positionSelected stays true, so
                    // the submitted position stays selected. The global flag makes
                    // CourseListActivity reload in its onResume.
                    firstUnfinished = 0;
                    GlobalFlags.taskSubmitted = true;
                    firstLoad = true;
                    doRequest();
                }
            } catch (JSONException e) {
                loadingPager.showExceptionInfo();
            }
        }
    };

    /**
     * 将editTeXT设置为可编辑或者不可编辑
     */
    private void setInputEditable(boolean edit, EditText touxiInput) {
        touxiInput.setFocusable(edit);
        touxiInput.setFocusableInTouchMode(edit);
    }

    /**
     * 发起请求
     */
    private void doRequest() {
        // currentPosition is 0 on a user's own first load. For another user's work it is 1, set in
        // onCreate.
        loadingPager.setComplete(false);
        loadingPager.beginRequest();
        HttpService.getDocotorCaseDetails(this, 1,
                callback, courseId, chapterId, loginName, currentPosition);
    }

    /**
     *将输入框设置为不可编辑
     */
    private void disableInputs() {
        setInputEditable(false, diagnosisInput);
        setInputEditable(false, governingLawInput);
        setInputEditable(false, prescriptionInput);
        setInputEditable(false, squareGroupInput);
        setInputEditable(false, doseInput);
        setInputEditable(false, doctorOrdersInput);
    }

    /**提交任务
     *
     */
    private void submitCase() {
        showProgress();
        // The submit button's okMethod has already called showProgress, so this second call does
        // nothing while the dialog is showing. The six field values go in the argument order
        // written here, with an empty string in one slot.
        HttpService.submitDocotorCase(DocotorCaseActivity.this,2, callback, courseId, chapterId, loginName, currentPosition,"", governingLawInput.getText().toString(), prescriptionInput.getText().toString(), diagnosisInput.getText().toString(), squareGroupInput.getText().toString(), doseInput.getText().toString(), doctorOrdersInput.getText().toString());
    }

    /**
     * 初始化控件
     *
     */
    private void initView() {
        topBar = (CustomTopbar) findViewById(R.id.topbar);
        taskChooser = (TaskPositionChooseWidget) findViewById(R.id.taskChoose);
        taskChooser.setTaskPositonChoose(this);
        noDataText = (TextView) findViewById(R.id.nodata);
        mainScroll = (ScrollView) findViewById(R.id.mainScroll);
        taskNameText = (TextView) findViewById(R.id.taskNameValue);
        separatorLine = findViewById(R.id.lines2);
        todayWorkLayout = (RelativeLayout) findViewById(R.id.todayWork);
        todayWorkValue = (TextView) findViewById(R.id.todayWorkValue);
        findViewById(R.id.lines3);
        RelativeLayout caseLayout = (RelativeLayout) findViewById(R.id.caseLayout);
        todayWorkOriginal = (BaseHtmlView) findViewById(R.id.todayWorkOriginal);
        findViewById(R.id.lines4);
        findViewById(R.id.lines5);
        LinearLayout learnHeartLayout = (LinearLayout) findViewById(R.id.learnHeartLayout);
        learnHeartValue = (BaseHtmlView) findViewById(R.id.learnHeartValue);
        diagnosisInput = (EditText) findViewById(R.id.zhenduanValue);
        governingLawInput = (EditText) findViewById(R.id.zhifaValue);
        prescriptionInput = (EditText) findViewById(R.id.chufaValue);
        squareGroupInput = (EditText) findViewById(R.id.fazhuValue);
        doseInput = (EditText) findViewById(R.id.jiliangValue);
        doctorOrdersInput = (EditText) findViewById(R.id.yizhuValue);
        loadingPager = (LoadingPager) findViewById(R.id.loadingPager);

        TextView caseText = (TextView) findViewById(R.id.caseText);
        noDataLayout = (LinearLayout) findViewById(R.id.nodatall);
        answerLayout = (LinearLayout) findViewById(R.id.answerLayouts);
        answerValue = (BaseHtmlView) findViewById(R.id.anserValue);
        topBar.toggleCenterView(getString(R.string.today_task));
        topBar.setClickListener(new CustomTopbar.OnClickListener() {

            @Override
            public void onLeftBtnClick(View v) {
                finish();
            }

            @Override
            public void onRightBtnClick(View v) {
                // Submission is only possible for a loaded case whose isstudied is "0". A position
                // after the first unfinished one is refused. For example, with firstUnfinished 2,
                // positions 1 and 2 may submit but 3 gets a toast.
                if (caseEntity == null) {
                    return;
                }
                if (caseEntity.getIsstudied().equals("0")) {
                    if (currentPosition > firstUnfinished) {
                        MyToastDefine.makeText(DocotorCaseActivity.this, getString(R.string.please_submit_by), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The confirm dialog only opens when every field is filled; otherwise
                    // validateInputs has already shown a toast.
                    boolean yes = validateInputs();
                    if (yes) {
                        DialogHelper.showMessageDialog(DocotorCaseActivity.this, getString(R.string.confirm_submit), new DialogHelper.OkCallback() {

                            @Override
                            public void okMethod() {
                                showProgress();
                                submitCase();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 清理输入
     */
    private void clearInputs() {
        // Re-enabling undoes disableInputs from a finished position viewed earlier, so an
        // unfinished task shows an empty, typable form.
        diagnosisInput.setText("");
        governingLawInput.setText("");
        prescriptionInput.setText("");
        squareGroupInput.setText("");
        doseInput.setText("");
        doctorOrdersInput.setText("");
        setInputEditable(true, diagnosisInput);
        setInputEditable(true, governingLawInput);
        setInputEditable(true, prescriptionInput);
        setInputEditable(true, squareGroupInput);
        setInputEditable(true, doseInput);
        setInputEditable(true, doctorOrdersInput);
    }

    private void showCase() {
        if (caseEntity == null) {
            noDataText.setVisibility(View.VISIBLE);
        }
        // Captured before the try, so the chooser below is built even if decoding a field fails.
        calendarChapters = caseEntity.getCaldata();
        try {
            // "0" means this position's task is not done. Someone else's unfinished work shows a
            // no-submission message without a submit button. The user's own unfinished task shows
            // the editable form with the task text.
            if (caseEntity.getIsstudied().equals("0")) {
                if (viewingOthers) {
                    mainScroll.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataText.setText(getString(R.string.no_submit_work));
                    topBar.closeRightImg();
                } else {
                    topBar.setRightImg(R.drawable.icon_kc_submit);
                    topBar.showRightImg();
                    answerLayout.setVisibility(View.GONE);
                    answerValue.setVisibility(View.GONE);
                    separatorLine.setVisibility(View.VISIBLE);
                    todayWorkLayout.setVisibility(View.VISIBLE);
                    todayWorkValue.setVisibility(View.VISIBLE);
                    /**
                     * 清除医案里面的文本操作
                     */
                    clearInputs();
                    taskNameText.setText(new String(byteCodec.decode(caseEntity.getTitle())).trim());
                    todayWorkValue.setText(new String(byteCodec.decode(caseEntity.getOperation())).trim());
                    todayWorkOriginal.setHtmlData( new String(byteCodec.decode(caseEntity.getTasks())).trim());
                    learnHeartValue.setHtmlData(new String(byteCodec.decode(caseEntity.getAnnotation())).trim());
                    // Saves a learning-track entry with the decoded title. The values 16 and 0 are
                    // passed as given.
                    SharedPreferencesUtil.putLearningTrack(this, 16, courseId, chapterId, 0, "医案分析课程", "", new String(byteCodec.decode(caseEntity.getTitle())), "");
                }
            } else {
                // A finished task hides the work instructions and submit button, shows the answer
                // panel and fills the locked fields with the saved values.
                mainScroll.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                topBar.closeRightImg();
                separatorLine.setVisibility(View.GONE);
                todayWorkLayout.setVisibility(View.GONE);
                todayWorkValue.setVisibility(View.GONE);
                answerLayout.setVisibility(View.VISIBLE);
                answerValue.setVisibility(View.VISIBLE);
                disableInputs();
                learnHeartValue.setHtmlData(new String(byteCodec.decode(caseEntity.getAnnotation())).trim());
                answerValue.setHtmlData( new String(byteCodec.decode(caseEntity.getTranslation())).trim());
                diagnosisInput.setText(new String(byteCodec.decode(caseEntity.getPrescription())).trim());
                governingLawInput.setText(new String(byteCodec.decode(caseEntity.getDiagnosis())).trim());
                prescriptionInput.setText(new String(byteCodec.decode(caseEntity.getGoverninglaw())).trim());
                squareGroupInput.setText(new String(byteCodec.decode(caseEntity.getSquaregroup())).trim());
                doseInput.setText(new String(byteCodec.decode(caseEntity.getDose())).trim());
                doctorOrdersInput.setText(new String(byteCodec.decode(caseEntity.getDoctororders())).trim());
                taskNameText.setText(new String(byteCodec.decode(caseEntity.getTitle())).trim());
                todayWorkOriginal.setHtmlData(new String(byteCodec.decode(caseEntity.getTasks())).trim());
                SharedPreferencesUtil.putLearningTrack(this, 16, courseId, chapterId, 0, "医案分析课程", "", new String(byteCodec.decode(caseEntity.getTitle())), "");
            }
            // The scroll reset and pager completion are posted 50 ms later so they run after the
            // new content is laid out. The catch posts the same runnable, so the pager still
            // completes if decoding throws.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainScroll.scrollTo(0, 0);
                    loadingPager.setComplete(true);
                }
            }, 50);
        } catch (Exception e) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainScroll.scrollTo(0, 0);
                    loadingPager.setComplete(true);
                }
            }, 50);
        }
        // The chooser is rebuilt only when calendar data exists and firstLoad is true. That covers
        // the first reply and the reply after a submission, not replies after picking a position.
        if (!PublicUtil.isNotEmpty(calendarChapters)) {
            return;
        }
        int size = calendarChapters.size();
        if (firstLoad == false) {
            return;
        }
        firstLoad = false;
        // clear stays true only when no entry has isfinish -1, meaning every position is done.
        boolean clear = true;
        for (int i = 0; i < size; i++) {
            if (calendarChapters.get(i).getIsfinish() == -1) {
                clear = false;
                break;
            }
        }
        List<TaskPositionEntity> taskCanChoose = new ArrayList<TaskPositionEntity>();
        // Chooser numbers are 1-based, so entry i-1 of the calendar backs number i. Done entries
        // get status 0 and all others status 2.
        for (int i = 1; i <= size; i++) {
            TaskPositionEntity item = new TaskPositionEntity();
            item.setNumber(i);
            CourseCalendarChapterEntity calendarChapter = calendarChapters.get(i - 1);
            if (calendarChapter.getIsfinish() == -1 && firstUnfinished == 0) {
                firstUnfinished = i;
            }
            if (calendarChapter.getIsfinish() == 1) {
                item.setStatus(0);
            } else {
                item.setStatus(2);
            }
            // When viewing someone else's work, position 1 is preselected, matching the
            // currentPosition set in onCreate.
            if (viewingOthers && i == 1) {
                item.setSelected(true);
                positionSelected = true;
            }
            if (!positionSelected) {//如果没有指定位置
                // With no position chosen yet, this selects position 1 if it is unfinished, or
                // else the first entry whose isfinish differs from the previous one. For
                // [1,1,-1,-1], positions 1 and 2 match their predecessor, and 3 changes from 1 to
                // -1, so 3 is selected. When all are done, clear makes position 1 the choice.
                if ((lastStatus == 0 && calendarChapter.getIsfinish() == -1 && i == 1) || lastStatus != calendarChapter.getIsfinish() && lastStatus != 0) {
                    item.setSelected(true);
                    positionSelected = true;
                } else {
                    item.setSelected(false);
                }
                if (i == size && !positionSelected) {
                    item.setSelected(true);
                    positionSelected = true;
                }
                lastStatus = calendarChapter.getIsfinish();
                if (i == 1 && clear == true) {
                    item.setSelected(true);
                    positionSelected = true;
                }
            } else {
                // Once a position is chosen, a rebuild only highlights the position already in
                // currentPosition.
                if (i == currentPosition) {
                    item.setSelected(true);
                }
            }
            taskCanChoose.add(item);
            if (item.isSelected()) {
                // The selected number becomes currentPosition, which the next doRequest and
                // submitCase send.
                currentPosition = i;
            }
        }
        // The widget gets 3 when the calendar has exactly three entries, and 6 otherwise.
        taskChooser.refreshUi(taskCanChoose, calendarChapters.size() == 3 ? 3 : 6);
    }

    /**
     * 验证六个输入是否为空
     */
    private boolean validateInputs() {
        String errMsg = null;
        if (TextUtils.isEmpty(diagnosisInput.getText().toString())) {
            errMsg = getString(R.string.input_error2);
        } else if (TextUtils.isEmpty(governingLawInput.getText().toString())) {
            errMsg = getString(R.string.input_error3);
        } else if (TextUtils.isEmpty(prescriptionInput.getText().toString())) {
            errMsg = getString(R.string.input_error4);
        } else if (TextUtils.isEmpty(squareGroupInput.getText().toString())) {
            errMsg = getString(R.string.input_error5);
        } else if (TextUtils.isEmpty(doseInput.getText().toString())) {
            errMsg = getString(R.string.input_error6);
        } else if (TextUtils.isEmpty(doctorOrdersInput.getText().toString())) {
            errMsg = getString(R.string.input_error7);
        }
        if (errMsg == null) {
            return true;
        }
        MyToastDefine.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
        return false;
    }

    private Handler handler;

    @Override
    public void clickSel(boolean b) {

    }

    /**
     * 关闭对话框
     */
    public void dismissProgress() {

        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示对话框
     */
    public void showProgress() {
        // The dialog is created once and reused. The custom layout is set after show() so that it
        // replaces the content show() builds.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.progress_dialog);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(getResources().getString(R.string.log_submitting));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setProgressStyle(0);
            progressDialog.show();
            progressDialog.setContentView(R.layout.base_dialog);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case);
        // Created before doRequest, because showCase posts its scroll reset to this handler.
        this.handler = new Handler();
        courseId = getIntent().getIntExtra("cid", 0);
        chapterId = getIntent().getIntExtra("chid", 0);
        loginName = getIntent().getStringExtra("loginName");
        String currentUserName = SharedPreferencesUtil.getString(this, "loginname");
        // Viewing someone else's work is detected by comparing the intent's "loginName" with the
        // stored "loginname". In that case the first request asks for position 1.
        if (loginName.equals(currentUserName)) {
            viewingOthers = false;
        } else {
            viewingOthers = true;
            currentPosition = 1;
        }
        initView();
        doRequest();
    }

    @Override
    public void taskPositionSelected(TaskPositionEntity chosen) {
        // positionSelected is set so that a later chooser rebuild, after a submission, keeps this
        // pick instead of recomputing one. firstLoad is already false, so this reload does not
        // rebuild the chooser.
        currentPosition = chosen.getNumber();
        positionSelected = true;
        doRequest();
    }
}
