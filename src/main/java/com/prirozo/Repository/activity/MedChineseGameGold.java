/*
 * Sends the same exam statistics request as the bonus screen and shows four of its values,
 * relabelled for a gold-coin contest, in a grid with a gauge inside a retryable loading pager. The
 * callback fills the count fields, rebuilds the grid and marks the pager complete. If the request
 * fails or the reply cannot be read, it shows the error view.
 */
package com.prirozo.Repository.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.entity.ExamAnswerItemEntity;
import com.prirozo.Exam.widget.CirclePercentView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MedChineseGameGold extends BaseActivity implements TopBarView.OnClickListener {

	private TopBarView topBar;
	private GridView statsGrid;
	private BaseCommonAdapter statsAdapter;
	List<ExamAnswerItemEntity> answerItems;
	CirclePercentView percentView;
	private LoadingPager loadingPager;
	/**
	 * Counts from the last successful reply; they stay at 0 until one arrives.
	 */
	int totalExam = 0;
	int answeredCount = 0;
	int correctCount = 0;
	int favCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.med_chinese_game_gold);
		initView();
		// A request is sent on open, and again through the retry listener.
		doRequest();
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {

			@Override
			public void retry() {
				doRequest();
			}
		});
	}

	private void doRequest() {
		// Clearing completion first lets a retry show the loading state again.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// The login name and the chosen question bank, 6 when unset, are read from shared
		// preferences on each request.
		HttpService.getExamStatisticalAnalysis(
				this, 4097, callback,
				SharedPreferencesUtil.getString(this, "loginname"),
				SharedPreferencesUtil.getInt(this, "ChooseQuestionBank", 6));
			}

	private void initView() {
		topBar = (TopBarView) findViewById(R.id.topTitle);
		statsGrid = (GridView) findViewById(R.id.lvStatistical);
		percentView = (CirclePercentView) findViewById(R.id.roundProgress);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		topBar.setClickListener(this);
		topBar.toggleCenterView("平分金币比赛");
	}

	private void refreshAnswerItem() {
		// answerItems is null until the first successful reply, so no adapter is set before then.
		if (answerItems != null) {
			statsAdapter = new BaseCommonAdapter<ExamAnswerItemEntity>(this,
					answerItems, R.layout.exam_statistical_item) {

				@Override
				public void convert(ViewHolder helper,
						ExamAnswerItemEntity item, int pos) {
					TextView title = (TextView) helper
							.getView(R.id.tvExamDirName);
					TextView answer = (TextView) helper.getView(R.id.tvNumber);
					// If fromHtml or setText throws, the title is blanked and the count is not set
					// for that row.
					try {
						title.setText(Html.fromHtml(item.getTitle()));
						answer.setText(item.getAnswer());
					} catch (Exception e) {
						title.setText("");
					}
				}
			};
			statsGrid.setAdapter(statsAdapter);
		}
	}

	private EntityCallbackHandler callback = new EntityCallbackHandler() {

		@Override
		public void onSuccess(int requestType, String response) {
			try {
					JSONObject json = new JSONObject(response);
					int status = 0;
					if (json.has("status")) {
						status = json.getInt("status");
					}
					// getInt throws JSONException when a key is missing or not a number, which
					// sends control to the catch.
					totalExam = json.getInt("totalexam");
					answeredCount = json.getInt("hasanswer");
					correctCount = json.getInt("okanswer");
					favCount = json.getInt("favs");
					answerItems = new ArrayList<ExamAnswerItemEntity>();
					answerItems.add(new ExamAnswerItemEntity(1, "总金币",
							String.valueOf(totalExam)));
					answerItems.add(new ExamAnswerItemEntity(1, "参与人次",
							String.valueOf(answeredCount)));
					answerItems.add(new ExamAnswerItemEntity(1, "完成人次",
							String.valueOf(correctCount)));
					// The fourth value is derived: hasanswer 50 and okanswer 40 show 10.
					answerItems.add(new ExamAnswerItemEntity(1, "平分金币",
							String.valueOf(answeredCount - correctCount)));
					refreshAnswerItem();

					// This format uses the device's default locale, unlike the Locale.US symbols
					// on the bonus screen.
					DecimalFormat df = new DecimalFormat("#.00");
					// This is integer division, so a totalexam of 0 throws ArithmeticException
					// into the catch, which shows the error view after the grid has already been
					// rebuilt.
					Float.parseFloat(df.format(answeredCount / totalExam * 100));
					// The gauge is set to 100 whatever the counts are.
					percentView.setCurPercent(100);
					loadingPager.setComplete(true);
				} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int requestType, String errorMsg) {
			// A network failure shows the error view, from which retry reruns doRequest.
			loadingPager.showExceptionInfo();
		}
	};

	@Override
	public void onLeftBtnClick(View v) {
		// The left button closes only this screen.
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
	}
}
