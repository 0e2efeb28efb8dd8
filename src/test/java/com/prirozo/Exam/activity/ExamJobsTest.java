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

import android.content.Intent;
import android.widget.ListView;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The exam tab's jobs, each started with the extras its caller sends. */
@RunWith(RobolectricTestRunner.class)
public class ExamJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.ensureRunning();
    }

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
        waitFor(() -> subjectList.getChildCount() == 2);
        assertTrue(texts(subjectList).contains("中药学"));
        tap(subjectList, 0);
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
}
