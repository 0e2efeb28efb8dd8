/*
 * Registers through MeUserReg. With storage permissions granted, tapping the avatar opens a
 * dialog, the gallery choice starts an ACTION_PICK, and its result starts a crop request. The test
 * acts as the crop screen by writing a 100x100 PNG to activity.cropFile before returning
 * RESULT_OK. The form is then filled and submitted, and the saved preferences show the new account
 * signed in with an avatar named after its loginname. The second test checks the local validations
 * in their fixed order, sets avatarChosen directly to get past the avatar check, and lets the
 * server refuse an already registered phone.
 */
package com.prirozo.Me.activity;

import static com.prirozo.Me.activity.AccountTests.lastToast;
import static com.prirozo.Me.activity.AccountTests.prefInt;
import static com.prirozo.Me.activity.AccountTests.prefString;
import static com.prirozo.Me.activity.AccountTests.waitFor;
import static com.prirozo.Me.activity.AccountTests.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.prirozo.riddles.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/** Registration: avatar from the gallery through the crop step, then the account on the server. */
@RunWith(RobolectricTestRunner.class)
public class MeUserRegTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AccountTests.startServer();
    }

    private static void fill(MeUserReg activity, String phone, String name, String password) {
        ((EditText) activity.findViewById(R.id.regUserNameEdit)).setText(phone);
        ((EditText) activity.findViewById(R.id.regRealNameEdit)).setText(name);
        ((EditText) activity.findViewById(R.id.regPasswordEdit)).setText(password);
        activity.findViewById(R.id.llLogin).performClick();
    }

    @Test
    public void aNewUserPicksAnAvatarAndRegisters() throws Exception {
        // The permissions are granted before the activity is built so the gallery choice goes
        // straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MeUserReg activity = Robolectric.buildActivity(MeUserReg.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.iv_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a content Uri as the picked image is what makes the activity start the crop
        // request.
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen writes its 100x100 picture where it was asked to.
        activity.cropFile.getParentFile().mkdirs();
        // The parent directories were made first, so opening the FileOutputStream here does not
        // fail.
        try (FileOutputStream out = new FileOutputStream(activity.cropFile)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop result carries no data, so the activity has to use the picture written to
        // cropFile.
        shadow.receiveResult(crop, Activity.RESULT_OK, null);

        fill(activity, "13912345678", "李时珍", "bencao1578");
        waitFor(activity::isFinishing);
        assertEquals(1, prefInt("IsLoginNew"));
        assertEquals("李时珍", prefString("NickName"));
        // The stored avatar path ends with loginname plus .png, so the picture is named after the
        // account the server assigned.
        assertTrue(prefString("UserImage").endsWith(prefString("loginname") + ".png"));
    }

    @Test
    public void theFormIsCheckedInOrderAndAnExistingPhoneIsRefused() throws Exception {
        MeUserReg activity = Robolectric.buildActivity(MeUserReg.class).setup().get();
        // An 8-digit phone fails first. Each later call fixes the previous field and breaks the
        // next one, showing the order: phone, name, password, avatar.
        fill(activity, "13912345", "李时珍", "bencao");
        assertEquals("手机号不能为空且不能小于11位!", lastToast());
        // A one-character name is under the two-character minimum.
        fill(activity, "13912345679", "李", "bencao");
        assertEquals("真实姓名不能为空且不能小于二位", lastToast());
        // A two-character password is under the three-character minimum.
        fill(activity, "13912345679", "李时珍", "bc");
        assertEquals("密码不能为空且不能小于三位", lastToast());
        fill(activity, "13912345679", "李时珍", "bencao");
        assertEquals("请选择个性头像!", lastToast());

        // Setting the field directly skips the picker flow, so the submit reaches the server
        // request.
        activity.avatarChosen = true;
        fill(activity, "13800000001", "重名", "bencao");
        // The duplicate-phone refusal comes from the server, so the test waits for it, and the
        // screen stays open.
        waitForToast("手机号已存在，不能重复注册!");
        assertFalse(activity.isFinishing());
    }
}
