/*
 * Shows one meridian's detail: the name, timing, meridian, syndrome, meridians and indication
 * texts come from AcupointDao by the "mindex" extra, and the name is also the top bar title. The
 * views are fields bound through @ViewInject annotations by IOCUtils.inject, which onCreate calls
 * before initView or any field use. The top bar's right button opens a font level dialog seeded
 * with the saved FONT_SIZE. The chosen level is applied to all twelve text views, the same set
 * that initView starts at level 0.
 */
package com.prirozo.Acupoint;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

import app.data.AcupointDao;
import app.ui.dialog.DialogHelper;

public class AcupunctureMeridiansDetailActivity extends BaseActivity implements TopBarView.OnClickListener {

	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	
	@ViewInject(R.id.tvMeridiaNnameDesc)
	private TextView meridianNameDescText;
	
	@ViewInject(R.id.tvMeridiaNname)
	private TextView meridianNameText;
	
	@ViewInject(R.id.tvWhenDesc)
	private TextView whenDescText;
	
	@ViewInject(R.id.tvWhen)
	private TextView whenText;
	
	@ViewInject(R.id.tvMeridianDesc)
	private TextView meridianDescText;
	
	@ViewInject(R.id.tvMeridian)
	private TextView meridianText;
	
	@ViewInject(R.id.tvMeridianSyndromeDesc)
	private TextView meridianSyndromeDescText;
	
	@ViewInject(R.id.tvMeridianSyndrome)
	private TextView meridianSyndromeText;
	
	@ViewInject(R.id.tvMeridians)
	private TextView meridiansText;
	
	@ViewInject(R.id.tvindication)
	private TextView indicationText;
	
	@ViewInject(R.id.tvMeridiansDesc)
	private TextView meridiansDescText;
	
	@ViewInject(R.id.tvindicationDesc)
	private TextView indicationDescText;
	/**
	 * Created in onCreate and used only there.
	 */
	AcupointDao dataHelper;
	/**
	 * Index passed to getCategoryDetail; 0 when the intent has no "mindex" extra.
	 */
	int meridianIndex;
	/**
	 * Starts every text view at font level 0; the saved FONT_SIZE is read only when the dialog
	 * opens.
	 */
	private void initView(){
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.ico_font_display);
		topBar.showRightImg();
		PublicUtil.setControlFont(this, meridianNameDescText,
				0);
		PublicUtil.setControlFont(this, meridianNameText,
				0);
		PublicUtil.setControlFont(this, whenDescText,
				0);
		PublicUtil.setControlFont(this, whenText,
				0);
		PublicUtil.setControlFont(this, meridianDescText,
				0);
		PublicUtil.setControlFont(this, meridianText,
				 0);
		PublicUtil.setControlFont(this, meridianSyndromeDescText,
				 0);
		PublicUtil.setControlFont(this, meridianSyndromeText,
				 0);
		PublicUtil.setControlFont(this, meridiansText,
				0);
		PublicUtil.setControlFont(this, indicationText,
				 0);
		PublicUtil.setControlFont(this, meridiansDescText,
				0);
		PublicUtil.setControlFont(this, indicationDescText,
				0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acupoint_meridians_detail_layout);
		meridianIndex = getIntent().getIntExtra("mindex", 0); 
		// Must run before initView, which dereferences topBar and the text fields.
		IOCUtils.inject(this);
		initView();
		dataHelper = new AcupointDao(this);
		// The desc views keep their layout text; only the six value views and the title are set
		// from this record.
		AcupointCategoryDetail acupointDetail = dataHelper.getCategoryDetail(meridianIndex);
		this.meridianNameText.setText(acupointDetail.getName());
		this.whenText.setText(acupointDetail.getWhen());
		this.meridianText.setText(acupointDetail.getMeridian());
		this.meridianSyndromeText.setText(acupointDetail.getSyndrome());
		this.topBar.toggleCenterView(acupointDetail.getName()); 
		this.meridiansText.setText(acupointDetail.getMeridians());
		this.indicationText.setText(acupointDetail.getIndication());
	}

	@Override
	public void onLeftBtnClick(View v) {
		AcupunctureMeridiansDetailActivity.this.finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		// The dialog's initial level is the stored FONT_SIZE, or 1 when none is stored.
		DialogHelper.showExamLevelDialog(AcupunctureMeridiansDetailActivity.this,
				SharedPreferencesUtil.getInt(
						AcupunctureMeridiansDetailActivity.this,
						"FONT_SIZE", 1), new DialogHelper.InputCallback() {

					@Override
					public void okMethod(String inputValue) {
						// inputValue must be a decimal integer string; parseInt throws
						// NumberFormatException otherwise.
						int valueint = Integer.parseInt(inputValue);
						 
						// Applies the same level to all twelve views, matching the set in
						// initView, so no view is left at another size.
						PublicUtil.setControlFont(
								AcupunctureMeridiansDetailActivity.this, meridianNameDescText,
								valueint);
						PublicUtil.setControlFont(
								AcupunctureMeridiansDetailActivity.this, meridianNameText,
								valueint);
						PublicUtil.setControlFont(
								AcupunctureMeridiansDetailActivity.this, whenDescText,
								valueint);
						PublicUtil.setControlFont(AcupunctureMeridiansDetailActivity.this, whenText,
								 valueint);
						PublicUtil.setControlFont(AcupunctureMeridiansDetailActivity.this, meridianDescText,
								 valueint);
						PublicUtil.setControlFont(AcupunctureMeridiansDetailActivity.this, meridianText,
								 valueint);
						PublicUtil.setControlFont(AcupunctureMeridiansDetailActivity.this, meridianSyndromeDescText,
								 valueint);
						PublicUtil.setControlFont(AcupunctureMeridiansDetailActivity.this, meridianSyndromeText,
								 valueint);
						PublicUtil.setControlFont(AcupunctureMeridiansDetailActivity.this, meridiansText,
								 valueint);
						PublicUtil.setControlFont(AcupunctureMeridiansDetailActivity.this, indicationText,
								 valueint);
						PublicUtil.setControlFont(AcupunctureMeridiansDetailActivity.this, meridiansDescText,
								 valueint);
						PublicUtil.setControlFont(AcupunctureMeridiansDetailActivity.this, indicationDescText,
								 valueint);
					}
				});
	}

}
