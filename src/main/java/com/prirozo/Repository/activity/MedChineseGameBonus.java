/*
 * Fetches the user's exam statistics from the server and shows them as six labelled counts in a
 * grid, plus a percentage gauge, under a loading pager that can retry. doRequest puts the pager
 * into its loading state and sends the request. The shared callback then fills the count fields,
 * rebuilds the grid, sets the gauge and marks the pager complete. It shows the error view instead
 * if the request fails or the reply is malformed.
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
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MedChineseGameBonus extends BaseActivity implements TopBarView.OnClickListener {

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
		setContentView(R.layout.med_chinese_game_bonus);
		initView();
		doRequest();
		// The retry listener is attached after the first request has been sent, and it reruns
		// doRequest in the same way.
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
		topBar.toggleCenterView("平分奖金比赛");
	}

	private void refreshAnswerItem() {
		// answerItems is null until the first successful reply, so no adapter is set before then.
		if (answerItems != null) {
			statsAdapter = new BaseCommonAdapter<ExamAnswerItemEntity>(this,
					answerItems, R.layout.exam_statistical_item) {

				@Override
				public void convert(ViewHolder helper,
						ExamAnswerItemEntity item, int pos) {
					TextView title = (TextView) helper.getView(R.id.tvExamDirName);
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
				// getInt throws JSONException when a key is missing or not a number; that lands in
				// the catch and shows the error view.
				totalExam = json.getInt("totalexam");
				answeredCount = json.getInt("hasanswer");
				correctCount = json.getInt("okanswer");
				favCount = json.getInt("favs");
				answerItems = new ArrayList<ExamAnswerItemEntity>();
				answerItems.add(new ExamAnswerItemEntity(1, "总题量", String
						.valueOf(totalExam)));
				answerItems.add(new ExamAnswerItemEntity(1, "已答题", String
						.valueOf(answeredCount)));
				answerItems.add(new ExamAnswerItemEntity(1, "答对题", String
						.valueOf(correctCount)));
				// Wrong and unanswered are derived values: total 200, answered 50 and correct 40
				// give 10 wrong and 150 unanswered.
				answerItems.add(new ExamAnswerItemEntity(1, "答错题", String
						.valueOf(answeredCount - correctCount)));
				answerItems.add(new ExamAnswerItemEntity(1, "未做题", String
						.valueOf(totalExam - answeredCount)));
				answerItems.add(new ExamAnswerItemEntity(1, "收藏题", String
						.valueOf(favCount)));
				refreshAnswerItem();

				// Locale.US fixes the decimal separator to a dot, so Float.parseFloat can read the
				// formatted text; with the numbers above, the rate is 50/200*100 = 25.00.
				DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
				float rate = Float.parseFloat(df.format(((float) answeredCount / (float) totalExam) * 100));
				percentView.setCurPercent(rate);
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}

		@Override
		public void onFail(int requestType, String errorMsg) {
			// A network failure shows the same error view, from which retry reruns doRequest.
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
