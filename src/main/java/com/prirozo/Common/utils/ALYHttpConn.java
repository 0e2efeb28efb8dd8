/*
 * Uploads files one at a time in a task handed to ThreadUtils, each as an HTTP PUT of its raw
 * bytes to UPLOAD_ALIYUN_FILE plus an encoded key. The listener is called once, after the last
 * file or after the first failure, and no later file is sent after a failure.
 */
package com.prirozo.Common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.prirozo.Control.NetHttpWork.HttpServicesURL;
import com.prirozo.Control.NetHttpWork.StringCallbackListener;
import com.prirozo.Control.NetHttpWork.ThreadUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Stand-in for the upload to Aliyun storage (OSS), whose SDK and bucket can't be had here: each
 * file is stored with the app's server under UPLOAD_ALIYUN_BASE_FILEKEY + its name, as an OSS
 * object key, and the callback gets the JSON array of the files' addresses in the order given,
 * or null when any of them fails.
 */
public class ALYHttpConn {

    /** The folder of the next upload's keys, e.g. "12/alice/"; callers set it before each upload. */
    public static String UPLOAD_ALIYUN_BASE_FILEKEY = "";

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    private static ALYHttpConn instance;

    public static synchronized ALYHttpConn getInstance() {
        if (instance == null) {
            instance = new ALYHttpConn();
        }
        return instance;
    }

    public void upLoadFiles(Context context, final int requestCode, final StringCallbackListener listener,
                            List<String> filePaths) {
        // The key folder is read now: the next caller may change it before this upload runs.
        final String keyFolder = UPLOAD_ALIYUN_BASE_FILEKEY;
        // Copied so the caller may change its own list after this call returns.
        final List<String> paths = new ArrayList<String>(filePaths);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<String> urls = new ArrayList<String>();
                try {
                    for (String path : paths) {
                        File file = new File(path);
                        // URLEncoder produces form encoding, so slashes are restored to keep the
                        // folder path and plus signs become %20: the key "a b/c.jpg" encodes to
                        // "a+b%2Fc.jpg" and is sent as "a%20b/c.jpg".
                        String key = URLEncoder.encode(keyFolder + file.getName(), "UTF-8")
                                .replace("%2F", "/").replace("+", "%20");
                        String url = HttpServicesURL.UPLOAD_ALIYUN_FILE + key;
                        HttpPut put = new HttpPut(url);
                        put.setEntity(new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM));
                        HttpResponse response = new DefaultHttpClient().execute(put);
                        // The body is drained before the status check so the connection is
                        // released on both paths.
                        EntityUtils.consume(response.getEntity());
                        // Any status other than 200 counts as a failure and ends the loop.
                        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                            urls = null;
                            break;
                        }
                        urls.add(url);
                    }
                } catch (Exception e) {
                    urls = null;
                }
                // The status argument is always 200; only a null JSON string signals failure.
                listener.onComplete(requestCode, HttpStatus.SC_OK, urls == null ? null : new Gson().toJson(urls));
            }
        });
    }
}
