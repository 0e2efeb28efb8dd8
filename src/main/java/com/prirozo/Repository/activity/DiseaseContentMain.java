/*
 * Shows the details of one disease. The id comes from the "diseaseid" extra and defaults to 1.
 * Views are bound by IOCUtils.inject, and the five section fragments are taken from the pager.
 * requestContent turns the id into a hex token with TextDecoder and asks the server for the
 * content. The reply's first entry becomes diseaseContent, and its Base64 name becomes the title.
 * loadState records whether the last load succeeded, and the top-right button changes the stored
 * font size and pushes it to each fragment.
 */
package com.prirozo.Repository.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import app.disease.fragment.DiseaseCauseFragment;
import app.disease.fragment.DiseaseDiagnosisFragment;
import app.disease.fragment.DiseaseOutlineFragment;
import app.disease.fragment.DiseaseSymptomFragment;
import app.disease.fragment.DiseaseTreatmentFragment;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.DialogHelper.InputCallback;
import app.ui.dialog.DialogHelper.OkCallback;
import app.core.codec.text.TextDecoder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Asked.activity.AskContentWrite;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Repository.entity.DiseaseContentEntity;
import com.prirozo.Repository.widget.DiseaseViewPager;
import com.prirozo.riddles.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 疾病详细信息
 * 
 */
public class DiseaseContentMain extends BaseActivity implements
		TopBarView.OnClickListener {
	/**
	 * The annotated fields are filled by IOCUtils.inject in onCreate and stay null until then.
	 */
	@ViewInject(R.id.vpRbsMyApplication)
	private DiseaseViewPager viewPager;
	@ViewInject(R.id.top_title)
	private TopBarView topBar;
	@ViewInject(R.id.addask)
	private ImageView askButton;
	@ViewInject(R.id.loadingPager)
	private LoadingPager loadingPager;
	private DiseaseContentEntity diseaseContent;
	private List<DiseaseContentEntity> diseaseList;
	private int diseaseId = 1;
	/**
	 * 0 means the content has not loaded or the last attempt failed. showTitle sets it to 1.
	 */
	private int loadState = 0;
	DiseaseCauseFragment causeFragment;
	DiseaseDiagnosisFragment diagnosisFragment;
	DiseaseOutlineFragment outlineFragment;
	DiseaseSymptomFragment symptomFragment;
	DiseaseTreatmentFragment treatmentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.di_content_main);
		// Injection runs after setContentView so that the annotated ids resolve against this
		// layout.
		IOCUtils.inject(this);
		topBar.setClickListener(this);
		topBar.setRightImg(R.drawable.ico_font_display);
		topBar.showRightImg();
		diseaseId = getIntent().getIntExtra("diseaseid", 1);
		// The fragment references are read once here. The font handler checks each one for null
		// before using it.
		causeFragment = viewPager.getFragmentCause();
		diagnosisFragment = viewPager.getFragmentDiagnosis();
		outlineFragment = viewPager.getFragmentOutline();
		symptomFragment = viewPager.getFragmentSymptom();
		treatmentFragment = viewPager.getFragmentTreatment();
		loadingPager.setComplete(false);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {

			@Override
			public void retry() {
				requestContent();
			}
		});
		requestContent();
		askButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A value of 0 means the user is not logged in. They are offered the login screen
				// and returned without opening the question editor.
				int isLogin = SharedPreferencesUtil.getInt(
						DiseaseContentMain.this, "IsLoginNew");
				if (isLogin == 0) {
					DialogHelper.showGravityConfirmDialog(
							DiseaseContentMain.this,
							getString(R.string.login_tips_info), "注册或登录", "提示",
							true, new OkCallback() {

								@Override
								public void okMethod() {
									Intent it = new Intent(
											DiseaseContentMain.this,
											MeUserLoginReg.class);
									startActivity(it);
								}
							});
					return;
				}
				Intent askIntent = new Intent(DiseaseContentMain.this , AskContentWrite.class);
				startActivity(askIntent);
			}
		});
	}

	EntityCallbackHandler responseHandler = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int RequestId, String object) {
			try {
				JSONObject jo = new JSONObject(object);
				int status = -1;
				if (jo.has("status")) {
					status = jo.getInt("status");
				}
				String message = jo.getString("data");
				Gson gson = new Gson();

				// If "data" is JSON null, Gson yields null and size() throws. The catch then shows
				// the error view and resets loadState.
				diseaseList = gson.fromJson(message,
						new TypeToken<List<DiseaseContentEntity>>() {
						}.getType());
				// An empty list leaves diseaseContent as it was, null on a first load. The pager
				// is still marked complete, and the title stays unchanged.
				if (diseaseList.size() > 0) {
					diseaseContent = diseaseList.get(0);
				}
				showTitle();
				loadingPager.setComplete(true);
			} catch (Exception ex) {
				loadingPager.showExceptionInfo();
				loadState = 0;
			}

		}

		@Override
		public void onFail(int RequestId, String ret) {
			loadingPager.showExceptionInfo();
			loadState = 0;
		}
	};

	private void requestContent() {
		// Resets the pager to its loading state before each attempt, including retries.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// 256 is the request id, but responseHandler never checks it.
		HttpService.getDiseaseContent(this, 256, responseHandler,
				buildRequestToken());
	}

	private void showTitle() {
		loadState = 1;
		if (diseaseContent != null) {
			// 疾病名称为Base64编码
			String stringTitle = diseaseContent.getDiseasename();
			// The decoded bytes become a String using the platform's default charset.
			byte[] bytes = Base64.decode(stringTitle, Base64.DEFAULT);
			stringTitle = new String(bytes);
			topBar.toggleCenterView(stringTitle);
		}
	}

	public boolean isLoaded() {
		return loadState != 0;
	}

	/**
	 * Encodes the decimal text of diseaseId, for example "1", and hex-encodes the bytes. If
	 * encoding throws, it returns the fixed token below, whatever the id.
	 */
	private String buildRequestToken() {
		String requestToken = null;
		try {
			TextDecoder decoder = new TextDecoder();
			byte[] encodeObjectId = decoder.encode(String.valueOf(diseaseId));
			requestToken = TextDecoder.toHex(encodeObjectId);
		} catch (Exception ex) {
			requestToken = "5ddd0c37219e6525271d1bbcc30d59e3";
		}
		return requestToken;
	}

	public DiseaseContentEntity getDiseaseContent() {
		return diseaseContent;
	}

	@Override
	public void onLeftBtnClick(View view) {
		finish();
	}

	@Override
	public void onRightBtnClick(View view) {
		DialogHelper.showExamLevelDialog(DiseaseContentMain.this,
				SharedPreferencesUtil.getInt(DiseaseContentMain.this,
						"FONT_SIZE", 1), new InputCallback() {

					@Override
					public void okMethod(String value) {
						// The chosen level is saved first, and then each fragment that exists is
						// asked to apply it.
						int idx = Integer.parseInt(value);
						SharedPreferencesUtil.putInt(DiseaseContentMain.this,
								"FONT_SIZE", idx);
						if (causeFragment != null) {
							causeFragment.applyFontSize(DiseaseContentMain.this);
						}
						if (diagnosisFragment != null) {
							diagnosisFragment.applyFontSize(DiseaseContentMain.this);
						}
						if (outlineFragment != null) {
							outlineFragment.applyFontSize(DiseaseContentMain.this);
						}
						if (symptomFragment != null) {
							symptomFragment.applyFontSize(DiseaseContentMain.this);
						}
						if (treatmentFragment != null) {
							treatmentFragment.applyFontSize(DiseaseContentMain.this);
						}
					}
				});
	}

}
