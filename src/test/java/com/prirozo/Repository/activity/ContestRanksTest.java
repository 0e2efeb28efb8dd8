/*
 * Robolectric tests of the contest results screen and the gold contest grid, both fed by
 * `StubServer`. `names` switches the custom view pager to a tab, waits until that tab's fragment
 * has a view and an adapter, then flattens every row into one string "name time|". Each tab's
 * expected order is asserted exactly.
 */
package com.prirozo.Repository.activity;

import static com.prirozo.Repository.activity.Screens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;

import com.prirozo.Control.Widget.MedApplyViewPager;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.disease.fragment.CurrentDataFragment;
import app.disease.fragment.ExchangeDataFragment;
import app.disease.fragment.LastDataFragment;
import server.StubServer;

/** 比赛结果及排行: the results of the round under way, of the round before, and each player's best. */
@RunWith(RobolectricTestRunner.class)
public class ContestRanksTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the stub server only if it is not already running, so this can be shared with
		// other test classes.
		StubServer.ensureRunning();
	}

	@Test
	public void eachTabRanksItsResultsFastestFirst() throws Exception {
		MedMatchesRateDetail ranks = start(MedMatchesRateDetail.class, new Intent());
		MedApplyViewPager pager = (MedApplyViewPager) ranks.findViewById(R.id.vpRbsMyApplication);
		// Each row becomes "name time|", so one string holds both the content and the order of a
		// whole tab.
		assertEquals("青木学医 00:01:35|丹参小白 00:02:22|", names(ranks, pager, 0, CurrentDataFragment.class));
		assertEquals("丹参小白 00:01:27|青木学医 00:01:58|", names(ranks, pager, 1, LastDataFragment.class));
		assertEquals("当归先生 00:01:16|丹参小白 00:01:27|青木学医 00:01:35|", names(ranks, pager, 2, ExchangeDataFragment.class));
	}

	@Test
	public void theGoldContestListsItsFourFigures() throws Exception {
		MedChineseGameGold gold = start(MedChineseGameGold.class, new Intent());
		GridView grid = (GridView) gold.findViewById(R.id.lvStatistical);
		await(() -> grid.getAdapter() != null);
		// The grid's adapter is set once the server replies, and it then holds four entries.
		assertEquals(4, grid.getAdapter().getCount());
	}

	/** Name and time of every row of the tab page, once its fragment has the server's reply. */
	private static String names(MedMatchesRateDetail ranks, MedApplyViewPager pager, int page,
			Class<?> tab) throws Exception {
		// Switching the page is what makes the pager create or show the fragment for that tab.
		pager.setCurrentPage(page);
		// A one-element array lets the polling lambda hand the found list out, since a lambda
		// cannot assign to a local variable.
		ListView[] list = new ListView[1];
		await(() -> {
			for (Fragment f : ranks.getSupportFragmentManager().getFragments()) {
				// Fragments for other tabs may be alive too, so the match is by class, and only
				// fragments whose view exists count.
				if (tab.isInstance(f) && f.getView() != null) {
					list[0] = (ListView) f.getView().findViewById(R.id.lvData);
				}
			}
			// Returning true ends the wait only once the list exists and has its adapter.
			return list[0] != null && list[0].getAdapter() != null;
		});
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
			// Each row comes from the adapter with no view to recycle, so rows are included even
			// if the list would not lay them out on screen.
			android.view.View row = list[0].getAdapter().getView(i, null, list[0]);
			out.append(text(row.findViewById(R.id.tvname))).append(' ')
					.append(text(row.findViewById(R.id.tvInstallments))).append('|');
		}
		return out.toString();
	}
}
