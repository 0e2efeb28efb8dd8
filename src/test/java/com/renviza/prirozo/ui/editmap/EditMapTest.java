/*
 * Robolectric tests of the mind-map editor, against `StubServer` and the account set up by
 * `signIn`. The helpers open an editor for a map id and wait for a node count, fill in and confirm
 * the input dialog, feed raw touch events to the tree container for drags and long presses, and
 * read titles back from the user's map list. Saving goes through the name dialog and then finishes
 * the editor. The tests check the tree on screen, the tree model, the list of saved maps and the
 * day task with id 22. The limit test and the delete test also check that a refused save or a
 * failed delete leaves the editor open.
 */
package com.renviza.prirozo.ui.editmap;

import static com.prirozo.IdeaMap.MapScreens.alertText;
import static com.prirozo.IdeaMap.MapScreens.await;
import static com.prirozo.IdeaMap.MapScreens.context;
import static com.prirozo.IdeaMap.MapScreens.next;
import static com.prirozo.IdeaMap.MapScreens.pressAlert;
import static com.prirozo.IdeaMap.MapScreens.signIn;
import static com.prirozo.IdeaMap.MapScreens.start;
import static com.prirozo.IdeaMap.MapScreens.toastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.IdeaMap.BasicTheoryMyMapActivity;
import com.prirozo.Main.control.DayTaskManager;
import com.prirozo.Main.entity.DayTaskEntity;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.riddles.R;
import com.renviza.prirozo.view.TreeView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** Editing a map: children and siblings, long-press to rename or delete, saving, deleting. */
@RunWith(RobolectricTestRunner.class)
public class EditMapTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Starts the stub server only if it is not already running.
		StubServer.ensureRunning();
	}

	private static Intent map(int sid, String title) {
		// Sid 0 opens a new, unsaved map; a positive sid loads that saved map from the server.
		return new Intent().putExtra("sid", sid).putExtra("nid", 0).putExtra("title", title);
	}

	/**
	 * Each child of the tree view is a node label, read in child order with the root first.
	 */
	private static List<String> nodes(EditMapActivity editor) {
		TreeView tree = editor.findViewById(R.id.edit_map_tree_view);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < tree.getChildCount(); i++) {
			texts.add(((TextView) tree.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	private static EditMapActivity open(int sid, String title, int nodeCount) throws Exception {
		EditMapActivity editor = start(EditMapActivity.class, map(sid, title));
		// Loading is asynchronous, so this waits until the tree shows the expected number of
		// nodes.
		await(() -> nodes(editor).size() == nodeCount);
		return editor;
	}

	/** Types into the open input dialog and confirms it. */
	private static void enter(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_edit_et_input)).setText(text);
		dialog.findViewById(R.id.dialog_btn_enter).performClick();
		// Lets the tree apply the change before the caller reads it.
		idle(50);
	}

	private static void idle(long millis) {
		// Advances the main looper's clock by the given time, running delayed tasks such as the
		// long-press timeout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Holds a finger on node i of the map, as the screen's gesture detector sees it. */
	private static void longPress(EditMapActivity editor, int i) {
		ViewGroup container = editor.findViewById(R.id.llTreeView);
		TreeView tree = editor.findViewById(R.id.edit_map_tree_view);
		// Lets pending layout settle so the node's position is current.
		idle(50);
		View node = tree.getChildAt(i);
		// The node's centre in container coordinates: the tree's left, plus its drag offset, plus
		// the node's left and half its width. For example 0 + 120 + 40 + 50 = 210.
		float x = tree.getLeft() + tree.getTranslationX() + node.getLeft() + node.getWidth() / 2f;
		float y = tree.getTop() + tree.getTranslationY() + node.getTop() + node.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for 800 ms, longer than the platform's long-press timeout, lets the gesture
		// detector report a long press before the finger lifts.
		idle(800);
		container.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle(50);
	}

	/** Drags the map with one finger by (dx, dy). */
	private static void drag(EditMapActivity editor, float dx, float dy) {
		ViewGroup container = editor.findViewById(R.id.llTreeView);
		long down = SystemClock.uptimeMillis();
		// Down, move and up at fixed times, starting from (300, 300), form a drag of (dx, dy) with
		// no long press.
		container.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 300, 0));
		container.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
		container.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
		idle(50);
	}

	private static List<String> myMaps() throws Exception {
		return titles(start(BasicTheoryMyMapActivity.class, new Intent()));
	}

	private static List<String> titles(BasicTheoryMyMapActivity screen) throws Exception {
		ListView list = screen.findViewById(R.id.lvMyMap);
		await(() -> list.getAdapter() != null);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.avali_hi_type)).getText().toString());
		}
		return titles;
	}

	private static int mapTaskSteps() {
		for (DayTaskEntity task : DayTaskManager.loadDayTasks(context())) {
			// Returns the progress of day task 22, or -1 when that task is not loaded.
			if (task.getTa_id() == 22) {
				return task.getFinishstart();
			}
		}
		return -1;
	}

	@Test
	public void aNewMapGetsAChildAndASiblingAndIsSavedAmongTheUsersMaps() throws Exception {
		signIn("zy100001", 3000);
		EditMapActivity editor = open(0, "新建思维导图", 1);
		// The first button adds a child under the root; the second adds a sibling of the new
		// child, so the root ends up with two children.
		editor.findViewById(R.id.btn_add_sub).performClick();
		enter("心主血脉");
		editor.findViewById(R.id.btn_add_node).performClick();
		enter("肺主气");
		// Index 0 is the root, so entries 1 and 2 are the two added nodes.
		assertEquals(List.of("心主血脉", "肺主气"), nodes(editor).subList(1, 3));
		TreeView tree = editor.findViewById(R.id.edit_map_tree_view);
		assertEquals(2, tree.getTreeModel().getRootNode().getChildNodes().size());

		editor.findViewById(R.id.btn_code_mode).performClick();
		// Saving asks for a map name, sends the map to the server and then finishes the editor.
		enter("脏腑导图");
		await(editor::isFinishing);
		// One save moves day task 22 to step 1.
		assertEquals(1, mapTaskSteps());

		BasicTheoryMyMapActivity mine = start(BasicTheoryMyMapActivity.class, new Intent());
		int row = titles(mine).indexOf("脏腑导图");
		assertTrue(row >= 0);
		((ListView) mine.findViewById(R.id.lvMyMap)).performItemClick(null, row, 0);
		Intent saved = next(mine);
		EditMapActivity reopened = open(saved.getIntExtra("sid", 0), "脏腑导图", 3);
		assertEquals(List.of("心主血脉", "肺主气"), nodes(reopened).subList(1, 3));
	}

	@Test
	public void theRootTakesNoSiblingAndTheNodesOutliveARecreatedScreen() throws Exception {
		signIn("zy100001", 3000);
		// The controller is kept so the same screen can be recreated later in the test.
		ActivityController<EditMapActivity> controller = Robolectric.buildActivity(EditMapActivity.class,
				map(0, "新建思维导图").setClass(context(), EditMapActivity.class)).setup();
		controller.get().findViewById(R.id.btn_add_node).performClick();
		// The root cannot take a sibling, so only the toast appears.
		assertEquals("不能对根节点添加同层节点", toastText());
		controller.get().findViewById(R.id.btn_add_sub).performClick();
		enter("");
		// A child confirmed with empty text is labelled "空节点".
		assertEquals("空节点", nodes(controller.get()).get(1));

		// After the activity is destroyed and rebuilt, the root and its child are both still
		// shown.
		controller.recreate();
		assertEquals(2, nodes(controller.get()).size());
	}

	@Test
	public void aLongPressOnTheDraggedMapRenamesOrDeletesANodeButNeverTheRoot() throws Exception {
		signIn("zy100001", 3000);
		EditMapActivity editor = open(8, "经络笔记", 3);
		drag(editor, 120, -60);
		// Dragging 120 to the right moves the tree's horizontal offset by 120, within half a
		// pixel.
		assertEquals(120f, editor.findViewById(R.id.edit_map_tree_view).getTranslationX(), 0.5f);
		longPress(editor, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The root's dialog offers no delete button.
		assertEquals(View.GONE, dialog.findViewById(R.id.dialog_btn_delete).getVisibility());
		dialog.dismiss();

		longPress(editor, 1);
		// A long press on a node opens the dialog prefilled with its current text.
		assertEquals("十二经脉", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_et_input)).getText().toString());
		enter("十二正经");
		longPress(editor, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_delete).performClick();
		assertEquals(List.of("经络", "十二正经"), nodes(editor));

		editor.findViewById(R.id.btn_code_mode).performClick();
		enter("经络笔记");
		await(editor::isFinishing);
		// Reopening the saved map shows only the renamed node under the root; the deleted node is
		// gone.
		assertEquals(List.of("经络", "十二正经"), nodes(open(8, "经络笔记", 2)));
	}

	@Test
	public void aFreeUserAtTheLimitIsOfferedMembershipInsteadOfASixthMap() throws Exception {
		signIn("zy100003", 0);
		EditMapActivity editor = open(0, "新建思维导图", 1);
		editor.findViewById(R.id.btn_code_mode).performClick();
		enter("第六张");
		await(() -> alertText() != null);
		// Saving a sixth map as a free user brings up the membership alert instead of finishing.
		assertTrue(alertText().startsWith("1、注册用户最多存储5张个人思维导图"));
		assertFalse(editor.isFinishing());
		pressAlert(DialogInterface.BUTTON_POSITIVE);
		assertEquals(PayInfo.class.getName(), next(editor).getComponent().getClassName());
		// The positive button leads to `PayInfo`, and the user still has five saved maps.
		assertEquals(5, myMaps().size());
	}

	@Test
	public void aSavedMapIsDeletedAfterConfirming() throws Exception {
		signIn("zy100001", 3000);
		EditMapActivity editor = open(9, "草稿", 1);
		// A second editor for the same map stays open with data that becomes out of date once the
		// first deletes it.
		EditMapActivity stale = open(9, "草稿", 1);
		editor.findViewById(R.id.rightLayoutClick).performClick();
		assertEquals("您确认要删除此导图吗？删除后不可恢复!", alertText());
		pressAlert(DialogInterface.BUTTON_POSITIVE);
		await(editor::isFinishing);
		assertFalse(myMaps().contains("草稿"));

		stale.findViewById(R.id.rightLayoutClick).performClick();
		pressAlert(DialogInterface.BUTTON_POSITIVE);
		// Deleting the already-deleted map fails with a toast and leaves that editor open.
		await(() -> "删除失败！".equals(toastText()));
		assertFalse(stale.isFinishing());
	}
}
