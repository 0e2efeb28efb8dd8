/*
 * Shows the detail card for the lesson's first medicine once the quiz is done. onCreate injects
 * the annotated views. initView then reads uid and lid from the intent, loads the medicine and its
 * category from MedicineDao, decodes its drawable into the image field and fills the text views
 * through showMedicine. The bottom bar, the top-bar left button and the back key all leave the
 * same way: they increment the per-user getLevel preference and open GameFromActivity. The right
 * button applies a chosen font size to the same eleven text views that start at size 0.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ImageLargerActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.MedicineList;
import com.prirozo.Repository.entity.MedicineCatModel;
import com.prirozo.riddles.R;
import app.data.MedicineDao;
import app.ui.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class GamesFinishDetailActivity extends BaseActivity implements TopBarView.OnClickListener {
    @ViewInject(R.id.top_title)
    private TopBarView topBar;

    @ViewInject(R.id.ivMedicine)
    private ImageView medicineImage;

    @ViewInject(R.id.evdtaste)
    private TextView tvTaste;

    @ViewInject(R.id.evdzeffect)
    private TextView tvEffect;

    @ViewInject(R.id.evdDosage)
    private TextView tvDosage;

    @ViewInject(R.id.evdPrecautions)
    private TextView tvPrecautions;

    @ViewInject(R.id.tvmedremark)
    private TextView tvRemark;

    private MedicineList medicine;


    @ViewInject(R.id.tvapplication)
    private TextView tvApplication;

    @ViewInject(R.id.evdtastedesc)
    private TextView tvTasteDesc;

    @ViewInject(R.id.evdzeffectdesc)
    private TextView tvEffectDesc;

    @ViewInject(R.id.evdDosagedesc)
    private TextView tvDosageDesc;

    @ViewInject(R.id.evdPrecautionsdesc)
    private TextView tvPrecautionsDesc;

    @ViewInject(R.id.scroll)
    private ScrollView scrollView;
    @ViewInject(R.id.tvZYName)
    private TextView tvTitle;

    MedicineDao repository;

    MedicineCatModel category;

    private Bitmap image;

    @ViewInject(R.id.llbottom)
    private LinearLayout bottomLayout;

    @ViewInject(R.id.llfy)
    private int lessonId;

    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games_finish_detail_layout);

        // initView and the click listener below read the annotated view fields, so the injection
        // call comes before them.
        IOCUtils.inject(this);

        initView();
        // The counter key is the user id followed by ":getLevel", so user 7 uses "7:getLevel" and
        // a stored 2 becomes 3. The user id is also what is passed on as the catid extra.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = SharedPreferencesUtil.getInt(GamesFinishDetailActivity.this, userId + ":getLevel");
                SharedPreferencesUtil.putInt(GamesFinishDetailActivity.this, userId + ":getLevel", num + 1);

                Intent intent = new Intent(GamesFinishDetailActivity.this, GameFromActivity.class);
                intent.putExtra("catid", userId);
                intent.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Returns a listener that opens the enlarged image. The drawable name is "s" followed by the
     * loaded medicine's pid, so pid 12 looks up "s12", and getIdentifier gives 0 when no such
     * drawable exists.
     */
    private View.OnClickListener createImageClickListener(final int pid) {

        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplicationInfo appInfo = GamesFinishDetailActivity.this.getApplicationInfo();

                int resID = getResources().getIdentifier("s" + String.valueOf(medicine.getPid()),
                        "drawable", appInfo.packageName);

                Intent intent = new Intent(GamesFinishDetailActivity.this, ImageLargerActivity.class);
                intent.putExtra("imgID", resID);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ImageLargerActivity in the task and
                // clears the activities above it instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                GamesFinishDetailActivity.this.startActivity(intent);

            }
        };
    }

    /**
     * Scrolls back to the top and fills the card from one medicine. When a category was found, its
     * name is added to the top-bar title between two literal characters; otherwise nothing is
     * added.
     */
    private void showMedicine(MedicineList item) {
        scrollView.scrollTo(0, 0);
        String catName = category != null ? "\u3010" + category.getCatname() + "\u3011" : "";
        topBar.toggleCenterView(item.getTitle() + catName);
        tvTaste.setText(item.getMeridian());
        tvDosage.setText(item.getDosage());
        tvPrecautions.setText(item.getPrecautions());
        // Both precautions views are hidden when the text equals this one literal, and shown for
        // any other value.
        if (item.getPrecautions().equals("\u672a\u77e5")) {
            tvPrecautionsDesc.setVisibility(View.GONE);
            tvPrecautions.setVisibility(View.GONE);
        } else {
            tvPrecautionsDesc.setVisibility(View.VISIBLE);
            tvPrecautions.setVisibility(View.VISIBLE);
        }
        tvEffect.setText(item.getEffect());
        tvTitle.setText(item.getTitle());
        tvRemark.setText(item.getClinical());
    }

    /**
     * Recycles the bitmap only if it exists and is not already recycled, then drops the reference.
     * Exceptions are ignored, and System.gc() is requested either way.
     */
    private void clearBitmapMemory() {
        try {
            if (image != null && !image.isRecycled()) {
                image.recycle();
                image = null;
            }
        } catch (Exception e) {

        }
        System.gc();
    }

    /**
     * Reads uid and lid from the intent. If the DAO returns no medicine, the activity finishes and
     * returns early, so nothing below runs and medicine stays null.
     */
    private void initView() {
        this.userId = getIntent().getIntExtra("uid", 0);
        this.lessonId = getIntent().getIntExtra("lid", 0);
        repository = new MedicineDao(GamesFinishDetailActivity.this);
        List<MedicineList> medicines = new ArrayList<MedicineList>();
        medicines = repository.getMedicineDetail(lessonId);
        if (medicines != null && medicines.size() > 0) {
            medicine = medicines.get(0);
            category = repository.getCategoryById(medicine.getCatid());
        } else {
            finish();
            return;
        }

        ApplicationInfo appInfo = getApplicationInfo();
        int resID = getResources().getIdentifier("s" + String.valueOf(medicine.getPid()), "drawable", appInfo.packageName);
        // The previously held bitmap is recycled before image is replaced by the new decode.
        clearBitmapMemory();
        image = BitmapFactory.decodeResource(getResources(), resID);
        medicineImage.setImageBitmap(image);
        this.medicineImage.setOnClickListener(createImageClickListener(medicine.getPid()));

        topBar.setClickListener(this);
        topBar.setRightImg(R.drawable.ico_font_display);
        topBar.showRightImg();
        showMedicine(medicine);
        // Size 0 is applied to all eleven text views at start; onRightBtnClick reapplies a chosen
        // size to the same eleven.
        PublicUtil.setControlFont(this, tvApplication, 0);
        PublicUtil.setControlFont(this, tvRemark, 0);

        PublicUtil.setControlFont(this, tvTasteDesc, 0);
        PublicUtil.setControlFont(this, tvTaste, 0);
        PublicUtil.setControlFont(this, tvEffectDesc, 0);
        PublicUtil.setControlFont(this, tvEffect, 0);
        PublicUtil.setControlFont(this, tvDosageDesc, 0);
        PublicUtil.setControlFont(this, tvDosage, 0);
        PublicUtil.setControlFont(this, tvPrecautionsDesc, 0);
        PublicUtil.setControlFont(this, tvPrecautions, 0);
        PublicUtil.setControlFont(this, tvTitle, 0);
    }

    @Override
    public void onLeftBtnClick(View v) {
        // Same exit as the bottom bar, except the bitmap is recycled first because this path
        // leaves the screen.
        clearBitmapMemory();
        int num = SharedPreferencesUtil.getInt(GamesFinishDetailActivity.this, userId + ":getLevel");
        SharedPreferencesUtil.putInt(GamesFinishDetailActivity.this, userId + ":getLevel", num + 1);

        Intent intent = new Intent(GamesFinishDetailActivity.this, GameFromActivity.class);
        intent.putExtra("catid", userId);
        intent.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
        startActivity(intent);
        finish();
    }

    @Override
    public void onRightBtnClick(View v) {
        // FONT_SIZE, defaulting to 1, is the dialog's starting choice. The chosen value arrives as
        // a string and goes through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException.
        int fontSize = SharedPreferencesUtil.getInt(this, "FONT_SIZE", 1);
        DialogHelper.showExamLevelDialog(this, fontSize, new DialogHelper.InputCallback() {
                    @Override
                    public void okMethod(String value) {
                        int fontSize = Integer.parseInt(value);
                        PublicUtil.setControlFont(GamesFinishDetailActivity.this, tvApplication, fontSize);
                        PublicUtil.setControlFont(GamesFinishDetailActivity.this, tvRemark, fontSize);

                        PublicUtil.setControlFont(GamesFinishDetailActivity.this, tvTasteDesc, fontSize);
                        PublicUtil.setControlFont(GamesFinishDetailActivity.this, tvTaste, fontSize);
                        PublicUtil.setControlFont(GamesFinishDetailActivity.this, tvEffectDesc, fontSize);
                        PublicUtil.setControlFont(GamesFinishDetailActivity.this, tvEffect, fontSize);
                        PublicUtil.setControlFont(GamesFinishDetailActivity.this, tvDosageDesc, fontSize);
                        PublicUtil.setControlFont(GamesFinishDetailActivity.this, tvDosage, fontSize);
                        PublicUtil.setControlFont(GamesFinishDetailActivity.this, tvPrecautionsDesc, fontSize);
                        PublicUtil.setControlFont(GamesFinishDetailActivity.this, tvPrecautions, fontSize);

                        PublicUtil.setControlFont(GamesFinishDetailActivity.this, tvTitle, fontSize);
                    }
                }
        );
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the cleanup, counter increment and
        // GameFromActivity launch still run afterwards in this call.
        super.onBackPressed();
        clearBitmapMemory();
        int num = SharedPreferencesUtil.getInt(GamesFinishDetailActivity.this, userId + ":getLevel");
        SharedPreferencesUtil.putInt(GamesFinishDetailActivity.this, userId + ":getLevel", num + 1);

        Intent intent = new Intent(GamesFinishDetailActivity.this, GameFromActivity.class);
        intent.putExtra("catid", userId);
        intent.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
        startActivity(intent);
        finish();
    }
}
