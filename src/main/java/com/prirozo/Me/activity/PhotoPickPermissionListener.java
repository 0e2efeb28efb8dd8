/*
 * Handles the storage permission request made in MeUserReg.choosePhoto: a refusal shows a toast,
 * and approval opens the system image picker.
 */
package com.prirozo.Me.activity;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.github.dfqin.grantor.PermissionListener;
import com.prirozo.Control.Widget.MyToastDefine;

import java.io.File;

class PhotoPickPermissionListener implements PermissionListener {
    private final MeUserReg activity;
    PhotoPickPermissionListener(MeUserReg activity) { this.activity=activity;}
    @Override
    public void permissionDenied(String[] permissions) {
        MyToastDefine.makeText(activity, "必须为中医通设置存储、选择照片才能正确使用！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void permissionGranted(String[] permissions) {
        File dir = new File(
                Environment.getExternalStorageDirectory() + "/DCIM/Camera/");
        // Points the activity's cameraFile at a fresh timestamped file, which the crop step
        // deletes later. The pick returns as request code 1, and MeUserReg.onActivityResult passes
        // it to cropImage.
        activity.cameraFile = new File(dir, activity.createImageFileName());

        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        activity.startActivityForResult(intent, 1);
    }
}
