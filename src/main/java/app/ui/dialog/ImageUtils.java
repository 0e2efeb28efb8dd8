/*
 * Produces a smaller JPEG copy of a local picture in the cache folder, ready for upload.
 */
package app.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;

import com.prirozo.Control.Widget.CompressImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Shrinks a picture before upload.
 */
public class ImageUtils {

	/**
	 * Writes the picture at path, scaled to the screen and reduced by CompressImage, as a JPEG into
	 * the app's cache folder, and returns the copy's path.
	 */
	public static String compressImageFile(Context context, String path) throws Exception {
		Bitmap bitmap = new CompressImage(context, path).getBitmap();
		// A null bitmap means the file could not be read as a picture.
		if (bitmap == null) {
			throw new FileNotFoundException("not an image: " + path);
		}
		// Example: "a.png" becomes upload_a.png.jpg, and a later copy of a file with the same name
		// overwrites it.
		File out = new File(context.getCacheDir(), "upload_" + new File(path).getName() + ".jpg");
		FileOutputStream stream = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		} finally {
			// The stream is closed in finally, so the file handle is released even if compress
			// throws.
			stream.close();
		}
		return out.getAbsolutePath();
	}
}
