/*
 * Makes sure the text model and one voice's speech model exist under files/tts. Each is copied
 * from the assets on first use, and both absolute paths are kept for loading into the engine.
 */
package app.feature.speech.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The offline model files of a voice, copied from the assets into the app's files so the engine
 * can open them by path. An empty voice name means the default voice "F".
 */
public class ModelFiles {
    private static final String TEXT_MODEL = "bd_etts_text.dat";
    private static final String SPEECH_MODEL = "bd_etts_speech_%s.dat";

    private String textModelFile;
    private String speechModelFile;

    public ModelFiles(Context context, String voice) throws IOException {
        File dir = new File(context.getFilesDir(), "tts");
        // mkdirs runs only when the folder is missing. If the folder cannot be created, the
        // constructor ends with an IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        textModelFile = copyFromAssets(context, dir, TEXT_MODEL);
        // Example: a voice of null or "" gives bd_etts_speech_F.dat, and a voice of "M" gives
        // bd_etts_speech_M.dat.
        speechModelFile = copyFromAssets(context, dir, String.format(SPEECH_MODEL, TextUtils.isEmpty(voice) ? "F" : voice));
    }

    private String copyFromAssets(Context context, File dir, String name) throws IOException {
        File dest = new File(dir, name);
        // A file that is already present is reused as it is, without being compared to the asset.
        if (!dest.isFile()) {
            // try-with-resources closes both streams even when the copy fails. A missing asset
            // throws from open.
            try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return dest.getAbsolutePath();
    }

    public String getSpeechModelFile() {
        return speechModelFile;
    }

    public String getTextModelFile() {
        return textModelFile;
    }
}
