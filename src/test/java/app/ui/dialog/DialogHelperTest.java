/*
 * Opens each DialogHelper dialog on a Robolectric activity, presses one button and records which
 * callback method ran. The order of the entries in calls shows which button reached which method.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Each button reaches its own callback method. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Clicks a button of the most recently shown dialog, then runs the main looper so any work the
	 * click posts has finished before the next step.
	 */
	private void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private DialogHelper.ConfirmCallback confirm() {
		return new DialogHelper.ConfirmCallback() {
			public void okMethod() {
				calls.add("ok");
			}

			public void cancelMethod() {
				calls.add("cancel");
			}
		};
	}

	@Test
	public void okAndCancelReachTheirMethods() {
		// Pressing the negative button here must add "cancel", so this dialog's negative button
		// has to reach cancelMethod.
		DialogHelper.showOkCancelDialog(activity, "恭喜您完成所有游戏关卡!", "恭喜完成游戏", "重新开始游戏", "取消", confirm());
		press(DialogInterface.BUTTON_NEGATIVE);
		DialogHelper.showSpannableOkCancelDialog(activity, "定位:", "合谷", "下一关", "上一关", confirm());
		press(DialogInterface.BUTTON_POSITIVE);
		// OkCallback has only okMethod, so pressing the negative button below must add nothing. A
		// "delete" entry would break the final list.
		DialogHelper.showGravityConfirmDialog(activity, "您确认要删除此记录吗？", "删除", "提示", true,
				new DialogHelper.OkCallback() {
					public void okMethod() {
						calls.add("delete");
					}
				});
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[cancel, ok]", calls.toString());
	}

	@Test
	public void inputDialogsHandBackTheTextAndTheFontLevel() {
		DialogHelper.InputCallback input = new DialogHelper.InputCallback() {
			public void okMethod(String text) {
				calls.add(text);
			}
		};
		DialogHelper.showEditDialog(activity, "方剂名称", "麻黄汤", input);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The field is the first child of the first child of the dialog's custom view. A change to
		// that layout breaks this lookup.
		EditText edit = (EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) dialog
				.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
		edit.setText("桂枝汤");
		press(DialogInterface.BUTTON_POSITIVE);
		DialogHelper.showExamLevelDialog(activity, 1, input);
		AlertDialog levels = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Clicking row 2 must hand back "3" through the same InputCallback that the edit dialog
		// used.
		levels.getListView().performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		assertEquals("[桂枝汤, 3]", calls.toString());
	}
}
