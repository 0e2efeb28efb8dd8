/*
 * Shows the study details for one category once its quiz round is done. onCreate reads the "zid"
 * and "title" extras, marks the category finished in InternalDbHelper and fills the text fields
 * from getInfo. It then numbers the answered points and binds two lists, one of syndrome entries
 * and one of distinguishing entries. The back key, the top bar's left button and the bottom bar
 * all close the screen; in combined training each first raises the stored "getTasteLevel" by one
 * and opens InternalCombinedTraining.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.InternalDbHelper;

import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Main.entity.GameSubInternalEntity;
import com.prirozo.Main.entity.InternalCertClassEntity;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;

public class InternalGameDeatail extends BaseActivity implements TopBarView.OnClickListener {
    private TopBarView topBar;

    private MyAnswerListView classListView;  //病证
    private MyAnswerListView discriminateListView;  //鉴别病证诊断
    private BaseCommonAdapter classAdapter;
    private BaseCommonAdapter discriminateAdapter;
    private LinearLayout bottomLayout;


    /**
     * Read from the "zid" extra (default 0) and used for every query.
     */
    private int categoryId;

    /**
     * Set from the "title" extra in initView; shown in the top bar and the completion text.
     */
    String courseTitle="";
     InternalDbHelper dataSource;
     private TextView definitionView;
     private TextView etiologyView;
     private TextView causeView;
     private TextView songView;
     private TextView dialecticalPointsView;
     private TextView nextLevelView;

     /**
      * Replaced in onCreate by the query results before the adapters are built.
      */
     ArrayList<InternalCertClassEntity> classEntities=new ArrayList<InternalCertClassEntity>();
     ArrayList<InternalCertClassEntity> discriminateEntities=new ArrayList<InternalCertClassEntity>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In combined training, leaving this screen counts as finishing a level: the stored level is
        // raised by one and the combined-training screen is opened.
        if(App.getInstance().isInCombinedTraining()){
            //设置当前进行到第几关
            int getTasteLevel=SharedPreferencesUtil.getInt(this, "getTasteLevel", 0)+1;
            // The default of 0 means the first completion stores 1.
            SharedPreferencesUtil.putInt(this, "getTasteLevel", getTasteLevel);
            //返回练习方式
            Intent goExpr=new Intent(this,InternalCombinedTraining.class);
            startActivity(goExpr);
        }

        // The screen closes whether or not combined training is active.
        finish();
    }

    /**
     * Same level handling as the back key.
     */
    @Override
    public void onLeftBtnClick(View view) {
            if(App.getInstance().isInCombinedTraining()){
                //设置当前进行到第几关
                int getTasteLevel=SharedPreferencesUtil.getInt(this, "getTasteLevel", 0)+1;
                SharedPreferencesUtil.putInt(this, "getTasteLevel", getTasteLevel);
                //返回练习方式
                Intent goExpr=new Intent(this,InternalCombinedTraining.class);
                startActivity(goExpr);
            }

        finish();
    }

    @Override
    public void onRightBtnClick(View view) {}

    /**
     * Turns "。" and "；" into "，" and puts each "※"-separated piece on its own line, e.g. "甲。※乙"
     * becomes "甲，\n乙\n".
     */
    private String formatLines(String source){
        try{
            source=source.replace("。", "，");
            source=source.replace("；", "，");

            String [] items=source.split("※");
            source="";
            for(int i=0;i<items.length;i++){
                source=source+items[i].toString()+"\n";
            }
        }catch(Exception er){

        }
        // If an exception occurs, e.g. for a null input, the value is returned as it stood at that
        // point, so null in gives null out.
        return source;
    }
    private void initClassList() {
        if (classEntities != null) {
            // Each row shows the entry's title, bitem and citem.
            classAdapter = new BaseCommonAdapter<InternalCertClassEntity>(this, classEntities, R.layout.internal_cclass_item) {
                @Override
                public void convert(ViewHolder helper, InternalCertClassEntity item, int position) {
                    TextView symptom = (TextView) helper.getView(R.id.tvsymptom);
                    TextView GovLaw = (TextView) helper.getView(R.id.tvGovLaw);
                    TextView side = (TextView) helper.getView(R.id.tvside);
                    symptom.setText(item.getTitle());
                    GovLaw.setText(item.getBitem());
                    side.setText(item.getCitem());

                }

            };
            classListView.setAdapter(classAdapter);
        }
    }

    private void initDiscriminateList() {
        if (discriminateEntities != null) {
            discriminateAdapter = new BaseCommonAdapter<InternalCertClassEntity>(this, discriminateEntities, R.layout.internal_discriminate_item) {
                @Override
                public void convert(ViewHolder helper, InternalCertClassEntity item, int position) {
                    TextView name = (TextView) helper.getView(R.id.tvname);
                    TextView symptom = (TextView) helper.getView(R.id.tvsymptom);

                    // An entry with tips 1 is named by its title, any other by its citem, shown in
                    // brackets.
                    name.setText(item.getTips()==1?"【"+item.getTitle()+"】":"【"+item.getCitem()+"】");
                    symptom.setText(item.getBitem());
                }

            };
            discriminateListView.setAdapter(discriminateAdapter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internal_games_detail);
        // initView must run first because it sets courseTitle and the views used below.
        initView();
        topBar.toggleCenterView(courseTitle+"详情");
        dataSource = new InternalDbHelper(this);
        topBar.setClickListener(this);

        GameSubInternalEntity m=dataSource.getInfo(categoryId);
        // Runs each time the screen is created.
        dataSource.markFinished(categoryId);

        definitionView.setText(m.getDefinition());
        etiologyView.setText(m.getEtiology());
        causeView.setText(m.getCause());

        songView.setText(formatLines(m.getSong()));

        // 辨证要点
        ArrayList<EffectListEntity> p= dataSource.getAnsweredPoints(categoryId);
        // Numbers the points one per line, e.g. two items give "1、a\n2、b" with no trailing
        // newline.
        String points="";
        for(int i=0;i<p.size();i++){
            EffectListEntity point=p.get(i);
            points=points+""+(i+1)+"、"+point.getItem();
            if(i==p.size()-1)points=points+"";
            else points=points+"\n";
        }
        dialecticalPointsView.setText(points);

        nextLevelView=(TextView) findViewById(R.id.tvNextLevel);

        nextLevelView.setText("恭喜完成"+courseTitle+"学习");


        // Both lists are bound only after their queries return, and the init methods skip a null
        // list.
        classEntities=dataSource.getSynCertPairs(categoryId);
        initClassList();


        discriminateEntities=dataSource.getDistTitles(categoryId);
        initDiscriminateList();

    }
    private void initView(){
        categoryId=getIntent().getIntExtra("zid", 0);
        courseTitle=getIntent().getStringExtra("title");
        topBar=(TopBarView)findViewById(R.id.top_title);
        //定义
        definitionView=(TextView)findViewById(R.id.tvdefinition);
        //病因
        etiologyView=(TextView)findViewById(R.id.tvetiology);
        //病机
        causeView=(TextView)findViewById(R.id.tvcause);
        //歌诀
        songView=(TextView)findViewById(R.id.tvsong);
        bottomLayout=(LinearLayout)findViewById(R.id.llbottom);
        //辨证要点
        dialecticalPointsView=(TextView)findViewById(R.id.tvdialecticalpoints);

        //辨证分型
        classListView = (MyAnswerListView)findViewById(R.id.lvclass);
        //鉴别诊断
        discriminateListView = (MyAnswerListView)findViewById(R.id.lvdiscriminate);

        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the bottom bar adds 20 to today's task progress every time, even when
                // not in combined training.
                DayTaskManager.advanceTaskProgress(InternalGameDeatail.this, PublicUtil.getYYYYMMDD(), 20);
                //开始下一关
                if(App.getInstance().isInCombinedTraining()){
                    // Reads the level and stores it plus one, the same as the back key.
                    int l=SharedPreferencesUtil.getInt(InternalGameDeatail.this, "getTasteLevel", 0);
                    //设置当前进行到第几关
                    SharedPreferencesUtil.putInt(InternalGameDeatail.this, "getTasteLevel", l+1);

                    //返回练习方式
                    Intent goExpr=new Intent(InternalGameDeatail.this,InternalCombinedTraining.class);
                    startActivity(goExpr);
                }

                // Closes the screen in every case, after any navigation above.
                finish();
            }
        });

    }
}
