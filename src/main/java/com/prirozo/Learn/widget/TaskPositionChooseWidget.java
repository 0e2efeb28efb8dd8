/*
 * Builds a grid of tappable number cells from nested horizontal LinearLayouts, one per row, which
 * refreshUi rebuilds in full each time. Each cell's colors come from its entity's status and
 * selected flag. A tap goes to choose, which moves the selected flag onto the tapped entity,
 * rebuilds with the stored list and column count, and then tells the listener. The widget keeps
 * the caller's list and changes the entities in it.
 */
package com.prirozo.Learn.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirozo.Learn.entity.TaskPositionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务位置选择条: the numbered positions of a course task in rows of a given column count. A
 * finished position (status 0) is drawn green, an unfinished one grey, the selected one filled.
 * Tapping another position selects it and tells the listener.
 */
public class TaskPositionChooseWidget extends LinearLayout {

    public interface TaskPositonChooseClick {
        /** A position other than the selected one was tapped and is now selected. */
        void taskPositionSelected(TaskPositionEntity taskPositionEntity);

        /** Every tap: true when it changed the selection, false when it hit the selected one. */
        void clickSel(boolean changed);
    }

    private static final int COLOR_DONE = Color.parseColor("#648f7a");
    private static final int COLOR_TODO = Color.parseColor("#999999");

    private TaskPositonChooseClick listener;
    /**
     * The caller's list, kept by reference; choose sets the selected flags on these same objects.
     */
    private List<TaskPositionEntity> positions = new ArrayList<>();
    private int columns = 6;

    public TaskPositionChooseWidget(Context context) {
        this(context, null);
    }

    public TaskPositionChooseWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setTaskPositonChoose(TaskPositonChooseClick listener) {
        this.listener = listener;
    }

    /**
     * columns must be above zero, since it is the divisor in i % columns. Each index that divides
     * evenly starts a new row.
     */
    public void refreshUi(List<TaskPositionEntity> list, int columns) {
        this.positions = list;
        this.columns = columns;
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            row.addView(buildCell(list.get(i)), cellParams());
        }
        // The last row keeps its cells the width of a full row's.
        if (row != null) {
            // Pads the last row with empty weighted views. With 8 items and 6 columns, j runs from
            // 2 to 5 and adds 4, filling the row to 6 slots. With 12 items, j starts at 0 and none
            // are added.
            for (int j = list.size() % columns; j > 0 && j < columns; j++) {
                row.addView(new View(getContext()), cellParams());
            }
        }
    }

    private TextView buildCell(final TaskPositionEntity entity) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(String.valueOf(entity.getNumber()));
        // Any status other than 0 is drawn as unfinished.
        int color = entity.getStatus() == 0 ? COLOR_DONE : COLOR_TODO;
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dp(4));
        shape.setStroke(dp(1), color);
        if (entity.isSelected()) {
            shape.setColor(color);
            cell.setTextColor(Color.WHITE);
        } else {
            shape.setColor(Color.WHITE);
            cell.setTextColor(color);
        }
        cell.setBackgroundDrawable(shape);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(entity);
            }
        });
        return cell;
    }

    private void choose(TaskPositionEntity entity) {
        // A tap on the cell that is already selected changes nothing and skips the rebuild.
        boolean changed = !entity.isSelected();
        if (changed) {
            for (TaskPositionEntity p : positions) {
                p.setSelected(p == entity);
            }
            refreshUi(positions, columns);
        }
        if (listener != null) {
            // clickSel comes first and fires on every tap. taskPositionSelected follows only on a
            // change, after the grid already shows it.
            listener.clickSel(changed);
            if (changed) {
                listener.taskPositionSelected(entity);
            }
        }
    }

    private LayoutParams cellParams() {
        // Width 0 with weight 1 splits each row evenly among its cells, which is why the last row
        // needs fillers.
        LayoutParams lp = new LayoutParams(0, dp(36), 1);
        lp.setMargins(dp(4), dp(4), dp(4), dp(4));
        return lp;
    }

    private int dp(int value) {
        // Converts dp to pixels for this screen. The cast truncates, so 1 dp at density 1.5 gives
        // 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
