/*
 * Loads an image file as a Bitmap that is scaled down for the screen and re-encoded as JPEG under
 * a size limit. getBitmap first reads only the image bounds to pick a sample size, then decodes at
 * that size. It passes the result to compressImage with a 500KB limit.
 */
package com.prirozo.Control.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prirozo.Common.utils.PublicUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片压缩处理
 * 
 */
public class CompressImage {
	private String filePath;
	private Bitmap bm;
	private Context context;

	public CompressImage(Context context, String filePath) {
		this.filePath = filePath;
		this.context = context;
	}

	/**
	 * 压缩获取图片的,low init图片内存，保证问题不超出内存。需要提前获取图片内存信息。
	 * 
	 * @param bitmap
	 * @param maxkB
	 *            最大压缩至XkB
	 * @return
	 */
	private Bitmap compressImage(Bitmap bitmap, int maxkB) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int options = 100;
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
			// Lowers JPEG quality in steps of 10 until the encoded size fits maxkB or the quality
			// reaches 10, so the lowest quality used is 20. Sizes are counted in whole kilobytes,
			// so 500KB plus up to 1023 bytes still counts as 500.
			while (baos.size() / 1024 > maxkB && options > 10) { // 循环判断如果压缩后图片是否大于maxkB,大于继续压缩
				baos.reset();// 重置baos即清空baos
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
				options -= 10; // 每次都减少10
			}
			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray()); // 把压缩后的数据baos存放到ByteArrayInputStream中
			Bitmap bc = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
			return bc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when encoding or decoding throws. This includes the case where getBitmap passes
		// a null bitmap because the file could not be decoded.
		return null;
	}

	/**
	 * 获取压缩后的bitmap
	 * 
	 * @return
	 * @throws Exception
	 */
	public Bitmap getBitmap() throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		bm = BitmapFactory.decodeFile(filePath, opts);
		int currentWith = opts.outWidth;
		int currentHeight = opts.outHeight;
		int wide = PublicUtil.getWindowWidth(context);
		int high = PublicUtil.getWindowHeight(context);
		opts.inSampleSize = 1;

		// Only the longer side is compared with the matching screen side, and integer division
		// rounds the factor down. For example, a 4000x3000 image on a 1080px-wide screen gets a
		// sample size of 3. Square images take the height branch.
		if (currentWith > currentHeight) {
			if (currentWith > wide) {
				opts.inSampleSize = currentWith / wide;
			}
		} else {
			if (currentHeight > high) {
				opts.inSampleSize = currentHeight / high;
			}
		}
		opts.inJustDecodeBounds = false;// 然后解析成bitmap
		bm = BitmapFactory.decodeFile(filePath, opts);
		return compressImage(bm, 500);
	}
}
