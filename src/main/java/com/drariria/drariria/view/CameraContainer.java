/*
 * A SurfaceView that opens a camera when its surface is created and releases it when the surface
 * is destroyed, registering itself as its own holder callback in the constructor. mFacing decides
 * which camera openCamera looks for. switchCamera flips it and reopens at once only while a
 * surface exists; otherwise the next surfaceCreated picks up the new facing. isSurfaceCreated
 * tracks the surface so a switch never opens a camera with no display to preview on.
 */
package com.drariria.drariria.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.mylogger.MLogger;

/**
 * 摄像头预览：默认后置摄像头，switchCamera()切换到另一个摄像头
 */
public class CameraContainer extends SurfaceView implements SurfaceHolder.Callback, CameraOperation {
    private Camera mCamera;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean isSurfaceCreated = false;

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void switchCamera() {
        mFacing = mFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        if (isSurfaceCreated) {
            releaseCamera();
            openCamera(getHolder());
        }
    }

    /**
     * 打开当前朝向的摄像头并开始预览，打不开时预览为空
     */
    private void openCamera(SurfaceHolder holder) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int camIdx = 0; camIdx < Camera.getNumberOfCameras(); camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == mFacing) {
                try {
                    mCamera = Camera.open(camIdx);
                    mCamera.setPreviewDisplay(holder);
                    mCamera.startPreview();
                } catch (Exception e) {
                    MLogger.e("无法打开摄像头" + camIdx + ":" + e.getMessage());
                    releaseCamera();
                }
                // Returns after the first camera of the wanted facing even if opening it failed,
                // so other cameras of that facing are never tried; with none matching, nothing is
                // opened.
                return;
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Preview stops before release, and clearing the field makes a second release, such as
            // a switch followed by surfaceDestroyed, do nothing.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceCreated = true;
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceCreated = false;
        releaseCamera();
    }
}
