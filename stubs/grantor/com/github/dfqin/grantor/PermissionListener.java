// Stand-in for com.github.dfqin:grantor (PermissionListener), which no registry serves here.
package com.github.dfqin.grantor;

/**
 * Told the outcome of PermissionsUtil.requestPermission.
 */
public interface PermissionListener {
	/** Every asked permission is held. */
	void permissionGranted(String[] permissions);

	/** The asked permissions that are not held. */
	void permissionDenied(String[] permissions);
}
