/*
 * Checks the my-maps list screen against StubServer. A signed-in user's two maps are listed, and
 * tapping one starts the editor with that map's ids and title. A signed-out visitor gets the
 * no-maps notice, and a login alert instead of a new map.
 */
package com.prirozo.IdeaMap;

import static com.prirozo.IdeaMap.MapScreens.alertText;
import static com.prirozo.IdeaMap.MapScreens.await;
import static com.prirozo.IdeaMap.MapScreens.next;
import static com.prirozo.IdeaMap.MapScreens.signIn;
import static com.prirozo.IdeaMap.MapScreens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** My maps: the signed-in user's maps, each opening the editor; a new one needs a login. */
@RunWith(RobolectricTestRunner.class)
public class MyMapsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.ensureRunning();
	}

	@Test
	public void theUsersMapsAreListedAndOpenInTheEditor() throws Exception {
		signIn("zy100002", 0);
		BasicTheoryMyMapActivity screen = start(BasicTheoryMyMapActivity.class, new Intent());
		ListView list = screen.findViewById(R.id.lvMyMap);
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.tvNoMap).getVisibility());

		// Row 1 must start the editor with sid 2, nid 0 and its title.
		list.performItemClick(null, 1, 0);
		Intent toEditor = next(screen);
		assertEquals(2, toEditor.getIntExtra("sid", -1));
		assertEquals(0, toEditor.getIntExtra("nid", -1));
		assertEquals("复习计划", toEditor.getStringExtra("title"));
	}

	@Test
	public void aVisitorSeesNoMapsAndIsAskedToLogInForANewOne() throws Exception {
		signIn(null, 0);
		BasicTheoryMyMapActivity screen = start(BasicTheoryMyMapActivity.class, new Intent());
		ListView list = screen.findViewById(R.id.lvMyMap);
		await(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tvNoMap).getVisibility());
		// Signed out, the new-map button shows the alert and starts nothing. After signIn on the
		// same screen, the press starts the editor with sid 0, so the login is read at click time.
		screen.findViewById(R.id.rightLayoutClick).performClick();
		assertEquals("未登录不能保存思维导图！", alertText());
		assertNull(next(screen));

		signIn("zy100002", 0);
		screen.findViewById(R.id.rightLayoutClick).performClick();
		assertEquals(0, next(screen).getIntExtra("sid", -1));
	}
}
