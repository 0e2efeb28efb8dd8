/*
 * Shows the full details of a finished prescription, including its numbered song, for the lid in
 * the launching intent, then returns to PrescriptionGame. Every exit path (the bottom bar, the top
 * bar's left button and back) adds one to the per-user SharedPreferences counter keyed uid +
 * ":getPrescriptLevel". Each then starts PrescriptionGame with catid set to uid and the incoming
 * cattitle. initView needs the layout set in onCreate and needs the query to return at least one
 * row.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.GamePrescriptionDao;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.GamePrescriptionDetailEntity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class GamesPrescriptionFinishDetailActivity extends BaseActivity implements
        TopBarView.OnClickListener {
    private TopBarView topBar;
    private TextView clinicalText, therapyText, prescriptionText, songText, textureText;
    private LinearLayout bottomLayout, attachmentLayout;
    /**
     * Taken from intent extras, with 0 when absent; uid also keys the preference counter and is
     * passed on as catid.
     */
    private int lid, uid;

    GamePrescriptionDao dataStore;

    /**
     * 将以※分隔的各段去除首尾空白后逐行拼接
     */
    private String formatLines(String ct) {
        try {
            String stmp = "";
            // Example: "a※ b" becomes "a\r\nb"; a null input fails on split and is returned as it
            // is.
            String[] spl = ct.split("※");
            for (int i = 0; i < spl.length; i++) {
                if (i == 0) {
                    stmp += spl[i].trim();
                } else {
                    stmp += ("\r\n") + spl[i].trim();
                }
            }

            ct = stmp;
        } catch (Exception e) {
            return ct;
        }
        return ct;
    }

    /**
     * 给每一句加上序号。
     */
    private String numberLines(String ct) {
        try {
            String stmp = "";
            // Example: "x※y※z" becomes "1、x\n2、y\n3、z"; on failure the text is returned unchanged.
            String[] spl = ct.split("※");
            for (int i = 0; i < spl.length; i++) {
                if (i == spl.length - 1) {
                    stmp = stmp + String.valueOf(i + 1) + "、" + spl[i].trim();
                } else {
                    stmp = stmp + String.valueOf(i + 1) + "、" + spl[i].trim() + "\n";
                }
            }
            return stmp;
        } catch (Exception e) {
            return ct;
        }
    }

    private void initView() {
        uid = getIntent().getIntExtra("uid", 0);
        lid = getIntent().getIntExtra("lid", 0);
        dataStore = new GamePrescriptionDao(this);
        List<GamePrescriptionDetailEntity> details = new ArrayList<GamePrescriptionDetailEntity>();
        // Row 0 supplies every field below, so the query must return at least one row.
        details = dataStore.queryPrescriptionDetails(lid);

        topBar = (TopBarView) findViewById(R.id.top_title);
        clinicalText = (TextView) findViewById(R.id.tvclinical);
        therapyText = (TextView) findViewById(R.id.tvtherapy);
        prescriptionText = (TextView) findViewById(R.id.tvprescription);
        textureText = (TextView) findViewById(R.id.tvClinical);
        songText = (TextView) findViewById(R.id.tvsong);
        bottomLayout = (LinearLayout) findViewById(R.id.llbottom);
        attachmentLayout = (LinearLayout) findViewById(R.id.llfj);
        // The attachment section stays hidden on this screen.
        attachmentLayout.setVisibility(View.GONE);
        topBar.setClickListener(this);
        topBar.setTopTitle(details.get(0).getTitle());
        clinicalText.setText(details.get(0).getPsource());
        textureText.setText(details.get(0).getTexture());
        therapyText.setText(details.get(0).getEffect());
        prescriptionText.setText(formatLines(details.get(0).getAttending()));
        // The song is shown with one numbered line per ※-separated segment.
        songText.setText(numberLines(details.get(0).getSong()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games_prescription_finish_detail_layout);
        IOCUtils.inject(this);
        // Runs after setContentView, so the findViewById calls in initView can find the layout's
        // views.
        initView();
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-then-write increment of the per-user counter; e.g. a stored 2 becomes 3
                // before PrescriptionGame opens.
                SharedPreferencesUtil.putInt(GamesPrescriptionFinishDetailActivity.this, uid + ":getPrescriptLevel", SharedPreferencesUtil.getInt(GamesPrescriptionFinishDetailActivity.this, uid + ":getPrescriptLevel") + 1);
                Intent i = new Intent(GamesPrescriptionFinishDetailActivity.this, PrescriptionGame.class);
                i.putExtra("catid", uid);
                i.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onRightBtnClick(View v) {

    }

    @Override
    public void onLeftBtnClick(View v) {
        // The left button does the same as the bottom bar: it raises the counter and opens
        // PrescriptionGame.
        SharedPreferencesUtil.putInt(this, uid + ":getPrescriptLevel", SharedPreferencesUtil.getInt(this, uid + ":getPrescriptLevel") + 1);
        Intent i = new Intent(GamesPrescriptionFinishDetailActivity.this, PrescriptionGame.class);
        i.putExtra("catid", uid);
        i.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also raises the counter and opens PrescriptionGame, the same as the other exits.
        SharedPreferencesUtil.putInt(this, uid + ":getPrescriptLevel", SharedPreferencesUtil.getInt(this, uid + ":getPrescriptLevel") + 1);
        Intent i = new Intent(GamesPrescriptionFinishDetailActivity.this, PrescriptionGame.class);
        i.putExtra("catid", uid);
        i.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
        startActivity(i);
        finish();

    }


    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Passes both animation ids to the superclass unchanged.
        super.overridePendingTransition(enterAnim, exitAnim);

    }

}
