/*
 * Shows one medicine category as a grid of tappable name cells and opens a details dialog for the
 * tapped entry. onCreate reads the category id from the launching intent and loads into fields the
 * category record, its group list and every list entry for that id. It then builds the grid into
 * the listcat table: a flat grid when there is exactly one group, otherwise a coloured header bar
 * before each group's cells. Each real cell carries a 1-based tag that its click listener passes
 * to dialog, which maps the tag back to listModel. Padding cells carry -1 and do nothing when
 * tapped.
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
import com.prirozo.Common.DatabaseHelperMedicine;
import com.prirozo.Common.MedicineCatModelMid;
import com.prirozo.Common.MedicineListMid;
import com.prirozo.Common.Memory;
import com.prirozo.Common.MidGroupBy;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LevelSubNameSelectMedicile extends Activity {
	MedicineCatModelMid oneRecord = new MedicineCatModelMid();
	/**
	 * All entries for the category, in the order the helper returns them. Both grid builders read
	 * this list, and dialog indexes into it by tag minus one.
	 */
	ArrayList<MedicineListMid> listModel = new ArrayList<MedicineListMid>();
	/**
	 * Entry shown by the most recent dialog call; it is replaced on every tap.
	 */
	MedicineListMid line = new MedicineListMid();
	/**
	 * Groups for the category; its size decides between the flat grid and the grouped grid.
	 */
	ArrayList<MidGroupBy> getCatList = new ArrayList<MidGroupBy>();
	DatabaseHelperMedicine sqllite = new DatabaseHelperMedicine(this);
	Memory memory = new Memory(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectsubnamelevelmedicile);
		Intent intent = getIntent();
		String uid = intent.getStringExtra("uid");
		getCatList = sqllite.GetMidGroupBy(uid);
		// The extra must be a decimal integer string. parseInt throws NumberFormatException
		// otherwise, including when the extra is absent.
		oneRecord = sqllite.GetSigleMedicineCat(Integer.parseInt(uid));
		((TextView) findViewById(R.id.tv_title)).setText(oneRecord.getDname());
		listModel = sqllite.GetMedicineList(uid);
		// Exactly one group gives a flat grid without a header. Zero or several groups take the
		// grouped path; with zero groups, that path leaves the table empty.
		if (getCatList.size() == 1) {
			CreateLevel();
		} else {
			CreateLevel(uid);
		}
		RelativeLayout baseView = (RelativeLayout) findViewById(R.id.baiduBaaner);
		// The banner is attached only when Constant.printDifference() returns zero or more.
		if (Constant.printDifference() >= 0) {
			BaiduAds.BaiduBannerAds(baseView, this);
		}
	}

	/**
	 * Returns, in their original order, the entries whose diaid equals the given group id. When
	 * none match it returns an empty list, and that group then gets no rows.
	 */
	private ArrayList<MedicineListMid> getSubList(
			ArrayList<MedicineListMid> ChangeMedicineList, int diaid) {
		ArrayList<MedicineListMid> temp = new ArrayList<MedicineListMid>();
		for (int i = 0; i < ChangeMedicineList.size(); i++) {
			if (ChangeMedicineList.get(i).getDiaid() == diaid) {
				temp.add(ChangeMedicineList.get(i));
			}
		}
		return temp;
	}

	/**
	 * Grouped grid: for each group, a header bar with its name, then rows of three cells holding
	 * that group's entries. tagindex is shared across all groups and is pre-incremented only for
	 * real cells, so tags run 1, 2, 3 and onward without gaps through the whole grid. With two
	 * entries in the first group and four in the second, the second group's cells get tags 3 to 6,
	 * and dialog(3) reads listModel.get(2).
	 */
	private void CreateLevel(String uid) {
		TableLayout listcat = (TableLayout) findViewById(R.id.listcat);
		// Clears earlier cells so that a rebuild does not append a second copy of the grid.
		listcat.removeAllViews();
		boolean isDisplayTextNumber = true;
		int currntNumber = 0;
		int marinLeft = 0;
		int bgUrl = 1;
		int tagindex = 0;
		for (int kk = 0; kk < getCatList.size(); kk++) {
			LinearLayout parentline1 = CreateCatLinearLayout();
			parentline1.addView(CreateTextViewTextCat(getCatList.get(kk).getDianame(), false));
			listcat.addView(parentline1);
			currntNumber = 0;
			ArrayList<MedicineListMid> listsubModel = new ArrayList<MedicineListMid>();
			listsubModel = getSubList(listModel,getCatList.get(kk).getDiaid());
			// Number of rows needed at three cells each. For example, 7 entries give ceil(2.33) =
			// 3 rows, the last holding one entry and two blanks; 0 entries give no rows.
			double total = Math.ceil(listsubModel.size() / 3.0);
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
					// Past the group's last entry, the row is padded with a blank cell tagged -1
					// so that every row keeps three equal columns.
					if (indextotal >= listsubModel.size()) {
						LinearLayout subLine = CreateLinearLayout(2,-1, marinLeft);
						subLine.addView(CreateTextViewText("", isDisplayTextNumber));
						parentline.addView(subLine);
					} else {
						int sptag = ++tagindex;
						LinearLayout subLine = CreateLinearLayout(bgUrl, sptag, marinLeft);
						subLine.addView(CreateTextViewText(String.valueOf(listsubModel.get(indextotal).getTypingname()), isDisplayTextNumber));
						parentline.addView(subLine);
					}
					 indextotal++;
				}
				listcat.addView(parentline);
			}

		}
	}

	/**
	 * Full-width vertical header bar for a group name: centred, with 14 px side margins and 225 px
	 * top and bottom margins, on a solid teal background.
	 */
	private LinearLayout CreateCatLinearLayout() {
		Constant.getWidthAndHeight(this);
		LinearLayout sigle = new LinearLayout(LevelSubNameSelectMedicile.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				-2);
		params.setMargins(14, 225, 14, 225);
		params.gravity = Gravity.CENTER;
		sigle.setLayoutParams(params);
		sigle.setGravity(Gravity.CENTER);
		sigle.setOrientation(LinearLayout.VERTICAL);
		sigle.setBackgroundColor(Color.parseColor("#4ed2b8"));
		return sigle;
	}

	/**
	 * 创建多行单元格
	 */
	private void CreateLevel() {
		// Flat grid, used when there is a single group: the same three-cell rows as the grouped
		// version, but over all of listModel and with no header. sptag increases for every cell,
		// blanks included, so real cells still get tag index + 1 (entries 0 to n-1 get tags 1 to
		// n). Blank cells are passed -1 instead.
		TableLayout listcat = (TableLayout) findViewById(R.id.listcat);
		listcat.removeAllViews();
		int currntNumber = 0;
		int marinLeft = 0;
		int bgUrl = 1;
		int sptag = 0;
		double total = Math.ceil(listModel.size() / 3.0);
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
				++sptag;
				boolean isDisplayTextNumber = true;
				if (indextotal >= listModel.size()) {
					LinearLayout subLine = CreateLinearLayout(2,-1, marinLeft);
					subLine.addView(CreateTextViewText("",
							isDisplayTextNumber));
					parentline.addView(subLine);
				} else {
					LinearLayout subLine = CreateLinearLayout(bgUrl, sptag, marinLeft);
					subLine.addView(CreateTextViewText(String.valueOf(listModel.get(indextotal).getTypingname()), isDisplayTextNumber));
					parentline.addView(subLine);
				}
				indextotal++;
			}
			listcat.addView(parentline);
		}
	}

	private LinearLayout CreateParentLinearLayout() {
		LinearLayout sigle = new LinearLayout(LevelSubNameSelectMedicile.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
				-2);
		sigle.setLayoutParams(params);
		sigle.setGravity(Gravity.CENTER);
		sigle.setOrientation(LinearLayout.HORIZONTAL);
		return sigle;
	}

	/**
	 * Builds one grid cell sized from the screen: one third of Constant.displayWidth wide and
	 * (displayHeight - 38) * 0.92 / 10 high, so a 1080 x 1920 screen gives 360 x 173 px cells. The
	 * tag is stored on the view and captured by its click listener. A bg of 0 or 1 sets
	 * level_bg_1; any other value, such as the 2 used for padding cells, leaves the cell without a
	 * background.
	 */
	private LinearLayout CreateLinearLayout(int bg, int tag, int marin) {
		LinearLayout sigle = new LinearLayout(LevelSubNameSelectMedicile.this);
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
		// Tags start at 1, so subtracting one gives the listModel index; tag 1 shows the first
		// entry.
		line = listModel.get(subindex - 1);
		View layout = LayoutInflater.from(this).inflate(R.layout.allcontentviewpre, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setNegativeButton(getString(R.string.hidedetails), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		builder.setTitle(line.getTypingname());
		builder.setIcon(R.drawable.ic_launcher);

		// The dialog is shown before its text is filled. The TextView belongs to the inflated
		// layout passed to setView, so setting its text afterwards still updates the open dialog.
		builder.create().show();
		StringBuilder sb = new StringBuilder();
		// The message holds the clinical, therapy and prescription lines, then a blank line, then
		// the tips text; each label comes from string resources.
		sb.append(getString(R.string.clinical) + line.getClinical() + "\n");
		sb.append(getString(R.string.therapy) + line.getTherapy() + "\n");
		sb.append(getString(R.string.prescription) + line.getPrescription() + "\n\n");
		sb.append(getString(R.string.tips));
		String strMessage = sb.toString();
		SpannableString sp = new SpannableString(strMessage);	
		// Colours the first three characters blue. It then finds each label by its first
		// occurrence and colours a fixed number of characters from there: blue for the three
		// labels, and red for 30 characters of the tips text.
		sp.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 3,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLUE), strMessage.indexOf(getString(R.string.clinical)), strMessage.indexOf(getString(R.string.clinical)) + 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLUE),strMessage.indexOf(getString(R.string.therapy)), strMessage.indexOf(getString(R.string.therapy)) + 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLUE),strMessage.indexOf(getString(R.string.prescription)), strMessage.indexOf(getString(R.string.prescription)) + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.RED),strMessage.indexOf(getString(R.string.tips)), strMessage.indexOf(getString(R.string.tips)) + 30, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		TextView ininfomation = (TextView) layout.findViewById(R.id.ininfomation);
		ininfomation.setText(sp);
	}

	/**
	 * Listener that shows an enlarged-image dialog and loads the asset named s<tag>.jpg into it.
	 * If the asset cannot be opened, the IOException is swallowed and the dialog stays without an
	 * image.
	 */
	private OnClickListener changeimageClick(final int tag) {
		return new OnClickListener() {
			public void onClick(android.view.View v) {
				View layout = LayoutInflater.from(
						LevelSubNameSelectMedicile.this).inflate(
						R.layout.allenlargeimages, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LevelSubNameSelectMedicile.this);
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
	 * Renumbers an enumerated string. It splits on a digit followed by 、, drops the text before
	 * the first marker, and rebuilds each item on its own indented line. For "intro1、a2、b" the
	 * parts are intro, a and b, giving "\n   1、a\n   2、b". Any exception, such as one from a null
	 * value, returns the input unchanged.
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
	 * Group-name label with 10 px margins and black text; the boolean is only stored as the view's
	 * tag.
	 */
	private TextView CreateTextViewTextCat(String text,boolean tag) {
		TextView sigle = new TextView(LevelSubNameSelectMedicile.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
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
	private TextView CreateTextViewText(String text,boolean tag) {
		TextView sigle = new TextView(LevelSubNameSelectMedicile.this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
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
