/*
 * Shows the exam home screen: a last-progress summary, a grid of exam tools, an entry for
 * application conditions and a switch for the chosen exam. The chosen exam id is read from
 * preferences under ChooseQuestionBank, with 6 as the default, and is handed to the grid and
 * conditions screens. Last study progress is kept as a JSON string under LastProgress. It is
 * parsed and shown when the view is built and on every resume, and tapping it reopens that unit.
 * Switching exams through the radio-list dialog stores the new id, clears the saved progress and
 * redraws the progress area.
 */
package com.prirozo.Main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.codec.text.TextDecoder;
import app.me.document.DocumentImageFragment;
import app.ui.dialog.DialogHelper.InputCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.activity.ExamApplyConditionsActivity;
import com.prirozo.Exam.activity.ExamDirList;
import com.prirozo.Exam.activity.ExamFavsDirActivity;
import com.prirozo.Exam.activity.ExamSearchMain;
import com.prirozo.Exam.activity.ExamStatisticalAnalysis;
import com.prirozo.Exam.activity.ExamUnitActivity;
import com.prirozo.Exam.activity.ExamUserMockList;
import com.prirozo.Exam.entity.ExamLastProgress;
import com.prirozo.Main.entity.EaxmListEnity;
import com.prirozo.Main.entity.NineGridExamAdapter;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.List;

/**
 * 考试主页面
 */
public class MainExamBank extends DocumentImageFragment implements OnClickListener {
    private TopBarView topbar;
    private TextView tvPress;
    private TextView tvPressDesc;

    private View rootView;
    private RelativeLayout wmpress;

    public GridView gvgridview;

    /**
     * Reassigned each time the exam-choice dialog opens, so it always refers to the latest
     * dialog's list.
     */
    private BaseCommonAdapter adapter;

    private final int REQUEST_CODE = 1;
    private final int TIPS_CODE = 4097;

    RelativeLayout wmApplyConditions; // 报考条件
    RelativeLayout mwExamChoose; //切换资格考试

    TextView textName; //考试选择文字
    /**
     * StudyPross rebuilds this on each refresh, and the progress shortcut reads whichever object
     * it built last.
     */
    ExamLastProgress progress = new ExamLastProgress(); //上次学习进度
    /**
     * Overwritten at the end of initView with the stored choice, whose default is also 6.
     */
    int selectQuestionBack = 6; //切换考试

    public MainExamBank() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wxam_main_activity_layout, null);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress is reloaded on every resume, so any change to the stored LastProgress value
        // shows when the screen comes back.
        StudyPross();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //===============================================初始化数据区域===============================================================


    private void StudyPross() {
        String LastProgress = SharedPreferencesUtil.getString(mContext, "LastProgress");

        // A fresh object is made before parsing, so a failed parse leaves an empty progress rather
        // than one left over from an earlier call.
        progress = new ExamLastProgress();

        // An empty string is also what an exam switch writes before calling here.
        if (LastProgress.equals("")) {
            tvPress.setText("0%");
            tvPressDesc.setText("暂无上次学习进度");
        } else {
            // A parse or decode failure is caught: views set before the failure keep their new
            // text, and the rest keep their old text.
            try {
                progress = new Gson().fromJson(LastProgress, new TypeToken<ExamLastProgress>() {
                }.getType());
                long pressindex = 0;
                // Checking for a positive total avoids dividing by zero; without one the percent
                // stays 0%.
                if (progress.getTotalIndex() > 0) {
                    // Worked example: current 3 of total 8 gives 37.5, which Math.round turns into
                    // 38, shown as 38%.
                    double percent = ((double) progress.getCurrentIndex() / (double) progress.getTotalIndex()) * 100;
                    pressindex = Math.round(percent);
                }
                tvPress.setText(pressindex + "%");

                TextDecoder decoder = new TextDecoder();

                // Subject and title names are stored encoded and are decoded only for display; the
                // shortcut intent below passes them still encoded.
                String subname = new String(decoder.decode(progress.getKssubname()));
                String titlename = new String(decoder.decode(progress.getTitlename()));

                tvPressDesc.setText(subname + " > " + titlename);
            } catch (Exception e) {
            }
        }
    }

    //===============================================控件区域===================================================================
    private void initView() {
        topbar = (TopBarView) rootView.findViewById(R.id.topbar);
        topbar.hiddenLeft();
        topbar.showSpace5();
        topbar.hiddleSpace1();
        topbar.toggleCenterView(getString(R.string.training));

        wmApplyConditions = (RelativeLayout) rootView.findViewById(R.id.wmApplyConditions);
        mwExamChoose = (RelativeLayout) rootView.findViewById(R.id.mwExamChoose);
        textName = (TextView) rootView.findViewById(R.id.textName);
        gvgridview = (GridView) rootView.findViewById(R.id.gvgridview);
        tvPress = (TextView) rootView.findViewById(R.id.tvPress);
        tvPressDesc = (TextView) rootView.findViewById(R.id.tvPressDesc);
        wmpress = (RelativeLayout) rootView.findViewById(R.id.wmpress);

        // Tiles come from NineGridExamAdapter, and the click handler below maps positions 0 to 5
        // to screens.
        gvgridview.setAdapter(new NineGridExamAdapter(mContext));

        // Progress is loaded here once the views exist, and again in onResume.
        StudyPross();

        //上次学习进度捷径
        wmpress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a progress with a positive ksid opens the unit; otherwise the tap does
                // nothing.
                if (progress != null && progress.getKsid() > 0) {
                    Intent intent = new Intent(mContext, ExamUnitActivity.class);
                    intent.putExtra("unitid", progress.getUnitid());
                    intent.putExtra("titlename", progress.getTitlename());
                    intent.putExtra("kssubname", progress.getKssubname());
                    intent.putExtra("kssubid", progress.getKssubid());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });

        //考试主页宫格
        gvgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Each handled case replaces this blank intent, and any other position returns
                // before startActivity.
                Intent intent = new Intent();
                switch (position) {
                    case 0://考试题库
                        intent = new Intent(mContext, ExamDirList.class);
                        // The question bank gets the exam id as ksid with its name; past-paper
                        // review below gets the same id under the key cid, with type 3.
                        intent.putExtra("ksid", selectQuestionBack);
                        intent.putExtra("ksname", PublicUtil.getEaxmName(selectQuestionBack));
                        break;
                    case 1://真题回顾
                        intent = new Intent(mContext, ExamUserMockList.class);
                        intent.putExtra("cid", selectQuestionBack);
                        intent.putExtra("type", 3);
                        break;
                    case 2://错题本
                        intent = new Intent(mContext, ExamFavsDirActivity.class);
                        // The wrong-answer book and the favourites open the same screen, told
                        // apart by type 2 or 1 and by title, both with unitid "0".
                        intent.putExtra("unitid", "0");
                        intent.putExtra("titlename", "错题本");
                        intent.putExtra("type", 2);
                        break;
                    case 3://我的收藏
                        intent = new Intent(mContext, ExamFavsDirActivity.class);
                        intent.putExtra("unitid", "0");
                        intent.putExtra("titlename", "收藏夹");
                        intent.putExtra("type", 1);
                        break;
                    case 4:
                        intent = new Intent(mContext, ExamSearchMain.class);
                        break;
                    case 5:
                        intent = new Intent(mContext, ExamStatisticalAnalysis.class);
                        break;
                    default:
                        return;
                }

                startActivity(intent);
            }
        });

        //报考条件
        wmApplyConditions.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads selectQuestionBack at tap time, so a switched exam applies at once.
                Intent intent = new Intent(mContext, ExamApplyConditionsActivity.class);
                intent.putExtra("ksid", selectQuestionBack);
                intent.putExtra("ksname", PublicUtil.getEaxmName(selectQuestionBack));
                startActivity(intent);
            }
        });


        //切换资格考试
        mwExamChoose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog marks the current exam id and, on confirm, hands back the chosen id
                // as a string.
                showDialogModify("切换考试", selectQuestionBack, new InputCallback() {
                    @Override
                    public void okMethod(String orther) {
                        // The string is the ksid of the dialog's chosen row, which is always an
                        // int ksid or the fallback 6, so parseInt succeeds.
                        SharedPreferencesUtil.putInt(mContext, "ChooseQuestionBank", Integer.parseInt(orther));
                        // The id is stored first so the choice survives restarts, then copied into
                        // the field that the grid and conditions clicks read.
                        selectQuestionBack = Integer.parseInt(orther);

                        textName.setText(PublicUtil.getEaxmName(selectQuestionBack));

                        // Saved progress belongs to the previous exam, so it is cleared, and
                        // StudyPross then shows 0% and the no-progress text.
                        SharedPreferencesUtil.putString(mContext, "LastProgress", "");
                        StudyPross();
                    }
                });
            }
        });

        // 得到上次选择题库
        selectQuestionBack = SharedPreferencesUtil.getInt(mContext, "ChooseQuestionBank", 6);
        // Runs after all listeners are attached, but before any click can happen, so clicks always
        // see the stored choice.
        textName.setText(PublicUtil.getEaxmName(selectQuestionBack));
    }

    /**
     * 弹出选择资格考试弹窗
     */
    public void showDialogModify(String title, int intselect, final InputCallback okListener) {
        final Dialog dialog = new Dialog(mContext);
        // requestFeature has to come before setContentView, which is why the title is removed
        // first.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_normal_radio_list);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // 主要代码就是设置宽度
        params.width = (int) (PublicUtil.getWindowWidth(MainExamBank.this.mContext) * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);

        // Replacing the window background with transparent means only the dialog layout itself is
        // drawn.
        dialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        final ListView lvExamItemList = (ListView) dialog.findViewById(R.id.lvExamItemList); //资格考试选择
        final List<EaxmListEnity> examList = PublicUtil.getEaxmList();
        // A one-element array lets the anonymous adapter and listeners share and update the
        // selection, which a plain final local would not allow.
        final int[] selected = {intselect};
        adapter = new BaseCommonAdapter<EaxmListEnity>(mContext, examList,
                R.layout.evidence_app_radio) {
            @Override
            public void convert(ViewHolder helper, EaxmListEnity item, int position) {
                TextView avali_hi_type = (TextView) helper.getView(R.id.avali_hi_type);
                RadioButton rbcheck = (RadioButton) helper.getView(R.id.rbcheck);

                try {
                    avali_hi_type.setTag(item.getKsid());
                    avali_hi_type.setText(item.getTitle());
                    // Every rebind, including while scrolling, sets the radio from the saved id,
                    // so recycled rows do not keep a stale check.
                    if (item.getKsid() == selected[0]) {
                        rbcheck.setChecked(true);
                    } else {
                        rbcheck.setChecked(false);
                    }
                } catch (Exception e) {
                    // If binding fails, the row gets blank text and tag 6.
                    avali_hi_type.setText("");
                    avali_hi_type.setTag(6);
                }
            }
        };
        lvExamItemList.setAdapter(adapter);

        lvExamItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The chosen id is kept for rebinding; visible child views are walked, and arg2
                // is compared with each child's adapter position.
                selected[0] = examList.get(arg2).getKsid();
                // Off-screen rows are not touched here and pick up the choice from selected[0]
                // when next bound; e.g. with first visible position 3, tapping position 5 checks
                // child 2.
                for (int i = 0; i < lvExamItemList.getChildCount(); i++) {
                    View itemView = null;
                    itemView = lvExamItemList.getChildAt(i);
                    RadioButton rbcheck = (RadioButton) itemView
                            .findViewById(R.id.rbcheck);
                    TextView avali_hi_type = (TextView) itemView
                            .findViewById(R.id.avali_hi_type);
                    if (arg2 == lvExamItemList.getFirstVisiblePosition() + i) {
                        rbcheck.setChecked(true);
                    } else {
                        rbcheck.setChecked(false);
                    }
                }
            }
        });

        TextView tvTitle = (TextView) dialog.findViewById(R.id.dialog_alarm_tv);
        tvTitle.setText(title);

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(
                new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed first; the chosen id is kept apart from the
                        // list views, so it is still available afterwards.
                        dialog.dismiss();
                        // With a null callback, OK only closes the dialog.
                        if (null != okListener) {
                            okListener.okMethod(String.valueOf(selected[0]));

                        }
                    }
                });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancel drops the choice; selected[0] belongs to this dialog alone, so
                        // the next dialog starts from the caller's id.
                        dialog.dismiss();
                    }
                });
        // A back press also closes the dialog without calling the callback.
        dialog.setCancelable(true);
        dialog.show();
    }

    //===============================================点击事件区域===================================================================
    @Override
    public void onClick(View v) {

    }

}
