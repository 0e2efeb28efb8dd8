/*
 * Opens the banner page screen with the adsid and title extras and checks it against the
 * StubServer. A known id loads HTML into the WebView and puts the title in the top bar. An unknown
 * id leaves the loading pager up with its retry view. until() keeps pumping the main looper while
 * the reply arrives from a worker thread.
 */
package com.prirozo.Main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.prirozo.Control.Widget.TopBarView;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** The home banner's page, as the launcher opens it with the ad's id and title. */
@RunWith(RobolectricTestRunner.class)
public class AdsHtmlActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.ensureRunning();
    }

    @Test
    public void theBannerShowsItsTitleAndPage() {
        AdsHtmlActivity ads = open(2, "中医执业医师备考指南");
        WebView page = (WebView) ads.findViewById(R.id.htmlView);
        // The shadow records the last loadDataWithBaseURL call, which stays null until the page
        // HTML has been loaded.
        until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("每天十道真题"));
        // The title comes from the extra and is shown in the center view of the top bar.
        assertEquals("中医执业医师备考指南",
                ((TopBarView) ads.findViewById(R.id.topbar)).getCenterView().getText().toString());
    }

    @Test
    public void anUnknownAdShowsTheRetryView() {
        // Id 99 has no ad on the server, so the request fails.
        AdsHtmlActivity ads = open(99, "");
        View retry = ads.findViewById(R.id.tvRetry);
        until(() -> retry.getVisibility() == View.VISIBLE);
        // The loading pager also stays visible when the request fails.
        assertEquals(View.VISIBLE, ads.findViewById(R.id.loadingPager).getVisibility());
    }

    private static AdsHtmlActivity open(int adsId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdsHtmlActivity.class);
        intent.putExtra("adsid", adsId);
        intent.putExtra("title", title);
        return Robolectric.buildActivity(AdsHtmlActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (replies come from a worker thread). */
    private static void until(BooleanSupplier condition) {
        // The budget is 10 seconds of wall-clock time. Each round idles the main looper, then
        // sleeps 10 ms to give the worker thread time to reply.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a timeout fails here with "timed out" instead of
        // letting the test go on.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
