/*
 * Opens AboutApp, checks the version label, then clicks the user-agreement and
 * membership-agreement links and inspects the two intents they start.
 */
package com.prirozo.Me.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.prirozo.riddles.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About: the version, and the two agreements it links to. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppTest {

    @Test
    public void showsTheVersionAndOpensEitherAgreement() {
        AboutApp activity = Robolectric.buildActivity(AboutApp.class).setup().get();
        assertEquals("版本1.0", ((TextView) activity.findViewById(R.id.tvversion)).getText().toString());
        activity.findViewById(R.id.tvuseraglt).performClick();
        // Each getNextStartedActivity call takes one started intent, so reading it right after
        // each click pairs the intent with that click.
        Intent user = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.tvuservip).performClick();
        Intent vip = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberShipAgreement.class.getName(), vip.getComponent().getClassName());
        // The urlid extra is what tells the two links apart: 1 from the user agreement and 2 from
        // membership. The default of 0 would mean the extra was absent.
        assertEquals(1, user.getIntExtra("urlid", 0));
        assertEquals(2, vip.getIntExtra("urlid", 0));
    }
}
