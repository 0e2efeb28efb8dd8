/*
 * Drives the exam-tab screens one at a time against the local server, each started with the extras
 * its real caller puts on the intent. The chain is followed by starting each next screen from the
 * intent the previous one fired. Tests cover chapter practice and its saved counts, the launcher's
 * exam tab with bank switching and resume, and mock exams below and at the keeping score. They
 * also cover the error book and favourites, search history, statistics, application conditions and
 * error reports. ExamTestSupport supplies sign-in, row taps, waiting, visible-text collection and
 * the last toast. Within this class every test signs in as a different account, so server-side
 * records from one test never feed another.
 */
package com.prirozo.Exam.activity;

import static com.prirozo.Exam.activity.ExamTestSupport.lastToast;
import static com.prirozo.Exam.activity.ExamTestSupport.next;
import static com.prirozo.Exam.activity.ExamTestSupport.signIn;
import static com.prirozo.Exam.activity.ExamTestSupport.tap;
import static com.prirozo.Exam.activity.ExamTestSupport.texts;
import static com.prirozo.Exam.activity.ExamTestSupport.waitFor;
import static com.prirozo.Exam.activity.ExamTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Course.activity.DiagnosticsAnalysisActivity;
import com.prirozo.Main.activity.MainActivity;
import com.prirozo.Main.fragment.MainExamBank;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;
import server.Text;

/** The exam tab's jobs, each started with the extras its caller sends. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.ensureRunning();
    }

    /**
     * setup drives create, start and resume, so views exist and first requests are under way when
     * the test reads them.
     */
    private static <T extends android.app.Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void chapterPracticeGoesFromSubjectToChapterAndSavesTheAnswers() throws Exception {
        signIn("exam_chapter", 365);
        ExamDirList subjects = start(ExamDirList.class, intent(ExamDirList.class).putExtra("ksid", 6).putExtra("ksname", "执业中医师"));
        ListView subjectList = (ListView) subjects.findViewById(R.id.lvExamDirList);
        // Bank 6 lists two subjects, and chapter rows show their question counts such as "/7".
        waitFor(() -> subjectList.getChildCount() == 2);
        assertTrue(texts(subjectList).contains("中药学"));
        tap(subjectList, 0);
        // chapterIntent is kept so that the chapter list can be reopened later with its updated
        // counts.
        Intent chapterIntent = next(subjects);
        ExamSubDirList chapters = start(ExamSubDirList.class, chapterIntent);
        ListView chapterList = (ListView) chapters.findViewById(R.id.lvExamDirList);
        waitFor(() -> chapterList.getChildCount() == 2);
        assertTrue(texts(chapterList).contains("第二章 五行学说"));
        assertTrue(texts(chapterList).contains("/7"));
        tap(chapterList, 0);

        ExamUnitActivity practice = start(ExamUnitActivity.class, next(chapters));
        waitForText(practice, "1/7");
        ListView options = (ListView) practice.findViewById(R.id.lvAnswerItem);
        waitFor(() -> options.getChildCount() == 5);
        // Option 3 is right for question 1 and option 0 wrong for question 2. Leaving then uploads
        // progress, after which the first chapter row shows 2 answered and 1 wrong.
        tap(options, 3);
        assertTrue(texts(practice.getWindow().getDecorView()).contains("答对了"));
        practice.findViewById(R.id.opNextLayout).performClick();
        waitForText(practice, "2/7");
        tap(options, 0);
        assertTrue(texts(practice.getWindow().getDecorView()).contains("答错了"));
        practice.onBackPressed();
        waitFor(practice::isFinishing);
        assertEquals("进度上传成功！", lastToast());

        ExamSubDirList again = start(ExamSubDirList.class, chapterIntent);
        ListView counts = (ListView) again.findViewById(R.id.lvExamDirList);
        waitFor(() -> counts.getChildCount() == 2);
        assertEquals("2", ((android.widget.TextView) counts.getChildAt(0).findViewById(R.id.tvmyAnswer)).getText().toString());
        assertEquals("1", ((android.widget.TextView) counts.getChildAt(0).findViewById(R.id.tverrornumber)).getText().toString());
    }

    @Test
    public void theLaunchersExamTabSwitchesTheExamAndResumesTheLastChapter() throws Exception {
        signIn("exam_tab", 365);
        // The launcher hosts several fragments, so the exam tab is found by scanning for a visible
        // MainExamBank after tapping tab 1.
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        GridView tabs = (GridView) host.get().findViewById(R.id.gvTabs);
        tap(tabs, 1);
        MainExamBank tab = null;
        for (android.support.v4.app.Fragment shown : host.get().getSupportFragmentManager().getFragments()) {
            if (shown instanceof MainExamBank && shown.isVisible()) tab = (MainExamBank) shown;
        }
        View root = tab.getView();
        assertEquals("执业中医师", text(root, R.id.textName));
        root.findViewById(R.id.wmpress).performClick();
        // With no earlier practice in this bank, the progress area fires no intent.
        assertEquals(null, next(host.get()));

        root.findViewById(R.id.mwExamChoose).performClick();
        // Picking row 2 of the seven banks and confirming switches the tab to 执业中药师 and stores 4
        // under ChooseQuestionBank. The fallback 6 is the ksid the first test uses for 执业中医师.
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView exams = (ListView) choose.findViewById(R.id.lvExamItemList);
        waitFor(() -> exams.getChildCount() == 7);
        tap(exams, 2);
        choose.findViewById(R.id.dialog_ok).performClick();
        assertEquals("执业中药师", text(root, R.id.textName));
        assertEquals(4, SharedPreferencesUtil.getInt(RuntimeEnvironment.getApplication(), "ChooseQuestionBank", 6));

        // The titles go through Text.hex, as the exam tab sends them.
        ExamUnitActivity practice = start(ExamUnitActivity.class, intent(ExamUnitActivity.class).putExtra("unitid", 301)
                .putExtra("titlename", Text.hex("第一章 根及根茎类")).putExtra("kssubname", Text.hex("中药鉴定学"))
                .putExtra("kssubid", 3).putExtra("type", 1));
        waitForText(practice, "1/2");
        practice.onBackPressed();
        waitFor(practice::isFinishing);
        // Pause and resume make the tab re-read its progress: one of two questions reached gives
        // 50%, and the description joins subject and chapter with " > ".
        host.pause().resume();
        assertEquals("50%", text(root, R.id.tvPress));
        assertEquals("中药鉴定学 > 第一章 根及根茎类", text(root, R.id.tvPressDesc));
        root.findViewById(R.id.wmpress).performClick();
        Intent resume = next(host.get());
        assertEquals(ExamUnitActivity.class.getName(), resume.getComponent().getClassName());
        assertEquals(301, resume.getIntExtra("unitid", 0));

        // The first grid cell opens the subject list for the newly chosen bank, ksid 4.
        tap((GridView) root.findViewById(R.id.gvgridview), 0);
        Intent bank = next(host.get());
        assertEquals(ExamDirList.class.getName(), bank.getComponent().getClassName());
        assertEquals(4, bank.getIntExtra("ksid", 0));
    }

    @Test
    public void pastMocksOpenTheirPaperAndALowScoreIsNotKept() throws Exception {
        signIn("zy100001", 365);
        // The cid 6, type 3 list holds this account's past mocks, and its second row opens that
        // paper.
        ExamUserMockList mocks = start(ExamUserMockList.class, intent(ExamUserMockList.class).putExtra("cid", 6).putExtra("type", 3));
        ListView list = (ListView) mocks.findViewById(R.id.lv_med_cat);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list).contains("分数：11"));
        tap(list, 1);
        ExamMockResultActivity paper = start(ExamMockResultActivity.class, next(mocks));
        waitForText(paper, "【单选题】1、阴阳学说认为，昼为阳，夜为阴，体现的是阴阳的");

        mocks.findViewById(R.id.bbsaddtitle).performClick();
        ExamMockActivity exam = start(ExamMockActivity.class, next(mocks));
        waitForText(exam, "进度：1/62");
        ListView options = (ListView) exam.findViewById(R.id.lvAnswerItem);
        waitFor(() -> options.getChildCount() == 5);
        tap(options, 3);
        // Handing in takes two right-button presses, each confirmed, before the score alert. With
        // one right answer the score is 1 of 62, below 50, so confirming ends the exam without
        // saving a record.
        exam.onRightBtnClick(null);
        ExamTestSupport.confirm();
        exam.onRightBtnClick(null);
        ExamTestSupport.confirm();
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("考试共62题,62分,您考了 1 分,需再努力哦!"));
        ExamTestSupport.confirm();
        assertEquals("考试数小于50分，不保存模拟考试记录！", lastToast());
        assertTrue(exam.isFinishing());
    }

    @Test
    public void aMockOfFiftyOrMoreIsKeptAndReopensFromTheList() throws Exception {
        signIn("exam_mock", 365);
        Intent listIntent = intent(ExamUserMockList.class).putExtra("cid", 6).putExtra("type", 3);
        ExamUserMockList mocks = start(ExamUserMockList.class, listIntent);
        mocks.findViewById(R.id.bbsaddtitle).performClick();
        ExamMockActivity exam = start(ExamMockActivity.class, next(mocks));
        ListView options = (ListView) exam.findViewById(R.id.lvAnswerItem);
        // For each of the 62 questions, the option is tapped from the stored answer letter, for
        // example "C" gives 'C' - 'A' = 2. Answers longer than one letter are skipped and those
        // questions stay unanswered, which here yields 60 points.
        for (int i = 1; i <= 62; i++) {
            waitForText(exam, "进度：" + i + "/62");
            waitFor(() -> options.getChildCount() == 5);
            String answer = exam.exams.get(i - 1).getAnswer();
            if (answer.length() == 1) {
                tap(options, answer.charAt(0) - 'A');
            }
            exam.findViewById(R.id.opNextLayout).performClick();
        }
        exam.onRightBtnClick(null);
        ExamTestSupport.confirm();
        exam.onRightBtnClick(null);
        ExamTestSupport.confirm();
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("考试共62题,62分,您考了 60 分,需再努力哦!"));
        ExamTestSupport.confirm();
        waitFor(exam::isFinishing);
        assertEquals("提交模拟考试成功！", lastToast());

        // A fresh account had no mocks, so the kept list shows exactly the one just handed in.
        ExamUserMockList kept = start(ExamUserMockList.class, listIntent);
        ListView list = (ListView) kept.findViewById(R.id.lv_med_cat);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("分数：60"));
        tap(list, 0);
        ExamMockResultActivity paper = start(ExamMockResultActivity.class, next(kept));
        waitForText(paper, "【单选题】1、阴阳学说认为，昼为阳，夜为阴，体现的是阴阳的");
    }

    @Test
    public void theErrorBookEmptiesWhenTheQuestionIsAnsweredRight() throws Exception {
        signIn("zy100002", 365);
        // unitid goes as the string "0". Type 2 opens the error book, and the same screen with
        // type 1 opens favourites.
        Intent errors = intent(ExamFavsDirActivity.class).putExtra("unitid", "0").putExtra("titlename", "错题本").putExtra("type", 2);
        ExamFavsDirActivity subjects = start(ExamFavsDirActivity.class, errors);
        ListView list = (ListView) subjects.findViewById(R.id.lv_med_cat);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list).contains("共2条"));
        tap(list, 0);
        ExamFavsSubDirActivity chapters = start(ExamFavsSubDirActivity.class, next(subjects));
        ListView chapterList = (ListView) chapters.findViewById(R.id.lv_med_cat);
        waitFor(() -> chapterList.getChildCount() == 2);
        tap(chapterList, 0);
        Intent wrong = next(chapters);
        assertEquals(6, wrong.getIntExtra("type", 0));
        // Opening the error set and leaving without answering keeps its question. Answering it
        // right with option 3 removes it, so the chapter then counts 0.
        ExamUnitFavsErrorActivity untouched = start(ExamUnitFavsErrorActivity.class, wrong);
        waitForText(untouched, "1、“重阴必阳，重阳必阴”说明阴阳的");
        untouched.onBackPressed();
        waitFor(untouched::isFinishing);

        ExamUnitFavsErrorActivity again = start(ExamUnitFavsErrorActivity.class, wrong);
        waitForText(again, "1、“重阴必阳，重阳必阴”说明阴阳的");
        ListView options = (ListView) again.findViewById(R.id.lvAnswerItem);
        waitFor(() -> options.getChildCount() == 5);
        tap(options, 3);
        again.findViewById(R.id.opNextLayout).performClick();
        // Next on the only question toasts that the last question is reached.
        assertEquals("已到最后一题!", lastToast());
        again.onBackPressed();
        waitFor(again::isFinishing);

        ExamFavsSubDirActivity after = start(ExamFavsSubDirActivity.class, chapters.getIntent());
        ListView left = (ListView) after.findViewById(R.id.lv_med_cat);
        waitFor(() -> left.getChildCount() == 2);
        assertTrue(texts(left).contains("共0条"));
        // Tapping a chapter with 0 entries opens nothing and only toasts.
        tap(left, 0);
        assertEquals(null, next(after));
        assertEquals("此条记录为0，等有了再来吧？", lastToast());

        Intent favs = intent(ExamFavsDirActivity.class).putExtra("unitid", "0").putExtra("titlename", "收藏夹").putExtra("type", 1);
        ExamFavsDirActivity kept = start(ExamFavsDirActivity.class, favs);
        ListView favList = (ListView) kept.findViewById(R.id.lv_med_cat);
        waitFor(() -> favList.getChildCount() == 2);
        assertEquals("共1条", text(favList.getChildAt(1), R.id.tvNumber));
    }

    @Test
    public void searchFindsAQuestionAndKeepsTheKeyword() throws Exception {
        signIn("exam_search", 365);
        ExamSearchMain search = start(ExamSearchMain.class, intent(ExamSearchMain.class));
        // An empty keyword only toasts the search_keywords string.
        search.findViewById(R.id.editButton).performClick();
        assertEquals(search.getString(R.string.search_keywords), lastToast());

        ((EditText) search.findViewById(R.id.editTextShearch)).setText("麻黄");
        search.findViewById(R.id.editButton).performClick();
        ListView results = (ListView) search.findViewById(R.id.lvdisease);
        waitFor(() -> results.getChildCount() == 2);
        tap(results, 0);
        ExamUnitSearchActivity found = start(ExamUnitSearchActivity.class, next(search));
        waitForText(found, "1、麻黄的功效是");
        assertTrue(texts(found.getWindow().getDecorView()).contains("发汗解表，宣肺平喘，利水消肿"));

        // Reopening the search screen shows the earlier keyword in the history flow layout.
        ExamSearchMain reopened = start(ExamSearchMain.class, intent(ExamSearchMain.class));
        assertTrue(texts(reopened.findViewById(R.id.sfflowlayout)).contains("麻黄"));
    }

    @Test
    public void statisticsCountWhatTheUserAnswered() throws Exception {
        signIn("zy100003", 365);
        ExamStatisticalAnalysis stats = start(ExamStatisticalAnalysis.class, intent(ExamStatisticalAnalysis.class));
        GridView grid = (GridView) stats.findViewById(R.id.lvStatistical);
        waitFor(() -> grid.getChildCount() == 6);
        // The six counters are checked in grid order, and the fourth is labelled 答错题.
        String[] expected = {"62", "3", "2", "1", "59", "1"};
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[i], text(grid.getChildAt(i), R.id.tvNumber));
        }
        assertEquals("答错题", text(grid.getChildAt(3), R.id.tvExamDirName));
    }

    @Test
    public void applicationConditionsOpenTheirDetail() throws Exception {
        // No sign-in is needed; the conditions list and its detail load by ksid alone.
        ExamApplyConditionsActivity conditions = start(ExamApplyConditionsActivity.class,
                intent(ExamApplyConditionsActivity.class).putExtra("ksid", 6).putExtra("ksname", "执业中医师"));
        ListView list = (ListView) conditions.findViewById(R.id.lv_med_cat);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list).contains("执业中医师报考工作年限"));
        tap(list, 1);
        ExamAppyConditionsDetail detail = start(ExamAppyConditionsDetail.class, next(conditions));
        WebView page = (WebView) detail.findViewById(R.id.htmlView);
        // The detail loads its HTML through loadDataWithBaseURL, which the shadow records, so the
        // test waits until a call has been seen.
        waitFor(() -> Shadows.shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(Shadows.shadowOf(page).getLastLoadDataWithBaseURL().data.contains("工作满二年"));
    }

    @Test
    public void aQuestionErrorIsReportedFromPractice() throws Exception {
        signIn("exam_report", 365);
        ExamUnitActivity practice = start(ExamUnitActivity.class, intent(ExamUnitActivity.class).putExtra("unitid", 102)
                .putExtra("titlename", Text.hex("第二章 五行学说")).putExtra("kssubname", Text.hex("中医基础理论"))
                .putExtra("kssubid", 1).putExtra("type", 1));
        waitForText(practice, "1/2");
        // tvAddAnalysis opens the report screen for the question on show, carrying its eid 1011.
        practice.findViewById(R.id.tvAddAnalysis).performClick();
        Intent reportIntent = next(practice);
        assertEquals(1011, reportIntent.getIntExtra("eid", 0));
        DiagnosticsAnalysisActivity report = start(DiagnosticsAnalysisActivity.class, reportIntent);
        report.findViewById(R.id.tvItemAnalysis).performClick();
        ((EditText) report.findViewById(R.id.etContent)).setText("此题解析应为：木曰曲直。");
        // Submitting finishes the screen and toasts a thank-you once the server accepts the
        // report.
        report.findViewById(R.id.tvSubmit).performClick();
        waitFor(report::isFinishing);
        assertEquals("提交成功，谢谢您的反馈！", lastToast());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
