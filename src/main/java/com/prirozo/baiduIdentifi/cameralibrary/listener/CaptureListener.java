package com.prirozo.baiduIdentifi.cameralibrary.listener;

import android.graphics.Bitmap;

/**
 * 拍摄结果回调
 */
public interface CaptureListener {

    /**
     * 拍照成功
     *
     * @param bitmap 拍到的图片
     */
    void captureSuccess(Bitmap bitmap);

    /**
     * 录像成功
     *
     * @param url         视频地址
     * @param firstFrame  视频第一帧
     */
    void recordSuccess(String url, Bitmap firstFrame);
}
