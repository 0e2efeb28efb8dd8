/*
 * Runs when the update dialog is accepted. From API 26 the install-source setting opens first and
 * its result starts the download; on older versions the download starts at once.
 */
package com.prirozo.Main.fragment;

import android.os.Build;

import app.ui.dialog.DialogHelper;

class UpdateConfirmCallback implements DialogHelper.OkCallback {
    private final UpdatePermissionCallback permissionCallback;

    UpdateConfirmCallback(final UpdatePermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    /**
     * Perform action when clicked
     */
    @Override
    public void okMethod() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            permissionCallback.fragment.startInstallPermissionSettingActivity();
        } else {
            permissionCallback.fragment.startDoload();
        }
    }
}
