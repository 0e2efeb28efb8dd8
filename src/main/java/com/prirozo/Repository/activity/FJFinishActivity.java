/*
 * Shows the full detail of the prescription just completed. The detail comes from the JSON list
 * stored under the memory key, at the "currentLevel" index, and includes a block of lines built
 * from the database in the form "itype -- drugname". Back, the bottom bar and the left title
 * button all call goNext. goNext adds one to the stored level counter and picks the next screen
 * from the memory key.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.GamePrescriptionDao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.GamePrescriptionDetailEntity;
import com.prirozo.Repository.entity.FJMonarchEntity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class FJFinishActivity extends BaseActivity implements TopBarView.OnClickListener{

    private TopBarView topBar;// 标题栏
    private TextView clinicalView,therapyView,prescriptionView,textureView,songView;
    private LinearLayout bottomLayout;// 底部按钮
    GamePrescriptionDao repository;
    /**
     * Key prefix from the "memoryfj" extra; it selects both the stored list and the branch taken
     * in goNext.
     */
    private String memoryFj ="";
    private LinearLayout fjLayout;//附方布局
    private TextView fjView;//附方
    List<GamePrescriptionDetailEntity> entities = new ArrayList<GamePrescriptionDetailEntity>();
    GamePrescriptionDetailEntity entity = new GamePrescriptionDetailEntity();
    private int uid,currentLevel;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goNext();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.games_prescription_finish_detail_layout);
        // Runs the project's view injection before any views are looked up.
        IOCUtils.inject(this);
        uid = this.getIntent().getIntExtra("uid", 0);
        memoryFj =this.getIntent().getStringExtra("memoryfj");
        currentLevel=this.getIntent().getIntExtra("currentLevel", 0);
        repository = new GamePrescriptionDao(this);
        entities = new Gson().fromJson(SharedPreferencesUtil.getString(this, memoryFj+":PrescriptionNEWMedicine"),
                new TypeToken<ArrayList<GamePrescriptionDetailEntity>>(){}.getType());
        // currentLevel indexes the stored list; the entry must exist before initView reads from
        // it.
        entity = entities.get(currentLevel);
        initView();
        bottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                goNext();
            }
        });
    }

    /**
     * 前往下一页
     */
    private void goNext() {
        // Adds one to the counter stored under "<memoryFj>:getPrescriptNewLevel"; for example, 2
        // becomes 3.
        SharedPreferencesUtil.putInt(this, memoryFj+":getPrescriptNewLevel", SharedPreferencesUtil.getInt(this, memoryFj+":getPrescriptNewLevel")+1);

        Intent intent = new Intent();
        // The checks run in order. A key containing "dfj" leads to the chapter list; "zhxl2xx" and
        // "zhxl2sj" must match exactly and pass the fixed catid 101 or 100; keys containing "zjxx"
        // or "zjsj" pass uid as catid. The itype extra is 5, 1, 2, 3 or 4 in that same order.
        if(memoryFj.indexOf("dfj")>=0){
            intent = new Intent(FJFinishActivity.this,
                    FJChapterListActivity.class);
            intent.putExtra("catid",uid);
            // In this branch the counter is set back to 0, replacing the increment made above.
            SharedPreferencesUtil.putInt(this, memoryFj+":getPrescriptNewLevel", 0);
            intent.putExtra("itype", 5);
            Gson gson=new Gson();
            // Marks the finished prescription in the separate "PrescriptionALLMedicine" list. Only
            // the first entry with a matching pid is changed, and the whole list is written back
            // as JSON.
            entities = gson.fromJson(SharedPreferencesUtil.getString(this, "PrescriptionALLMedicine"),
                    new TypeToken<ArrayList<GamePrescriptionDetailEntity>>(){}.getType());
            entity.setIsfinish(1);
            for(int i=0;i<entities.size();i++){
                if(entities.get(i).getPid()==entity.getPid()){
                    entities.get(i).setIsfinish(1);
                    break;
                }
            }
            SharedPreferencesUtil.putString(this, "PrescriptionALLMedicine", gson.toJson(entities));
        }else  if(memoryFj.equals("zhxl2xx")){
            intent = new Intent(FJFinishActivity.this,
                    FJSongGame.class);
            intent.putExtra("memoryfj", "zhxl2xx");
            intent.putExtra("catid",101);
            intent.putExtra("itype", 1);
        }else if(memoryFj.equals("zhxl2sj")){
            intent = new Intent(FJFinishActivity.this,
                    FJSongGame.class);
            intent.putExtra("memoryfj", memoryFj);
            intent.putExtra("catid",100);
            intent.putExtra("itype", 2);
        }else if(memoryFj.indexOf("zjxx")>=0){
            intent = new Intent(FJFinishActivity.this,
                    FJSongGame.class);
            intent.putExtra("memoryfj", memoryFj);
            intent.putExtra("catid",uid);
            intent.putExtra("itype", 3);
        }else if(memoryFj.indexOf("zjsj")>=0){
            intent = new Intent(FJFinishActivity.this,
                    FJSongGame.class);
            intent.putExtra("memoryfj", memoryFj);
            intent.putExtra("catid",uid);
            intent.putExtra("itype", 4);
        }
        startActivity(intent);
        FJFinishActivity.this.finish();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        topBar = (TopBarView) findViewById(R.id.top_title);
        clinicalView = (TextView) findViewById(R.id.tvclinical);
        therapyView = (TextView) findViewById(R.id.tvtherapy);
        prescriptionView = (TextView) findViewById(R.id.tvprescription);
        textureView = (TextView) findViewById(R.id.tvClinical);
        songView = (TextView) findViewById(R.id.tvsong);
        bottomLayout=(LinearLayout) findViewById(R.id.llbottom);
        fjView=(TextView) findViewById(R.id.tvfj);
        fjLayout=(LinearLayout) findViewById(R.id.llfj);
        fjLayout.setVisibility(View.VISIBLE);
        topBar.setClickListener(this);
        topBar.setTopTitle(entity.getTitle());
        clinicalView.setText(entity.getPsource());
        textureView.setText(entity.getTexture());
        therapyView.setText(entity.getEffect());
        prescriptionView.setText(entity.getAttending());
        // PublicUtil.splitFJ formats the song text before it is displayed.
        songView.setText(PublicUtil.splitFJ(entity.getSong()));

        List<FJMonarchEntity>	lstMonarch = repository.queryMonarchs(entity.getPid());
        String fj="";
        // Builds one line per monarch record, each ending in "\r\n"; an empty result leaves the
        // text blank.
        for(int i=0;i<lstMonarch.size();i++){
            fj=fj+lstMonarch.get(i).getItype()+" -- "+lstMonarch.get(i).getDrugname()+"\r\n";
        }
        fjView.setText(fj);
    }

    @Override
    public void onLeftBtnClick(View v) {
        goNext();
    }

    @Override
    public void onRightBtnClick(View v) {

    }
    @Override
    public void overridePendingTransition (int enterAnim, int exitAnim)
    {
        super.overridePendingTransition(enterAnim, exitAnim);
    }
}
