/*
 * Follows a subject through ELMainActivity's grid, ELDirActivity, ELSubOneDirActivity and
 * ELSubTwoDirActivity into an ELContentActivity quiz. Each tapped intent is used to build the next
 * screen. After the quiz, the resumed directory shows the score and opens ELContentDetailActivity.
 * The other tests build screens from hand-made intents to check the guest and non-member gates,
 * and a guest's matching question.
 */
package com.prirozo.easyLearn.activity;

import static com.prirozo.easyLearn.activity.ELScreens.await;
import static com.prirozo.easyLearn.activity.ELScreens.click;
import static com.prirozo.easyLearn.activity.ELScreens.dialog;
import static com.prirozo.easyLearn.activity.ELScreens.pick;
import static com.prirozo.easyLearn.activity.ELScreens.pressOk;
import static com.prirozo.easyLearn.activity.ELScreens.row;
import static com.prirozo.easyLearn.activity.ELScreens.rows;
import static com.prirozo.easyLearn.activity.ELScreens.signIn;
import static com.prirozo.easyLearn.activity.ELScreens.tap;
import static com.prirozo.easyLearn.activity.ELScreens.text;
import static com.prirozo.easyLearn.activity.ELScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.prirozo.Common.base.App;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Job 1: a subject's directories down to a quiz, whose result the directory then shows. */
@RunWith(RobolectricTestRunner.class)
public class ELSubjectsTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.ensureRunning();
	}

	@Test
	public void aSubjectLeadsToAQuizWhoseResultTheDirectoryThenShows() throws Exception {
		signIn("zy100001", 365);
		ELMainActivity main = Robolectric.buildActivity(ELMainActivity.class).setup().get();
		// The grid's six subjects are counted right after setup, with no await, unlike the
		// directory lists that fill from replies.
		assertEquals(6, rows(main, R.id.gvgridview));
		Intent subject = tap(main, R.id.gvgridview, 0);
		assertEquals("中医基础理论", subject.getStringExtra("title"));

		ELDirActivity dirs = Robolectric.buildActivity(ELDirActivity.class, subject).setup().get();
		await(() -> rows(dirs, R.id.lv_med_cat) == 3);
		assertTrue(row(dirs, R.id.lv_med_cat, 0).startsWith("一、阴阳学说"));
		// tap returns the started intent, which is fed straight into the next screen.
		ELSubOneDirActivity one = Robolectric.buildActivity(ELSubOneDirActivity.class, tap(dirs, R.id.lv_med_cat, 0)).setup().get();
		await(() -> rows(one, R.id.lv_med_cat) == 3);
		// Each row joins its title with studied/total, 0/2 before any answer.
		assertEquals("一、阴阳的概念0/2", row(one, R.id.lv_med_cat, 0));
		Intent subTwo = tap(one, R.id.lv_med_cat, 2);
		assertEquals("阴阳学说的基本内容", subTwo.getStringExtra("titletwo"));

		ActivityController<ELSubTwoDirActivity> twoScreen = Robolectric.buildActivity(ELSubTwoDirActivity.class, subTwo).setup();
		ELSubTwoDirActivity two = twoScreen.get();
		await(() -> rows(two, R.id.lv_med_cat) == 2);
		Intent quiz = tap(two, R.id.lv_med_cat, 0);
		// IDThree 121 is the leaf of row 0; the quiz built from it has a single question.
		assertEquals(121, quiz.getIntExtra("IDThree", 0));

		ELContentActivity content = Robolectric.buildActivity(ELContentActivity.class, quiz).setup().get();
		await(() -> text(content, R.id.tvProgress).equals("1/1"));
		assertEquals("阴阳学说 > 阴阳学说的基本内容 > 阴阳的对立制约", text(content, R.id.tvPath));
		assertEquals("体现阴阳对立制约的是（多选）", text(content, R.id.tvTitle));
		// Both options of the multiple-choice question are tapped. The first submit shows the
		// verdict and relabels the button; the second finishes the section.
		tap(content, R.id.lvItem, 0);
		tap(content, R.id.lvItem, 1);
		click(content, content.findViewById(R.id.btnSubmit));
		assertEquals("回答正确", text(content, R.id.tvResult));
		assertEquals("完成", text(content, R.id.btnSubmit));
		click(content, content.findViewById(R.id.btnSubmit));
		await(() -> text(content, R.id.tvResult).equals("本节完成：共1题，答对1题"));
		// The finished section sets App's progress-changed flag; the guest test below shows the
		// flag stays false when nothing is saved.
		assertTrue(App.getInstance().isELProgressChanged());

		twoScreen.pause().resume();
		// Pause, resume and 600 ms of looper time let the directory reload; row 0 then reads 1/1
		// with the 详解 link.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		await(() -> row(two, R.id.lv_med_cat, 0).equals("一、阴阳的对立制约1/1详解"));
		ListView list = (ListView) two.findViewById(R.id.lv_med_cat);
		// It is the tvInfo view inside a new row view, not the row, whose click starts
		// ELContentDetailActivity.
		Intent detail = click(two, list.getAdapter().getView(0, null, list).findViewById(R.id.tvInfo));
		ELContentDetailActivity answers = Robolectric.buildActivity(ELContentDetailActivity.class, detail).setup().get();
		await(() -> rows(answers, R.id.lvclass) == 1);
		ListView questions = (ListView) answers.findViewById(R.id.lvclass);
		// Each question row holds its own lvItem list of answers, two here.
		ListView pairs = (ListView) questions.getAdapter().getView(0, null, questions).findViewById(R.id.lvItem);
		assertEquals(2, pairs.getAdapter().getCount());
		assertEquals("1、动极者镇之以静", text(pairs.getAdapter().getView(0, null, pairs)));
	}

	@Test
	public void memberItemsAskGuestsToRegisterAndNonMembersToPay() throws Exception {
		// The same intent serves both screens; row 1 of the list it loads is the gated item.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ELSubOneDirActivity.class)
				.putExtra("pid", 1).putExtra("IDOne", 101).putExtra("parentid", 101).putExtra("titleone", "阴阳学说");
		signIn("", 0);
		ELSubOneDirActivity guest = Robolectric.buildActivity(ELSubOneDirActivity.class, intent).setup().get();
		await(() -> rows(guest, R.id.lv_med_cat) == 3);
		// For a guest the tap starts nothing and raises a registration dialog; for a non-member it
		// raises a payment dialog whose OK starts PayInfo.
		assertEquals(null, tap(guest, R.id.lv_med_cat, 1));
		assertTrue(dialog().contains("如未注册请先注册"));

		signIn("zy100003", 0);
		ELSubOneDirActivity unpaid = Robolectric.buildActivity(ELSubOneDirActivity.class, intent).setup().get();
		await(() -> rows(unpaid, R.id.lv_med_cat) == 3);
		assertEquals(null, tap(unpaid, R.id.lv_med_cat, 1));
		assertTrue(dialog().contains("请付费后使用"));
		assertEquals(PayInfo.class.getName(), pressOk(unpaid).getComponent().getClassName());
	}

	@Test
	public void aMatchingQuestionWantsEveryPairAndAGuestsResultIsNotSaved() throws Exception {
		signIn("", 0);
		// The flag is cleared first, so the final check sees only what this quiz does.
		App.getInstance().setELProgressChanged(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ELContentActivity.class)
				.putExtra("did", 401).putExtra("pid", 4).putExtra("IDOne", 401).putExtra("titleone", "解表剂");
		ELContentActivity content = Robolectric.buildActivity(ELContentActivity.class, intent).setup().get();
		await(() -> text(content, R.id.tvTitle).equals("将方剂与其治法配对（配对）"));
		// A guest's favourite click only shows a toast asking to log in.
		click(content, content.findViewById(R.id.ivFavs));
		assertEquals("请先登录再收藏", toast());

		// Tapping a row opens the choice dialog. With one of three rows paired, submit is refused
		// with a toast and the button keeps its label.
		tap(content, R.id.lvItem, 0);
		pick(1);
		click(content, content.findViewById(R.id.btnSubmit));
		assertEquals("请先完成作答", toast());
		assertEquals("提交", text(content, R.id.btnSubmit));
		// A paired row shows its left side and the chosen right side joined by the arrow.
		assertEquals("1、麻黄汤  →  辛温解表", row(content, R.id.lvItem, 0));
		tap(content, R.id.lvItem, 1);
		pick(1);
		tap(content, R.id.lvItem, 2);
		pick(0);
		// With all three rows paired, including a wrong one, the result starts with the
		// wrong-answer line followed by the correct pairs.
		click(content, content.findViewById(R.id.btnSubmit));
		assertTrue(text(content, R.id.tvResult).startsWith("回答错误，正确答案：\n麻黄汤 — 辛温解表\n银翘散 — 辛凉解表"));

		click(content, content.findViewById(R.id.btnSubmit));
		// For a guest the finish line ends with a note that progress is not saved, and the flag
		// stays false.
		await(() -> text(content, R.id.tvResult).endsWith("登录后可保存学习进度"));
		assertTrue(text(content, R.id.tvResult).startsWith("本节完成：共1题，答对0题"));
		assertFalse(App.getInstance().isELProgressChanged());
	}
}
