// Stand-in for the photoSelector library's MediaScanner (uk.co.senab.photoview.photoSelector),
// which no registry serves: adds one file to the device's media library and says when done.
package uk.co.senab.photoview.photoSelector.photoselector.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanner {

    public interface IScannerFinishCallback {
        void finishScanner();
    }

    private final Context context;
    private IScannerFinishCallback callback;

    public MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setScannerFinishCallback(IScannerFinishCallback callback) {
        this.callback = callback;
    }

    public void scanFile(String filePath, String mimeType) {
        MediaScannerConnection.scanFile(context, new String[]{filePath},
                mimeType == null ? null : new String[]{mimeType},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        if (callback != null) {
                            callback.finishScanner();
                        }
                    }
                });
    }
}
