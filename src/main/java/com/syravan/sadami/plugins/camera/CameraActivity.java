/*
 * A full-screen camera screen that shows a centred square frame, takes a photo cropped to that
 * frame, and hands the photo's Uri back to the caller. onCreate sizes the preview surface, the
 * shutter button and the frame, and wires the buttons. The CameraSurfaceView in the layout opens
 * the camera and passes this activity as the open callback, so cameraHasOpened runs next and
 * starts the preview on that surface. The frame size is kept in dip in
 * DST_CENTER_RECT_WIDTH/HEIGHT and converted to pixels both for the on-screen mask and for the
 * crop size passed to doTakePicture.
 */
package com.syravan.sadami.plugins.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.syravan.sadami.R;
import com.syravan.sadami.widget.MaskView;

import org.prinelix.relativity.util.DensityUtil;

public class CameraActivity extends Activity implements CameraInterface.CamOpenOverCallback{
	private static final String TAG = "Plugin-Camera";
	
	CameraSurfaceView surfaceView = null;
	
	ImageButton cameraBackBtn;
	ImageButton shutterBtn;
	ImageButton flashBtn;
	
	MaskView maskView = null;
	float previewRate = -1f;
	
	/**
	 * Frame size in dip; the 200 defaults are always replaced in initUI.
	 */
	int DST_CENTER_RECT_WIDTH = 200;
	int DST_CENTER_RECT_HEIGHT = 200;
	/**
	 * Crop size in saved-picture pixels, computed on the first shutter press and reused for every
	 * later press.
	 */
	Point rectPictureSize = null;	// 根据裁剪区域,计算presview的中心裁剪区域
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		
		initUI();
		initViewParams();
		
		BtnListeners listener = new BtnListeners();
		
		shutterBtn.setOnClickListener(listener);
		cameraBackBtn.setOnClickListener(listener);
		flashBtn.setOnClickListener(listener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.camera, menu);
		return true;
	}
	
	private void initUI() {
		surfaceView = (CameraSurfaceView) this.findViewById(R.id.camera_surfaceview);

		cameraBackBtn = (ImageButton) this.findViewById(R.id.btn_camera_back);
		shutterBtn = (ImageButton) this.findViewById(R.id.btn_shutter);
		flashBtn = (ImageButton) this.findViewById(R.id.btn_camera_flash);
		
		maskView = (MaskView) this.findViewById(R.id.view_mask);
		
		//  框的宽高,可以自己设定
		DST_CENTER_RECT_WIDTH = (int)DensityUtil.getScreenWidthDIP(this.getApplicationContext());
		DST_CENTER_RECT_HEIGHT = DST_CENTER_RECT_WIDTH;
		//  如果框的宽高> 屏幕宽高
		if (DST_CENTER_RECT_HEIGHT > DensityUtil.getScreenHeightDIP(getApplicationContext())) {
			DST_CENTER_RECT_HEIGHT = (int)DensityUtil.getScreenHeightDIP(getApplicationContext());
			DST_CENTER_RECT_WIDTH = DST_CENTER_RECT_HEIGHT;
		}
	}

	private void initViewParams() {
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		Point p = DensityUtil.getScreenMetrics(this);//获取屏幕的宽高的点
		// The preview surface fills the screen in pixels, so the pixel frame rectangles below line
		// up with it.
		params.width = p.x;
		params.height = p.y;
		Log.i(TAG, "screen: w = " + p.x + " y = " + p.y);
		// previewRate is passed to doStartPreview once the camera has opened.
		previewRate = DensityUtil.getScreenRate(this);	// 默认全屏的比例预览
		surfaceView.setLayoutParams(params);
		

		//手动设置拍照ImageButton的大小为80dip×80dip
		ViewGroup.LayoutParams p2 = shutterBtn.getLayoutParams();
		p2.width = DensityUtil.dip2px(this, 80);
		p2.height = DensityUtil.dip2px(this, 80);
		shutterBtn.setLayoutParams(p2);
	}

	private class BtnListeners implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_shutter:
				if (rectPictureSize == null) {
					// The dip frame is converted to screen pixels first, then scaled to picture
					// pixels by createCenterPictureRect.
					rectPictureSize = createCenterPictureRect(DensityUtil.dip2px(CameraActivity.this, DST_CENTER_RECT_WIDTH), 
							DensityUtil.dip2px(CameraActivity.this, DST_CENTER_RECT_HEIGHT));
				}
				// The crop size goes to doTakePicture; when the photo's Uri arrives, it is
				// returned under the extra "data" with result code 1, which is RESULT_FIRST_USER,
				// not RESULT_OK, so callers must test for 1.
				CameraInterface.getInstance().doTakePicture(rectPictureSize.x, rectPictureSize.y, new CameraInterface.BitmapCameraResultable() {
					@Override
					public void doTakePhoto(Uri data) {
						Intent intent = new Intent().putExtra("data", data);
						setResult(1, intent);
						finish();
					}
				});
				break;
				
			case R.id.btn_camera_back:
				finish();
				break;
				
			case R.id.btn_camera_flash:
				// The button's pressed state mirrors the flash state that toggleFlash returns.
				if (CameraInterface.getInstance().toggleFlash()) {
					flashBtn.setPressed(true);
				}else{
					flashBtn.setPressed(false);
				}
				break;
			}
		}
    	
    }
	
	/**
	 * Called through CameraInterface after CameraSurfaceView asks it to open the camera; the
	 * preview must start on that surface's holder before anything shows.
	 */
	@Override
	public void cameraHasOpened() {
		Log.i(TAG, "Camera has opened");
		
		SurfaceHolder holder = surfaceView.getSurfaceHolder();// 获取SurfaceView里面的Holder
		
		// 开始预览
		CameraInterface.getInstance().doStartPreview(holder, previewRate);

		//设置屏幕中心的遮罩区域
        if(maskView != null){
        	// The mask rectangle is the pixel frame centred on the screen, the same size used for
        	// the crop.
        	Rect screenCenterRect = createCenterScreenRect(DensityUtil.dip2px(this, DST_CENTER_RECT_WIDTH),
        			DensityUtil.dip2px(this, DST_CENTER_RECT_HEIGHT));
        	maskView.setCenterRect(screenCenterRect);
        }
	}
	
	/**
	 * 从屏幕preview的尺寸与裁剪后的尺寸
	 */
	private Point createCenterPictureRect(int w, int h){
		// Each axis has its own scale factor. The width factor uses the picture size's y and the
		// height factor uses its x. For example, a 1080x1920 screen and a picture size of x=3264,
		// y=2448 give wRate 2448/1080 ≈ 2.27 and hRate 3264/1920 = 1.7, so a 1080x1080 pixel frame
		// becomes 2448x1836.
		int wScreen = DensityUtil.getScreenMetrics(this).x;
		int hScreen = DensityUtil.getScreenMetrics(this).y;
		int wSavePicture = CameraInterface.getInstance().doGetPrictureSize().y;
		int hSavePicture = CameraInterface.getInstance().doGetPrictureSize().x;
		float wRate = (float) wSavePicture / (float) wScreen;
		float hRate = (float) hSavePicture / (float) hScreen;
		int wRectPicture = (int) (w * wRate);
		int hRectPicture = (int) (h * hRate);
		return new Point(wRectPicture, hRectPicture);
	}
	
	/**
	 * 获取屏幕中心的矩形
	 */
	private Rect createCenterScreenRect(int w, int h){
		// Integer halves centre the rectangle. For example, a 1080x1920 screen and a 1080x1080
		// frame give (0, 420, 1080, 1500).
		int x1 = DensityUtil.getScreenMetrics(this).x / 2 - w / 2;
		int y1 = DensityUtil.getScreenMetrics(this).y / 2 - h / 2;
		int x2 = x1 + w;
		int y2 = y1 + h;
		return new Rect(x1, y1, x2, y2);
	}
}
