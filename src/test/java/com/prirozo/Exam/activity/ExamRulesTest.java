/*
 * Drives the chapter practice screens under Robolectric against the running StubServer, using
 * preferences written by signIn. Each test signs a user in and opens ExamUnitActivity for a unit
 * through practise. It then taps options and the bottom bar, and checks what the screen, dialog,
 * toast or next started activity shows. The chapter list screen read by answered is how a test
 * sees whether progress was saved. signIn overwrites the shared preferences, so a test that
 * switches user must sign in again before it builds the next screen.
 */
package com.prirozo.Exam.activity;

import static com.prirozo.Exam.activity.ExamTestSupport.confirm;
import static com.prirozo.Exam.activity.ExamTestSupport.lastToast;
import static com.prirozo.Exam.activity.ExamTestSupport.next;
import static com.prirozo.Exam.activity.ExamTestSupport.signIn;
import static com.prirozo.Exam.activity.ExamTestSupport.tap;
import static com.prirozo.Exam.activity.ExamTestSupport.texts;
import static com.prirozo.Exam.activity.ExamTestSupport.waitFor;
import static com.prirozo.Exam.activity.ExamTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Me.activity.PayInfo;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import server.Text;

/** What chapter practice rests on: the free users' limit, whose progress is kept, how answers are marked. */
@RunWith(RobolectricTestRunner.class)
public class ExamRulesTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once before any test in the class, because every screen here loads its questions
        // from it.
        StubServer.ensureRunning();
    }

    /**
     * Builds and fully sets up a practice screen for unitId. It returns once the position counter
     * reads total (for example "1/7") and the options list has its five rows, so callers can tap
     * at once.
     */
    private static ExamUnitActivity practise(int unitId, String total) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamUnitActivity.class).putExtra("unitid", unitId)
                .putExtra("titlename", Text.hex("章节")).putExtra("kssubname", Text.hex("科目"))
                .putExtra("kssubid", 1).putExtra("type", 1);
        ExamUnitActivity practice = Robolectric.buildActivity(ExamUnitActivity.class, intent).setup().get();
        waitForText(practice, total);
        // Waits on laid-out children rather than on the adapter, because tap uses getChildAt,
        // which returns null for rows not yet laid out.
        waitFor(() -> options(practice).getChildCount() == 5);
        return practice;
    }

    /**
     * Presses next and waits for the new question's five option rows. It does not check the
     * counter, so a caller that needs a position uses waitForText.
     */
    private static void forward(ExamUnitActivity practice) throws Exception {
        practice.findViewById(R.id.opNextLayout).performClick();
        waitFor(() -> options(practice).getChildCount() == 5);
    }

    private static ListView options(ExamUnitActivity practice) {
        return (ListView) practice.findViewById(R.id.lvAnswerItem);
    }

    /**
     * Signs user in with 365 days, which replaces whatever user the caller had. It then opens the
     * chapter list for subject 1, waits for its two rows and returns the tvmyAnswer text of the
     * first row, which the tests compare with the number of questions answered.
     */
    private static String answered(String user) throws Exception {
        signIn(user, 365);
        ExamSubDirList chapters = Robolectric.buildActivity(ExamSubDirList.class,
                new Intent(RuntimeEnvironment.getApplication(), ExamSubDirList.class).putExtra("kssubid", 1)).setup().get();
        ListView list = (ListView) chapters.findViewById(R.id.lvExamDirList);
        waitFor(() -> list.getChildCount() == 2);
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvmyAnswer)).getText().toString();
    }

    @Test
    public void freeUsersSeeFiveQuestionsAndOnlyMembersProgressIsKept() throws Exception {
        signIn("exam_free", 0);
        ExamUnitActivity free = practise(101, "1/7");
        // One answer, then five presses of next without waiting, which take the counter from 1/7
        // to 6/7, past the first five questions; the limit dialog is expected to be showing by
        // then.
        tap(options(free), 3);
        for (int i = 0; i < 5; i++) {
            free.findViewById(R.id.opNextLayout).performClick();
        }
        waitForText(free, "6/7");
        assertTrue(texts(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains("免费会员只展示前五题，月、季、年、永久会员无限制！"));
        // Confirming the limit dialog must start PayInfo.
        confirm();
        assertEquals(PayInfo.class.getName(), next(free).getComponent().getClassName());
        // A free user leaving gets the no-save toast, so the chapter row still reads 0 afterwards.
        free.onBackPressed();
        assertEquals("非会员不保存进度！", lastToast());
        assertEquals("0", answered("exam_free"));

        // A member answers question 1 with option 3 and question 2 with option 0, then leaves; the
        // chapter row must then read 2.
        signIn("exam_member", 365);
        ExamUnitActivity member = practise(101, "1/7");
        tap(options(member), 3);
        forward(member);
        tap(options(member), 0);
        member.onBackPressed();
        waitFor(member::isFinishing);
        assertEquals("2", answered("exam_member"));
        // Reopening the unit resumes at 2/7 and shows the wrong verdict for the stored option-0
        // answer.
        ExamUnitActivity resumed = practise(101, "2/7");
        waitForText(resumed, "答错了");
    }

    @Test
    public void theAnswerCardMarksRightWrongAndUndone() throws Exception {
        signIn("exam_card", 365);
        ExamUnitActivity practice = practise(101, "1/7");
        tap(options(practice), 3);
        forward(practice);
        tap(options(practice), 0);
        // The button with id opFavsLayout is expected to open the answer card layout holding the
        // examFinishGrid.
        practice.findViewById(R.id.opFavsLayout).performClick();
        assertEquals(View.VISIBLE, practice.findViewById(R.id.answerlayout).getVisibility());
        GridView card = (GridView) practice.findViewById(R.id.examFinishGrid);
        assertEquals(7, card.getAdapter().getCount());
        // Expected backgrounds for cells 1 to 3: question 1 was answered right (option 3),
        // question 2 wrong (option 0), and question 3 was left undone.
        int[] colours = {0xFF43A047, 0xFFE53935, 0xFFBDBDBD};
        for (int i = 0; i < colours.length; i++) {
            // getView with a null convertView builds a fresh cell, so cells are checked without
            // the grid being laid out.
            View cell = card.getAdapter().getView(i, null, card);
            assertEquals(String.valueOf(i + 1), ((TextView) cell).getText().toString());
            assertEquals(colours[i], ((ColorDrawable) cell.getBackground()).getColor());
        }
    }

    @Test
    public void aMultipleChoiceIsRightOnlyWithEveryCorrectOption() throws Exception {
        // Each string lists the option rows to tick. Its length also names the user: "0,1" gives
        // exam_multi_3 and "0,1,2,4" gives exam_multi_7, so the two runs keep separate progress.
        for (String picked : new String[]{"0,1", "0,1,2,4"}) {
            signIn("exam_multi_" + picked.length(), 365);
            ExamUnitActivity practice = practise(201, "1/3");
            // Two forwards reach question 3 of unit 201, which must be the multiple-choice one.
            forward(practice);
            forward(practice);
            waitForText(practice, "【多选题】");
            for (String row : picked.split(",")) {
                tap(options(practice), Integer.parseInt(row));
            }
            practice.findViewById(R.id.btnSubmitAnswer).performClick();
            // A length over 3 means the full set 0,1,2,4, which must be marked right and shown as
            // A,B,C,E. The partial set 0,1 must be marked wrong and shown as A,B.
            boolean all = picked.length() > 3;
            assertTrue(texts(practice.getWindow().getDecorView()).contains(all ? "答对了" : "答错了"));
            assertEquals(all ? "A,B,C,E" : "A,B", ((TextView) practice.findViewById(R.id.tvmyAnswer)).getText().toString());
        }
    }
}
