/*
 * Builds an image to share, and callers chain the methods in order. snapShotWithoutStatusBar
 * renders the window's decor view into a bitmap and trims off its top, mergeBitmap stacks a QR
 * code under that capture, and shareUmeng saves the result to the media store and opens the system
 * share chooser. The methods share no state.
 */
package com.prirozo.Common.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/**
 * 截屏分享：截去状态栏的屏幕，拼上二维码，交给系统分享
 */
public class ShareImages {

	public static Bitmap snapShotWithoutStatusBar(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// This must run after layout, because a decor view with zero width or height makes
		// createBitmap throw.
		Bitmap full = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(full));
		Rect frame = new Rect();
		view.getWindowVisibleDisplayFrame(frame);
		// frame.top is where the visible frame starts, and the clamp keeps at least one row; for
		// example, a 1920-row capture with frame.top 72 yields a 1848-row image.
		int top = Math.max(0, Math.min(frame.top, full.getHeight() - 1));
		return Bitmap.createBitmap(full, 0, top, full.getWidth(), full.getHeight() - top);
	}

	/** 二维码居中接在截图下方 */
	public static Bitmap mergeBitmap(Bitmap screen, Bitmap qrcode) {
		int width = Math.max(screen.getWidth(), qrcode.getWidth());
		// The height is the sum of both heights, and the narrower image is centred on white; for
		// example, a 1080-wide screen and a 300-wide code put the code at x 390.
		Bitmap merged = Bitmap.createBitmap(width, screen.getHeight() + qrcode.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(merged);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(screen, (width - screen.getWidth()) / 2f, 0, null);
		canvas.drawBitmap(qrcode, (width - qrcode.getWidth()) / 2f, screen.getHeight(), null);
		return merged;
	}

	public static void shareUmeng(Activity activity, Bitmap bitmap, String text) {
		// insertImage returns null when saving fails, and in that case only the text is shared.
		String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, text, text);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		if (uri != null)
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, text));
	}
}
