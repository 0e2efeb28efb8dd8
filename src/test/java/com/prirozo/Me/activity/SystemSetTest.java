/*
 * Drives the settings screen under Robolectric by clicking each row and reading back the activity
 * that the click started. Logout is confirmed through its dialog, then checked against the
 * launcher intent and the stored login flag. A second case builds the screen without signing in
 * first and checks which rows stay hidden.
 */
package com.prirozo.Me.activity;

import static com.prirozo.Me.activity.AccountTests.prefInt;
import static com.prirozo.Me.activity.AccountTests.signedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.prirozo.Main.activity.MainActivity;
import com.prirozo.riddles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings: password, about, agreement, and logging out back to the launcher. */
@RunWith(RobolectricTestRunner.class)
public class SystemSetTest {

    /**
     * Clicks the view and returns the next intent the activity started, or null if the click
     * started nothing.
     */
    private static Intent click(SystemSet activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreenAndLogoutClearsTheAccount() {
        signedIn("zy100001", 2, 30, 120);
        SystemSet activity = Robolectric.buildActivity(SystemSet.class).setup().get();
        assertEquals(MeModifyPassword.class.getName(), click(activity, R.id.mmModifyPassword).getComponent().getClassName());
        assertEquals(AboutApp.class.getName(), click(activity, R.id.mmAboutApp).getComponent().getClassName());
        // The agreement row is checked by its extra rather than by its class: it must carry urlid
        // 2, while the default 0 would mean the extra was missing.
        assertEquals(2, click(activity, R.id.mmMemberAgreement).getIntExtra("urlid", 0));

        activity.findViewById(R.id.tvLogout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets everything the confirmation queued run before the started
        // activity and the preference are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(0, launcher.getIntExtra("islogin", -1));
        assertEquals(0, prefInt("IsLoginNew"));
    }

    @Test
    public void aGuestSeesNeitherPasswordNorLogout() {
        // No signedIn call comes before this build, so the screen starts without an account.
        SystemSet activity = Robolectric.buildActivity(SystemSet.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.mmModifyPassword).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvLogout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mmAboutApp).getVisibility());
    }
}
