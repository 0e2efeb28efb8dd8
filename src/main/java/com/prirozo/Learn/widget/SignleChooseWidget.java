/*
 * Shows one four-option question and records the letter of the option the user checks. setUpView
 * fills the title and option labels from an ExamList and stores its correct answer; in review mode
 * it hides the options and shows the display answer instead. getAnswer returns null until a radio
 * button is checked. hasOk compares the stored correct answer with the chosen letter, so setUpView
 * must run before it.
 */
package com.prirozo.Learn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirozo.Learn.entity.ExamList;
import com.prirozo.riddles.R;

/**
 * 描述 : 单选题</br>
 */
public class SignleChooseWidget extends LinearLayout {
	private TextView examTitle;
	private RadioGroup radioGroup;

	private RadioButton button1;
	private RadioButton button2;
	private RadioButton button3;
	private RadioButton button4;

	private RelativeLayout answerRela;
	private TextView textLeft;
	private TextView answerText;

	private View botoomLines;

	/**
	 * Holds null until a button is checked, which ExamGroupWidget.checkNotNull treats as
	 * unanswered.
	 */
	private String answer = null;
	/**
	 * Correct answer copied from the exam in setUpView; hasOk compares against it.
	 */
	private String orignAnswer = null;

	public SignleChooseWidget(Context context) {
		this(context, null);
	}

	public SignleChooseWidget(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SignleChooseWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		View baseView = View.inflate(getContext(), R.layout.widget_single_choose,this);
		examTitle = (TextView) baseView.findViewById(R.id.examTitle);
		radioGroup = (RadioGroup) baseView.findViewById(R.id.radioGroup);
		button1 = (RadioButton) baseView.findViewById(R.id.button1);
		button2 = (RadioButton) baseView.findViewById(R.id.button2);
		button3 = (RadioButton) baseView.findViewById(R.id.button3);
		button4 = (RadioButton) baseView.findViewById(R.id.button4);
		answerRela = (RelativeLayout) baseView.findViewById(R.id.answerRela);
		textLeft = (TextView) baseView.findViewById(R.id.textLeft);
		answerText = (TextView) baseView.findViewById(R.id.answerText);
		botoomLines = baseView.findViewById(R.id.bottomLine);
		// button1 to button4 map to A to D; any other id, such as -1 after clearCheck, leaves the
		// previous letter in place.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.button1) {
					answer = "A";
				} else if (checkedId == R.id.button2) {
					answer = "B";
				} else if (checkedId == R.id.button3) {
					answer = "C";
				} else if (checkedId == R.id.button4) {
					answer = "D";
				}
			}
		});
	}

	public String getAnswer() {
		return answer;
	}

	public boolean hasOk() {
		// String.equals is case sensitive, so a stored answer of "a" never matches the chosen "A".
		if (orignAnswer.equals(answer)) { 
			return true ; 
		}  
		return false;  
	}

	public void setUpView(final ExamList exam,   boolean showAnswer) {
		if (exam == null)
			return;
		// decodString is called before the options, topic and answer are read from the exam.
		exam.decodString(); 
		String[] answerList = exam.getAnswerList();
		// Labels are set only when there are exactly four options; otherwise the buttons keep
		// their current text.
		if (answerList != null && answerList.length == 4) {
			button1.setText(answerList[0]);
			button2.setText(answerList[1]);
			button3.setText(answerList[2]);
			button4.setText(answerList[3]);
		}
		examTitle.setText(exam.getTopic());
		orignAnswer = exam.getAnswer();
		// Review mode only hides the options and shows the answer; calling again with false does
		// not bring the options back.
		if (showAnswer) {
			radioGroup.setVisibility(View.GONE);
			answerRela.setVisibility(View.VISIBLE);
			answerText.setText(exam.getAnswerdisplay()); 
		}
	}

	public void showBottomLine(boolean isShow) {
		botoomLines.setVisibility(isShow?VISIBLE: GONE);
	}

}
