/*
 * Shows one medicine record in full, looked up by an integer position that first comes from the
 * launching Intent's "siglemed" extra and then moves with the back and next buttons. initView
 * reloads everything for the current position. It queries MedicineDao, picks one of two scroll
 * panels by the record's status, decodes the drawable named "s" plus the pid, wires the buttons
 * and calls showMedicine to fill the labeled TextViews. If no record comes back, it opens
 * SelectLevel and finishes. The navigated flag keeps later initView calls from resetting the
 * position to the Intent value, and the top bar's right button reapplies a chosen font size to the
 * same views.
 */
package com.prirozo.Repository.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.MedicineDao;
import app.ui.dialog.DialogHelper;

import com.prirozo.Asked.activity.MedNotesList;
import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.utils.ImageLargerActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.entity.MedicineList;
import com.prirozo.Repository.entity.MedicineCatModel;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

public class LevelMedicineDetail extends BaseActivity implements TopBarView.OnClickListener {

	@ViewInject(R.id.tvprocessing)
	TextView processingView;

	@ViewInject(R.id.tvidentifyDesc)
	TextView identifyDescView;

	@ViewInject(R.id.tvidentify)
	TextView identifyView;

	@ViewInject(R.id.tvingredients)
	TextView ingredientsView;

	@ViewInject(R.id.tvcompatibilityDesc)
	TextView compatibilityDescView;

	@ViewInject(R.id.tvcompatibility)
	TextView compatibilityView;

	@ViewInject(R.id.tvpharmacologyDesc)
	TextView pharmacologyDescView;

	@ViewInject(R.id.tvpharmacology)
	TextView pharmacologyView;

	@ViewInject(R.id.tvprescriptionDesc)
	TextView prescriptionDescView;

	@ViewInject(R.id.tvprescription)
	TextView prescriptionView;

	@ViewInject(R.id.tvfydesc)
	private TextView fyDescView;

	@ViewInject(R.id.tvfydetail)
	private TextView fyDetailView;

	@ViewInject(R.id.tvZYName)
	private TextView zyNameView;

	@ViewInject(R.id.zyinfomation)
	private TextView zyInfomationView;

	@ViewInject(R.id.zyyaoli)
	private TextView zyYaoliView;

	@ViewInject(R.id.top_title)
	private TopBarView topBar;

	/**
	 * Record on screen, set by initView and read by the image, note and directory listeners;
	 * initView returns before wiring them when it stays null.
	 */
	private MedicineList medicine;

	@ViewInject(R.id.scroll)
	private ScrollView scrollView;

	/**
	 * Image decoded for the current record; clearBitmapMemory recycles it before each new decode
	 * and when the screen is left.
	 */
	private Bitmap bitmap;

	MedicineDao repository;

	/**
	 * Category of the current record; showMedicine handles null, but the directory button and the
	 * learning-track write read its name and expect it to be set.
	 */
	MedicineCatModel category;

	@ViewInject(R.id.ivMedicine)
	private ImageView medicineImage;

	/** 返回 */
	@ViewInject(R.id.opBackLayout)
	LinearLayout backLayout;

	/** 下一个 */
	@ViewInject(R.id.opNextLayout)
	LinearLayout nextLayout;

	/** 目录 */
	@ViewInject(R.id.opDir)
	LinearLayout dirLayout;

	/** 笔记 */
	@ViewInject(R.id.opnote)
	LinearLayout noteLayout;

	/**
	 * Key passed to getMedicineDetail; back only decrements it while above 1 and next only
	 * increments it while below 557.
	 */
	private int position = 0;

	/**
	 * The drawable id is resolved from the medicine field when the tap happens, so after back or
	 * next the enlarged image follows the record then shown.
	 */
	private View.OnClickListener imageClickListener(final int pid) {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplicationInfo appInfo = getApplicationInfo();
				int resID = getResources().getIdentifier("s" + String.valueOf(medicine.getPid()), "drawable", appInfo.packageName);// 根据当前的图片的名字获取key值
				Intent intent = new Intent(LevelMedicineDetail.this, ImageLargerActivity.class);
				intent.putExtra("imgID", resID);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}

		};
		return listener;
	}

	/**
	 * Back and next set this before calling initView, so the re-run keeps the stepped position
	 * instead of reading the Intent extra again.
	 */
	boolean navigated = false; // 是否已经跳转了

	@ViewInject(R.id.llfy)
	private ScrollView fyScrollView;

	@ViewInject(R.id.evdtaste)
	private TextView tasteView;

	@ViewInject(R.id.evdzeffect)
	private TextView effectView;

	@ViewInject(R.id.tvapplication)
	private TextView applicationView;

	@ViewInject(R.id.tvmedremark)
	private TextView remarkView;

	@ViewInject(R.id.evdDosage)
	private TextView dosageView;

	@ViewInject(R.id.evdPrecautions)
	private TextView precautionsView;

	@ViewInject(R.id.ssource)
	TextView sourceView;

	@ViewInject(R.id.alias)
	TextView aliasView;

	@ViewInject(R.id.prename)
	TextView prenameView;

	@ViewInject(R.id.origin)
	TextView originView;
	@ViewInject(R.id.tvprocessingDesc)
	TextView processingDescView;

	/**
	 * CRLF is replaced before lone LF so "a\r\nb" yields a single break rather than a stray \r
	 * plus a break; a null input ends in the swallowed exception and null is returned.
	 */
	private String toHtmlBreaks(String val) {
		try {
			val = val.replace("\r\n", "<br />");
			val = val.replace("\n", "<br />");
		} catch (Exception e) {
		}
		return val;
	}

	/**
	 * getText() is turned into a plain string here, so any earlier spans are dropped and each call
	 * yields the same single bold run rather than nested tags.
	 */
	private void boldText(TextView txt) {
		txt.setText(Html.fromHtml("<b>" + txt.getText() + "</b>"));
	}

	/**
	 * Shows "<b>label</b>value" as HTML, or hides the view when value is null or shorter than two
	 * characters; e.g. "x" hides it, "xy" shows it, and an empty label leaves only the value.
	 */
	private void setLabeledText(TextView tv, String value, String label) {
		int visibility = View.GONE;
		if ((value != null) && (value.length() > 1)) {
			tv.setText(Html.fromHtml("<b>" + label + "</b>" + value));
			visibility = View.VISIBLE;
		}
		tv.setVisibility(visibility);
	}

	/**
	 * Every section is refilled from one record; both scroll panels go back to the top because
	 * back and next reuse the same views.
	 */
	private void showMedicine(MedicineList it) {
		scrollView.scrollTo(0, 0);
		fyScrollView.scrollTo(0, 0);
		// Title suffix: the category name in brackets, or nothing when category is null.
		String type = "";
		if (category != null) {
			type = "【" + category.getCatname() + "】";
		}
		topBar.toggleCenterView(it.getTitle() + type);
		zyNameView.setText(it.getTitle());
		setLabeledText(sourceView, it.getSsource(), getString(R.string.sourcedesc));
		setLabeledText(tasteView, it.getMeridian(), getString(R.string.evdtastedesc));
		setLabeledText(aliasView, it.getAlias(), getString(R.string.aliasdesc));
		setLabeledText(originView, it.getOrigin(), getString(R.string.origindesc));
		setLabeledText(prenameView, it.getPrename(), getString(R.string.prenamedesc));
		setLabeledText(effectView, it.getEffect(), getString(R.string.evdzeffectd));
		setLabeledText(dosageView, it.getDosage(), getString(R.string.evddosagedesc));
		setLabeledText(precautionsView, it.getPrecautions(), getString(R.string.evdprecautionsdesc));
		// The breaks are converted first, then the two fixed section labels are wrapped in bold;
		// the header view is shown only when the converted text is longer than one character.
		String val = toHtmlBreaks(it.getProcessing());
		if ((val != null) && (val.length() > 1)) {
			val = val.replace("炮制方法：", "<b>炮制方法：</b>");
			val = val.replace("炮制作用：", "<b>炮制作用：</b>");
			processingDescView.setVisibility(View.VISIBLE);

		} else {
			processingDescView.setVisibility(View.GONE);
		}
		setLabeledText(processingView, val, "");
		// Identification text follows the same pattern as processing, with its own two labels
		// bolded.
		val = toHtmlBreaks(it.getIdentify());
		if ((val != null) && (val.length() > 1)) {
			val = val.replace("性状鉴定:", "<b>性状鉴定:</b>");
			val = val.replace("显微鉴定:", "<b>显微鉴定:</b>");
			identifyDescView.setVisibility(View.VISIBLE);
		} else {
			identifyDescView.setVisibility(View.GONE);
		}
		setLabeledText(identifyView, val, "");
		setLabeledText(ingredientsView, it.getIngredients(), getString(R.string.tvingredientsdesc));
		setLabeledText(pharmacologyView, toHtmlBreaks(it.getPharmacology()), "");

		// This header's visibility is judged on the raw text, while the body above uses the
		// converted text; both apply the same length-over-one test.
		if ((it.getPharmacology() != null) && (it.getPharmacology().length() > 1)) {
			pharmacologyDescView.setVisibility(View.VISIBLE);
		} else {
			pharmacologyDescView.setVisibility(View.GONE);
		}
		// Header views are re-bolded on every load; because boldText flattens the text first,
		// repeated loads do not stack tags.
		boldText(applicationView);
		boldText(processingDescView);
		boldText(identifyDescView);
		boldText(compatibilityDescView);
		boldText(pharmacologyDescView);
		boldText(zyInfomationView);
		boldText(prescriptionDescView);
		boldText(zyYaoliView);
		// If the clinical text is short or empty, remarkView is cleared.
		if ((it.getClinical() != null) && (it.getClinical().length() > 1)) {
			// Clinical, compatibility and prescription text all go through the same PublicUtil
			// highlight step and movement method, so spans it produces can react to taps.
			remarkView.setText(Html.fromHtml(PublicUtil.keyWordHighlightHerf(toHtmlBreaks(it.getClinical()))));
			remarkView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
		} else {
			remarkView.setText("");
		}
		if ((it.getCompatibility() != null) && (it.getCompatibility().length() > 1)) {
			compatibilityView.setText(Html.fromHtml(PublicUtil.keyWordHighlightHerf(toHtmlBreaks(it.getCompatibility()))));
			compatibilityView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
			compatibilityView.setVisibility(View.VISIBLE);
			compatibilityDescView.setVisibility(View.VISIBLE);
		} else {
			compatibilityView.setVisibility(View.GONE);
			compatibilityDescView.setVisibility(View.GONE);
		}
		if ((it.getPrescription() != null) && (it.getPrescription().length() > 1)) {
			prescriptionView.setText(Html.fromHtml(PublicUtil.keyWordHighlightHerf(toHtmlBreaks(it.getPrescription()))));
			prescriptionView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
			prescriptionView.setVisibility(View.VISIBLE);
			prescriptionDescView.setVisibility(View.VISIBLE);
		} else {
			prescriptionView.setVisibility(View.GONE);
			prescriptionDescView.setVisibility(View.GONE);
		}
		if (it.getStatus() == 2) {
			fyDescView.setText(it.getTitle());
			String[] allDetails = it.getDetails().split("\r\n");
			String faDetail = "";
			for (String str : allDetails) {
				if (str.indexOf("　　") >= 0) {
					str = str.replaceAll("　　", "");// 去除
				}
				if (str.trim().equals("")) {
					continue;
				}
				faDetail += "    " + str.trim() + "\n";
			}
			String text = PublicUtil.keyWordHighlightHerf(PublicUtil.formatToStringBR(faDetail));
			fyDetailView.setText(Html.fromHtml(text));

			fyDetailView.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
			fyDetailView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * Recycles the held bitmap once and nulls it, so a second call does nothing but request a GC.
	 */
	private void clearBitmapMemory() {
		try {
			if ((bitmap != null) && (!bitmap.isRecycled())) {
				bitmap.recycle();
				bitmap = null;
			}
		} catch (Exception ex) {

		}
		System.gc();
	}
	
	/**
	 * Reloads the screen for position; onCreate calls it, and back and next call it again, so
	 * every listener is reassigned on each call.
	 */
	private void initView() {
		if (!navigated && getIntent().hasExtra("siglemed")) {
			position = getIntent().getIntExtra("siglemed", 0);
		}
		// A nonzero issearch value skips the learning-track write at the end.
		if (getIntent().hasExtra("issearch")) {			
			isSearch=getIntent().getIntExtra("issearch", 0);
		}
		repository = new MedicineDao(this);
		List<MedicineList> lstMedicines = new ArrayList<MedicineList>();
		lstMedicines = repository.getMedicineDetail(position);
		// Only the first row of the result is used.
		if (lstMedicines != null && lstMedicines.size() > 0) {
			medicine = lstMedicines.get(0);
			category = repository.getCategoryById(medicine.getCatid());
		}
		// When the position yields no record, control passes to SelectLevel with a toast and this
		// activity finishes; the return keeps the code below from using a null medicine.
		if (medicine == null) {
			Intent intent = new Intent(LevelMedicineDetail.this, SelectLevel.class);
			startActivity(intent);
			MyToastDefine.makeText(LevelMedicineDetail.this, "您已看完本分类,请重新选下一分类", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Status 1 uses the main scroll panel and every other status uses fyScrollView.
		if (medicine.getStatus() == 1) {// 中药
			scrollView.setVisibility(View.VISIBLE);
			fyScrollView.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.GONE);
			fyScrollView.setVisibility(View.VISIBLE);

		}
		ApplicationInfo appInfo = getApplicationInfo();
		// The drawable is found by name, e.g. pid 12 gives "s12"; the old bitmap is recycled just
		// before the new one is decoded.
		int resID = getResources().getIdentifier("s" + String.valueOf(medicine.getPid()), "drawable", appInfo.packageName);// 根据当前的图片的名字获取key值
		clearBitmapMemory();
		bitmap = BitmapFactory.decodeResource(getResources(), resID);
		medicineImage.setImageBitmap(bitmap);
		medicineImage.setOnClickListener(imageClickListener(medicine.getPid()));
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.ico_font_display);// 调整字体大小
		topBar.showRightImg();
		showMedicine(medicine);
		noteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LevelMedicineDetail.this, MedNotesList.class);
				intent.putExtra("NotesType", Constant.NotesType.MEDICINE);
				intent.putExtra("ParentID", medicine.getCatid());
				intent.putExtra("SubID", medicine.getPid());
				intent.putExtra("NotesName", medicine.getTitle());
				startActivity(intent);
			}
		});
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back shows a toast at position 1 or below; otherwise it decrements, marks the
				// screen as navigated and reloads in place without starting a new activity.
				if (position <= 1) {
					MyToastDefine.makeText(LevelMedicineDetail.this, "已到第一味药", Toast.LENGTH_SHORT).show();
				} else {
					position--;
					navigated = true;
					overridePendingTransition(R.anim.push_left_out, R.anim.push_left_in);
					initView();
				}
			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Next shows a toast at 557 or above; otherwise it steps forward and reloads in
				// place the same way.
				if (position >= 557) {
					MyToastDefine.makeText(LevelMedicineDetail.this, "已到最后一味药", Toast.LENGTH_SHORT).show();
				} else {
					position++;
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					navigated = true;
					initView();
				}
			}
		});
		dirLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the first LevelSubNameSelect still tracked by App so the directory
				// opened below is the only one; isreturn 1 makes that screen return to SelectLevel
				// when left.
				for (int i = 0; i < App.getInstance().getActivities().size(); i++) {
					Activity actoject = (Activity) App.getInstance().getActivities().get(i);
					if (actoject instanceof LevelSubNameSelect) {
						actoject.finish();
						break;
					}
				}
				Intent intent = new Intent();
				intent.setClass(LevelMedicineDetail.this, LevelSubNameSelect.class);
				intent.putExtra("catid", String.valueOf(medicine.getCatid()));
				intent.putExtra("catname", category.getCatname());
				intent.putExtra("issubdir", category.getIssubdir());
				intent.putExtra("isreturn", 1);
				startActivity(intent);
				finish();
			}
		});

		// Font level 0 is applied to each view on every load; onRightBtnClick repeats the same
		// list, so a new text view must be added to both places.
		PublicUtil.setControlFont(this, tasteView, 0);
		PublicUtil.setControlFont(this, effectView, 0);
		PublicUtil.setControlFont(this, applicationView, 0);
		PublicUtil.setControlFont(this, remarkView, 0);
		PublicUtil.setControlFont(this, dosageView, 0);
		PublicUtil.setControlFont(this, precautionsView, 0);
		PublicUtil.setControlFont(this, sourceView, 0);
		PublicUtil.setControlFont(this, aliasView, 0);
		PublicUtil.setControlFont(this, prenameView, 0);
		PublicUtil.setControlFont(this, originView, 0);
		PublicUtil.setControlFont(this, processingDescView, 0);
		PublicUtil.setControlFont(this, processingView, 0);
		PublicUtil.setControlFont(this, identifyDescView, 0);
		PublicUtil.setControlFont(this, identifyView, 0);
		PublicUtil.setControlFont(this, ingredientsView, 0);
		PublicUtil.setControlFont(this, compatibilityDescView, 0);
		PublicUtil.setControlFont(this, compatibilityView, 0);
		PublicUtil.setControlFont(this, pharmacologyDescView, 0);
		PublicUtil.setControlFont(this, pharmacologyView, 0);
		PublicUtil.setControlFont(this, prescriptionDescView, 0);
		PublicUtil.setControlFont(this, prescriptionView, 0);
		PublicUtil.setControlFont(this, fyDetailView, 0);
		PublicUtil.setControlFont(this, zyNameView, 0);
		PublicUtil.setControlFont(this, zyInfomationView, 0);
		PublicUtil.setControlFont(this, zyYaoliView, 0);
		// Records the viewed record as a learning track unless the screen was opened from search.
		if (isSearch==0) {			
			SharedPreferencesUtil.putLearningTrack(this,1,medicine.getCatid(),medicine.getPid(),0,"中药",category.getCatname(),medicine.getTitle(),"");
		}
		
	}

	/**
	 * The bitmap is freed after the default back handling, and finish is called again after super.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		clearBitmapMemory();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectleveldetail);
		IOCUtils.inject(this);
		initView();
	}

	int isSearch=0;

	@Override
	public void onLeftBtnClick(View v) {
		clearBitmapMemory();
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		// The dialog starts at the stored FONT_SIZE, defaulting to 1; okMethod parses the chosen
		// level with Integer.parseInt, so a non-numeric string throws NumberFormatException.
		DialogHelper.showExamLevelDialog(this, SharedPreferencesUtil.getInt(this, "FONT_SIZE", 1), new DialogHelper.InputCallback() {

			@Override
			public void okMethod(String level) {
				int fontsize=Integer.parseInt(level);
				PublicUtil.setControlFont(LevelMedicineDetail.this, tasteView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, effectView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, applicationView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, remarkView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, dosageView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, precautionsView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, sourceView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, aliasView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, prenameView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, originView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, processingDescView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, processingView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, identifyDescView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, identifyView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, ingredientsView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, compatibilityDescView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, compatibilityView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, pharmacologyDescView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, pharmacologyView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, prescriptionDescView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, prescriptionView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, fyDetailView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, zyNameView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, zyInfomationView, fontsize);
				PublicUtil.setControlFont(LevelMedicineDetail.this, zyYaoliView, fontsize);
			}
		});
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
}
