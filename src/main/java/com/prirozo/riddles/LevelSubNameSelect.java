/*
 * Activity that shows the medicines of one category as a three-column grid of clickable cells and
 * opens a detail dialog for the tapped medicine. onCreate loads the category and its medicine list
 * from DatabaseHelper, and for categories whose iscat flag is set it also loads their
 * sub-categories. It then builds either one flat grid or one grid per sub-category, each under a
 * coloured header. Each real cell's tag is an index into listModel, which the click listener
 * passes to dialog, while blank cells that pad a short last row get tag -1 and ignore clicks. The
 * detail dialog loads an image asset named from the medicine's lid and shows its text with blue
 * labels.
 */
package com.prirozo.riddles;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.prirozo.Common.BaiduAds;
import com.prirozo.Common.utils.Constant;
import com.prirozo.Common.DatabaseHelper;
import com.prirozo.Common.MedicineCatModel;
import com.prirozo.Common.MedicineCatSubModel;
import com.prirozo.Common.MedicineList;
import com.prirozo.Common.Memory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class LevelSubNameSelect extends Activity {

	MedicineCatModel oneRecord = new MedicineCatModel();
	ArrayList<MedicineList> listModel = new ArrayList<MedicineList>();
	ArrayList<MedicineCatSubModel> sublistModel = new ArrayList<MedicineCatSubModel>();
	MedicineList line = new MedicineList();
	/**
	 * Built with the activity as context when the instance is created, before onCreate runs.
	 */
	DatabaseHelper sqllite = new DatabaseHelper(this);

	Memory memory = new Memory(this);

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selectsubnamelevel);
		// The caller must supply uid as a numeric string extra, since parseInt throws on a missing
		// or non-numeric value; the same string is reused for the list queries.
		String uid = getIntent().getStringExtra("uid");
		oneRecord = sqllite.GetSigleMedicineCat(Integer.parseInt(uid));
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(oneRecord.getCatname());
		// listModel is loaded in both branches because dialog always looks up the tapped medicine
		// in it, even from the sub-category grid.
		listModel = sqllite.GetMedicineList(uid);
		// iscat 0 means a flat grid sized by getTotallevel; any other value groups medicines under
		// each sub-category.
		if (oneRecord.iscat == 0) {
			CreateLevel();
		} else {
			sublistModel = sqllite.GetMedicineSubCat(uid);
			CreateLevel(sublistModel, uid);
		}

		RelativeLayout baiduBaaner = (RelativeLayout) findViewById(R.id.baiduBaaner);

		long date = Constant.printDifference();

		// The banner is added only when Constant.printDifference() returns zero or more.
		if (date >= 0) {
			BaiduAds.BaiduBannerAds(baiduBaaner, this);
		}

	}

	/**
	 * 主治合并
	 * 
	 * @param uid
	 * @param temp
	 * @return
	 */
	private ArrayList<MedicineCatSubModel> RepHeYE(String uid,
			ArrayList<MedicineCatSubModel> temp) {
		ArrayList<MedicineCatSubModel> templist = new ArrayList<MedicineCatSubModel>();
		if (uid.equals("1")) {
			templist = temp;
			for (int i = 0; i < templist.size(); i++) {
				MedicineCatSubModel sigle = templist.get(i);
				if (sigle.getSubuid() == 3) {
					sigle.setSubuid(2);
				}
			}
			temp = templist;
		}
		return temp;
	}

	/**
	 * 创建显示等级的子分类布局
	 * 
	 * @param allsublistModel
	 * @param uid
	 */
	private void CreateLevel(
			final ArrayList<MedicineCatSubModel> allsublistModel,
			final String uid) {

		TableLayout listcat = (TableLayout) findViewById(R.id.listcat);
		// Cleared first so a rebuild replaces the old cells instead of appending to them.
		listcat.removeAllViews();

		// 创建数据均等分为三个小区
		int index = -1;
		// index is a running counter over all sub-categories and is not reset per group, so the
		// n-th real cell overall gets tag n-1. dialog then reads listModel at that position, which
		// relies on the sub-lists together following listModel's order.
		for (int kk = 0; kk < allsublistModel.size(); kk++) {
			LinearLayout parentline1 = CreateCatLinearLayout();
			parentline1.addView(CreateTextViewTextCat(allsublistModel.get(kk)
					.getSubcatname(), false));
			listcat.addView(parentline1);
			int currntNumber = 0;
			ArrayList<MedicineList> listsubModel = new ArrayList<MedicineList>();
			// Each sub-category's medicines are queried separately by its subuid.
			listsubModel = sqllite.GetMedicineSubList(uid, allsublistModel
					.get(kk).getSubuid());

			// Rows needed at three cells each, rounded up: 7 medicines give ceil(7/3) = 3 rows,
			// which is 9 cells, so the last 2 are blank fillers.
			double total = Math.ceil((double) listsubModel.size() / 3);
			int indextotal = 0;
			for (int j = 1; j <= total; j++) {
				int marin = 0;
				LinearLayout parentline = CreateParentLinearLayout();
				for (int i = 1; i <= 3; i++) {
					if (i == 1) {
						marin = 0;
					} else {
						marin = 14;
					}
					currntNumber++;
					// Past the end of this group's list, a blank cell of type 2 with tag -1 keeps
					// the row at three columns.
					if (indextotal >= listsubModel.size()) {
						LinearLayout subLine = CreateLinearLayout(2, -1, marin);
						subLine.addView(CreateTextViewText("", true));
						parentline.addView(subLine);
					} else {
						// index advances only for real cells, so filler cells never use up a
						// listModel position.
						index++;
						LinearLayout subLine = CreateLinearLayout(1, index,
								marin);
						subLine.addView(CreateTextViewText(
								String.valueOf(listsubModel.get(indextotal)
										.getDrugname()), true));
						parentline.addView(subLine);
					}
					indextotal++;
				}
				listcat.addView(parentline);
			}
		}
	}

	// 创建某一主治分类的标题布局
	private LinearLayout CreateCatLinearLayout() {
		// Builds a full-width, wrap-height vertical block centred with gravity 17 (Gravity.CENTER)
		// on a fixed background colour, used as a sub-category header; setMargins takes raw
		// pixels.
		Constant.getWidthAndHeight(this);
		LinearLayout sigle = new LinearLayout(this);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, -2);
		localLayoutParams.setMargins(14, 225, 14, 225);
		localLayoutParams.gravity = 17;
		sigle.setLayoutParams(localLayoutParams);
		sigle.setGravity(17);
		sigle.setOrientation(1);
		int bg = Color.parseColor("#4ed2b8");
		sigle.setBackgroundColor(bg);
		return sigle;
	}

	// 创建显示等级的布局
	private void CreateLevel() {

		int currntNumber = 0;
		// Row count comes from the category's getTotallevel, so 10 gives ceil(10/3) = 4 rows and 2
		// blank fillers. listModel must hold at least getTotallevel entries, because real cells
		// read it by position.
		double total = Math.ceil((double) oneRecord.getTotallevel() / 3);

		TableLayout listcat = (TableLayout) findViewById(R.id.listcat);
		listcat.removeAllViews();

		// 创建数据均等分为三个小区
		int indextotal = 0;
		for (int j = 1; j <= total; j++) {
			int marin = 0;
			LinearLayout parentline = CreateParentLinearLayout();

			for (int i = 1; i <= 3; i++) {
				if (i == 1) {
					marin = 0;
				} else {
					marin = 14;
				}
				currntNumber++;
				boolean isDisplayTextNumber = true;
				if (indextotal >= oneRecord.getTotallevel()) {
					LinearLayout subLine = CreateLinearLayout(2, -1, marin);
					subLine.addView(CreateTextViewText("", isDisplayTextNumber));
					parentline.addView(subLine);
				} else {
					// Here the tag equals the position indextotal, so dialog opens exactly the
					// listModel entry shown in this cell.
					LinearLayout subLine = CreateLinearLayout(1, indextotal,
							marin);
					subLine.addView(CreateTextViewText(String
							.valueOf(listModel.get(indextotal).getDrugname()),
							isDisplayTextNumber));
					parentline.addView(subLine);
				}
				indextotal++;
			}
			listcat.addView(parentline);
		}
	}

	// 创建装置子LinearLayout的父LinearLayout

	private LinearLayout CreateParentLinearLayout() {
		// Horizontal, centred row (orientation 0, gravity 17) spanning the parent's width that
		// holds the three cells.
		LinearLayout sigle = new LinearLayout(this);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, -2);

		sigle.setLayoutParams(localLayoutParams);

		sigle.setGravity(17);
		sigle.setOrientation(0);
		return sigle;
	}

	// 创建装置子的LinearLayout
	@SuppressWarnings("deprecation")
	private LinearLayout CreateLinearLayout(int paramInt1, int tag, int pxs) {

		LinearLayout sigle = new LinearLayout(this);
		// Called before Constant.displayWidth and Constant.displayHeight are read below.
		Constant.getWidthAndHeight(this);
		// Each cell is a third of the display width, and its height is 0.92/10 of the display
		// height minus 38 pixels. A 1080x1920 display gives 360 by 1882*0.92/10 = 173 pixels.
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				Constant.displayWidth / 3, (int) ((Constant.displayHeight - 38) * 0.92 / 10));
		sigle.setLayoutParams(localLayoutParams);
		sigle.setOnClickListener(this.onCatClick(tag));

		sigle.setGravity(17);
		sigle.setOrientation(1);
		sigle.setTag(tag);
		// Types 1 and 0 get the level background; any other type, as used for fillers, keeps none.
		if (paramInt1 == 1) {
			sigle.setBackgroundResource(R.drawable.level_bg_1);
		} else if (paramInt1 == 0) {
			sigle.setBackgroundResource(R.drawable.level_bg_1);
		}
		return sigle;
	}

	// 级别点击事件

	private View.OnClickListener onCatClick(final int tag) {
		return new View.OnClickListener() {
			public void onClick(View view) {
				// Tag -1 marks a filler cell, so the click is ignored.
				if (tag != -1) {
					dialog(tag);
				}
			}
		};
	}

	// 触发对话框事件

	private void dialog(final int subindex) {

		// The tapped entry is kept in the line field; subindex must be a valid listModel position
		// or get throws.
		line = listModel.get(subindex);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.allcontentview, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(view);

		builder.setNegativeButton(getString(R.string.hidedetails),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						/* User clicked Cancel */
						dialog.cancel();
					}
				});
		builder.setTitle(line.getDrugname());
		builder.setIcon(R.drawable.ic_launcher);
		AlertDialog alert = builder.create();
		// The dialog is shown before its image and text are filled in; the inflated view is
		// already attached, so the later changes still appear.
		alert.show();

		ImageView mainimr = (ImageView) view.findViewById(R.id.inimage);

		// Tapping the picture opens an enlarged copy of the same asset.
		mainimr.setOnClickListener(changeimageClick(line.getLid()));

		InputStream is = null;
		try {
			is = getAssets().open("s" + String.valueOf(line.getLid()) + ".jpg");
			Bitmap localBitmap = BitmapFactory.decodeStream(is);
			mainimr.setImageBitmap(localBitmap);
			is.close();

		} catch (IOException e) {

		}

		// Builds four labelled lines: taste, meridian, effect, and then the clinical-application
		// text reformatted by splitString.
		String strMessage = getString(R.string.taste) + line.getTaste()
				+ "\n" + getString(R.string.meridian) + line.getMeridian() + "\n"
				+ getString(R.string.zeffect)+ line.getEffect() + "\n"
				+ getString(R.string.clinicalapplication)+ splitString(line.getClinicalapplication());
		SpannableString sp = new SpannableString(strMessage);
		// Blue spans cover the first three characters of each label, found with indexOf, and five
		// characters for the clinical-application label; the taste label is taken to start at
		// offset 0.
		sp.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 3,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLUE),
				strMessage.indexOf(getString(R.string.meridian)),
				strMessage.indexOf(getString(R.string.meridian)) + 3,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLUE),
				strMessage.indexOf(getString(R.string.zeffect)),
				strMessage.indexOf(getString(R.string.zeffect)) + 3,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(Color.BLUE),
				strMessage.indexOf(getString(R.string.clinicalapplication)),
		strMessage.indexOf(getString(R.string.clinicalapplication)) + 5,
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		TextView ininfomation = (TextView) view.findViewById(R.id.ininfomation);
		ininfomation.setText(sp);

	}
	/**
	 * 使图片可以放大缩小
	 * @param tag
	 * @return
	 */
	private android.view.View.OnClickListener changeimageClick(final int tag) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a second dialog from allenlargeimages and loads the same s<tag>.jpg asset
				// into its larger ImageView, ignoring a missing file.
				LayoutInflater inflater = LayoutInflater
						.from(LevelSubNameSelect.this);
				View view = inflater.inflate(R.layout.allenlargeimages, null);
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						LevelSubNameSelect.this);
				localBuilder.setView(view);
				localBuilder.setNegativeButton(getResources().getString(R.string.hidebigimage),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						});
				AlertDialog ad = localBuilder.create();
				ad.show();
				ImageView mainimr = (ImageView) view
						.findViewById(R.id.inmaximage);
				InputStream localInputStream = null;
				try {
					localInputStream = getAssets().open(
							"s" + String.valueOf(tag) + ".jpg");
					Bitmap localBitmap = BitmapFactory
							.decodeStream(localInputStream);
					mainimr.setImageBitmap(localBitmap);
					localInputStream.close();
				} catch (IOException e) {

				}

			}
		};
	}

	/**
	 * 格式化临床应用
	 * 
	 * @param value
	 * @return
	 */
	private String splitString(final String value) {
		String s = "";
		// Splits on a single digit followed by 、 and rebuilds the list as indented, renumbered
		// lines; ss[0], the text before the first marker, is dropped.
		String pre = "[0-9]、";
		String[] ss;
		try {
			ss = value.split(pre);
			// For example, "1、A 2、B" splits into "", "A " and "B", then becomes two lines "   1、A"
			// and "   2、B", each preceded by a newline; text with no marker yields an empty
			// string.
			for (int i = 1; i < ss.length; i++) {
				s += "\n   " + String.valueOf(i) + "、" + ss[i].trim();
			}
		} catch (Exception e) {
			// Any exception, such as one from a null value, returns the input unchanged.
			s=value;
		}

		return s;
	}

	/**
	 * 目录标题字体颜色
	 * 
	 * @param text
	 * @param tag
	 * @return
	 */
	private TextView CreateTextViewTextCat(String text, boolean tag) {
		// Wrap-size black label with 10-pixel margins on all sides, used for sub-category headers;
		// the boolean is stored as the view's tag.
		TextView sigle = new TextView(this);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams.setMargins(10, 10, 10, 10);
		sigle.setLayoutParams(localLayoutParams);
		int textcolor = Color.BLACK;
		sigle.setTextColor(textcolor);
		sigle.setText(text);
		sigle.setTag(tag);
		return sigle;
	}

	/**
	 * 每一个药物显示字体
	 * 
	 * @param text
	 * @param tag
	 * @return
	 */
	private TextView CreateTextViewText(String text, boolean tag) {
		// Same as the header label but without margins, used inside grid cells.
		TextView sigle = new TextView(this);
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-2, -2);
		sigle.setLayoutParams(localLayoutParams);
		int textcolor = Color.BLACK;

		sigle.setTextColor(textcolor);
		sigle.setText(text);
		sigle.setTag(tag);
		return sigle;
	}

	@Override
	public void onBackPressed() {
		// Back simply finishes this activity.
		this.finish();
	}
}
