/*
 * Covers PayInfo. The price grid loads four entries from the server, picking the third sets the
 * pay button to its price, and tapping it records an order on the server even though the WeChat
 * client is absent. Account status is refreshed from the server on each resume. The test can
 * therefore overwrite local preferences, resume, and see the server's values restored: first
 * unpaid, then, after AccountEndpoints.pay marks the order paid, as a year card. When signed out,
 * paying asks for a login first and no order is created.
 */
package com.prirozo.Me.activity;

import static com.prirozo.Me.activity.AccountTests.prefInt;
import static com.prirozo.Me.activity.AccountTests.signedIn;
import static com.prirozo.Me.activity.AccountTests.waitFor;
import static com.prirozo.Me.activity.AccountTests.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.AccountEndpoints;

/** Membership: the price list, an order paid through WeChat Pay, and the unpaid default. */
@RunWith(RobolectricTestRunner.class)
public class PayInfoTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AccountTests.startServer();
    }

    private static String text(PayInfo activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void anOrderStaysUnpaidUntilThePaymentArrives() throws Exception {
        signedIn("zy100002", 1, 0, 35);
        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<PayInfo> controller = Robolectric.buildActivity(PayInfo.class).setup();
        PayInfo activity = controller.get();
        GridView prices = (GridView) activity.findViewById(R.id.gvPrice);
        // The prices come from the server, so the grid stays empty until the reply is handled.
        waitFor(() -> prices.getAdapter().getCount() == 4);
        assertEquals("注册用户", text(activity, R.id.tvGrade));
        // Index 2 is the 128 entry, and the pay button's text follows the selected price.
        prices.performItemClick(prices.getChildAt(2), 2, 2);
        assertEquals("微信支付 128元", text(activity, R.id.tvPay));

        activity.findViewById(R.id.tvPay).performClick();
        waitForToast("您还未安装微信客户端或未打开微信");
        // The order exists on the server even though the payment client could not open.
        String order = AccountEndpoints.lastOrder("zy100002");
        assertNotNull(order);
        // GoldNumber is overwritten with -1 locally, so the refresh on resume becomes visible when
        // it restores 35.
        signedIn("zy100002", 1, 0, -1);
        // Pausing and then resuming is what triggers the status refresh.
        controller.pause().resume();
        waitFor(() -> prefInt("GoldNumber") == 35);
        // Still package 1: an unpaid order alone does not upgrade the account.
        assertEquals(1, prefInt("package"));
        assertEquals("注册用户", text(activity, R.id.tvGrade));

        // pay returns true once the order is marked paid.
        assertTrue(AccountEndpoints.pay(order));
        controller.pause().resume();
        // After payment the refresh brings back package 4 and the grade text with 365 days left.
        waitFor(() -> prefInt("package") == 4);
        assertEquals("年卡会员 剩余365天", text(activity, R.id.tvGrade));
    }

    @Test
    public void payingNeedsALoginFirst() throws Exception {
        AccountTests.signedOut();
        PayInfo activity = Robolectric.buildActivity(PayInfo.class).setup().get();
        GridView prices = (GridView) activity.findViewById(R.id.gvPrice);
        waitFor(() -> prices.getAdapter().getCount() == 4);
        assertEquals("未登录", text(activity, R.id.tvGrade));
        activity.findViewById(R.id.tvPay).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog starts the login screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MeUserLoginReg.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No order is recorded under an empty loginname, so tapping pay while signed out sent
        // nothing.
        assertNull(AccountEndpoints.lastOrder(""));
    }
}
