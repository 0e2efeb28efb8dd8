/*
 * Shows one prescription category as a grid of tappable prescription names and opens a details
 * dialog for the tapped one. onCreate parses the category id from the launching intent, loads the
 * category record and its prescription list from the helper, and builds three-cell rows into the
 * listcat table. The grid size comes from the category record's getTotallevel, not from the list's
 * size. Each real cell's 0-based position is its tag, which dialog uses directly as the listModel
 * index. Padding cells use -1 and ignore taps.
 */
package com.prirozo.riddles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.prirozo.Common.BaiduAds;
import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.DatabaseHelperPrescription;
import com.prirozo.Common.MedicineCatModelPre;
import com.prirozo.Common.MedicineCatSubModelPre;
import com.prirozo.Common.MedicineListPre;
import com.prirozo.Common.Memory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LevelSubNameSelectPre extends Activity {
	MedicineCatModelPre oneRecord = new MedicineCatModelPre();
	/**
	 * Prescriptions for the category. CreateLevel reads them for cell labels, and dialog reads
	 * them by index.
	 */
	ArrayList<MedicineListPre> listModel = new ArrayList<MedicineListPre>();
	ArrayList<MedicineCatSubModelPre> sublistModel = new ArrayList<MedicineCatSubModelPre>();
	/**
	 * Prescription shown by the most recent dialog call; it is replaced on every tap.
	 */
	MedicineListPre line = new MedicineListPre();
	DatabaseHelperPrescription sqllite = new DatabaseHelperPrescription(this);
	Memory memory = new Memory(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectsubnamelevelpro);
		Intent intent = getIntent();
		String uid = intent.getStringExtra("uid");
		// The extra must be a decimal integer string. parseInt throws NumberFormatException
		// otherwise, including when the extra is absent.
		oneRecord = sqllite.GetSigleMedicineCat(Integer.parseInt(uid));
		((TextView) findViewById(R.id.tv_title)).setText(oneRecord.getCatname());
		listModel = sqllite.GetMedicineList(uid);
		CreateLevel();
		RelativeLayout baseView = (RelativeLayout) findViewById(R.id.baiduBaaner);
		// The banner is attached only when Constant.printDifference() returns zero or more.
		if (Constant.printDifference() >= 0) {
			BaiduAds.BaiduBannerAds(baseView, this);
		}
	}

	/**
	 * 创建多行单元格
	 */
	private void CreateLevel() {
		// Lays out getTotallevel cells, three per row. It reads listModel.get(i) for every i below
		// that count, so the list must hold at least getTotallevel entries. With a total of 5
		// there are ceil(5 / 3.0) = 2 rows, holding tags 0 to 4 and one blank cell.
		TableLayout listcat = (TableLayout) findViewById(R.id.listcat);
		listcat.removeAllViews();
		boolean isDisplayTextNumber = true;
		int currntNumber = 0;
		int marinLeft = 0;
		int bgUrl = 1;
		double total = Math.ceil(oneRecord.getTotallevel() / 3.0);
		int indextotal = 0;
		for (int j = 1; j <= total; j++) {
			LinearLayout parentline = CreateParentLinearLayout();
			for (int i = 1; i <= 3; i++) {
				if (i == 1) {
					marinLeft = 0;
				} else {
					marinLeft = 14;
				}
				currntNumber += 1;
				// The tag is the 0-based position, so the first prescription gets tag 0 and dialog
				// then reads listModel.get(0).
				int sptag = indextotal;
				// Past the total, the row is padded with a blank cell tagged -1 so that every row
				// keeps three equal columns.
				if (indextotal >= oneRecord.getTotallevel()) {
					LinearLayout subLine = CreateLinearLayout(2, -1, marinLeft);
					subLine.addView(CreateTextViewText("", isDisplayTextNumber));
					parentline.addView(subLine);
				} else {
					LinearLayout subLine = CreateLinearLayout(bgUrl, sptag,
							marinLeft);
					subLine.addView(CreateTextViewText(String
							.valueOf(listModel.get(indextotal).getPrescriptionname()),
							isDisplayTextNumber));
					parentline.addView(subLine);
				}
				indextotal++;
			}
			listcat.addView(parentline);
		}
	}

	private LinearLayout CreateParentLinearLayout() {
		LinearLayout sigle = new LinearLayout(LevelSubNameSelectPre.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				-2);
		sigle.setLayoutParams(params);
		sigle.setGravity(Gravity.CENTER);
		sigle.setOrientation(LinearLayout.HORIZONTAL);
		return sigle;
	}

	/**
	 * Builds one grid cell sized from the screen: a third of Constant.displayWidth wide and
	 * (displayHeight - 38) * 0.92 / 10 high, for example 360 x 173 px on a 1080 x 1920 screen.
	 * Only a bg of 0 or 1 sets a background, so padding cells (bg 2) stay plain.
	 */
	private LinearLayout CreateLinearLayout(int bg, int tag, int marin) {
		LinearLayout sigle = new LinearLayout(LevelSubNameSelectPre.this);
		Constant.getWidthAndHeight(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (Constant.displayWidth / 3),
				(int) ((Constant.displayHeight - 38) * 0.92 / 10.0));
		sigle.setLayoutParams(params);
		sigle.setOnClickListener(onCatClick(tag));
		sigle.setGravity(Gravity.CENTER);
		sigle.setOrientation(LinearLayout.VERTICAL);
		sigle.setTag(tag);
		if (bg == 1) {
			sigle.setBackgroundResource(R.drawable.level_bg_1);
		} else if (bg == 0) {
			sigle.setBackgroundResource(R.drawable.level_bg_1);
		}
		return sigle;
	}

	/**
	 * Listener that opens the details dialog for the captured tag. A tag of -1 marks a padding
	 * cell, and tapping it does nothing.
	 */
	private OnClickListener onCatClick(final int tag) {
		return new OnClickListener() {
			public void onClick(android.view.View v) {
				if (tag != -1) {
					dialog(tag);
				}
			}
		};
	}

	/**
	 * 点击跳出模态窗口
	 * 
	 * @param subindex
	 */
	private void dialog(int subindex) {
		// No offset is applied here, because tags in this grid start at 0.
		line = listModel.get(subindex);
		View layout = LayoutInflater.from(this).inflate(
				R.layout.allcontentviewpre, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setNegativeButton(getResources().getString(R.string.hidedetails),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		builder.setTitle(line.getPrescriptionname());
		builder.setIcon(R.drawable.ic_launcher);
		// The dialog is shown before its text is set; the TextView belongs to the layout passed to
		// setView, so later changes still appear.
		builder.create().show();

		// Effect, indications and treatment points each go on one line, followed by the
		// songdecision text as reformatted by SplitString.
		StringBuilder sb = new StringBuilder();
		sb.append(getResources().getString(R.string.effect) + line.getEffect() + "\n");
		sb.append(getResources().getString(R.string.indications) + line.getIndications()
				+ "\n");
		sb.append(getResources().getString(R.string.treatmentpoints) + line.getTreatmentpoints()
				+ "\n");
		sb.append(getResources().getString(R.string.songdecision) + SplitString(line.getSongdecision()));
		String strMessage = sb.toString();
		SpannableString sp = new SpannableString(strMessage);
		// Colours the first three characters blue. It then finds each label by its first
		// occurrence and colours a fixed number of characters from there blue.
		sp.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLUE), strMessage.indexOf(getResources().getString(R.string.effect)), strMessage.indexOf(getResources().getString(R.string.effect)) + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLUE),strMessage.indexOf(getResources().getString(R.string.indications)), strMessage.indexOf(getResources().getString(R.string.indications)) + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLUE),strMessage.indexOf(getResources().getString(R.string.treatmentpoints)), strMessage.indexOf(getResources().getString(R.string.treatmentpoints)) + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLUE),strMessage.indexOf(getResources().getString(R.string.songdecision)), strMessage.indexOf(getResources().getString(R.string.songdecision)) + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		TextView ininfomation = (TextView) layout
				.findViewById(R.id.ininfomation);
		ininfomation.setText(sp);
	}

	/**
	 * Reformats the text into pairs of clauses. First 。 and ； are turned into ， so that all three
	 * act as separators; then consecutive pieces are joined two per indented line. For "a，b。c，d；e"
	 * the pieces are a to e, and 5 / 2 = 2 lines are built, "a，b" and "c，d", so the unpaired e is
	 * not included. A null input reaches the catch and is returned unchanged.
	 */
	private String SplitString(String Songdecis) {
		String linelicat = "";
		try {
			String[] str = Songdecis.replace("。", "，").replace("；", "，")
					.split("，");
			for (int i = 0; i < str.length / 2; i++) {
				linelicat += "\r\n   " + str[i * 2].trim() + "，"
						+ str[i * 2 + 1].trim();
			}
		} catch (Exception e) {
			linelicat = Songdecis;

		}
		return linelicat;
	}

	/**
	 * Listener that shows an enlarged-image dialog and loads the asset s<tag>.jpg into it. An
	 * IOException is swallowed, which leaves the dialog without an image.
	 */
	private OnClickListener changeimageClick(final int tag) {
		return new OnClickListener() {
			public void onClick(android.view.View v) {
				View layout = LayoutInflater.from(
						LevelSubNameSelectPre.this).inflate(
						R.layout.allenlargeimages, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LevelSubNameSelectPre.this);
				builder.setView(layout);
				builder.setNegativeButton(
						getResources().getString(R.string.hidebigimage),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
				builder.create().show();
				ImageView mainimr = (ImageView) layout
						.findViewById(R.id.inmaximage);
				try {
					InputStream is = getAssets().open(
							"s" + String.valueOf(tag) + ".jpg");
					mainimr.setImageBitmap(BitmapFactory.decodeStream(is));
					is.close();
				} catch (IOException e) {
				}

			}
		};
	}

	/**
	 * Splits on a digit followed by 、, drops the text before the first marker, and renumbers each
	 * item from 1 on its own indented line. For "x1、a2、b" this gives "\n   1、a\n   2、b". On any
	 * exception it returns the input unchanged.
	 */
	private String splitString(String value) {
		String s = value;
		try {
			s = "";
			String[] arr = value.split("[0-9]、");
			for (int i = 1; i < arr.length; i++) {
				s += "\n   " + String.valueOf(i) + "、" + arr[i].trim();
			}
		} catch (Exception e) {
			s = value;
		}
		return s;
	}

	/**
	 * Label with 10 px margins and black text; the boolean is only stored as the view's tag.
	 */
	private TextView CreateTextViewTextCat(String text, boolean tag) {
		TextView sigle = new TextView(LevelSubNameSelectPre.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2,
				-2);
		params.setMargins(10, 10, 10, 10);
		sigle.setLayoutParams(params);
		sigle.setTextColor(Color.BLACK);
		sigle.setText(text);
		sigle.setTag(tag);
		return sigle;
	}

	/**
	 * Cell label that wraps its content, with black text; the boolean is only stored as the view's
	 * tag.
	 */
	private TextView CreateTextViewText(String text, boolean tag) {
		TextView sigle = new TextView(LevelSubNameSelectPre.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2,
				-2);
		sigle.setLayoutParams(params);
		sigle.setTextColor(Color.BLACK);
		sigle.setText(text);
		sigle.setTag(tag);
		return sigle;
	}

	/**
	 * Closes the activity directly instead of going through the default back handling.
	 */
	public void onBackPressed() {
		finish();
	}
}
