/*
 * Robolectric tests of the gold mall and the exchange form it opens. Every test signs an account
 * in through `AccountTests` against the server started once for the class. Tapping an item either
 * starts `MedExchangeInfoActivity` or refuses with a toast; `clickItem` returns the started
 * intent, or null when none was started. The form is then filled and submitted, and the remaining
 * gold is read back from preferences.
 */
package com.prirozo.Me.activity;

import static com.prirozo.Me.activity.AccountTests.lastToast;
import static com.prirozo.Me.activity.AccountTests.prefInt;
import static com.prirozo.Me.activity.AccountTests.signedIn;
import static com.prirozo.Me.activity.AccountTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The gold mall: an item the balance covers opens the form, which spends the gold on the server. */
@RunWith(RobolectricTestRunner.class)
public class MeExchangeActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the account server once for all tests in the class.
        AccountTests.startServer();
    }

    private static Intent clickItem(MeExchangeActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lvexchange);
        // Builds the row through the adapter with no view to recycle, then clicks it with the
        // position standing in as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Returns null when the click started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first search that returns the view itself if it is an `EditText`, otherwise the first
     * `EditText` among its descendants, or null when there is none.
     */
    private static EditText editIn(View item) {
        if (item instanceof EditText) {
            return (EditText) item;
        }
        if (item instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) item).getChildCount(); i++) {
                EditText edit = editIn(((ViewGroup) item).getChildAt(i));
                if (edit != null) {
                    return edit;
                }
            }
        }
        return null;
    }

    @Test
    public void aMemberExchangesGoldForPhoneCredit() throws Exception {
        // The last argument is the gold balance the mall shows as "20000".
        signedIn("zy100004", 6, 9999, 20000);
        MeExchangeActivity mall = Robolectric.buildActivity(MeExchangeActivity.class).setup().get();
        assertEquals("20000", ((TextView) mall.findViewById(R.id.myFine)).getText().toString());
        // The item at position 2 is affordable with this balance, so the form's intent comes back.
        Intent form = clickItem(mall, 2);
        MedExchangeInfoActivity activity = Robolectric.buildActivity(MedExchangeInfoActivity.class, form)
                .setup().get();
        EditText name = editIn(activity.findViewById(R.id.evusername));
        name.setText("甘");
        // Clearing the field after typing makes the form show the required-field hint.
        name.setText("");
        assertEquals("必填项", String.valueOf(name.getHint()));
        name.setText("甘草");
        editIn(activity.findViewById(R.id.evtelphone)).setText("13800000004");
        editIn(activity.findViewById(R.id.evexchangenumber)).setText("13800000004");
        activity.findViewById(R.id.ot_submit).performClick();
        // Submitting spends the gold on the server, and the form finishes once that succeeds.
        waitFor(activity::isFinishing);
        assertEquals("兑换成功,每周二处理兑换！", lastToast());
        // Item 2 costs 16000 gold, so 20000 − 16000 leaves 4000 stored under "GoldNumber".
        assertEquals(20000 - 16000, prefInt("GoldNumber"));
    }

    @Test
    public void tooLittleGoldOrNoLoginOpensNoForm() {
        signedIn("zy100001", 2, 30, 120);
        MeExchangeActivity mall = Robolectric.buildActivity(MeExchangeActivity.class).setup().get();
        // With 120 gold, item 0 needs 6000, so no form opens and the toast names the shortfall.
        assertNull(clickItem(mall, 0));
        assertEquals("兑换10元话费,需6000金币,您金币不够!", lastToast());

        // Signed out, the same tap is refused for a different reason.
        AccountTests.signedOut();
        mall = Robolectric.buildActivity(MeExchangeActivity.class).setup().get();
        assertNull(clickItem(mall, 0));
        assertEquals("未登录不能兑换，请先注册或登录", lastToast());
    }
}
