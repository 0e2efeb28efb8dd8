/*
 * Colours the answer sheet before submission. It reuses ExamResultAdapter's cells and changes only
 * how each question's colour is picked.
 */
package app.course.adapter;

import android.content.Context;
import android.graphics.Color;

import com.prirozo.Course.entity.DiagnosticsExamEntity;

import java.util.List;

/**
 * 答题卡（交卷前）：已答蓝色，未答灰色
 */
public class ExamNumberAdapter extends ExamResultAdapter {
    static final int COLOR_ANSWERED = Color.parseColor("#1E88E5");

    public ExamNumberAdapter(Context context, List<DiagnosticsExamEntity> exams) {
        super(context, exams);
    }

    @Override
    protected int colorOf(DiagnosticsExamEntity exam) {
        String mine = exam.getMyanswer();
        // Any non-empty answer counts as answered; whether it is right is not checked here.
        return mine == null || mine.length() == 0 ? COLOR_NONE : COLOR_ANSWERED;
    }
}
