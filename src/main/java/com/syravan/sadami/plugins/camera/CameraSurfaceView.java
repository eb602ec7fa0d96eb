/*
 * A preview surface that drives the camera's lifetime: when the surface reaches its size it asks
 * the CameraInterface singleton to open the camera, and when the surface is destroyed it stops the
 * camera. The camera is opened only if the hosting context implements CamOpenOverCallback, which
 * is how CameraActivity learns when to start the preview.
 */
package com.syravan.sadami.plugins.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback{
	private static final String TAG = "Plugin-Camera";
	
	Context mContext;
	SurfaceHolder mSurfaceHolder;
	CameraInterface mCameraInterface;
	
	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
        mSurfaceHolder = getHolder();// 获得SurfaceHolder对象 
        // A transparent format, and the push-buffer type that older Android versions need for
        // camera preview.
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);// 设置Surface的格式
        
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置Surface缓冲类型

        mSurfaceHolder.addCallback(this);// 把回调接口加入到Surface  (SurfaceHolder.Callback接口)
	}
	
	// surfaceCreated()-----在Surface创建时激发
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i(TAG, "surfaceCreated...");
	}
	
	// surfaceChanged() --- 在Surface的大小发生改变时激发
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i(TAG, "surfaceChanged...");
		 // 尝试打开相机
		if(this.getContext() instanceof CameraInterface.CamOpenOverCallback){
			 CameraInterface.getInstance().doOpenCamera((CameraInterface.CamOpenOverCallback)getContext());
		}
	}

	// surfaceDestroyed() --- 销毁时激发
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i(TAG, "surfaceDestroyed...");
		// Stopping here ties the camera's release to the surface going away.
		CameraInterface.getInstance().doStopCamera();// 停止并释放Camera
	}
	
	/**
	 * 获取surfaceHolder
	 * @return surfaceHolder实例
	 */
	public SurfaceHolder getSurfaceHolder(){
		return mSurfaceHolder;
	}
}
