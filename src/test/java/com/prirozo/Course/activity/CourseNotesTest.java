/*
 * Walks the course-note screens against the local server. A home tile opens a course directory,
 * which leads through chapter and section lists to a note page with previous, next, mind-map and
 * link navigation. Other tests cover the health and patent-medicine lists, login-gated chapter
 * practice with its wrong-answer review, the free-member mock exam, the small-tools pages and
 * reopening a cached directory. Each screen is started from the intent the previous one fired,
 * using the MapScreens helpers for start, next, await, signIn, toasts and alerts. Lists fill
 * asynchronously, so each step waits for an exact adapter count before reading or clicking rows.
 */
package com.prirozo.Course.activity;

import static com.prirozo.IdeaMap.MapScreens.alertText;
import static com.prirozo.IdeaMap.MapScreens.await;
import static com.prirozo.IdeaMap.MapScreens.next;
import static com.prirozo.IdeaMap.MapScreens.pressAlert;
import static com.prirozo.IdeaMap.MapScreens.signIn;
import static com.prirozo.IdeaMap.MapScreens.start;
import static com.prirozo.IdeaMap.MapScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;
import com.renviza.prirozo.ui.editmap.ReadOnlyEditMapActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StubServer;

/** Course notes (中医课程笔记, 中医养生, 常用中成药): directories, notes, practice; small tools. */
@RunWith(RobolectricTestRunner.class)
public class CourseNotesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.ensureRunning();
	}

	/**
	 * Waits until the adapter exists and holds exactly count rows; every list screen here uses the
	 * lvDiagnostics id.
	 */
	private static ListView loaded(android.app.Activity screen, int count) throws Exception {
		ListView list = screen.findViewById(R.id.lvDiagnostics);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Builds the row through getView instead of reading an on-screen child, so it works before any
	 * layout pass. A row whose rlcatname block is visible is a heading and yields tvcatname;
	 * otherwise avali_hi_type is read.
	 */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		TextView heading = row.findViewById(R.id.tvcatname);
		return heading != null && row.findViewById(R.id.rlcatname).getVisibility() == View.VISIBLE
				? heading.getText().toString() : ((TextView) row.findViewById(R.id.avali_hi_type)).getText().toString();
	}

	/**
	 * The top bar id differs by screen: lists use top_title, while notes and tool pages use
	 * topbar.
	 */
	private static String title(android.app.Activity screen, int topBar) {
		return ((TopBarView) screen.findViewById(topBar)).getCenterView().getText().toString();
	}

	private static DiagnosticsDetail openNote(Intent intent, String title) throws Exception {
		DiagnosticsDetail note = start(DiagnosticsDetail.class, intent);
		// the intent's title shows at once; the note itself once its page is in llhtmlView
		await(() -> title.equals(title(note, R.id.topbar))
				&& ((android.view.ViewGroup) note.findViewById(R.id.llhtmlView)).getChildCount() > 0);
		return note;
	}

	@Test
	public void aCourseTileLeadsThroughItsDirectoriesToNotesStepByStepWithItsMapAndHerbLinks() throws Exception {
		// Tile 0 opens the 中医基础理论 course, and next(home) returns the intent that click fired.
		MedicineCourseMainActivity home = start(MedicineCourseMainActivity.class, new Intent());
		((GridView) home.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		DiagnosticsList course = start(DiagnosticsList.class, next(home));
		assertEquals("中医基础理论", title(course, R.id.top_title));
		ListView dirs = loaded(course, 2);
		assertEquals("第二章 五行学说", row(dirs, 1));
		dirs.performItemClick(null, 0, 0);

		DiagnosticsSubList chapter = start(DiagnosticsSubList.class, next(course));
		ListView subs = loaded(chapter, 3);
		assertEquals("一、阴阳的概念", row(subs, 0));
		// Position 2 of the chapter's three entries opens a section list, whose first entry opens
		// the note 阴阳对立制约.
		subs.performItemClick(null, 2, 0);
		DiagnosticsSubSubList section = start(DiagnosticsSubSubList.class, next(chapter));
		loaded(section, 2).performItemClick(null, 0, 0);

		DiagnosticsDetail note = openNote(next(section), "阴阳对立制约");
		// Next, then back twice, steps across three consecutive notes and ends on 阴阳的基本概念, whose
		// map button opens the read-only map with lid 1.
		note.findViewById(R.id.opNextLayout).performClick();
		await(() -> "阴阳互根互用".equals(title(note, R.id.topbar)));
		note.findViewById(R.id.opBackLayout).performClick();
		await(() -> "阴阳对立制约".equals(title(note, R.id.topbar)));
		note.findViewById(R.id.opBackLayout).performClick();
		await(() -> "阴阳的基本概念".equals(title(note, R.id.topbar)));
		assertEquals(View.VISIBLE, note.findViewById(R.id.opMap).getVisibility());
		note.findViewById(R.id.opMap).performClick();
		Intent map = next(note);
		assertEquals(ReadOnlyEditMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getIntExtra("lid", 0));
		ReadOnlyEditMapActivity mapScreen = start(ReadOnlyEditMapActivity.class, map);
		// The node click is retried inside await because the map's nodes load asynchronously. It
		// passes once a click fires an intent for note pid 1.
		await(() -> {
			mapScreen.findViewById(R.id.opNodeLayout).performClick();
			Intent toNote = next(mapScreen);
			return toNote != null && toNote.getIntExtra("pid", 0) == 1;
		});
		// Back on the first note does not move; it only raises the 已到第一章节 toast.
		note.findViewById(R.id.opBackLayout).performClick();
		assertEquals("已到第一章节", toastText());

		// zytt is called directly with a quoted string, and the 9003 between its two marker
		// characters becomes the string pid extra of the screen it opens.
		note.zytt("\"\u27809003\u2780\"");
		assertEquals("9003", next(note).getStringExtra("pid"));
	}

	@Test
	public void theHealthAndPatentMedicineTilesOpenTheSameListsAndStopAtTheLastNote() throws Exception {
		// The same list screen serves other tiles through its cid and title extras, and here its
		// bottom bar rlbottom is hidden.
		DiagnosticsList health = start(DiagnosticsList.class, new Intent().putExtra("cid", 17).putExtra("title", "中医养生"));
		ListView dirs = loaded(health, 2);
		assertEquals("四季养生", row(dirs, 0));
		assertEquals(View.GONE, health.findViewById(R.id.rlbottom).getVisibility());
		dirs.performItemClick(null, 0, 0);
		DiagnosticsSubList season = start(DiagnosticsSubList.class, next(health));
		loaded(season, 2).performItemClick(null, 1, 0);
		DiagnosticsDetail note = openNote(next(season), "夏季养生");
		note.findViewById(R.id.opNextLayout).performClick();
		await(() -> "五谷为养".equals(title(note, R.id.topbar)));
		note.findViewById(R.id.opNextLayout).performClick();
		// Next on the last note only toasts, and the title stays on 五谷为养.
		await(() -> "已到最后一章节".equals(toastText()));
		assertEquals("五谷为养", title(note, R.id.topbar));

		DiagnosticsList medicines = start(DiagnosticsList.class, new Intent().putExtra("cid", 13).putExtra("title", "常用中成药"));
		assertEquals("补益类中成药", row(loaded(medicines, 2), 1));
	}

	@Test
	public void chapterPracticeNeedsALoginAndKeepsAMembersWrongAnswersForWrongPractice() throws Exception {
		// signIn(null, 0) leaves no user signed in, so the practice button shows a
		// register-or-login alert instead of starting practice. The dirid and title extras go in
		// the encoded form the caller sends.
		signIn(null, 0);
		Intent toChapter = new Intent().putExtra("cid", 1).putExtra("dirid", "313031")
				.putExtra("title", "e7acace4b880e7aba0").putExtra("isqfinish", 1);
		DiagnosticsSubList chapter = start(DiagnosticsSubList.class, toChapter);
		loaded(chapter, 3);
		chapter.findViewById(R.id.llzjzhsl).performClick();
		assertTrue(alertText().contains("注册或登录"));

		signIn("zy100001", 3000);
		chapter.findViewById(R.id.llzjzhsl).performClick();
		Intent toPractice = next(chapter);
		assertEquals(1, toPractice.getIntExtra("type", 0));
		DiagnosticsExamActivity practice = start(DiagnosticsExamActivity.class, toPractice);
		TextView progress = practice.findViewById(R.id.tvPress);
		ListView options = practice.findViewById(R.id.lvAnswerItem);
		// Question 1 is answered at position 2, which is right, and question 2 at position 0,
		// which is wrong, so exactly one wrong answer is recorded.
		await(() -> "1/4".equals(progress.getText().toString()) && options.getChildCount() == 4);
		options.performItemClick(options.getChildAt(2), 2, 2);
		assertEquals("答对了", ((TextView) practice.findViewById(R.id.tvAnswerResult)).getText().toString());
		practice.findViewById(R.id.opNextLayout).performClick();
		await(() -> "2/4".equals(progress.getText().toString()) && options.getChildCount() == 4);
		options.performItemClick(options.getChildAt(0), 0, 0);
		assertEquals("答错了", ((TextView) practice.findViewById(R.id.tvAnswerResult)).getText().toString());
		practice.onBackPressed();

		// Back submits the answers without a visible sign here, so the test waits 500 ms before
		// checking the server's wrong-answer set.
		long submitted = System.currentTimeMillis() + 500;
		await(() -> System.currentTimeMillis() > submitted);

		// Type 6 opens wrong-answer practice, which now holds just the one question answered
		// wrongly.
		DiagnosticsExamActivity wrong = start(DiagnosticsExamActivity.class, new Intent()
				.putExtra("cid", 1).putExtra("dirid", "101").putExtra("type", 6).putExtra("title", "错题练习"));
		TextView wrongProgress = wrong.findViewById(R.id.tvPress);
		await(() -> "1/1".equals(wrongProgress.getText().toString()));
		assertTrue(((TextView) wrong.findViewById(R.id.examTitle)).getText().toString().contains("阴在内，阳之守也"));

		// Leaving practice fired an intent back to the chapter list. It is started twice to check
		// that the reopened list still loads three entries and still leads on to a note.
		Intent reopened = next(practice);
		loaded(start(DiagnosticsSubList.class, reopened), 3);
		DiagnosticsSubList third = start(DiagnosticsSubList.class, reopened);
		ListView entries = loaded(third, 3);
		assertEquals("一、阴阳的概念", row(entries, 0));
		entries.performItemClick(null, 1, 0);
		openNote(next(third), "阴阳的基本概念");
	}

	@Test
	public void theMockExamShowsFiveQuestionsToAFreeUserAndLocksTheAnswersOnceHandedIn() throws Exception {
		signIn("zy100002", 1);
		DiagnosticsList course = start(DiagnosticsList.class, new Intent().putExtra("cid", 1));
		loaded(course, 2);
		course.findViewById(R.id.llmnqs).performClick();
		DiagnosticsMockExamActivity exam = start(DiagnosticsMockExamActivity.class, next(course));
		TextView progress = exam.findViewById(R.id.tvPress);
		// The exam loads six questions, but a free member can only step through them. Reaching 6/6
		// after five next clicks raises the alert that only the first five are shown.
		await(() -> "进度：1/6".equals(progress.getText().toString()));
		// The left button does not leave; it only toasts that the user must hand in or score
		// first.
		exam.onLeftBtnClick(null);
		assertEquals("请点右上角交卷或评分退出!", toastText());
		for (int i = 0; i < 5; i++) {
			exam.findViewById(R.id.opNextLayout).performClick();
		}
		assertEquals("进度：6/6", progress.getText().toString());
		assertTrue(alertText().startsWith("免费会员只展示前五题"));
		// Clearing the free-member alert lets alertText return the hand-in confirmation next.
		ShadowAlertDialog.reset();

		exam.onRightBtnClick(null);
		assertEquals("您确认要交卷吗？", alertText());
		pressAlert(DialogInterface.BUTTON_POSITIVE);
		// After the positive button, the answer sheet turns into the score card and the answer
		// layout becomes visible.
		assertEquals("评分卡", ((TextView) exam.findViewById(R.id.tvAnswerSheet)).getText().toString());
		assertEquals(View.VISIBLE, exam.findViewById(R.id.answerlayout).getVisibility());
	}

	@Test
	public void smallToolsListOpensAToolsPageAndAnUnknownToolSaysSo() throws Exception {
		SmallToolsActivity tools = start(SmallToolsActivity.class, new Intent());
		ListView list = loaded(tools, 3);
		assertEquals("古今剂量换算", row(list, 0));
		list.performItemClick(null, 1, 0);
		SmallToolsDetailActivity tool = start(SmallToolsDetailActivity.class, next(tools));
		assertEquals("十八反歌诀", title(tool, R.id.topbar));
		// htmlContent is read straight from the activity, and the await covers the asynchronous
		// page load.
		await(() -> tool.htmlContent.contains("半蒌贝蔹芨攻乌"));

		SmallToolsDetailActivity unknown = start(SmallToolsDetailActivity.class, new Intent().putExtra("uid", 99).putExtra("title", ""));
		// An unknown uid leaves the network-error text as the page content.
		await(() -> "网络请求错误".equals(unknown.htmlContent));
	}

	@Test
	public void directoriesOnceLoadedOpenFromTheOfflineCacheAndStillLeadOn() throws Exception {
		// The first load fills the offline cache, so the second list's rows are read at once
		// without waiting, and its first entry still opens the chapter list.
		start(MedicineCourseMainActivity.class, new Intent());
		loaded(start(DiagnosticsList.class, new Intent().putExtra("cid", 1)), 2);
		DiagnosticsList cached = start(DiagnosticsList.class, new Intent().putExtra("cid", 1));
		ListView dirs = cached.findViewById(R.id.lvDiagnostics);
		assertEquals("第一章 阴阳学说", row(dirs, 0));
		dirs.performItemClick(null, 0, 0);
		assertEquals("一、阴阳的概念", row(loaded(start(DiagnosticsSubList.class, next(cached)), 3), 0));
	}
}
