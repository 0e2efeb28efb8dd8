/*
 * Builds the answer-sheet grid: one numbered square cell per question, with its background
 * coloured by colorOf. Subclasses override colorOf to change the colouring rule.
 */
package app.course.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirozo.Course.entity.DiagnosticsExamEntity;

import java.util.List;

/**
 * 答题卡（判分后）：答对绿色，答错红色，未答灰色；点击某题跳到该题
 */
public class ExamResultAdapter extends BaseAdapter {
    static final int COLOR_RIGHT = Color.parseColor("#43A047");
    static final int COLOR_WRONG = Color.parseColor("#E53935");
    static final int COLOR_NONE = Color.parseColor("#BDBDBD");
    protected Context context;
    protected List<DiagnosticsExamEntity> exams;

    public ExamResultAdapter(Context context, List<DiagnosticsExamEntity> exams) {
        this.context = context;
        this.exams = exams;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid rather than failing.
        return exams == null ? 0 : exams.size();
    }

    @Override
    public Object getItem(int position) {
        return exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected int colorOf(DiagnosticsExamEntity exam) {
        String mine = exam.getMyanswer();
        if (mine == null || mine.length() == 0) {
            return COLOR_NONE;
        }
        // The match is an exact string comparison, so "AB" against "BA" is wrong, and a null
        // correct answer always marks the question wrong.
        return mine.equals(exam.getAnswer()) ? COLOR_RIGHT : COLOR_WRONG;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) convertView;
        // A cell is built only when no recycled view is handed in. A reused cell keeps its size
        // and text colour, so only its text and background change below.
        if (cell == null) {
            cell = new TextView(context);
            // This is 40 dp in pixels, so at density 2 the cell is 80 px square.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
        }
        // Numbers start at 1, so position 0 reads "1".
        cell.setText(String.valueOf(position + 1));
        cell.setBackgroundColor(colorOf(exams.get(position)));
        return cell;
    }
}
