/*
 * Runs a matching quiz for one category, where each question is the group of database rows sharing
 * a sub id and every row whose tips value is 0 gets a drop-down of that group's shuffled answers.
 * onCreate loads all rows once into allItems, copies the rows of question 1 into currentItems and
 * binds them through refreshAnswerItem. submitAnswers reads each chosen text back from the list's
 * child views and compares it with the correct answer that convert stored as a view tag. A correct
 * submission raises currentSubId and rebuilds the lists, or opens InternalGameDeatail after the
 * last question. A wrong one shows a timed dialog listing the correct pairs.
 */
package com.prirozo.Repository.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.InternalDbHelper;

import app.ui.dialog.DialogHelper.OkCallback;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.Widget.BaseDropSpinner;
import com.prirozo.Control.Widget.BaseDropSpinnerItem;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.entity.GameSubInternalEntity;
import com.prirozo.Main.entity.InternalDestListEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The top bar's left button closes the screen and its right button does nothing.
 */
public class InternalDistinguish extends BaseActivity implements TopBarView.OnClickListener{
    private TopBarView topBar;
    private MyAnswerListView answerListView;   //答案选项列表

    private BaseCommonAdapter answerAdapter;
    private TextView tipsView;    //题干
    /**
     * Read from the "zid" extra (default 0) in initView, which must run before the database
     * queries in onCreate; it keys every query and is passed on to the detail screen.
     */
    private int categoryId;

    Dialog dialog;
    InternalDbHelper dataSource;
    /**
     * Replaced by getInfo in onCreate; its title feeds the top bar and the "title" extra sent to
     * the detail screen.
     */
    GameSubInternalEntity gameEntity=new GameSubInternalEntity();
    private TextView submitButton;
    /**
     * Number of questions from countSubs; once currentSubId passes it the round is complete.
     */
    int subCount=0;
    /**
     * Copies of the rows whose subid equals currentSubId, in database order; a row's position
     * drives its number label in refreshAnswerItem.
     */
    List<InternalDestListEntity> currentItems=new ArrayList<InternalDestListEntity>(); //当前记录
    List<InternalDestListEntity> allItems=new ArrayList<InternalDestListEntity>();  //全部题
    /**
     * 1-based id of the question on screen.
     */
    int currentSubId=1;
    /**
     * The drop-down reads this field when clicked, so it shows whatever list the current question
     * built.
     */
    List<String> answerChoices;   //当前题的可选答案
     @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    public void onLeftBtnClick(View view) {
        finish();
    }

    @Override
    public void onRightBtnClick(View view) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_distinguish_layout);
        initView();

        dataSource = new InternalDbHelper(this);

        //获取当前记录信息
        gameEntity=dataSource.getInfo(categoryId);

        //题目
        subCount=dataSource.countSubs(categoryId);
        // Loaded once; later questions are filtered out of this list without querying again.
        allItems=  dataSource.getDestList(categoryId);

        if(null!=gameEntity)topBar.toggleCenterView(gameEntity.getTitle()+"病证鉴别诊断");

        //初始化题目、选项
        if(null!=allItems){
            if(currentItems!=null) {
                this.currentItems.clear();
            }
            answerChoices=new ArrayList<String>();
            // Each matching row overwrites tipsView, so the stem shown is the title of the last
            // matching row; every match is copied, but only tips-0 rows add a choice. Example:
            // rows [tips 1, tips 0 answer A, tips 0 answer B] give three list rows and choices {A,
            // B}.
            for(int i=0;i<allItems.size();i++){
                InternalDestListEntity m=allItems.get(i);
                //当前为第一题
                if(m.getSubid()==currentSubId){//题干
                  tipsView.setText(m.getTitle());
                  currentItems.add(new InternalDestListEntity(m.getZid(),m.getSubid(),m.getTitle(),m.getItem(),m.getAnswer(),m.getTips()));
                  if(m.getTips()==0)answerChoices.add(m.getAnswer());
                }
            }
        }

        //有题目时打乱选项并刷新列表
        if(currentItems!=null){
            if(currentItems.size()>0){
                // Only the choice list is shuffled, so the drop-down order differs from the row
                // order; with no matching rows nothing is bound.
                Collections.shuffle(answerChoices);
                refreshAnswerItem();
            }
        }
        topBar.setClickListener(this);
    }

    private void showDialog(Context context, SpannableString msg,String time,String buttonTitle, final OkCallback okCallback) {
        dialog = new Dialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_normal_game);

        Window mwindow = dialog.getWindow();
        WindowManager.LayoutParams wl = mwindow.getAttributes();
        // 80% of the window width, e.g. 1080 px gives 864 px.
        wl.width = (int) (PublicUtil.getWindowWidth(context) * 0.8);
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        mwindow.setAttributes(wl);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView content = (TextView) dialog.findViewById(R.id.dialog_content);
        TextView timeTv = (TextView) dialog.findViewById(R.id.dialog_alarm_tv);
        timeTv.setText(time);
        content.setText(msg);
       // Lets a long list of correct pairs scroll inside the text view.
       content.setMovementMethod(ScrollingMovementMethod.getInstance());
       final TextView okTv = (TextView) dialog.findViewById(R.id.dialog_ok);
       okTv.setText(buttonTitle);
       // The listener only runs the callback and does not dismiss the dialog.
       okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okCallback != null) {
                    okCallback.okMethod();
                }

            }

        });

        // Runs 7000 ms with a tick each 1000 ms; the label shows remaining whole seconds by
        // integer division, e.g. 4300 ms shows "(4s)", replacing buttonTitle.
        CountDownTimer timer = new CountDownTimer(7000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                okTv.setText("即将重选("+millisUntilFinished / 1000+"s)");
            }

            @Override
            public void onFinish() {
                // 倒计时结束自动关闭
                if (null != dialog && dialog.isShowing()) {
                    // The dialog is kept in a field so the timer can close it; the isShowing check
                    // skips a dialog already gone.
                    dialog.dismiss();
                }
            }
        };
        timer.start();
        // With back and outside touches disabled and the empty callback from submitAnswers, the
        // timer is what closes the dialog in this flow.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void initView(){
        categoryId=getIntent().getIntExtra("zid", 0);
        String title=getIntent().getStringExtra("title");
        ScrollView svHead = (ScrollView)findViewById(R.id.svdist);
        topBar=(TopBarView)findViewById(R.id.top_title);
        answerListView = (MyAnswerListView)findViewById(R.id.lvAnswerItem);
        tipsView=(TextView)findViewById(R.id.tvTips);
        submitButton=(TextView)findViewById(R.id.btnSubmitAnswer);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 submitAnswers();
            }
        });
    }
    //提交答案
    private void submitAnswers(){
        // dift and rightAns both become 2 only for a matching row; emptyAns marks a row still
        // showing "请选择".
        int emptyAns=0;
        int rightAns=0;
        int dift=0;
        // Rows whose answer area is hidden (tips not 0) are skipped below.
        int count=answerListView.getCount();
        for (int j = 0; j <count; j++) {
            View view = answerListView.getChildAt(j);
            //正确答案保存在标签中
            TextView textRightAnswer=(TextView) view.findViewById(R.id.tvExamDirName);
            //勾选答案
            LinearLayout llanswer=(LinearLayout) view.findViewById(R.id.llanswer);
            if(llanswer.getVisibility()==View.VISIBLE){
                TextView tvAnswers=(TextView) view.findViewById(R.id.textAnswers);
                //与正确答案不一致
                 if(!tvAnswers.getText().toString().equals(textRightAnswer.getTag().toString())) {

                     if (tvAnswers.getText().toString().equals("请选择")) {
                         emptyAns = 1;
                     }else{
                         rightAns=0;
                     }

                     dift=0;
                      // Stops at the first mismatch, so a wrong choice before an unanswered row is
                      // reported as wrong rather than incomplete.
                      break;
                 }else{
                     rightAns=2;
                     dift=2;
                 }
            }

        }

        // True only when the loop ended without a mismatch after at least one visible row matched;
        // with no visible rows dift stays 0 and the wrong-answer branch runs.
        if(dift==2&&rightAns==2){
             //开始加载下一题
            currentSubId=currentSubId+1;

            //完成本轮
            if(currentSubId>subCount){
                //进入详情
                Intent goGames=new Intent(this,InternalGameDeatail.class);
                goGames.putExtra("zid",categoryId);
                goGames.putExtra("title",gameEntity.getTitle());
                startActivity(goGames);

                finish();
            }else{

                //初始化题目、选项
                if(currentItems!=null) {
                    this.currentItems.clear();
                }
                answerChoices=new ArrayList<String>();
                // Same selection as in onCreate, now for the next sub id.
                for(int i=0;i<allItems.size();i++){
                    InternalDestListEntity m=allItems.get(i);
                    if(m.getSubid()==currentSubId){//题干
                        tipsView.setText(m.getTitle());
                        currentItems.add(new InternalDestListEntity(m.getZid(),m.getSubid(),m.getTitle(),m.getItem(),m.getAnswer(),m.getTips()));
                        if(m.getTips()==0)answerChoices.add(m.getAnswer());
                    }
                }

                //有题目时打乱选项并刷新列表
                if(currentItems!=null){
                    if(currentItems.size()>0){
                        Collections.shuffle(answerChoices);
                        refreshAnswerItem();
                    }
                }
            }

        }else{
            if(emptyAns==1){
               //有选项未选
                MyToastDefine.makeText(this,"答案未选全", Toast.LENGTH_SHORT).show();
            }else{
                //答错

                String strTips="";
                // Builds one "answer:item" line per tips-0 row, e.g. rows A/x and B/y give
                // "A:x\nB:y"; the newline is dropped only when that row is the last in
                // currentItems.
                for(int i=0;i<currentItems.size();i++){
                    InternalDestListEntity m=currentItems.get(i);
                    if(m.getTips()==0){
                        if(i==currentItems.size()-1){
                            strTips=strTips+m.getAnswer()+":"+m.getItem();
                        }else{
                            strTips=strTips+m.getAnswer()+":"+m.getItem()+"\n";
                        }
                    }
                }

                //答案文字高亮显示
                SpannableString spannableString = new SpannableString(strTips);

                for(int i=0;i<currentItems.size();i++){
                    InternalDestListEntity m=currentItems.get(i);
                    if(m.getTips()==0){
                        try{
                            // The first span colors from index 0 over this answer's length plus
                            // one; the second finds the first occurrence of the answer in strTips
                            // and colors it plus the following colon. Any exception, e.g. a null
                            // answer, just leaves that part uncolored.
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), 0 , m.getAnswer().length()+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff85a99b")), strTips.indexOf(m.getAnswer()) ,strTips.indexOf(m.getAnswer())+(m.getAnswer().length()+1),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }catch(Exception nx){

                        }
                    }

                }

                // Shows the correct pairs for the timed period.
                showDialog(this,spannableString, "答错惩罚(6秒)","即将重选",
                        new OkCallback() {
                         @Override
                         public void okMethod() {
                        }
                    });

            }

        }

    }
    /**
     * Builds a new adapter over currentItems for each question.
     */
    private void refreshAnswerItem(){
        if(currentItems!=null){
            answerAdapter = new BaseCommonAdapter<InternalDestListEntity>(this,currentItems,R.layout.internal_answer_item){

                @Override
                public void convert(ViewHolder helper, InternalDestListEntity item ,int position) {
                    TextView answer=(TextView)helper.getView(R.id.tvExamDirName);
                    //勾选答案
                    LinearLayout answerLinear=(LinearLayout)helper.getView(R.id.llanswer);
                    //文字答案
                    TextView answers=(TextView)helper.getView(R.id.textAnswers);

                    try{
                         // Stores the correct answer on the label view for submitAnswers to
                         // compare.
                         answer.setTag(item.getAnswer());

                        if(item.getTips()==0){
                            answerLinear.setVisibility(View.VISIBLE);

                            // Opens a BaseDropSpinner anchored at the answer view and filled from
                            // answerChoices; the picked value is written into that view, which
                            // submitAnswers later reads.
                            answers.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final BaseDropSpinner spinner=new BaseDropSpinner(mContext);

                                    spinner.initSpeData(answers,answerChoices);
                                    spinner.setListener(new BaseDropSpinner.SpinnerItemClickListener() {
                                        @Override
                                        public void spinnerItemClick(BaseDropSpinnerItem item, View view) {
                                              answers.setText(item.getTextValue());
                                              spinner.dismiss();
                                        }
                                    });
                                    spinner.showAtLocationLeft(answers);
                                }
                            });
                        }else{
                            answerLinear.setVisibility(View.GONE);
                        }

                        String strTitle="";
                        // Position p gets the label "p+1、", and a first row with tips 1 also gets
                        // the 【共同点及联系】 prefix. Positions 9 and up, or position 0 with tips other
                        // than 0 or 1, return without setting text. Example: position 2 gives "3、"
                        // plus the item.
                        if(position==0&&item.getTips()==0)strTitle="1、"+item.getItem();
                        else  if(position==0&&item.getTips()==1)strTitle="1、"+"【共同点及联系】"+item.getItem();
                        else if(position==1)strTitle="2、"+item.getItem();
                        else if(position==2)strTitle="3、"+item.getItem();
                        else if(position==3)strTitle="4、"+item.getItem();
                        else if(position==4)strTitle="5、"+item.getItem();
                        else if(position==5)strTitle="6、"+item.getItem();
                        else if(position==6)strTitle="7、"+item.getItem();
                        else if(position==7)strTitle="8、"+item.getItem();
                        else if(position==8)strTitle="9、"+item.getItem();
                        else return;
                        // Html.fromHtml renders any markup in the item text.
                        answer.setText(Html.fromHtml(strTitle));
                    }catch(Exception nx){
                        // On any failure the label is left empty.
                        answer.setText("");
                    }

                }

            };
            //设置适配器
            answerListView.setAdapter(answerAdapter);
        }

    }
}
