/*
 * Runs a live camera preview on its own surface with the legacy android.hardware.Camera API, tying
 * the camera's lifetime to the surface callbacks. When the surface is created it opens a camera if
 * none is held, applies parameters through initCameraParams and starts preview on this view's
 * holder. When the surface is destroyed it disables the orientation listener and releases the
 * camera. switchCamera and setIsOpenFlashMode change the shared front/back flag or flash mode,
 * then reapply parameters and restart preview on the same surface. setCurActivity is expected
 * before the surface appears, since the stored activity is what each parameter refresh receives.
 */
package com.fenralia.appcloud.project.gxapp.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.utils.ToastUtil;

import java.io.IOException;
import java.util.List;

/**
 * 相机预览画面
 */
public class CameraViews extends SurfaceView implements SurfaceHolder.Callback {

    //定义一个TAG
    private String TAG = Camera.class.getName();
    //当前Activity上下文对象
    private Activity mActivity = null;
    //当前相机
    private Camera camera = null;
    //定义SurfaceHolder接口
    private SurfaceHolder holder = null;
    //是否是前置摄像头
    private boolean mIsFrontCamera = false;
    //闪光灯模式
    private String isOpenFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    //屏幕方向监听
    private OrientationEventListener orientationEventListener = null;

    /**
     * Written by the orientation listener with 0, 90, 180 or 270.
     */
    private int curRotation = 0;

    /**
     * Both constructors register the surface callback, so the camera lifecycle works whether the
     * view is built in code or inflated.
     */
    public CameraViews(Context context) {
        super(context);
        initSurface();//初始化SurfaceHolder
    }

    public CameraViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSurface();//初始化SurfaceHolder
    }


    /**
     * Stored activity is handed to initCameraParams on every refresh; until this is called it is
     * null.
     */
    public void setCurActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Registers this view as the holder callback so the lifecycle methods below open and release
     * the camera; the push-buffers type is deprecated and ignored on newer platforms.
     */
    @SuppressWarnings("deprecation")
    private void initSurface() {
        holder = getHolder(); //生成一个holder
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Opens a camera only when none is held; if openCamera fails, camera stays null and
     * initCameraParams throws, which is caught here and shown as a toast.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (camera == null) {
                openCamera();
            }
            initCameraParams(mActivity);
            camera.setPreviewDisplay(this.getHolder());
            camera.startPreview();
        } catch (Exception e) {
            ToastUtil.showToastCenter(getContext(), "打开相机失败");
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Only restarts preview; the preview size is not recalculated for the new width and height.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * Nulling the field after release lets surfaceCreated open a fresh camera when the surface
     * returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        // 释放相机并置空
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Preview is stopped before parameters are reapplied; with no camera held the method only
     * logs.
     */
    public void setCameraPreView() {

        if (camera != null) {
            camera.stopPreview();
            initCameraParams(mActivity);
            try {
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            } catch (IOException e) {
                Log.e(">>>>>", "相机转换失败!" + e.getMessage());
            }
        } else {
            Log.e(">>>>>", "相机初始化失败!");
        }
    }

    /**
     * 初始化摄像这个相机的设置
     */
    public void initCameraParams(Activity activity) {

        // Requires a non-null camera; the preview size is simply the first supported entry,
        // whatever its aspect ratio.
        Camera.Parameters params = camera.getParameters();
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        if (previewSizes.size() > 0) {
            Camera.Size previewSize = previewSizes.get(0);
            params.setPreviewSize(previewSize.width, previewSize.height);
        }

        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        // Picks the first supported size under one million pixels, e.g. 1280x720 = 921600
        // qualifies while 1600x1200 = 1920000 does not; if none qualifies, the first entry is
        // kept.
        if (pictureSizes.size() > 0) {

            Camera.Size pictureSize = null;
            pictureSize = pictureSizes.get(0);
            for (int i = 0; i < pictureSizes.size(); i++) {

                Camera.Size size = pictureSizes.get(i);
                if (size.width * size.height < 1000000) {

                    pictureSize = size;
                    break;
                }

            }

            params.setPictureSize(pictureSize.width, pictureSize.height);
        }

        params.setPictureFormat(ImageFormat.JPEG);
        //设置照片质量
        params.setJpegQuality(100);
        params.setJpegThumbnailQuality(100);
        //设置自动聚焦模式
        List<String> focusModes = params.getSupportedFocusModes();
        // Auto focus is set only when the device lists it, otherwise its default mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        //设置闪光是否打开
        List<String> flashModes = params.getSupportedFlashModes();
        // The stored flash mode is applied only when supported, so a camera without flash keeps
        // its own default.
        if (flashModes != null && flashModes.contains(getIsOpenFlashMode())) {
            params.setFlashMode(getIsOpenFlashMode());
        }


        // The orientation listener is created once and enabled here. Display orientation is fixed
        // at 90 whatever curRotation holds.
        screenDirectionListener();
        camera.setDisplayOrientation(90);
        // None of the changes above reach the camera until this call.
        camera.setParameters(params);
    }

    public String getIsOpenFlashMode() {
        return isOpenFlashMode;
    }

    /**
     * 是否打开闪光灯
     */
    public void setIsOpenFlashMode(boolean isOpen) {

        // With no camera held the mode is only stored, and surfaceCreated applies it to the next
        // camera.
        if (isOpen)
            isOpenFlashMode = Camera.Parameters.FLASH_MODE_ON;
        else
            isOpenFlashMode = Camera.Parameters.FLASH_MODE_OFF;

        setCameraPreView();
    }

    /**
     * 打开摄像头（前置或后置）
     */
    private boolean openCamera() {

        // Any held camera is released first so the same device is never held twice.
        if (camera != null) {
            camera.stopPreview();
            //释放掉前一个camera
            camera.release();
            camera = null;
        }

        // Walks camera ids and opens the first one facing front.
        if (mIsFrontCamera) {

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                //前置摄像头
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    try {
                        camera = Camera.open(i);
                    } catch (Exception e) {
                        camera = null;
                        return false;
                    }
                    break;
                }
            }
        } else {
            try {
                // Opens the first back-facing camera; the platform returns null if the device has
                // none.
                camera = Camera.open();
            } catch (Exception e) {
                camera = null;
                return false;
            }
        }

        return true;
    }

    /**
     * 获取摄像头数量
     */
    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * 是否是前置摄像头
     */
    private boolean isFrontCamera() {
        return mIsFrontCamera;
    }

    /**
     * 点击相机的转换按钮监听这个按钮，调用这个方法
     */
    public boolean switchCamera() {
        // The flag flips before opening, so the returned value is the new facing, not whether the
        // open succeeded.
        mIsFrontCamera = !mIsFrontCamera; //改变值

        openCamera();

        // A failed open leaves camera null and the preview simply stays stopped.
        if (camera != null) {

            initCameraParams(mActivity);
            //设置相机预览
            try {
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            } catch (IOException e) {
                Log.e(">>>>>", "相机转换失败!" + e.getMessage());
            }
        }

        return mIsFrontCamera;
    }

    /**
     * The listener is built once and only re-enabled afterwards, so repeated parameter refreshes
     * don't create extra listeners.
     */
    private void screenDirectionListener() {

        if (orientationEventListener != null) {
            orientationEventListener.enable();
            return;
        }

        orientationEventListener = new OrientationEventListener(getContext()) {

            @Override
            public void onOrientationChanged(int orientation) {
                int screenOrientation = 0;
                // Maps the sensor angle to quarters: e.g. 100 falls in 45–135 and gives 180;
                // angles from 226 to 315, and the unknown value -1, leave 0.
                if (((orientation >= 0) && (orientation <= 45)) || (orientation > 315)) {
                    screenOrientation = 90;
                } else if ((orientation > 45) && (orientation <= 135)) {
                    screenOrientation = 180;
                } else if ((orientation > 135) && (orientation <= 225)) {
                    screenOrientation = 270;
                }

                curRotation = screenOrientation;

            }
        };
        orientationEventListener.enable();

    }

    /**
     * Restarts preview after a capture, because the camera stops preview once a picture is taken;
     * the image bytes are not used here.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            camera.startPreview();
        }
    };
}
