/*
 * Handles the storage-permission result for an update: a grant shows the confirm dialog wired to
 * UpdateConfirmCallback, and a denial only shows a toast.
 */
package com.prirozo.Main.fragment;

import android.widget.Toast;

import app.ui.dialog.DialogHelper;

import com.github.dfqin.grantor.PermissionListener;
import com.prirozo.Control.Widget.MyToastDefine;

class UpdatePermissionCallback implements PermissionListener {

    /**
     * Package-visible so UpdateConfirmCallback can reach the fragment's install-setting and
     * download methods.
     */
    final MainFragmentMe fragment;

    UpdatePermissionCallback(MainFragmentMe fragment) {
        this.fragment = fragment;
    }

    @Override
    public void permissionGranted(String[] permissionName) {

        DialogHelper.showGravityConfirmDialog(fragment.mActivtiy, "发现版本,是否要立即更新!", "升级", "提示", true,
                new UpdateConfirmCallback(this));

    }

    @Override
    public void permissionDenied(String[] permissionName) {
        MyToastDefine.makeText(fragment.mActivtiy, "必须为中医通设置存储权限才能正确使用！", Toast.LENGTH_SHORT)
                .show();
    }
}
