/*
 * Shows the detail of the prescription whose "pid" Intent extra is given, using the same layout as
 * the finish screen but with the bottom button hidden. The first row the database returns for that
 * pid is shown. If there is none, a blank entity fills the fields and the monarch lines are still
 * loaded by pid.
 */
package com.prirozo.Repository.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.GamePrescriptionDao;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.GamePrescriptionDetailEntity;
import com.prirozo.Repository.entity.FJMonarchEntity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class FJFinishDetailActivity extends BaseActivity implements TopBarView.OnClickListener{

    private TopBarView topBar;// 标题栏
    private TextView clinicalView,therapyView,prescriptionView,textureView,songView;
    private LinearLayout bottomLayout;// 底部按钮
    GamePrescriptionDao repository;
    private LinearLayout fjLayout;//附方布局
    private TextView fjView;//附方
    List<GamePrescriptionDetailEntity> entities = new ArrayList<GamePrescriptionDetailEntity>();
    GamePrescriptionDetailEntity entity = new GamePrescriptionDetailEntity();
    private int pid;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.games_prescription_finish_detail_layout);
        IOCUtils.inject(this);
        // A missing extra gives pid 0, which is then used for both database queries.
        pid = this.getIntent().getIntExtra("pid", 0);
        repository = new GamePrescriptionDao(this);
        entities = repository.queryPrescriptionDetails(pid);
        // Without this check get(0) would throw on an empty result; the blank entity created in
        // the field declaration is used instead.
        if(entities.size()>0){
            entity = entities.get(0);
        }
        initView();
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
        // Hiding the bottom button makes this screen read-only, so it has no "next" step; the left
        // title button only closes it.
        bottomLayout.setVisibility(View.GONE);
        fjView=(TextView) findViewById(R.id.tvfj);
        fjLayout=(LinearLayout) findViewById(R.id.llfj);
        fjLayout.setVisibility(View.VISIBLE);
        topBar.setClickListener(this);
        topBar.setTopTitle(entity.getTitle());
        clinicalView.setText(entity.getPsource());
        textureView.setText(entity.getTexture());
        therapyView.setText(entity.getEffect());
        prescriptionView.setText(entity.getAttending());
        songView.setText(PublicUtil.splitFJ(entity.getSong()));

        List<FJMonarchEntity>	lstMonarch = repository.queryMonarchs(pid);
        String fj="";
        // Same format as the finish screen: one "itype -- drugname" line per record for this pid.
        for(int i=0;i<lstMonarch.size();i++){
            fj=fj+lstMonarch.get(i).getItype()+" -- "+lstMonarch.get(i).getDrugname()+"\r\n";
        }
        fjView.setText(fj);
    }

    @Override
    public void onLeftBtnClick(View v) {
        FJFinishDetailActivity.this.finish();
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
