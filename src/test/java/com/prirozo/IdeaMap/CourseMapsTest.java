/*
 * Walks the course-map screens under Robolectric against StubServer. The course grid starts the
 * module list, a module starts its maps list, and a map opens in ReadOnlyEditMapActivity. There
 * the tree is inspected through the child views of a ReadOnlyTreeView. Each step builds the next
 * screen from the Intent the previous one started, so the extras passed along (mid, lid, title)
 * are what get checked. Access and favourites depend on the sign-in written by MapScreens.signIn,
 * which those tests set explicitly.
 */
package com.prirozo.IdeaMap;

import static com.prirozo.IdeaMap.MapScreens.alertText;
import static com.prirozo.IdeaMap.MapScreens.await;
import static com.prirozo.IdeaMap.MapScreens.next;
import static com.prirozo.IdeaMap.MapScreens.pressAlert;
import static com.prirozo.IdeaMap.MapScreens.signIn;
import static com.prirozo.IdeaMap.MapScreens.start;
import static com.prirozo.IdeaMap.MapScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Course.activity.MedicineMapMainActivity;
import com.prirozo.riddles.R;
import com.renviza.prirozo.ui.editmap.ReadOnlyEditMapActivity;
import com.renviza.prirozo.view.ReadOnlyTreeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** Course maps: course grid, modules, maps of a module, one map drawn as a tree. */
@RunWith(RobolectricTestRunner.class)
public class CourseMapsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.ensureRunning();
	}

	/**
	 * Builds a fresh row view from the adapter and reads its avali_hi_type text, so it works
	 * before the list is laid out.
	 */
	private static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.avali_hi_type)).getText().toString();
	}

	private static ReadOnlyTreeView tree(ReadOnlyEditMapActivity map) {
		ViewGroup container = map.findViewById(R.id.llTreeView);
		// The tree is the first child of llTreeView once the map is added. The result is null
		// before the map loads, and also when access is refused.
		return container.getChildCount() == 0 ? null : (ReadOnlyTreeView) container.getChildAt(0);
	}

	private static String root(ReadOnlyEditMapActivity map) {
		ReadOnlyTreeView tree = tree(map);
		// The tree's first child is read as the root node's label; the result is null while the
		// tree has no children.
		return tree == null || tree.getChildCount() == 0 ? null : ((TextView) tree.getChildAt(0)).getText().toString();
	}

	/**
	 * Returns once either a root is drawn or an alert is showing, so the helper serves both maps
	 * that load and maps that are refused.
	 */
	private static ReadOnlyEditMapActivity openMap(int lid) throws Exception {
		ReadOnlyEditMapActivity map = start(ReadOnlyEditMapActivity.class, new Intent().putExtra("lid", lid).putExtra("title", ""));
		await(() -> root(map) != null || alertText() != null);
		return map;
	}

	@Test
	public void aCourseTileLeadsThroughItsModulesAndMapsToTheMapDrawnAsATree() throws Exception {
		MedicineMapMainActivity home = start(MedicineMapMainActivity.class, new Intent());
		GridView grid = home.findViewById(R.id.gridview);
		// Clicks grid position 0 with no view. The first tile must start the module list with mid
		// 1.
		grid.performItemClick(null, 0, 0);
		Intent toModules = next(home);
		assertEquals(1, toModules.getIntExtra("mid", 0));

		BasicTheoryList modules = start(BasicTheoryList.class, toModules);
		ListView moduleList = modules.findViewById(R.id.lvTheory);
		await(() -> moduleList.getAdapter() != null);
		assertEquals(2, moduleList.getAdapter().getCount());
		assertEquals("阴阳五行学说", row(moduleList, 0));
		moduleList.performItemClick(null, 0, 0);

		BasicTheoryChapterList chapters = start(BasicTheoryChapterList.class, next(modules));
		ListView chapterList = chapters.findViewById(R.id.lvTheoryChapter);
		await(() -> chapterList.getAdapter() != null);
		assertEquals(2, chapterList.getAdapter().getCount());
		assertEquals("五行学说", row(chapterList, 1));
		chapterList.performItemClick(null, 0, 0);

		ReadOnlyEditMapActivity map = start(ReadOnlyEditMapActivity.class, next(chapters));
		await(() -> root(map) != null);
		assertEquals("阴阳学说", root(map));
		assertEquals(8, tree(map).getChildCount());

		// Next moves to the second map of the chapter's list and back returns to the first. A
		// second back at the first map keeps it shown and gives the already-first toast.
		map.findViewById(R.id.opNextLayout).performClick();
		await(() -> "五行学说".equals(root(map)));
		map.findViewById(R.id.opBackLayout).performClick();
		await(() -> "阴阳学说".equals(root(map)));
		map.findViewById(R.id.opBackLayout).performClick();
		assertEquals("已到第一个图", toastText());
	}

	@Test
	public void aMembersMapAsksAVisitorToLogInAndShowsNoTree() throws Exception {
		// Signed out, map 3 must show the members-only alert and no tree. The negative button must
		// finish the screen.
		signIn(null, 0);
		ReadOnlyEditMapActivity map = openMap(3);
		assertEquals("此导图使用对象为：注册付费会员", alertText());
		assertNull(root(map));
		pressAlert(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(map.isFinishing());

		// With 3000 days of membership, the same map draws with root 五脏.
		signIn("zy100001", 3000);
		assertEquals("五脏", root(openMap(3)));
	}

	@Test
	public void goingPastTheLastMapKeepsTheLastOneShown() throws Exception {
		// Map 12 must be the last of its list: next only toasts, and 解表剂 stays shown.
		ReadOnlyEditMapActivity map = openMap(12);
		map.findViewById(R.id.opNextLayout).performClick();
		await(() -> "导图已到第一或最后一个！".equals(toastText()));
		assertEquals("解表剂", root(map));
	}

	@Test
	public void favouritesNeedALoginAndToggle() throws Exception {
		signIn(null, 0);
		ReadOnlyEditMapActivity map = openMap(4);
		map.findViewById(R.id.rightLayoutClick).performClick();
		assertEquals("未登录不能使用收藏功能！", alertText());
		pressAlert(DialogInterface.BUTTON_NEGATIVE);

		// Signed in with 0 days is enough for favourites. The first press adds the map, and the
		// second asks for confirmation before removing it.
		signIn("zy100002", 0);
		map.findViewById(R.id.rightLayoutClick).performClick();
		await(() -> "收藏成功！".equals(toastText()));
		map.findViewById(R.id.rightLayoutClick).performClick();
		pressAlert(DialogInterface.BUTTON_POSITIVE);
		await(() -> "取消收藏成功！".equals(toastText()));
	}

	@Test
	public void theMapsListOpenedFromAMapGoesBackToTheCoursesModules() throws Exception {
		ReadOnlyEditMapActivity map = openMap(2);
		// opCheckAnswerLayout must open the maps list of map 2's module (mid 101, with its title).
		// Back from that list must start the course's module list with mid 1.
		map.findViewById(R.id.opCheckAnswerLayout).performClick();
		Intent toList = next(map);
		assertEquals(101, toList.getIntExtra("mid", 0));
		assertEquals("阴阳五行学说", toList.getStringExtra("title"));

		BasicTheoryChapterList chapters = start(BasicTheoryChapterList.class, toList);
		chapters.onBackPressed();
		Intent toModules = next(chapters);
		assertEquals(BasicTheoryList.class.getName(), toModules.getComponent().getClassName());
		assertEquals(1, toModules.getIntExtra("mid", 0));
	}
}
