/*
 * Shows the detail of one acupoint entry after a level is finished, then sends the user back to
 * the game with the level counter moved forward. onCreate injects the views and calls initView,
 * which reads the "lid" and "uid" extras, loads the first matching entry, decodes its drawable
 * into the bitmap field and fills the text views. The back key, the top bar's left button and the
 * bottom layout each add one to the per-user "getAcupunctureLevel" preference, start
 * AcupunctureGameActivity and close this screen. The bottom layout also advances daily task 23,
 * and the right button opens a font size dialog.
 */
package com.prirozo.Acupoint;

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

import app.data.AcupointDao;
import app.ui.dialog.DialogHelper;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ImageLargerActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Main.entity.AcupunctrueEntitryList;
import com.prirozo.Repository.entity.MedicineCatModel;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Arrays;

public class AcupunctureFinishDetailActivity extends BaseActivity
		implements TopBarView.OnClickListener {
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.ivMedicine)
	private ImageView medicineImage;
	@ViewInject(R.id.evdtaste)
	private TextView tasteText;
	@ViewInject(R.id.evdzeffect)
	private TextView meridianText;
	@ViewInject(R.id.optiondesc)
	private TextView optionDescText;
	@ViewInject(R.id.tvoption)
	private TextView operatingText;
	@ViewInject(R.id.evdDosage)
	private TextView dosageText;
	@ViewInject(R.id.evdPrecautions)
	private TextView precautionsText;
	@ViewInject(R.id.tvmedremark)
	private TextView remarkText;
	@ViewInject(R.id.meditemname)
	private TextView itemNameText;
	@ViewInject(R.id.tvmeddetail)
	private TextView detailText;
	/**
	 * Entry on screen, set in initView and read again when the image is clicked, so it must be
	 * assigned before any click can happen.
	 */
	private AcupunctrueEntitryList entry;
	@ViewInject(R.id.tvapplication)
	private TextView applicationText;
	@ViewInject(R.id.evdtastedesc)
	private TextView tasteDescText;
	@ViewInject(R.id.evdzeffectdesc)
	private TextView effectDescText;
	@ViewInject(R.id.evdDosagedesc)
	private TextView dosageDescText;
	@ViewInject(R.id.evdPrecautionsdesc)
	private TextView precautionsDescText;
	@ViewInject(R.id.scroll)
	private ScrollView scrollView;
	@ViewInject(R.id.llbottom)
	private LinearLayout bottomLayout;
	/**
	 * Decoded image of the entry; released through clearBitmapMemory before a new decode and when
	 * leaving by the back key or the left button.
	 */
	private Bitmap bitmap;
	AcupointDao levelDao;

	MedicineCatModel category;
	/**
	 * levelId comes from the "lid" extra and selects the entry; userId comes from "uid", prefixes
	 * the level preference key and is also sent on as the "catid" extra.
	 */
	private int levelId;
	private int userId;

	/**
	 * 创建图片点击事件监听器
	 */
	private View.OnClickListener createImageClickListener(final int imgId) {
		// The drawable id is looked up at click time from entry.getImagesu() with the same "yw_y_"
		// plus number naming as initView, so the enlarged view shows the image now on screen;
		// image number 12 would resolve drawable yw_y_12.
		View.OnClickListener bigimgClick = new View.OnClickListener() {
			public void onClick(View v) {
				ApplicationInfo appInfo = getApplicationInfo();
				int zjidd = entry.getImagesu();
				int resID = getResources().getIdentifier("yw_y_" + String.valueOf(zjidd),
						"drawable", appInfo.packageName);
				Intent intent = new Intent(AcupunctureFinishDetailActivity.this,
						ImageLargerActivity.class);
				intent.putExtra("imgID", resID);
				// With CLEAR_TOP, an ImageLargerActivity already in the task is brought forward
				// and the activities above it are cleared instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};
		return bigimgClick;
	}

	/**
	 * Turns a ※-separated list into numbered lines: each trimmed item gets its 1-based index and
	 * 、, and every item after the first starts on a new \r\n line, so "a※ b" becomes "1、a\r\n2、b".
	 * Any exception, such as a null input failing on split, makes it return the input unchanged.
	 */
	private String ChangeString(String str) {
		String returnstring = "";
		try {
			java.util.List<String> itemlist = Arrays.asList(str.split("※"));
			for (int i = 0; i < itemlist.size(); i++) {
				if (i == 0) {
					returnstring += (i + 1) + "、" + itemlist.get(i).trim(); // 第一行不能换行
				} else {
					returnstring += "\r\n" + (i + 1) + "、"
							+ itemlist.get(i).trim();
				}
			}
		} catch (Exception ex) {
			returnstring = str;
		}
		return returnstring;
	}

	/**
	 * Scrolls to the top first so a new entry is read from its start. The title is the entry name
	 * plus the category name in 【】 when category is set; pinyin and code follow the name in
	 * parentheses, so name X, pinyin y and code z give "X(y,z)". dosageText receives the
	 * positioning, precautionsText the anatomy, and the indications go through ChangeString to
	 * show as a numbered list.
	 */
	private void setContext(AcupunctrueEntitryList entry) {
		scrollView.scrollTo(0, 0);
		String functionname = "";
		if (category != null){
			functionname = "【" + category.getCatname() + "】";
		}

		topBar.toggleCenterView(entry.getXname()
				+ functionname);
		tasteText.setText(entry.getXname() + "("+entry.getPinyin()
				+ "," + entry.getIntcode() + ")");
		meridianText.setText(entry.getMeridian());
		dosageText.setText(entry.getPositioning());
		precautionsText.setText(entry.getAnatomy());
		remarkText.setText(ChangeString(entry.getIndications()));
		detailText.setText(entry.getAculevel());
		operatingText.setText(entry.getOperating());
	}

	/**
	 * Recycles only a bitmap that exists and is not yet recycled, then drops the reference so a
	 * second call skips the recycle; errors are ignored, and System.gc only requests a collection.
	 */
	private void clearBitmapMemory() {
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
		} catch (Exception ex) {

		}
		System.gc();
	}

	private void initView() {
		Intent intent = getIntent();
		// A missing extra gives 0 for either id.
		levelId = intent.getIntExtra("lid", 0);
		userId = intent.getIntExtra("uid", 0);
		levelDao = new AcupointDao(this);

		java.util.List<AcupunctrueEntitryList> pointlst = new ArrayList<AcupunctrueEntitryList>();
		// Only the first entry returned for levelId is shown; if the lookup is null or empty,
		// the screen is closed as there is nothing to show.
		pointlst = levelDao.getEntriesByZjid(levelId);
		if (pointlst != null && pointlst.size() > 0) {
			entry = pointlst.get(0);
		} else {
			finish();
			return;
		}
		// getIdentifier returns 0 when no drawable named yw_y_ plus the image number exists in
		// this package.
		ApplicationInfo appInfo = getApplicationInfo();
		int resID = getResources().getIdentifier("yw_y_" +String.valueOf(entry.getImagesu())
				, "drawable", appInfo.packageName);
		
		// Frees any earlier bitmap before decoding the new one so two images are not held at once.
		clearBitmapMemory();
		bitmap = BitmapFactory.decodeResource(getResources(),resID);
		medicineImage.setImageBitmap(bitmap);
		medicineImage.setOnClickListener(createImageClickListener(entry.getZjid()));// 为图片添加点击事件
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.ico_font_display);
		topBar.showRightImg();
		// 设置控件显示
		setContext(entry);

		// Size 0 is the starting size for all these views; the right button's dialog can change it
		// later.
		PublicUtil.setControlFont(this, applicationText, 0);
		PublicUtil.setControlFont(this, remarkText, 0);
		PublicUtil.setControlFont(this, itemNameText, 0);
		PublicUtil.setControlFont(this, detailText, 0);
		PublicUtil.setControlFont(this, tasteDescText, 0);
		PublicUtil.setControlFont(this, tasteText, 0);
		PublicUtil.setControlFont(this, effectDescText, 0);
		PublicUtil.setControlFont(this, meridianText, 0);
		PublicUtil.setControlFont(this, dosageDescText, 0);
		PublicUtil.setControlFont(this, dosageText, 0);
		PublicUtil.setControlFont(this, precautionsDescText, 0);
		PublicUtil.setControlFont(this, precautionsText, 0);
		PublicUtil.setControlFont(this, optionDescText, 0);
		PublicUtil.setControlFont(this, operatingText, 0);

	}

	@Override
	public void onBackPressed() {
		// The back key counts as finishing the level: the per-user counter is read, raised by one
		// and saved, then the game screen starts with the incoming "cattitle" passed through.
		super.onBackPressed();
		clearBitmapMemory();
		
		
		int levelid = SharedPreferencesUtil.getInt(this,userId + ":getAcupunctureLevel") ;
		levelid++;
		SharedPreferencesUtil.putInt(this, userId + ":getAcupunctureLevel", levelid);

		Intent it = new Intent(AcupunctureFinishDetailActivity.this,AcupunctureGameActivity.class);
		it.putExtra("catid", userId);
		it.putExtra("cattitle", this.getIntent().getStringExtra("cattitle"));
		startActivity(it);
		finish();
		
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acupunctue_finish_detail_layout);
		IOCUtils.inject(this);
		
		
		
		
		initView();
		//提示下一关
		bottomLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DayTaskManager.advanceTaskProgress(AcupunctureFinishDetailActivity.this, PublicUtil.getYYYYMMDD(), 23);
				int levelid = SharedPreferencesUtil.getInt(AcupunctureFinishDetailActivity.this
						,userId + ":getAcupunctureLevel") ;
				levelid++;				
				SharedPreferencesUtil.putInt(AcupunctureFinishDetailActivity.this, userId + ":getAcupunctureLevel", levelid);

				Intent it = new Intent(AcupunctureFinishDetailActivity.this,AcupunctureGameActivity.class);
				it.putExtra("catid", userId);
				it.putExtra("cattitle", getIntent().getStringExtra("cattitle"));
				startActivity(it);
				finish();
			
			}
		});
		
	}

	@Override
	public void onLeftBtnClick(View v) {
		// Same counter advance and hand-off to the game screen as the back key, after the bitmap
		// is released.
		clearBitmapMemory();
		// 提交保存数据;
		int levelid = SharedPreferencesUtil.getInt(this,userId  + ":getAcupunctureLevel");

		levelid++;
		SharedPreferencesUtil.putInt(this, userId + ":getAcupunctureLevel", levelid);

		Intent it = new Intent(AcupunctureFinishDetailActivity.this,AcupunctureGameActivity.class);
		it.putExtra("catid", userId);
		it.putExtra("cattitle", this.getIntent().getStringExtra("cattitle"));
		startActivity(it);
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		// The dialog starts at the saved FONT_SIZE, default 1; its result goes through
		// Integer.parseInt, which throws on non-numeric text. The chosen size is applied to twelve
		// views, while optionDescText and operatingText are set back to 0.
		DialogHelper.showExamLevelDialog(this
				, SharedPreferencesUtil.getInt(this, "FONT_SIZE", 1)
				, new DialogHelper.InputCallback() {
					@Override
					public void okMethod(String result) {
						int strSize = Integer.parseInt(result);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, applicationText, strSize);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, remarkText, strSize);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, itemNameText, strSize);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, detailText, strSize);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, tasteDescText, strSize);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, tasteText, strSize);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, effectDescText, strSize);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, meridianText, strSize);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, dosageDescText, strSize);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, dosageText, strSize);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, precautionsDescText, strSize);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, precautionsText, strSize);
						
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, optionDescText, 0);
						PublicUtil.setControlFont(AcupunctureFinishDetailActivity.this, operatingText, 0);
					}
				});
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(enterAnim, exitAnim);
	}
}
