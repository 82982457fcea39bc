/*
 * Camera preview on a SurfaceView: the holder callback registered in the constructor opens the
 * default camera when the surface is created and releases it when the surface is destroyed, so
 * mCamera is set only while a surface exists. setAutoFocus and takePicture act on that camera and
 * return silently when it is null. A taken picture is written as a JPEG into the wfjb folder under
 * the public DCIM directory, and its path is sent by local broadcast so a listener in the same
 * process can pick it up.
 */
package com.garnenia.adapter;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 相机预览，拍照后把照片存到 DCIM/wfjb/ 并广播 "CameraSurfaceView"（照片路径在 "wftp" 里）
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Null before surfaceCreated, after a failed open and after surfaceDestroyed; set only while
     * the preview runs.
     */
    private Camera mCamera;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering the callback is what drives opening and releasing the camera; without it the
        // surface methods below never run.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //打开相机并开始预览
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // If the open succeeded but preview setup failed, this frees the camera instead of
            // leaving it held by a half-started preview.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Nulling the field makes later setAutoFocus and takePicture calls return early
            // instead of using a released camera.
            mCamera = null;
        }
    }

    /**
     * 自动聚焦
     */
    public void setAutoFocus() {
        if (mCamera == null) {
            return;
        }
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                //聚焦完成，无需处理
            }
        });
    }

    /**
     * 拍照
     *
     * @param title 照片标题，用于文件名
     */
    public void takePicture(final String title) {
        if (mCamera == null) {
            return;
        }
        // Only the JPEG callback is given, so data holds compressed JPEG bytes that can be written
        // out as they are.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "wfjb");
                // The mkdirs result is ignored; if the folder cannot be made, opening the stream
                // fails and the IOException branch shows the toast.
                dir.mkdirs();
                // The millisecond suffix keeps repeated shots with the same title apart, e.g.
                // title a at time 123 gives a_123.jpg.
                File file = new File(dir, title + "_" + System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    Toast.makeText(getContext(), "照片保存失败", Toast.LENGTH_SHORT).show();
                    // Returning here means no broadcast goes out for a failed save, so listeners
                    // receive paths of written files.
                    return;
                }
                //通知拍照页面照片已保存
                Intent intent = new Intent("CameraSurfaceView");
                intent.putExtra("wftp", file.getPath());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
    }
}
