package com.prirozo.baiduIdentifi.cameralibrary.callback;

import android.graphics.Bitmap;

/**
 * 拍摄相机的状态响应
 */
public interface CameraCallback {

    /**
     * 图片处理完毕回调
     *
     * @param bmp       处理后的Bitmap对象
     * @param isSuccess 是否成功获取图像数据
     */
    void onImageProcessed(Bitmap bmp, boolean isSuccess);

    /**
     * 捕获图片回调
     *
     * @param bmp  图片数据
     * @param path 图片存储地址
     */
    void onImageCaptured(Bitmap bmp, String path);

    /**
     * 当前帧对焦回调
     *
     * @param isSuccess 对焦是否成功
     */
    void onFocusState(int isSuccess);

    /**
     * 当前相机状态回调
     *
     * @param state 相机状态码
     */
    void onStatusChanged(int state);

    /**
     * 当前屏幕触摸回调
     *
     * @param x 点击位置x轴坐标
     * @param y 点击位置y轴坐标
     * @return 是否自行处理对焦
     */
    boolean onTouchFocus(float x, float y);
}
