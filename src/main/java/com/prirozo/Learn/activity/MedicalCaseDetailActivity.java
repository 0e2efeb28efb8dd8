/*
 * Shows one medical case, chosen by the "uid" intent extra and fetched with request code 4097.
 * onCreate must call IOCUtils.inject before setupViews, because setupViews uses the injected
 * fields and also sets caseId, which doRequest then sends. The callback Base64-decodes the case's
 * title, content and book title, fills the text views and records a learning-track entry unless
 * the "issearch" extra is nonzero. The right top-bar button opens a font-size dialog whose choice
 * is applied to all six text views.
 */
package com.prirozo.Learn.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Learn.entity.MedicalCaseEntity;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.ui.dialog.DialogHelper;

public class MedicalCaseDetailActivity extends BaseActivity implements TopBarView.OnClickListener{

	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.tvpsource)
	private TextView sourceText;
	@ViewInject(R.id.tveffectffect)
	private TextView effectText;
	@ViewInject(R.id.tvdetail)
	private TextView detailText;
	List<MedicalCaseEntity> cases;
	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;
	/**
	 * Stays 0 until setupViews reads "uid", and stays 0 if that extra is absent.
	 */
	private int caseId=0;
	@ViewInject(R.id.tvchucu)
	private TextView treatmentText;
	@ViewInject(R.id.tvbingming)
	private TextView diseaseText;
	@ViewInject(R.id.tvandesc)
	private TextView descText;
	/**
	 * Any nonzero value from the "issearch" extra skips the learning-track entry.
	 */
	int isSearch = 0;
	private EntityCallbackHandler detailCallback = new EntityCallbackHandler() {
		@Override
		public void onSuccess(int method, String json) {

			try {

				// A reply without a "data" key makes getString throw, and the outer catch shows
				// the pager's exception info.
				JSONObject jb = new JSONObject(json);
				if (jb.has("status")) {
					jb.getInt("status");
				}
				
				String data = jb.getString("data");
				Gson gson = new Gson();
				cases = gson.fromJson(data, new TypeToken<List<MedicalCaseEntity>>() {}.getType());
				// Other request codes still parse the list but leave the views and the pager
				// unchanged.
				if (method == 4097) {
					if (cases!=null&&cases.size()>0) {
						MedicalCaseEntity t = cases.get(0);
						//详细内容
						String title = new String(Base64.decode(t.getTitle(), Base64.DEFAULT));
						String body = new String(Base64.decode(t.getContent(), Base64.DEFAULT));
						String booktitle = new String(Base64.decode(t.getBooktitle(), Base64.DEFAULT));
						try {
							body = PublicUtil.formatToString(body);
							// Each newline gets three spaces after it, indenting following lines;
							// "a\nb" becomes "a\n   b".
							body = body.replaceAll("\n", "\n   ");
						} catch (Exception ex) {
							
						}
						topBar.toggleCenterView(title);
						sourceText.setText(booktitle);
						effectText.setText(title);
						// The body is converted once more and then rendered as HTML, so markup in
						// the text is styled rather than shown literally.
						String text = PublicUtil.formatToStringBR(body);
						detailText.setText(Html.fromHtml(text));
						detailText.setMovementMethod(PublicUtil.LinkMovementMethodExt.getInstance());
						//添加到近期学习记录
						if(isSearch==0)
						{
							// Records the case id with the fixed category label, the decoded book
							// title and the case title.
							SharedPreferencesUtil.putLearningTrack(MedicalCaseDetailActivity.this, 8, 
									caseId, 0, 0, "名家医案", booktitle, title, "");
						}
					}
					// Completes the pager even when the list is empty, leaving the text views as
					// they were.
					loadingPager.setComplete(true);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int method, String text) {
			loadingPager.showExceptionInfo();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicalcase_detail_main);
		IOCUtils.inject(this);
		setupViews();
		if (getIntent().hasExtra("issearch")) {
			isSearch = getIntent().getIntExtra("issearch", 0);
		}
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		// Gives the field a value before the first reply, which replaces the list anyway.
		cases = new ArrayList<MedicalCaseEntity>();
		doRequest();
	}
	
	private void doRequest() {
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		HttpService.getMedicalCaseDetailList(MedicalCaseDetailActivity.this,
				4097, detailCallback, caseId);
	}

	
	private void setupViews(){
		topBar.setClickListener(this);
		caseId = getIntent().getIntExtra("uid", 0);
		topBar.setRightImg(R.drawable.ico_font_display);
		topBar.showRightImg();
		// Every text view starts at font setting 0, whatever FONT_SIZE holds.
		PublicUtil.setControlFont(this, detailText, 0);
		PublicUtil.setControlFont(this, effectText, 0);
		PublicUtil.setControlFont(this, sourceText, 0);
		PublicUtil.setControlFont(this, treatmentText, 0);
		PublicUtil.setControlFont(this, diseaseText, 0);
		PublicUtil.setControlFont(this, descText, 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onLeftBtnClick(View left) {
		finish();
	}

	
	@Override
	public void onRightBtnClick(View right) {
		// FONT_SIZE defaults to 1 and is passed to the dialog as the current choice.
		int size = SharedPreferencesUtil.getInt(this, "FONT_SIZE", 1);
		DialogHelper.showExamLevelDialog(this, size, new DialogHelper.InputCallback(){
			@Override
			public void okMethod(String text) {
				// The dialog text must be an integer string, or Integer.parseInt throws
				// NumberFormatException.
				int size = Integer.parseInt(text);
				PublicUtil.setControlFont(MedicalCaseDetailActivity.this, detailText, size);
				PublicUtil.setControlFont(MedicalCaseDetailActivity.this, effectText, size);
				PublicUtil.setControlFont(MedicalCaseDetailActivity.this, sourceText, size);
				PublicUtil.setControlFont(MedicalCaseDetailActivity.this, treatmentText, size);
				PublicUtil.setControlFont(MedicalCaseDetailActivity.this, diseaseText, size);
				PublicUtil.setControlFont(MedicalCaseDetailActivity.this, descText, size);
			}
		});
	}
}
