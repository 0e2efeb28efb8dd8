/*
 * Checks for mounted external storage and turns a file or content URI into a file path.
 */
package com.prirozo.Common.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * 存储卡与文件路径
 */
public class FileUtils {
	public static boolean isSDCardExist() {
		// True only when mounted read-write; a read-only mount counts as absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** file: 取路径；content: 查媒体库的文件路径 */
	public static String uriToPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// Stays null when the query returns no cursor or no row.
		String path = null;
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			cursor.close();
		}
		return path;
	}
}
