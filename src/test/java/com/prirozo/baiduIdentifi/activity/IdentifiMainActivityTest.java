/*
 * Drives the photo identification screen against StubServer under Robolectric. Each test stores a
 * login name in shared preferences, builds the screen, takes or picks a photo and submits it. It
 * then polls the main looper for the PlantActivity intent that starts next, or for the alert
 * dialog that appears instead. The private helpers also call HttpService.getIdentifi and
 * getUserRegPerson directly, through a Reply handler whose body is filled by the callback. waitFor
 * polls either that body or the shadow state until it is non-null or 15 seconds pass.
 */
package com.prirozo.baiduIdentifi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirozo.Common.utils.SharedPreferencesUtil;
import com.prirozo.Control.NetHttpWork.EntityCallbackHandler;
import com.prirozo.Control.NetHttpWork.HttpService;
import com.prirozo.Course.activity.SysHtmlDetail;
import com.prirozo.Me.activity.MeUserLoginReg;
import com.prirozo.Me.activity.PayInfo;
import com.prirozo.riddles.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.Callable;

import server.StubServer;

/** Photo identification: camera or gallery, compression, aiimage.php, the result list, the gates. */
@RunWith(RobolectricTestRunner.class)
public class IdentifiMainActivityTest {

    /**
     * Runs once before any test of the class, so the screen's requests have a server to reach.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.ensureRunning();
    }

    /**
     * Grants camera, audio and storage before every test, so the screen finds them granted when
     * the photo buttons are clicked.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aPhotoOfAPlantListsItsNamesAndALinkedNameOpensItsEntry() throws Exception {
        // This account gets control 1 from a direct post in the quota test below, so its submit
        // reaches the identification reply instead of a gate.
        IdentifiMainActivity screen = open("zy100001");
        // The take-photo click must switch the screen to the afterRl panel before submitIdentifi
        // is pressed.
        screen.findViewById(R.id.takephoto).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.afterRl).getVisibility());
        screen.findViewById(R.id.submitIdentifi).performClick();
        // The intent only appears after the work off the main thread and the server reply have
        // been delivered through the main looper, so it is polled rather than read once.
        Intent result = await(screen);
        assertEquals(PlantActivity.class.getName(), result.getComponent().getClassName());

        // The result intent is handed on unchanged, so PlantActivity builds its list from the
        // extras the identification screen put there.
        PlantActivity plant = Robolectric.buildActivity(PlantActivity.class, result).setup().get();
        ListView list = plant.findViewById(R.id.mListView);
        // Three names come back; only the first row has a linked entry, so its rigntIcon is
        // visible and the second row's is gone.
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("人参", ((TextView) first.findViewById(R.id.itemName)).getText().toString());
        assertEquals("0.9132", ((TextView) first.findViewById(R.id.itemScore)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.rigntIcon).getVisibility());
        assertEquals("西洋参", ((TextView) second.findViewById(R.id.itemName)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.rigntIcon).getVisibility());

        // The click happens on an adapter view of PlantActivity, so the started SysHtmlDetail
        // intent is read from the application's shadow, with pid 9001 as a string extra.
        first.findViewById(R.id.rl).performClick();
        Intent entry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SysHtmlDetail.class.getName(), entry.getComponent().getClassName());
        assertEquals("9001", entry.getStringExtra("pid"));
    }

    @Test
    public void aGalleryPhotoOfAnAnimalIsCompressedAndIdentifiedAndACancelledPickChangesNothing() throws Exception {
        IdentifiMainActivity screen = open("zy100001");
        // animalIdentifi is pressed before choosing a photo; the first name in the list then
        // differs from the plant test's.
        screen.findViewById(R.id.animalIdentifi).performClick();
        screen.findViewById(R.id.choosephoto).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick with null data must leave beforeRl showing, so the screen stays as it
        // was.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.beforeRl).getVisibility());

        // noisePhoto gives a large random-pixel JPEG saved at quality 100, which compresses
        // poorly, so any re-encoding the screen does comes out smaller.
        File photo = noisePhoto();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.afterRl).getVisibility());
        screen.findViewById(R.id.submitIdentifi).performClick();
        Intent result = await(screen);

        // imgPath names the file the screen sent; it must be a new file and smaller than the
        // picked one.
        File compressed = new File(result.getStringExtra("imgPath"));
        assertNotEquals(photo, compressed);
        assertTrue(compressed.length() < photo.length());
        PlantActivity plant = Robolectric.buildActivity(PlantActivity.class, result).setup().get();
        ListView list = plant.findViewById(R.id.mListView);
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("梅花鹿", ((TextView) first.findViewById(R.id.itemName)).getText().toString());
    }

    @Test
    public void withoutAnAccountTheScreenAsksToLogIn() throws Exception {
        // With an empty loginname the submit raises a dialog instead of a request. The dialog's
        // negative button opens MeUserLoginReg and finishes the screen.
        IdentifiMainActivity screen = open("");
        screen.findViewById(R.id.takephoto).performClick();
        screen.findViewById(R.id.submitIdentifi).performClick();
        AlertDialog dialog = awaitDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's handler posts its work to the main looper, so the looper is idled before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MeUserLoginReg.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pastTheFreeIdentificationsOfTheDayTheScreenOffersMembership() throws Exception {
        // A blank 40x40 bitmap encoded as JPEG, then Base64, gives a small valid image for the
        // direct posts.
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        String jpeg = Base64.getEncoder().encodeToString(photo.toByteArray());
        // A freshly registered account is used so that no earlier identification counts against
        // its daily allowance.
        String newcomer = register();
        // The asserted codes are: control 1 for the first three posts of the day and 3 for the
        // fourth. Another account still gets 1. Code 4 comes back both for the itype 1 post with a
        // different Base64 payload and for itype 3.
        for (int i = 0; i < 3; i++) {
            assertEquals(1, post(2, jpeg, newcomer).getInt("control"));
        }
        assertEquals(3, post(2, jpeg, newcomer).getInt("control"));
        assertEquals(1, post(2, jpeg, "zy100001").getInt("control"));
        assertEquals(4, post(1, "bm90IGEgcGhvdG8=", "zy100001").getInt("control"));
        assertEquals(4, post(3, jpeg, "zy100001").getInt("control"));

        // With the newcomer's allowance used up, the screen shows a dialog whose negative button
        // starts PayInfo.
        IdentifiMainActivity screen = open(newcomer);
        screen.findViewById(R.id.takephoto).performClick();
        screen.findViewById(R.id.submitIdentifi).performClick();
        awaitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayInfo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Stores loginname before building, so it is already in preferences when setup runs the
     * activity through its creation and resume.
     */
    private IdentifiMainActivity open(String loginname) {
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "loginname", loginname);
        return Robolectric.buildActivity(IdentifiMainActivity.class).setup().get();
    }

    private static File noisePhoto() throws Exception {
        // 1600 by 1200 pixels from a Random seeded with 7, so the same file is produced on every
        // run.
        Bitmap bitmap = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        int[] pixels = new int[1600 * 1200];
        for (int i = 0; i < pixels.length; i++) {
            // The OR with 0xff000000 sets full alpha; nextInt(0x1000000) picks any 24-bit RGB
            // value.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        bitmap.setPixels(pixels, 0, 1600, 0, 0, 1600, 1200);
        // Written to the cache dir as gallery.jpg; its file Uri is what the pick result carries
        // back to the screen.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /** A new account without membership, registered as MeUserReg does; its login name. */
    private static String register() throws Exception {
        Reply reply = new Reply();
        // The display name and phone are sent as Base64 of their UTF-8 bytes, and the phone is
        // passed twice in the argument order getUserRegPerson takes.
        String phone = Base64.getEncoder().encodeToString("13912345020".getBytes("UTF-8"));
        HttpService.getUserRegPerson(RuntimeEnvironment.getApplication(), 19, reply, "",
                Base64.getEncoder().encodeToString("新同学".getBytes("UTF-8")), "2", "1.0", phone, phone, "", "新同学");
        // On failure onFail sets "{}", so a failed registration ends in a JSONException from
        // getString rather than a 15-second wait.
        return new JSONObject(waitFor(() -> reply.body)).getString("loginname");
    }

    /**
     * Returns the parsed identification reply, so the test can read its control code without going
     * through the screen.
     */
    private static JSONObject post(int itype, String image, String loginname) throws Exception {
        Reply reply = new Reply();
        HttpService.getIdentifi(RuntimeEnvironment.getApplication(), 1, reply, itype, image, "test-device", loginname);
        return new JSONObject(waitFor(() -> reply.body));
    }

    /**
     * Holds the payload handed to the callback. body is volatile because the callback may run on
     * another thread than the polling loop.
     */
    private static class Reply extends EntityCallbackHandler {
        volatile String body;

        @Override
        public void onSuccess(int taskType, String data) {
            body = data;
        }

        @Override
        public void onFail(int reason, String message) {
            // "{}" is non-null, which stops waitFor at once; the caller's getInt or getString on
            // it then throws.
            body = "{}";
        }
    }

    private static Intent await(Activity screen) throws Exception {
        // getNextStartedActivity returns null until a start is recorded and consumes the intent it
        // returns, so each started screen is seen once.
        return waitFor(() -> shadowOf(screen).getNextStartedActivity());
    }

    private static AlertDialog awaitDialog() throws Exception {
        // getLatestDialog stays null until the screen shows a dialog.
        return waitFor(() -> (AlertDialog) ShadowAlertDialog.getLatestDialog());
    }

    /** Runs the main looper until the worker threads (compression, network) have answered. */
    private static <T> T waitFor(Callable<T> what) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // The value is checked once before looping, so a value that is already present returns
        // without any idling.
        T value = what.call();
        while (value == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Idling after each sleep runs the callbacks that worker threads posted; without it,
            // handlers on the main looper would never fire.
            shadowOf(Looper.getMainLooper()).idle();
            value = what.call();
        }
        // A timeout surfaces as this assertion failing on null.
        assertNotNull(value);
        return value;
    }
}
