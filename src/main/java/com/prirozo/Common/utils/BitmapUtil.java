/*
 * Writes a bitmap to a file as JPEG at quality 90.
 */
package com.prirozo.Common.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存盘
 */
public class BitmapUtil {
	/** 以 JPEG 存到 path，成功返回 true */
	public static boolean saveBitmap(String path, Bitmap bitmap) {
		try {
			// Overwrites any file already at path; if the parent folder is missing this throws and
			// false is returned.
			FileOutputStream out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
