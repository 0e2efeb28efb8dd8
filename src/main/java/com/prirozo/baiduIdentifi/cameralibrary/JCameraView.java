/*
 * Stacks a SurfaceView preview under a full-size ImageView and switches between them: while a
 * picture is set, the image covers the preview and the camera stops previewing, and clearing it
 * restarts the preview. The preview starts only when three conditions meet (an open camera, a
 * created surface, not already previewing), so resumePreview, surfaceCreated and resetPreview each
 * try it and whichever comes last succeeds. The host must call resumePreview to open camera 0 and
 * pausePreview to release it. Every capture, whether real, substituted or rotated, goes through
 * onCaptured, which shows the bitmap and then notifies the listener.
 */
package com.prirozo.baiduIdentifi.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirozo.baiduIdentifi.cameralibrary.listener.CaptureListener;

/**
 * 相机预览与拍到(或选取)的照片叠放在一起, 显示照片时盖住预览。
 * 设备没有可用的相机时, 拍照得到一幅与视图同大的纯色画面。
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101; //只能拍照
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102; //只能录像
    public static final int BUTTON_STATE_BOTH = 0x103; //两者都可以

    private SurfaceView preview;
    private ImageView picture;
    private Bitmap pictureBitmap;
    private Camera camera;
    private boolean surfaceReady;
    private boolean previewing;
    /**
     * Defaults to both; only BUTTON_STATE_ONLY_RECORDER changes behaviour here, by making
     * takePicture return without capturing.
     */
    private int features = BUTTON_STATE_BOTH;
    private CaptureListener captureListener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        picture = new ImageView(context);
        picture.setBackgroundColor(Color.BLACK);
        picture.setVisibility(GONE);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setJCameraLisenter(CaptureListener listener) {
        this.captureListener = listener;
    }

    public void takePicture() {
        if (features == BUTTON_STATE_ONLY_RECORDER) {
            return;
        }
        // Camera.takePicture needs a running preview, so one is started first; this does nothing
        // when the camera or surface is missing.
        startPreview();
        if (camera == null) {
            onCaptured(plainFrame());
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // A null or undecodable picture falls back to the grey frame, so the listener
                // always receives a non-null bitmap.
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                onCaptured(bitmap != null ? bitmap : plainFrame());
            }
        });
    }

    /**
     * 显示照片, 停止预览
     */
    public void showPicture(Bitmap bitmap) {
        pictureBitmap = bitmap;
        picture.setImageBitmap(bitmap);
        picture.setVisibility(VISIBLE);
        stopPreview();
    }

    /**
     * 照片转90度, 转后的照片作为新拍到的照片交给监听者
     */
    public void rotatePicture() {
        if (pictureBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Each call rotates a copy 90° clockwise, so a 300x400 picture becomes 400x300, and that
        // copy replaces pictureBitmap through showPicture.
        onCaptured(Bitmap.createBitmap(pictureBitmap, 0, 0, pictureBitmap.getWidth(), pictureBitmap.getHeight(), matrix, true));
    }

    /**
     * 去掉照片, 回到预览
     */
    public void resetPreview() {
        pictureBitmap = null;
        picture.setImageBitmap(null);
        picture.setVisibility(GONE);
        startPreview();
    }

    public void resumePreview() {
        // The camera is opened at most once while held; a failed open leaves camera null, so
        // captures use the grey frame.
        if (camera == null && Camera.getNumberOfCameras() > 0) {
            try {
                camera = Camera.open(0);
            } catch (RuntimeException e) {
                camera = null;
            }
        }
        // Does not restart the preview underneath a picture that is being shown.
        if (pictureBitmap == null) {
            startPreview();
        }
    }

    public void pausePreview() {
        if (camera != null) {
            stopPreview();
            // Release runs only for a camera that was actually opened.
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera == null || !surfaceReady || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            // On any failure the camera is released, and takePicture then falls back to the grey
            // frame until resumePreview opens it again.
            pausePreview();
        }
    }

    private void onCaptured(Bitmap bitmap) {
        showPicture(bitmap);
        if (captureListener != null) {
            captureListener.captureSuccess(bitmap);
        }
    }

    /**
     * 没有相机画面时代替它的纯色画面
     */
    private Bitmap plainFrame() {
        // Uses the view's size once it has been laid out, otherwise 480x640; before layout
        // getWidth() is 0, which gives a 480x640 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : 480, getHeight() > 0 ? getHeight() : 640, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        return bitmap;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (pictureBitmap == null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag keeps startPreview from aiming at a surface that no longer exists.
        surfaceReady = false;
        stopPreview();
    }

    private void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        // Reset even without a camera, so the flag never outlives the preview.
        previewing = false;
    }
}
