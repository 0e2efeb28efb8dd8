/*
 * Builds the home screen, clicks the grid position of each tile id and checks which activity the
 * click started. Positions are looked up in the list PublicUtil.GetMainNineData returns for the
 * same activity.
 */
package com.prirozo.Repository.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.prirozo.Common.utils.PublicUtil;
import com.prirozo.Main.activity.MainActivity;
import com.prirozo.Main.entity.MainMoveEntity;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StubServer;

/** The home tiles of the reference books and herb games open their first screens. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTilesTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.ensureRunning();
	}

	@Test
	public void eachTileOpensItsScreen() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling lets the grid get its adapter before any click.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) home.findViewById(R.id.gridview);
		// Each pair is a tile id (compared with getmId) and the activity it must open. Because ids
		// are looked up rather than positions hard-coded, a change in the order of the home tiles
		// does not break the test.
		Object[][] tiles = { { 0, SelectLevel.class }, { 1, GameFromListActity.class }, { 10, MedMatchDescription.class },
				{ 12, SelectLevelMedicine.class }, { 13, SelectLevelPre.class }, { 16, ChMedPrescriptionActivity.class },
				{ 17, RiddleLevelList.class } };
		List<MainMoveEntity> entries = PublicUtil.GetMainNineData(home);
		for (Object[] tile : tiles) {
			for (int position = 0; position < entries.size(); position++) {
				if (entries.get(position).getmId() == (Integer) tile[0]) {
					grid.performItemClick(null, position, position);
				}
			}
			// getNextStartedActivity removes the start it returns, so each tile sees only its own.
			// An id missing from the entries means no click, a null Intent and a failed test.
			Intent opened = shadowOf(home).getNextStartedActivity();
			assertEquals(((Class<?>) tile[1]).getName(), opened.getComponent().getClassName());
		}
	}
}
