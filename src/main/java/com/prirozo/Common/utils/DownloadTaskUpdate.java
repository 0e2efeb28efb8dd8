/*
 * Runs the download on the task's background thread while the dialog, shown before the download
 * starts, receives percentage updates. onPostExecute closes the dialog and then either toasts a
 * failure or hands the file to the installer.
 */
package com.prirozo.Common.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.prirozo.Control.Widget.MyToastDefine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包：把execute传入的地址下载到文件目录下的dir子目录(""为文件目录本身)，
 * 进度显示在对话框中，完成后打开安装界面
 */
public class DownloadTaskUpdate extends AsyncTask<String, Integer, File> {
    private Context context;
    private ProgressDialog dialog;
    private String dir;
    private String fileName;

    public DownloadTaskUpdate(Context context, ProgressDialog dialog, String dir, String fileName) {
        this.context = context;
        this.dialog = dialog;
        this.dir = dir;
        this.fileName = fileName;
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected File doInBackground(String... urls) {
        // The folder sits under PublicUtil.getFilePath; an existing file with the same name is
        // overwritten.
        File folder = new File(PublicUtil.getFilePath(context), dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            // Is -1 when the server sends no length, and then no progress is published.
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int len, done = 0;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
                done += len;
                // The long product avoids int overflow, since done = 30,000,000 times 100 already
                // exceeds the int range; 5,000,000 of 20,000,000 gives 25.
                if (total > 0) publishProgress((int) (done * 100L / total));
            }
            out.close();
            in.close();
            return file;
        } catch (Exception e) {
            // Any failure removes the partial file and returns null, which onPostExecute reports
            // with a toast.
            file.delete();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        dialog.dismiss();
        if (file == null) {
            MyToastDefine.makeText(context, "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(PublicUtil.getUriFromFile(context, file),
                "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the installer; the read grant lets the
        // installer open the file's URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
