/*
 * Fetches the signed-in user's answer statistics for the chosen question bank and shows them as a
 * six-cell grid plus a circular percentage. onCreate binds the views, sends the request and hooks
 * the loading pager's retry so it sends the request again. The callback field receives the
 * response, stores the four counts, derives the wrong and unanswered cells from them, rebuilds the
 * grid adapter and sets the circle. A parse failure or a request failure leaves the pager on its
 * error view, and retry starts the whole request over.
 */
package com.prirozo.Exam.activity;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 答题统计分析
 */
public class ExamStatisticalAnalysis extends BaseActivity implements TopBarView.OnClickListener {
	private TopBarView topBar;
	private GridView gridView;
	private BaseCommonAdapter adapter;
	List<ExamAnswerItemEntity> answerItems;

	CirclePercentView percentView;
	private LoadingPager loadingPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.exam_statistical_analysis);
		initView();
		doRequest();
		// Retry goes through doRequest, so a second attempt resets the pager exactly like the
		// first one.
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
	}

	private void doRequest() {
		// Clearing the complete flag before beginRequest puts the pager back into its loading
		// state, including on a retry after an error.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// The bank id is read from preferences, with 6 as the fallback when none was stored.
		// Action id 4097 is passed through to the callback, which does not look at it.
		HttpService.getExamStatisticalAnalysis(this, 4097, callbackHandler,
				SharedPreferencesUtil.getString(this, "loginname"),
				SharedPreferencesUtil.getInt(ExamStatisticalAnalysis.this, "ChooseQuestionBank", 6));

	}

	/**
	 * Counts from the latest response; each successful reply overwrites them, and only the
	 * callback reads them.
	 */
	int totalExam = 0;
	int hasAnswer = 0;
	int okAnswer = 0;
	int favorites = 0;
	private EntityCallbackHandler callbackHandler = new EntityCallbackHandler() {

		public void onSuccess(int actionId, String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.has("status")) {
					jsonObject.getInt("status");
				}
				// getInt throws when any of the four keys is missing or not numeric. Control then
				// lands in the catch below, which shows the error view instead of partial numbers.
				totalExam = jsonObject.getInt("totalexam");
				hasAnswer = jsonObject.getInt("hasanswer");
				okAnswer = jsonObject.getInt("okanswer");
				favorites = jsonObject.getInt("favs");

				answerItems = new ArrayList<ExamAnswerItemEntity>();
				answerItems.add(new ExamAnswerItemEntity(1, "总题量", String.valueOf(totalExam)));
				answerItems.add(new ExamAnswerItemEntity(1, "已答题",String.valueOf(hasAnswer)));
				answerItems.add(new ExamAnswerItemEntity(1, "答对题",String.valueOf(okAnswer)));
				// The wrong and unanswered counts are derived rather than read: with totalexam
				// 100, hasanswer 40 and okanswer 30, the cells show 10 wrong and 60 not done.
				answerItems.add(new ExamAnswerItemEntity(1, "答错题",String.valueOf(hasAnswer - okAnswer)));
				answerItems.add(new ExamAnswerItemEntity(1, "未做题",String.valueOf(totalExam - hasAnswer)));
				answerItems.add(new ExamAnswerItemEntity(1, "收藏题",String.valueOf(favorites)));

				refreshAnswerItem();

				// Share of the bank already attempted, on a 0 to 100 scale: 40 answered out of 100
				// gives 40.0.
				float ablePercent = ((float) hasAnswer / totalExam) * 100;
				percentView.setCurPercent(ablePercent);
				// The pager is marked complete only after the grid and circle are filled, so it
				// never reveals the content before it is populated.
				loadingPager.setComplete(true);

			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}

		}

		public void onFail(int actionId, String content) {
			loadingPager.showExceptionInfo();
		}

	};

	/*** 页面初始化 ***/
	private void initView() {
		topBar = (TopBarView) findViewById(R.id.topTitle);
		gridView = (GridView) findViewById(R.id.lvStatistical);
		percentView = (CirclePercentView) findViewById(R.id.roundProgress);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		topBar.setClickListener(this);
		topBar.toggleCenterView("统计分析");
	}

	/**
	 * Builds a fresh adapter on every call rather than updating the old one, so each response
	 * fully replaces the grid contents.
	 */
	private void refreshAnswerItem() {
		if (null != answerItems) {
			adapter = new BaseCommonAdapter<ExamAnswerItemEntity>(this, answerItems, R.layout.exam_statistical_item) {
				@Override
				public void convert(ViewHolder helper, final ExamAnswerItemEntity item, int pos) {

					TextView answerText = (TextView) helper.getView(R.id.tvExamDirName);
					TextView answerBg = (TextView) helper.getView(R.id.tvNumber);

					try {
						// Labels go through Html.fromHtml; if binding throws, only the label is
						// cleared.
						answerText.setText(Html.fromHtml(item.getTitle()));
						answerBg.setText(item.getAnswer());
					} catch (Exception e) {
						answerText.setText("");
					}
				}
			};
			gridView.setAdapter(adapter);
		}

	}

	@Override
	public void onLeftBtnClick(View v) {
		// Closing the screen is the only top bar action, because the right button does nothing.
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {

	}
}
