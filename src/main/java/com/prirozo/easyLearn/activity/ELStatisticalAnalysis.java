/*
 * Shows the learner's per-subject statistics. onCreate wires the views and starts doRequest. The
 * shared callback parses the response's data array into listModel, and refreshUI sums it into a
 * ring percentage and a summary line before filling the list. The LoadingPager shows progress
 * while a request runs and offers a retry that simply repeats doRequest. listModel is written only
 * by a successful callback and read only by refreshUI, which that callback calls right after.
 */
package com.prirozo.easyLearn.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Control.Widget.LoadingPager;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Exam.widget.CirclePercentView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.easyLearn.entity.ELStatisAnalysisEntity;
import com.prirozo.riddles.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 轻松学 统计分析：各科题量(tcount)、已学(ncount)、答对(rcount)，圆环为总的已学比例
 */
public class ELStatisticalAnalysis extends BaseActivity implements TopBarView.OnClickListener {
	TopBarView topBar;
	ListView lvStatistical;
	CirclePercentView percentView;
	TextView tvTotal;
	LoadingPager loadingPager;
	/**
	 * Replaced as a whole on each successful response; the totals and the list adapter both read
	 * this same list.
	 */
	List<ELStatisAnalysisEntity> listModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.el_statistical_analysis);
		topBar = (TopBarView) findViewById(R.id.top_title);
		lvStatistical = (ListView) findViewById(R.id.lvStatistical);
		percentView = (CirclePercentView) findViewById(R.id.roundProgress);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		loadingPager = (LoadingPager) findViewById(R.id.loadingPager);
		topBar.toggleCenterView("统计分析");
		topBar.setClickListener(this);
		loadingPager.setRetryListener(new LoadingPager.RetryListener() {
			@Override
			public void retry() {
				doRequest();
			}
		});
		doRequest();
	}

	private void doRequest() {
		// The pager is reset before every request, retries included, so an earlier success or
		// error state is not left showing.
		loadingPager.setComplete(false);
		loadingPager.beginRequest();
		// The request code 1 is never read back by the callback; the login name stored in
		// preferences is sent along with the request.
		HttpService.getELStatisticalAnalysis(this, 1, callback, SharedPreferencesUtil.getString(this, "loginname"));
	}

	private EntityCallbackHandler callback = new EntityCallbackHandler() {
		@Override
		public void onFail(int what, String msg) {
			loadingPager.showExceptionInfo();
		}

		@Override
		public void onSuccess(int what, String result) {
			try {
				// Only the data field of the response body is parsed; a missing field or malformed
				// JSON lands in the catch and shows the error state instead of the list.
				listModel = new Gson().fromJson(new JSONObject(result).getString("data"),
						new TypeToken<List<ELStatisAnalysisEntity>>() {
						}.getType());
				refreshUI();
				// The pager is marked complete only after refreshUI has returned, so an exception
				// while filling the views also ends in the error state.
				loadingPager.setComplete(true);
			} catch (Exception e) {
				e.printStackTrace();
				loadingPager.showExceptionInfo();
			}
		}
	};

	private void refreshUI() {
		// Totals run across all subjects: for example, subjects of 40 and 80 questions with 10 and
		// 20 studied give total 120 and studied 30.
		int total = 0, studied = 0, right = 0;
		for (ELStatisAnalysisEntity entity : listModel) {
			total += entity.getTcount();
			studied += entity.getNcount();
			right += entity.getRcount();
		}
		// 没有题目时比例为 0，不除以 0
		percentView.setCurPercent(total == 0 ? 0 : (float) studied * 100 / total);
		tvTotal.setText("共" + total + "题，已学" + studied + "题，答对" + right + "题");
		// A fresh adapter is built on every refresh; each row shows studied over total questions
		// and the correct count for its own subject.
		lvStatistical.setAdapter(new BaseCommonAdapter<ELStatisAnalysisEntity>(this, listModel, R.layout.el_statistical_item) {
			@Override
			public void convert(ViewHolder holder, ELStatisAnalysisEntity item, int position) {
				TextView tvTitle = holder.getView(R.id.tvTitle);
				TextView tvCount = holder.getView(R.id.tvCount);
				TextView tvRight = holder.getView(R.id.tvRight);
				// Titles are passed through PublicUtil.mCryptDecrypt before they are shown.
				tvTitle.setText(PublicUtil.mCryptDecrypt(item.getTitle()));
				tvCount.setText("已学 " + item.getNcount() + "/" + item.getTcount());
				tvRight.setText("答对 " + item.getRcount());
			}
		});
	}

	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
	}
}
