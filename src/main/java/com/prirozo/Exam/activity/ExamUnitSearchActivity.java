/*
 * Shows one exam question received as a Parcelable under "lineRecord", with its options, correct
 * answer and analysis all revealed at once. onCreate injects the annotated views and wraps the
 * single entity in a list. initView then decodes the entity's fields, splits the option string
 * into rows and hands them to refreshAnswerItem. refreshAnswerItem binds the rows, marks the
 * correct ones and shows the answer block. The add-analysis link opens DiagnosticsAnalysisActivity
 * for the same question.
 */
package com.prirozo.Exam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.codec.text.TextDecoder;

import com.prirozo.Common.base.BaseActivity;
import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Common.utils.ViewInject;
import com.prirozo.Control.ViewDefine.IOCUtils;
import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.Course.activity.DiagnosticsAnalysisActivity;
import com.prirozo.Course.entity.DiagnosticsExamEntity;
import com.prirozo.Exam.entity.ExamAnswerItemEntity;
import com.prirozo.Exam.widget.MyAnswerListView;
import com.prirozo.Tab.adapter.BaseCommonAdapter;
import com.prirozo.Tab.widget.ViewHolder;
import com.prirozo.riddles.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索习题控制器
 */
public class ExamUnitSearchActivity extends BaseActivity implements TopBarView.OnClickListener {
	@ViewInject(R.id.titleView)
	private TopBarView topBar;
	
	@ViewInject(R.id.examTitle)
	private TextView examTitleText;
	@ViewInject(R.id.lvAnswerItem)
	private MyAnswerListView answerList;
	@ViewInject(R.id.tvSeleDesc)
	private TextView selectDesc; //选择题型
	@ViewInject(R.id.exam_line_gray)
	private View grayLine;
	@ViewInject(R.id.exam_answer_layout)
	private RelativeLayout answerLayout;
	@ViewInject(R.id.tvAnswer)
	private TextView answerText;
	@ViewInject(R.id.tvPress)
	private TextView pressText;
	@ViewInject(R.id.rlAnswer)
	private RelativeLayout answerBlock;
	@ViewInject(R.id.tvAnalysis)
	private TextView analysisText;
	@ViewInject(R.id.tvAddAnalysis)
	private TextView addAnalysisText;

	
	/**
	 * Holds exactly the one entity taken from the intent by loadExam.
	 */
	List<DiagnosticsExamEntity> exams;
	DiagnosticsExamEntity exam;
	List<ExamAnswerItemEntity> answerItems;
	private BaseCommonAdapter adapter;
	/**
	 * Decoded analysis text, prefixed with four spaces. initView fills it and refreshAnswerItem
	 * displays it.
	 */
	String analysis = "";
	private int position = 0;
	TextDecoder decoder = new TextDecoder();

	public ExamUnitSearchActivity() {
		new TextDecoder();
	}

	/**
	 * Splits on the ※ mark: "A※B※C" yields three options, and an empty string yields a single
	 * empty option.
	 */
	private List<String> splitOptions(String str){
		List<String> list = Arrays.asList(str.split("※"));
		return list;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_search_exercise);
		// Injection must come before loadExam, which already uses the injected top bar. loadExam
		// must in turn precede initView, which reads exams.
		IOCUtils.inject(this);
		loadExam();
		topBar.setClickListener(this);
		position = 0;
		this.addAnalysisText.setVisibility(View.VISIBLE);
		initView();
		addAnalysisText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// exam is set in initView, so the link acts only once a question has been loaded.
				if(exam != null){
					Intent intent=new Intent(ExamUnitSearchActivity.this, DiagnosticsAnalysisActivity.class);
					intent.putExtra("eid", exam.getEid());
					intent.putExtra("title", exam.getTitle());
					intent.putExtra("content", exam.getContent());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/*** 答案选择框隐藏/显示操作 ***/
	private void setAnswerVisible(boolean state){
		// One switch drives the divider, the answer row and the analysis block, so all three
		// change together.
		int stateValue = View.GONE;
		if(state){
			stateValue = View.VISIBLE;
		}
		grayLine.setVisibility(stateValue);
		answerLayout.setVisibility(stateValue);
		answerBlock.setVisibility(stateValue);
	}
	
	/*** 页面初始化 ***/
	private void initView() {
		exam = exams.get(0);
		
		setAnswerVisible(false);
		// position stays 0 and exams holds one entry, so the counter shows 1/1.
		pressText.setText(String.valueOf(position + 1)
				+ "/" + String.valueOf(exams.size()));
		String content="";
		String title = "";
		try {
			// The option string comes from the entity's content and the question text from its
			// title. If a decode fails, fields decoded before the failure keep their values and
			// the rest stay empty.
			title = new String(decoder.decode(exam.getContent())).trim();
			content = new String(decoder.decode(exam.getTitle())).trim();
			analysis = "    " + new String(decoder.decode(exam.getAncontent()));
		} catch (Exception e2) {
		}

		
		// Any type other than 1 is labelled and marked as multiple choice.
		if (exam.getItype() == 1) {
			selectDesc.setText("【单选题】");
		} else {
			selectDesc.setText("【多选题】");
		}
		List<String> list = splitOptions(title);
		List<String> twoList = new ArrayList<String>();
		twoList.add(content);
		twoList.addAll(list);
		answerItems = new ArrayList<ExamAnswerItemEntity>();
		// Index 0 of twoList is the question text, shown as the numbered heading. Each later entry
		// becomes an option whose id is its index minus one, so "Q", "A", "B" gives options 0 and
		// 1.
		for (int i = 0; i < twoList.size(); i++) {
			if (i == 0) {
				examTitleText.setText(Html.fromHtml(String
						.valueOf(position + 1) + "、"
						+ twoList.get(0)));
				// The raw, undecoded answer is kept on the heading view as its tag.
				examTitleText.setTag(exam.getAnswer());
			} else {
				answerItems.add(new ExamAnswerItemEntity(i - 1, twoList.get(i), ""));
			}
		}
		refreshAnswerItem();

	}

	private void refreshAnswerItem() {
		if (null != answerItems) {
			adapter = new BaseCommonAdapter<ExamAnswerItemEntity>(this, answerItems, R.layout.exam_answer_item) {
				@Override
				public void convert(ViewHolder helper, final ExamAnswerItemEntity item, int pos) {
					TextView answerText = (TextView) helper.getView(R.id.tvExamDirName);
					ImageView answerBg = (ImageView) helper.getView(R.id.ivAnswer);

					try {
						// Only positions 0 to 4 set a letter icon, so any further row gets no
						// letter image from this code.
						if (exam.getItype() == 1) {
							answerText.setText(Html.fromHtml(item.getTitle()));
							if (pos == 0) {
								answerBg.setImageResource(R.drawable.ico_alternative_a);
							} else if (pos == 1) {
								answerBg.setImageResource(R.drawable.ico_alternative_b);
							} else if (pos == 2) {
								answerBg.setImageResource(R.drawable.ico_alternative_c);
							} else if (pos == 3) {
								answerBg.setImageResource(R.drawable.ico_alternative_d);
							} else if (pos == 4) {
								answerBg.setImageResource(R.drawable.ico_alternative_e);
							}

							// For a single-choice question, the answer is converted by
							// getABCDEto01234 and compared with the row position; the matching row
							// gets the check icon and green text.
							if (PublicUtil.getABCDEto01234(exam.getAnswer()) == pos) {
								answerBg.setImageResource(R.drawable.icon_right);
								answerText.setTextColor(Color.parseColor("#ff7bc250"));
							} else {
								answerText.setTextColor(Color.parseColor("#ff666666"));
							}
						} else {
							answerText.setText(Html.fromHtml(item.getTitle()));
							if (pos == 0) {
								answerBg.setImageResource(R.drawable.sel_mit_a);
							} else if (pos == 1) {
								answerBg.setImageResource(R.drawable.sel_mit_b);
							} else if (pos == 2) {
								answerBg.setImageResource(R.drawable.sel_mit_c);
							} else if (pos == 3) {
								answerBg.setImageResource(R.drawable.sel_mit_d);
							} else if (pos == 4) {
								answerBg.setImageResource(R.drawable.sel_mit_e);
							}
							// For a multiple-choice question, the answer is split on commas and
							// each part is compared with the string getABCDE gives for this row.
							// The loop stops at the first match, and a row with no match ends in
							// grey.
							String[] myAnswers = exam.getAnswer().split(",");
							String abcde = PublicUtil.getABCDE(pos);
							for (int i = 0; i < myAnswers.length; i++) {
								if (abcde.equals(myAnswers[i])) {
									answerBg.setImageResource(R.drawable.icon_right);
									answerText.setTextColor(Color.parseColor("#ff7bc250"));
									break;
								} else {
									answerText.setTextColor(Color.parseColor("#ff666666"));
								}
							}
						}
					} catch (Exception e) {
						// A binding failure blanks only the option text.
						answerText.setText("");
					}
				}
			};
			answerList.setAdapter(adapter);
			// The answer block is revealed right after binding, undoing the hide in initView, so
			// this screen always shows the answer and the analysis.
			setAnswerVisible(true);
			answerText.setText(exam.getAnswer());
			analysisText.setText(Html.fromHtml(analysis));
		}
	}
	
	private void loadExam(){
		exams = new ArrayList<DiagnosticsExamEntity>();
		DiagnosticsExamEntity entity = getIntent()
				.getParcelableExtra("lineRecord");
		exams.add(entity);
		topBar.toggleCenterView("搜索结果");
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onLeftBtnClick(View v) {
		finish();
	}

	@Override
	public void onRightBtnClick(View v) {
		
	}

}
