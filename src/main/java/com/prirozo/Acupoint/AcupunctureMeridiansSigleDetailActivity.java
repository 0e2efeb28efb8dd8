/*
 * Shows one acupoint's details. onCreate loads the entry whose zjid matches the "mindex" extra
 * through AcupointDao, fills twelve text views and an image whose drawable name is built from the
 * entry's image number, then wires the bottom buttons. The previous and next buttons shift
 * pointIndex by one, reload by that index and repaint the same views, recording a learning-track
 * entry only when a neighbour exists. The image click handler reads the shared imageIndex field at
 * click time, so it opens whichever picture is showing. The top bar's right button opens a
 * font-size dialog, and the chosen size is applied to all twelve text views.
 */
package com.prirozo.Acupoint;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.AcupointDao;
import app.ui.dialog.DialogHelper;

import com.prirozo.Common.base.App;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.ImageLargerActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.MyToastDefine;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Learn.activity.CourseListActivity;
import com.prirozo.Main.entity.AcupunctrueEntitryList;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AcupunctureMeridiansSigleDetailActivity extends BaseActivity implements TopBarView.OnClickListener {

	@ViewInject(R.id.top_title)
	private TopBarView topBar;

	@ViewInject(R.id.ivMeridians)
	private ImageView meridianImage;

	@ViewInject(R.id.tvxnameDesc)
	private TextView xnameDescText;

	@ViewInject(R.id.tvxname)
	private TextView xnameText;

	@ViewInject(R.id.tvpositioningDesc)
	private TextView positioningDescText;

	@ViewInject(R.id.tvpositioning)
	private TextView positioningText;

	@ViewInject(R.id.tvanatomyDesc)
	private TextView anatomyDescText;

	@ViewInject(R.id.tvanatomy)
	private TextView anatomyText;

	@ViewInject(R.id.tvaculevelDesc)
	private TextView aculevelDescText;

	@ViewInject(R.id.tvaculevel)
	private TextView aculevelText;

	@ViewInject(R.id.tvindicationsDesc)
	private TextView indicationsDescText;

	@ViewInject(R.id.tvindications)
	private TextView indicationsText;

	@ViewInject(R.id.tvoperatingDesc)
	private TextView operatingDescText;

	@ViewInject(R.id.tvoperating)
	private TextView operatingText;

	@ViewInject(R.id.opBackLayout)
	private LinearLayout backLayout;

	@ViewInject(R.id.opDir)
	private LinearLayout dirLayout;

	@ViewInject(R.id.opnote)
	private LinearLayout noteLayout;

	@ViewInject(R.id.opNextLayout)
	private LinearLayout nextLayout;
	
	@ViewInject(R.id.scroll)
	private ScrollView scrollView;

	/**
	 * Set only by the previous and next handlers. onCreate fills the views from a local entry
	 * instead, so this stays null until the user first steps to a neighbouring point.
	 */
	AcupunctrueEntitryList currentEntry;

	AcupointDao entryDao;
	/**
	 * zjid of the entry on screen. It starts from the "mindex" extra, and the previous and next
	 * handlers move it by one and undo the move when no entry exists there, so it always names a
	 * point that was found.
	 */
	int pointIndex;

	/**
	 * Numeric suffix of the drawable "yw_y_<n>" now shown. It is kept as a field so the image
	 * click listener can read the current value when it fires.
	 */
	int imageIndex = 0;

	/**
	 * The pointIndex argument is not read. The listener resolves the drawable from the imageIndex
	 * field at click time, so after paging it still opens the picture now on screen.
	 */
	private View.OnClickListener createImageClickListener(final int pointIndex) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				ApplicationInfo appInfo = getApplicationInfo();
				// getIdentifier looks the resource up by name in this package and returns 0 if no
				// drawable has that name. For imageIndex 12 the name is "yw_y_12".
				int resID = getResources().getIdentifier("yw_y_"+ String.valueOf(imageIndex), "drawable",
						appInfo.packageName);
				
				Intent intent = new Intent(AcupunctureMeridiansSigleDetailActivity.this,ImageLargerActivity.class);
				intent.putExtra("imgID",resID);
				// CLEAR_TOP reuses an ImageLargerActivity already on the back stack instead of
				// stacking another enlarged-image screen on top of it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};
	}
	
	
	// Numbers each "※"-separated item and puts each on its own line
	private String formatIndications(String str){
		// A null input makes split throw, so the catch hands back the same null. Any other failure
		// also returns the text unformatted.
		try {
			List<String> items = Arrays.asList(str.split("※"));
			
			String result = "";
			
			// For "a※ b※c" the result is "1、a", then a br tag followed by "2、b", then another br
			// tag followed by "3、c". Each item is trimmed, and no separator comes before the first
			// one.
			for (int i = 0; i < items.size(); i++) {
				if(i==0){
					result+=(i+1)+"、"+items.get(i).trim();
				}else{
					result+="<br \\>"+(i+1)+"、"+items.get(i).trim();
				}
			}
			
			return result;
		} catch (Exception e) {
			return str;
		}
		
	}
	
	

	/**
	 * Removes the current drawable from the view before a new image is set. A drawable that is not
	 * a BitmapDrawable makes the cast throw, and the empty catch leaves the view as it was.
	 */
	private void recycleImage(ImageView iv) {
		try {
			BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
			Bitmap pic_ec = bd.getBitmap();
			iv.setImageDrawable(null);
			if (pic_ec != null) {
				pic_ec.isRecycled();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs after IOCUtils.inject because it dereferences the injected fields. Size 0 is passed to
	 * every text view here, while later changes from the font dialog use the chosen value.
	 */
	private void initView() {
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.ico_font_display);
		topBar.showRightImg();

		PublicUtil.setControlFont(this, xnameDescText,
				0);

		PublicUtil.setControlFont(this, xnameText,
				0);

		PublicUtil.setControlFont(this, positioningDescText,
				0);

		PublicUtil.setControlFont(this, positioningText,
				0);

		PublicUtil.setControlFont(this, anatomyDescText,
				0);
		PublicUtil.setControlFont(this, anatomyText,
				0);

		PublicUtil.setControlFont(this, aculevelDescText,
				0);
		PublicUtil.setControlFont(this, aculevelText,
				0);

		PublicUtil.setControlFont(this, indicationsDescText,
				0);
		PublicUtil.setControlFont(this, indicationsText,
				0);

		PublicUtil.setControlFont(this, operatingDescText,
				0);
		PublicUtil.setControlFont(this, operatingText,
				0);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.acupoint_meridians_sigle_detail_layout);

		
		// Defaults to 0 when the launching intent carries no "mindex" extra.
		pointIndex = getIntent().getIntExtra("mindex", 0);
		
		// Injection must come before initView and before any view is touched, or the @ViewInject
		// fields are still null.
		IOCUtils.inject(this);
		initView();
		entryDao = new AcupointDao(this);
		List<AcupunctrueEntitryList> items = new ArrayList<AcupunctrueEntitryList>();
		items = entryDao.getEntriesByZjid(pointIndex);
		// Expects the DAO to return at least one row for this zjid. Only the first row is shown.
		AcupunctrueEntitryList entry = items.get(0);
		

		// Heading format is name（pinyin,code）meridian, using full-width parentheses. The same
		// format is rebuilt in both paging handlers.
		xnameText.setText(entry.getXname() + "（" + entry.getPinyin() + ","
				+ entry.getIntcode() + "）" + entry.getMeridian());

		positioningText
				.setText(entry.getPositioning());
		anatomyText.setText(entry.getAnatomy());
		aculevelText.setText(entry.getAculevel());

		// keyWordHighlightHerf runs first and formatIndications numbers its output. Html.fromHtml
		// then turns the br tags into line breaks and renders any markup the highlighter added.
		indicationsText.setText(Html.fromHtml(formatIndications(PublicUtil.keyWordHighlightHerf(entry
				.getIndications()))));

		// A link-aware movement method makes the highlighted spans in the indications text
		// clickable.
		indicationsText.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());

		operatingText.setText(entry.getOperating());

		
		topBar.toggleCenterView(entry.getXname());

		DisplayMetrics displaysMetrics = getResources().getDisplayMetrics();
		int displayWidth = displaysMetrics.widthPixels;

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) meridianImage
				.getLayoutParams();
		
		// The image is scaled to the screen width. On a 1080 px wide display the height becomes
		// (int)(1080 × 0.76559) = 826 px, since the cast truncates 826.84.
		param.height = (int) (displayWidth * 0.76559);

		
		
		ApplicationInfo appInfo = getApplicationInfo();

		if (meridianImage != null && meridianImage.getDrawable() != null) {
			recycleImage(meridianImage);
		}

		imageIndex = entry.getImagesu();
		int img_resID = getResources().getIdentifier("yw_y_"+ String.valueOf(imageIndex), "drawable",
				appInfo.packageName);
		meridianImage.setImageResource(img_resID);

		// The listener is built after imageIndex is assigned, but it reads that field only when
		// clicked.
		meridianImage.setOnClickListener(createImageClickListener(pointIndex));

		noteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(
						AcupunctureMeridiansSigleDetailActivity.this,
						CourseListActivity.class);
				// Opens the course list with cid 4 and itype 4. The detail screen stays open
				// underneath.
				intent.putExtra("cid", 4);
				intent.putExtra("itype", 4);
				startActivity(intent);

			}
		});
		
		
		
		dirLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Finishes only the first AcupointMeridiansList found in the app's activity list.
				// A fresh instance with "isreturn" 1 is then started and this screen closes, so
				// the list is not left duplicated behind the new one.
				List<Activity> activities = App.getInstance().getActivities();
				Activity a;
				for (int j = 0; j < activities.size(); j++) {
					a = activities.get(j);
					if (a instanceof AcupointMeridiansList) {
						a.finish();
						break;
					}
				} 
				
				Intent intent = new Intent(AcupunctureMeridiansSigleDetailActivity.this,AcupointMeridiansList.class);
				intent.putExtra("isreturn", 1);
				startActivity(intent);
				finish();
			}
		});
		
		
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decrements first and queries second. If nothing comes back, the else branch
				// restores the index so that pointIndex still names a shown entry.
				pointIndex--;
				AcupointDao tempDao = new AcupointDao(AcupunctureMeridiansSigleDetailActivity.this);
				ArrayList<AcupunctrueEntitryList> entlist = tempDao
						.getEntriesByZjid(pointIndex);
				if (entlist.size() > 0) {
					
					
					// Scrolls back to the top so the new point is read from its beginning rather
					// than at the old scroll offset.
					scrollView.scrollTo(0,0);
					
					currentEntry = entlist.get(0);

					topBar.toggleCenterView(currentEntry.getXname());
					xnameText.setText(currentEntry.getXname() + "（"
							+ currentEntry.getPinyin() + ","
							+ currentEntry.getIntcode() + "）"
							+ currentEntry.getMeridian());

					positioningText
							.setText(currentEntry.getPositioning());
					anatomyText.setText(currentEntry.getAnatomy());
					aculevelText.setText(currentEntry.getAculevel());
					
					indicationsText.setText(Html.fromHtml(formatIndications(PublicUtil.keyWordHighlightHerf(currentEntry.getIndications()))));
					operatingText.setText(currentEntry
							.getOperating());

					topBar.toggleCenterView(currentEntry.getXname());

					ApplicationInfo appInfo = getApplicationInfo();

					if (meridianImage != null
							&& meridianImage.getDrawable() != null) {
						recycleImage(meridianImage);
					}

					imageIndex = currentEntry.getImagesu();
					int resID = getResources().getIdentifier("yw_y_"+ String.valueOf(imageIndex),
							"drawable", appInfo.packageName);
					meridianImage.setImageResource(resID);
					meridianImage
							.setOnClickListener(createImageClickListener(pointIndex));
					
					// Records the step as learning progress under category 1112 with the entry's
					// zjid and name. This happens only when a neighbouring entry was found.
					SharedPreferencesUtil.putLearningTrack(AcupunctureMeridiansSigleDetailActivity.this,
							1112,
							currentEntry.getZjid(), 0, 0, "经络腧穴", "", currentEntry.getXname(), "");
				} else {
					// Restores the index moved above and shows a toast that the first acupoint has
					// been reached.
					pointIndex++;
					MyToastDefine.makeText(AcupunctureMeridiansSigleDetailActivity.this,
							"已到第一个穴位!", Toast.LENGTH_SHORT).show();
				}

			}
		});
		nextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the previous handler with the direction reversed: increment, query, and
				// on an empty result decrement back and show the "last acupoint" toast.
				pointIndex++;

				AcupointDao tempDao = new AcupointDao(AcupunctureMeridiansSigleDetailActivity.this);
				ArrayList<AcupunctrueEntitryList> entlist = tempDao
						.getEntriesByZjid(pointIndex);
				if (entlist.size() > 0) {

					// Scrolls back to the top so the new point is read from its beginning rather
					// than at the old scroll offset.
					scrollView.scrollTo(0,0);
					
					currentEntry = entlist.get(0);

					topBar.toggleCenterView(currentEntry.getXname());
					xnameText.setText(currentEntry.getXname() + "（"
							+ currentEntry.getPinyin() + ","
							+ currentEntry.getIntcode() + "）"
							+ currentEntry.getMeridian());

					positioningText
							.setText(currentEntry.getPositioning());
					anatomyText.setText(currentEntry.getAnatomy());
					aculevelText.setText(currentEntry.getAculevel());

					indicationsText.setText(Html.fromHtml(formatIndications(PublicUtil.keyWordHighlightHerf(currentEntry.getIndications()))));
					operatingText.setText(currentEntry
							.getOperating());

					topBar.toggleCenterView(currentEntry.getXname());

					ApplicationInfo appInfo = getApplicationInfo();

					if (meridianImage != null
							&& meridianImage.getDrawable() != null) {
						recycleImage(meridianImage);
					}

					imageIndex = currentEntry.getImagesu();
					int resID = getResources().getIdentifier("yw_y_"+String.valueOf(imageIndex),
							"drawable", appInfo.packageName);
					meridianImage.setImageResource(resID);
					meridianImage
							.setOnClickListener(createImageClickListener(pointIndex));
					
					// Records the step as learning progress under category 1112 with the entry's
					// zjid and name. This happens only when a neighbouring entry was found.
					SharedPreferencesUtil.putLearningTrack(AcupunctureMeridiansSigleDetailActivity.this,
							1112,
							currentEntry.getZjid(), 0, 0, "经络腧穴", "", currentEntry.getXname(), "");
				} else {
					// Restores the index moved above and shows a toast that the last acupoint has
					// been reached.
					pointIndex--;
					MyToastDefine.makeText(AcupunctureMeridiansSigleDetailActivity.this,
							"已到最后一个穴位!", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	@Override
	public void onLeftBtnClick(View v) {
		this.finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		// The stored FONT_SIZE, or 1 if none is saved, is passed to the dialog as its current
		// selection.
		int fontSize = SharedPreferencesUtil.getInt(this,
				"FONT_SIZE", 1);
		DialogHelper.showExamLevelDialog(this, fontSize, new DialogHelper.InputCallback() {

			@Override
			public void okMethod(String moduleType) {
				// The dialog's callback string must hold an integer, otherwise parseInt throws
				// NumberFormatException. The parsed value is applied to the same twelve views that
				// initView sets up.
				int fontSizeInDp = Integer.parseInt(moduleType);
				PublicUtil.setControlFont(AcupunctureMeridiansSigleDetailActivity.this,
						AcupunctureMeridiansSigleDetailActivity.this.xnameDescText, fontSizeInDp);
				PublicUtil.setControlFont(AcupunctureMeridiansSigleDetailActivity.this,
						AcupunctureMeridiansSigleDetailActivity.this.xnameText, fontSizeInDp);
				PublicUtil.setControlFont(AcupunctureMeridiansSigleDetailActivity.this,
						AcupunctureMeridiansSigleDetailActivity.this.positioningDescText, fontSizeInDp);
				PublicUtil.setControlFont(AcupunctureMeridiansSigleDetailActivity.this,
						AcupunctureMeridiansSigleDetailActivity.this.positioningText, fontSizeInDp);
				PublicUtil.setControlFont(AcupunctureMeridiansSigleDetailActivity.this,
						AcupunctureMeridiansSigleDetailActivity.this.anatomyDescText, fontSizeInDp);
				PublicUtil.setControlFont(AcupunctureMeridiansSigleDetailActivity.this,
						AcupunctureMeridiansSigleDetailActivity.this.anatomyText, fontSizeInDp);
				PublicUtil.setControlFont(AcupunctureMeridiansSigleDetailActivity.this,
						AcupunctureMeridiansSigleDetailActivity.this.aculevelDescText, fontSizeInDp);
				PublicUtil.setControlFont(AcupunctureMeridiansSigleDetailActivity.this,
						AcupunctureMeridiansSigleDetailActivity.this.aculevelText, fontSizeInDp);
				PublicUtil.setControlFont(AcupunctureMeridiansSigleDetailActivity.this,
						AcupunctureMeridiansSigleDetailActivity.this.indicationsDescText, fontSizeInDp);
				PublicUtil.setControlFont(AcupunctureMeridiansSigleDetailActivity.this,
						AcupunctureMeridiansSigleDetailActivity.this.indicationsText, fontSizeInDp);
				PublicUtil.setControlFont(AcupunctureMeridiansSigleDetailActivity.this,
						AcupunctureMeridiansSigleDetailActivity.this.operatingDescText, fontSizeInDp);
				PublicUtil.setControlFont(AcupunctureMeridiansSigleDetailActivity.this,
						AcupunctureMeridiansSigleDetailActivity.this.operatingText, fontSizeInDp);
			}
		});
	}

}
