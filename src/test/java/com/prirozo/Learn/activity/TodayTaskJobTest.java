/*
 * Tests the daily task screen of course 1. A learning note, a voice note recorded by holding a
 * button, and a picked photo are submitted behind a confirm dialog, and the screen then shows the
 * saved entry read-only, also to another signed-in user. The Microphone shadow makes recording
 * produce a real, non-empty file and slows the amplitude polling, so the real sleep in record
 * decides how long a press lasts. pickPhoto answers the photo picker with a PNG written to the
 * cache dir, and the third test deletes that file before the submit to reach the upload error.
 */
package com.prirozo.Learn.activity;

import static com.prirozo.Learn.activity.CourseTestSupport.lastToast;
import static com.prirozo.Learn.activity.CourseTestSupport.signIn;
import static com.prirozo.Learn.activity.CourseTestSupport.texts;
import static com.prirozo.Learn.activity.CourseTestSupport.waitFor;
import static com.prirozo.Learn.activity.CourseTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.prirozo.riddles.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** 中药记忆's task: a note, a voice note and a photo are submitted, then shown as the log. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TodayTaskJobTest.Microphone.class)
public class TodayTaskJobTest {

    /** The device's microphone: what it records lands in the recorder's output file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Lets the shadow's own start run first, then writes a few bytes to the output path, so a
         * recorded file exists and is not empty.
         */
        @Implementation
        protected void start() {
            super.start();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write("#!AMR\n".getBytes());
            } catch (Exception e) {
                // start() declares no checked exceptions, so a write failure is rethrown unchecked
                // and fails the test from inside the recorder call.
                throw new IllegalStateException(e);
            }
        }

        /** A reading takes the device a moment; SystemClock.sleep doesn't pace the recorder's poll here. */
        @Implementation
        protected int getMaxAmplitude() throws InterruptedException {
            // After each 100 ms the shadow reports amplitude 0, a silent reading.
            Thread.sleep(100);
            return 0;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        CourseTestSupport.startServer();
    }

    @Before
    public void grant() {
        // Granted before each test, so the screen finds them already held when it records, stores
        // or opens the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void aSubmittedTaskShowsAsTheLogAndToOthersReadOnly() throws Exception {
        signIn("zy100001", 365);
        TodayTaskActivity task = open(102, "zy100001");
        waitForText(task, "第1天：当归");

        // With the note empty, the submit stops at the note check.
        task.findViewById(R.id.titleRight).performClick();
        assertEquals("学习心得不能为空", lastToast());

        ((EditText) task.findViewById(R.id.learnHeartValue)).setText("当归补血活血，调经止痛。");
        // A 1200 ms hold shows as 1'', whole seconds only.
        record(task, 1200);
        assertTrue(texts(task.findViewById(R.id.voiceLayout)).contains("1''"));
        pickPhoto(task);
        // The grid shows one image once the picker result has been handled.
        waitFor(() -> ((GridView) task.findViewById(R.id.imgeGrid)).getCount() == 1);

        task.findViewById(R.id.titleRight).performClick();
        // The positive button of the confirm dialog sends the submit.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "提交成功".equals(lastToast()));
        // After success the grid still holds the one photo and the note field stops being
        // focusable, which is the read-only log state.
        waitFor(() -> ((GridView) task.findViewById(R.id.imgeGrid)).getCount() == 1
                && !task.findViewById(R.id.learnHeartValue).isFocusable());
        assertEquals("当归补血活血，调经止痛。", ((EditText) task.findViewById(R.id.learnHeartValue)).getText().toString());
        assertEquals(View.VISIBLE, task.findViewById(R.id.musicPlayLook).getVisibility());

        // Switches the user to zy100002 but opens zy100001's entry for chapter 102. The other user
        // sees the note text, but the talk button is gone.
        signIn("zy100002", 0);
        TodayTaskActivity other = open(102, "zy100001");
        waitForText(other, "当归补血活血，调经止痛。");
        assertEquals(View.GONE, other.findViewById(R.id.uploadVoice).getVisibility());
    }

    @Test
    public void aTooShortPressGivesNoVoiceNote() throws Exception {
        signIn("zy100001", 365);
        TodayTaskActivity task = open(101, "zy100001");
        waitForText(task, "第1天：人参");
        // A 100 ms press is too short where 1200 ms was enough, so no voice note is kept and its
        // layout stays gone.
        record(task, 100);
        assertEquals("录音时间太短", lastToast());
        assertEquals(View.GONE, task.findViewById(R.id.voiceLayout).getVisibility());
    }

    @Test
    public void aPhotoGoneFromTheDeviceStopsTheSubmitWithTheUploadError() throws Exception {
        // zy100003 sees chapter 101 at day 2, while zy100001 sees day 1, so the day shown depends
        // on the user.
        signIn("zy100003", 0);
        TodayTaskActivity task = open(101, "zy100003");
        waitForText(task, "第2天：甘草");
        ((EditText) task.findViewById(R.id.learnHeartValue)).setText("甘草调和诸药。");
        record(task, 1200);
        // pickPhoto returns the path it handed the screen; deleting that file after the grid has
        // taken it leaves the submit with a photo path that no longer exists on the device.
        new File(pickPhoto(task)).delete();
        task.findViewById(R.id.titleRight).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The upload error comes only after the confirm and the upload attempt, so it is awaited,
        // not read at once.
        waitFor(() -> "文件上传失败，请稍后重试".equals(lastToast()));
    }

    /**
     * Always course 1; chid picks the chapter and loginName picks whose entry is shown.
     */
    private TodayTaskActivity open(int chid, String loginName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayTaskActivity.class)
                .putExtra("cid", 1).putExtra("chid", chid).putExtra("loginName", loginName);
        return Robolectric.buildActivity(TodayTaskActivity.class, intent).setup().get();
    }

    /** Holds the talk button for millis, as a finger would. */
    private static void record(Activity task, long millis) throws Exception {
        View button = task.findViewById(R.id.uploadVoice);
        // Both events share the down time, and the up event's time is down + millis, so the
        // gesture's own timestamps span the press.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A real sleep, so real time passes between the down and up events while the recorder is
        // running.
        Thread.sleep(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** 上传图片 → 从相册选择: the photo picker answers with one picture of the device. */
    private static String pickPhoto(Activity task) throws Exception {
        // Opens a popup window; its album entry is then clicked through the application's latest
        // popup window.
        task.findViewById(R.id.uploadImage).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.photo_select).performClick();
        // The screen starts the picker for a result, and its Intent is kept so the result can be
        // routed back to the same request.
        Intent picker = shadowOf(task).getNextStartedActivityForResult().intent;
        // The picker is told a maximum of 3 photos.
        assertEquals(3, picker.getIntExtra("key_max", 0));
        // A real 40 × 30 PNG in the cache dir, so the screen gets a file that exists and can be
        // decoded.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "herb.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getAbsolutePath());
        Bundle extras = new Bundle();
        // The paths go into the Bundle as one Serializable ArrayList under "photos".
        extras.putSerializable("photos", photos);
        // Delivers RESULT_OK with the paths to the screen, matched to the picker request that was
        // started above.
        shadowOf(task).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtras(extras));
        return photo.getAbsolutePath();
    }
}
