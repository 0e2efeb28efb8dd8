/*
 * Robolectric tests of the profile screen: the fields loaded from the server, nickname editing,
 * the avatar flow, the phone-binding gate and logout. `right` reads the value column of a
 * `MeMainItem` row, and `ok` confirms the most recent alert dialog. Nickname and avatar changes
 * are checked both on screen and in the stored preferences. The avatar test plays the part of the
 * gallery and the crop screen by answering their for-result intents.
 */
package com.prirozo.Me.activity;

import static com.prirozo.Me.activity.AccountTests.lastToast;
import static com.prirozo.Me.activity.AccountTests.prefInt;
import static com.prirozo.Me.activity.AccountTests.prefString;
import static com.prirozo.Me.activity.AccountTests.signedIn;
import static com.prirozo.Me.activity.AccountTests.waitFor;
import static com.prirozo.Me.activity.AccountTests.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prirozo.Control.Widget.MeMainItem;
import com.prirozo.Main.activity.MainActivity;
import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The profile: what the server knows of the account, the nickname, the phone gate, logout. */
@RunWith(RobolectricTestRunner.class)
public class ViewPersonInformationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server has to be running before any profile can load.
        AccountTests.startServer();
    }

    /**
     * Reads the right-hand value text of a `MeMainItem` row, where the profile shows each field.
     */
    private static String right(ViewPersonInformation activity, int id) {
        return ((MeMainItem) activity.findViewById(id)).getRightText();
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending tasks, so whatever the button click posted has happened
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theProfileShowsTheAccountAndTheNicknameCanBeChanged() throws Exception {
        signedIn("zy100003", 1, 0, 0);
        ViewPersonInformation activity = Robolectric.buildActivity(ViewPersonInformation.class).setup().get();
        // The profile arrives asynchronously; a non-empty phone shows the reply has been applied.
        waitFor(() -> right(activity, R.id.mmPhone).length() > 0);
        assertEquals("黄芪先生", right(activity, R.id.mmName));
        assertEquals("13800000003", right(activity, R.id.mmPhone));
        assertEquals("手机登录", right(activity, R.id.mmNumberGrade));
        assertEquals("注册用户", right(activity, R.id.mmNumberDays));

        activity.findViewById(R.id.mmName).performClick();
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        // The edit dialog's custom view holds the nickname field as its first child.
        EditText name = (EditText) ((ViewGroup) shadowOf(edit).getView()).getChildAt(0);
        name.setText("黄芪");
        ok();
        // The toast confirms the server accepted the change; the label and the "NickName"
        // preference both follow.
        waitForToast("修改成功");
        assertEquals("黄芪", right(activity, R.id.mmName));
        assertEquals("黄芪", prefString("NickName"));

        activity.findViewById(R.id.mmName).performClick();
        name = (EditText) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0);
        // An empty nickname is rejected: the failure toast appears and both the label and the
        // preference keep the previous value.
        name.setText("");
        ok();
        waitForToast("修改失败");
        assertEquals("黄芪", right(activity, R.id.mmName));
        assertEquals("黄芪", prefString("NickName"));

        // Logout asks for confirmation, then returns to `MainActivity` with "islogin" set to 0 and
        // clears "IsLoginNew".
        activity.findViewById(R.id.tvSubmit).performClick();
        ok();
        Intent launcher = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(0, launcher.getIntExtra("islogin", -1));
        assertEquals(0, prefInt("IsLoginNew"));
    }

    @Test
    public void aNewAvatarFromTheGalleryIsUploaded() throws Exception {
        signedIn("zy100003", 1, 0, 0);
        ViewPersonInformation activity = Robolectric.buildActivity(ViewPersonInformation.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.main_layout).performClick();
        // Tapping the avatar starts a gallery pick for a result; answering it with an image uri
        // makes the screen ask for a crop.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/3")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop screen writes its picture where it was asked to.
        File output = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The directory for the requested path may not exist yet in the test's file system.
        output.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(output)) {
            // A 100×100 PNG stands in as the cropped image.
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop result carries no data, so the screen has to read the picture from the output
        // path it asked for.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        waitForToast("修改个人图像成功！");
        // The uploaded image is stored under a name ending in the account id plus ".png".
        assertTrue(prefString("UserImage").endsWith("zy100003.png"));
    }

    @Test
    public void onlyAPermanentMemberMayChangeThePhone() throws Exception {
        signedIn("zy100003", 1, 0, 0);
        ViewPersonInformation activity = Robolectric.buildActivity(ViewPersonInformation.class).setup().get();
        activity.findViewById(R.id.mmPhone).performClick();
        ok();
        // For this account, confirming the phone dialog starts no binding screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        signedIn("zy100004", 6, 9999, 20000);
        ViewPersonInformation member = Robolectric.buildActivity(ViewPersonInformation.class).setup().get();
        // Waits until the profile has loaded before reading the validity label.
        waitFor(() -> right(member, R.id.mmPhone).length() > 0);
        assertEquals("永久有效", right(member, R.id.mmNumberDays));
        member.findViewById(R.id.mmPhone).performClick();
        Intent binding = shadowOf(member).getNextStartedActivity();
        assertEquals(MyAcountBindingPhone.class.getName(), binding.getComponent().getClassName());
        // A member whose validity reads "永久有效" goes straight to phone binding with "regtype" set
        // to "2".
        assertEquals("2", binding.getStringExtra("regtype"));
    }
}
