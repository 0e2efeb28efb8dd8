// Stand-in for com.github.dfqin:grantor (PermissionsUtil), which no registry serves here. It asks
// no one: it checks what the app already holds and answers at once.
package com.github.dfqin.grantor;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {

	/**
	 * Checks each permission with the context's checkSelfPermission; answers permissionGranted
	 * with all of them when every one is held, otherwise permissionDenied with those not held.
	 */
	public static void requestPermission(Context context, PermissionListener listener,
			String... permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		if (denied.isEmpty()) {
			listener.permissionGranted(permissions);
		} else {
			listener.permissionDenied(denied.toArray(new String[denied.size()]));
		}
	}
}
