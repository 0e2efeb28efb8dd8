/*
 * Opens the task screen of each course type through one helper that sets the cid, chid and
 * loginName extras. It checks the first text each screen shows and the checks each makes before a
 * submit: the six required fields and confirm dialog of the case form, the point name check, and
 * the rule that every question must be answered. Failed checks show as toasts, read with lastToast
 * right after the click. The course server is started once for the class.
 */
package com.prirozo.Learn.activity;

import static com.prirozo.Learn.activity.CourseTestSupport.lastToast;
import static com.prirozo.Learn.activity.CourseTestSupport.signIn;
import static com.prirozo.Learn.activity.CourseTestSupport.texts;
import static com.prirozo.Learn.activity.CourseTestSupport.waitFor;
import static com.prirozo.Learn.activity.CourseTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The task screens of the other course types: what each shows and the checks before a submit. */
@RunWith(RobolectricTestRunner.class)
public class TaskScreensTest {

    @BeforeClass
    public static void server() throws Exception {
        CourseTestSupport.startServer();
    }

    @Test
    public void eachCourseTypeOpensItsTaskAtTheFirstOpenPosition() throws Exception {
        signIn("zy100001", 365);
        // Each screen class goes with its own course id, 2 to 6, and the chapter ids here follow
        // course × 100 + n, for example 201 for course 2.
        waitForText(open(ChapterYellowEmperor.class, 2, 201, "zy100001"), "第1篇：上古天真论");
        waitForText(open(TaskChooseActivity.class, 3, 301, "zy100001"), "太阳病的提纲证是：");
        waitForText(open(TaskpointActivity.class, 4, 401, "zy100001"), "第1穴");
        waitForText(open(DocotorCaseActivity.class, 5, 501, "zy100001"), "咳嗽案");
        waitForText(open(TaskPrescriptionActivity.class, 6, 601, "zy100001"), "四君子汤");
        // The same chapter opened for zy100002, who has submitted nothing, shows a no-submission
        // message in place of the prescription, while the signed-in viewer stays zy100001.
        waitForText(open(TaskPrescriptionActivity.class, 6, 601, "zy100002"), "该学员还没有提交作业");
    }

    @Test
    public void aCaseAnalysisNeedsEveryFieldAndIsThenShownWithTheMastersAnalysis() throws Exception {
        signIn("zy100001", 365);
        Activity task = open(DocotorCaseActivity.class, 5, 502, "zy100001");
        waitForText(task, "头痛案");
        // The right title button is the submit. With every field empty, the first check to fail is
        // the diagnosis, the first of the six fields.
        task.findViewById(R.id.titleRight).performClick();
        assertEquals("请填写诊断", lastToast());

        // The six field ids pair by index with the six answers, so both arrays must keep the same
        // order and length.
        int[] fields = {R.id.zhenduanValue, R.id.zhifaValue, R.id.chufaValue, R.id.fazhuValue, R.id.jiliangValue, R.id.yizhuValue};
        String[] answers = {"风湿头痛", "祛风胜湿", "羌活胜湿汤", "羌活独活为君", "每日一剂", "避风寒"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) task.findViewById(fields[i])).setText(answers[i]);
        }
        task.findViewById(R.id.titleRight).performClick();
        // With everything filled in, the submit first asks for confirmation, and the positive
        // button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer section appears only after the reply comes back, so the test waits here
        // instead of asserting at once.
        waitFor(() -> task.findViewById(R.id.answerLayouts).getVisibility() == View.VISIBLE);
        assertEquals("风湿头痛", ((EditText) task.findViewById(R.id.zhenduanValue)).getText().toString());
        assertEquals("羌活胜湿汤", ((EditText) task.findViewById(R.id.chufaValue)).getText().toString());
        // After the submit, the diagnosis field must not be both enabled and focusable, which
        // means it is read-only.
        assertFalse(task.findViewById(R.id.zhenduanValue).isEnabled() && task.findViewById(R.id.zhenduanValue).isFocusable());
    }

    @Test
    public void aPointMustBeNamedRightBeforeItsIndicationsShow() throws Exception {
        signIn("zy100001", 365);
        Activity task = open(TaskpointActivity.class, 4, 402, "zy100001");
        waitForText(task, "第4穴");
        ((EditText) task.findViewById(R.id.xwname)).setText("合谷");
        // The wrong name 合谷 gets its toast right after the click, with no wait.
        task.findViewById(R.id.firstSubmit).performClick();
        assertEquals("穴位名称不对，再想一想", lastToast());

        ((EditText) task.findViewById(R.id.xwname)).setText("百会");
        // With the right name, the screen shows the name in brackets and then the indications of
        // the point.
        task.findViewById(R.id.firstSubmit).performClick();
        waitForText(task, "(百会)");
        waitForText(task, "头痛、眩晕、中风失语、脱肛。");
    }

    @Test
    public void theQuestionsMustAllBeAnsweredFirst() throws Exception {
        signIn("zy100001", 365);
        Activity task = open(TaskChooseActivity.class, 3, 302, "zy100001");
        waitForText(task, "小柴胡汤证的热型是：");
        // A submit with no choice made is refused with a toast that is read at once.
        task.findViewById(R.id.submitExam).performClick();
        assertEquals("请先完成所有选择题", lastToast());
    }

    /**
     * Builds the given screen and sets it up fully with the three extras every task screen here
     * reads; setup() runs the lifecycle through resume.
     */
    private static Activity open(Class<? extends Activity> screen, int cid, int chid, String loginName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("cid", cid).putExtra("chid", chid).putExtra("loginName", loginName);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
