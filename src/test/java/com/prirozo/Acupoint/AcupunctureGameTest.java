/*
 * Plays one acupuncture level through four activities. These are the category list with play
 * counts from the stub server, the naming game built from suggestion tiles and solution slots, the
 * indications quiz, and the finish page, whose button stores progress and starts the next level.
 * Each screen's started intent is taken from its shadow and used to build the next screen. The
 * second test checks that the level map and the answer hint ask for an account. The helpers reach
 * into the game's static view arrays and public data lists, so they rely on those staying
 * index-aligned.
 */
package com.prirozo.Acupoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Main.entity.EffectListEntity;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** 易学针灸: name the point from its picture, choose its indications, finish, go on to the next. */
@RunWith(RobolectricTestRunner.class)
public class AcupunctureGameTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class; the category list fetches its play counts from it.
        StubServer.ensureRunning();
    }

    @Test
    public void namingAPointAndItsIndicationsFinishesTheLevelAndOpensTheNext() {
        AcupunctureListGame games = Robolectric.buildActivity(AcupunctureListGame.class).setup().get();
        ListView categories = games.findViewById(R.id.lvActive);
        assertEquals(5, categories.getAdapter().getCount());
        View lung = categories.getAdapter().getView(0, null, categories);
        assertEquals("手太阴肺经", text(lung, R.id.mTitle));
        assertEquals("/ 7", text(lung, R.id.tvtotallevel));
        // Idles the main looper until row 1's count is no longer empty or ten seconds pass,
        // because the counts arrive after the first layout.
        for (long end = System.currentTimeMillis() + 10000; "".equals(text(categories.getAdapter().getView(1, null, categories), R.id.tvalreadynumber))
                && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("9630", text(categories.getAdapter().getView(0, null, categories), R.id.tvalreadynumber));
        // Row 0 shows its count as the plain number, while row 1 shows the short form "1w+".
        assertEquals("1w+", text(categories.getAdapter().getView(1, null, categories), R.id.tvalreadynumber));
        categories.performItemClick(lung, 0, 0);
        Intent start = shadowOf(games).getNextStartedActivity();
        // Row 0 starts the game with catid 1.
        assertEquals(1, start.getIntExtra("catid", 0));

        AcupunctureGameActivity game = Robolectric.buildActivity(AcupunctureGameActivity.class, start).setup().get();
        assertEquals("关卡 (1 / 7 )", text(game.getWindow().getDecorView(), R.id.titleCenter));
        // Putting 府 before 中 fills the slots in the wrong order, which turns the first slot's text
        // red.
        pick(game, '府');
        pick(game, '中');
        assertEquals(game.getResources().getColor(R.color.red_line), ((TextView) AcupunctureGameActivity.solutionViews[0].getChildAt(0)).getCurrentTextColor());
        // Tapping both slots must free their tiles; otherwise pick below finds no unused 中 and
        // throws.
        AcupunctureGameActivity.solutionViews[0].performClick();
        AcupunctureGameActivity.solutionViews[1].performClick();
        pick(game, '中');
        pick(game, '府');
        Intent quiz = shadowOf(game).getNextStartedActivity();
        assertEquals(AcupunctueClinicalActivity.class.getName(), quiz.getComponent().getClassName());
        // The right name starts the quiz with lid 1 for this first point.
        assertEquals(1, quiz.getIntExtra("lid", 0));

        AcupunctueClinicalActivity clinical = Robolectric.buildActivity(AcupunctueClinicalActivity.class, quiz).setup().get();
        assertEquals("请选择中府主治(1/1)", text(clinical.getWindow().getDecorView(), R.id.tvTips));
        choose(clinical, 0);
        // A wrong option shows a six-second penalty dialog and starts nothing.
        assertEquals("答错惩罚(6秒)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alarm_tv)).getText().toString());
        assertNull(shadowOf(clinical).getNextStartedActivity());
        choose(clinical, 1);
        Intent finished = shadowOf(clinical).getNextStartedActivity();
        assertEquals(AcupunctureFinishDetailActivity.class.getName(), finished.getComponent().getClassName());

        AcupunctureFinishDetailActivity detail = Robolectric.buildActivity(AcupunctureFinishDetailActivity.class, finished).setup().get();
        assertEquals("中府(Zhōngfǔ,LU1)", text(detail.getWindow().getDecorView(), R.id.evdtaste));
        detail.findViewById(R.id.llbottom).performClick();
        // Progress is stored per category under "<catid>:getAcupunctureLevel", here 1 after the
        // first level.
        assertEquals(1, SharedPreferencesUtil.getInt(context, "1:getAcupunctureLevel"));
        AcupunctureGameActivity next = Robolectric.buildActivity(AcupunctureGameActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("关卡 (2 / 7 )", text(next.getWindow().getDecorView(), R.id.titleCenter));
        // The next level is the second lung point.
        assertEquals("尺泽", next.currentEntry.getXname());
    }

    @Test
    public void theLevelMapAndTheAnswerNeedAnAccount() {
        AcupunctureGameActivity game = Robolectric.buildActivity(AcupunctureGameActivity.class,
                new Intent().putExtra("catid", 2).putExtra("cattitle", "手阳明大肠经")).setup().get();
        // This test stores no sign-in, so the level map button starts nothing.
        game.findViewById(R.id.getConis).performClick();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("合谷", game.currentEntry.getXname());
        game.findViewById(R.id.answerTips).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MeUserLoginReg.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the first unused suggestion tile showing c. */
    private static void pick(AcupunctureGameActivity game, char c) {
        // Index i of suggestionController.data matches index i of suggestionViews, so the tile
        // tapped is the one whose data matched.
        for (int i = 0; i < game.suggestionController.data.size(); i++) {
            if (game.suggestionController.data.get(i).getSuggestion() == c && !game.suggestionController.data.get(i).getUsing()) {
                AcupunctureGameActivity.suggestionViews[i].performClick();
                return;
            }
        }
        throw new AssertionError("no tile " + c);
    }

    /** Taps a wrong option (0) or the right one (1) of the shown four. */
    private static void choose(AcupunctueClinicalActivity clinical, int right) {
        // Idles first so the options are loaded before effectList is read. If no option has the
        // wanted isanswer value, nothing is clicked and the caller's next assertion fails.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < clinical.effectList.size(); i++) {
            EffectListEntity option = clinical.effectList.get(i);
            if (option.getIsanswer() == right) {
                ListView answers = clinical.findViewById(R.id.lvAnswerItem);
                // After the click the looper is idled so the penalty dialog or the next activity
                // is in place before the caller checks it.
                answers.performItemClick(answers.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
