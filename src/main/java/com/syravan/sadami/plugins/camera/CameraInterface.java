/*
 * Keeps one Camera in a lazily created singleton with two flags. isPreviewing is set when the
 * preview starts and cleared when a picture arrives or the camera stops. flashOn is cleared on
 * stop. Calls must run in order: open, start the preview, take pictures or toggle the torch, then
 * stop. Each method returns quietly when there is no camera. A taken picture is decoded, turned
 * upright, cropped at the centre and saved through Mirrors, and its Uri goes to the caller's
 * callback.
 */
package com.syravan.sadami.plugins.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

import org.prinelix.relativity.storage.Mirrors;

/**
 * The one back camera that CameraSurfaceView opens and stops and CameraActivity previews and
 * shoots with. The camera works in landscape and the activity in portrait, so the preview is
 * turned a quarter and so is each picture before it is cropped.
 */
public class CameraInterface {
	private static final String TAG = "Plugin-Camera";
	private static CameraInterface mCameraInterface;

	private Camera mCamera;
	private boolean isPreviewing = false;
	private boolean flashOn = false;

	public interface CamOpenOverCallback {
		void cameraHasOpened();
	}

	public interface BitmapCameraResultable {
		void doTakePhoto(Uri data);
	}

	private CameraInterface() {
	}

	/**
	 * synchronized so two threads cannot each create an instance on first use.
	 */
	public static synchronized CameraInterface getInstance() {
		if (mCameraInterface == null) {
			mCameraInterface = new CameraInterface();
		}
		return mCameraInterface;
	}

	/**
	 * Opens the camera unless it is open already, then calls back. A camera that cannot be opened
	 * is logged and the callback is not called.
	 */
	public void doOpenCamera(CamOpenOverCallback callback) {
		if (mCamera == null) {
			try {
				// Camera.open() with no argument opens the first back-facing camera; it throws
				// when the camera is busy and returns null on a device without a back camera, and
				// the check below covers both cases.
				mCamera = Camera.open();
			} catch (RuntimeException e) {
				Log.e(TAG, "camera open failed", e);
			}
			if (mCamera == null)
				return;
		}
		// Also called when the camera was already open, so callers can start the preview either
		// way.
		callback.cameraHasOpened();
	}

	/**
	 * previewRate is the screen's height over its width; the picture and preview sizes closest to
	 * it are chosen.
	 */
	public void doStartPreview(SurfaceHolder holder, float previewRate) {
		if (mCamera == null)
			return;
		// A running preview is stopped before the sizes change, since the preview size cannot be
		// changed while it runs.
		if (isPreviewing) {
			mCamera.stopPreview();
			isPreviewing = false;
		}
		Camera.Parameters params = mCamera.getParameters();
		params.setPictureFormat(ImageFormat.JPEG);
		// The camera's sizes are landscape, so their width over height compares directly with the
		// portrait screen's height over width. A 1080×1920 screen gives 1.78, which picks
		// 1920×1080 over 1280×960 (1.33).
		Camera.Size pictureSize = getPropSize(params.getSupportedPictureSizes(), previewRate);
		params.setPictureSize(pictureSize.width, pictureSize.height);
		Camera.Size previewSize = getPropSize(params.getSupportedPreviewSizes(), previewRate);
		params.setPreviewSize(previewSize.width, previewSize.height);
		mCamera.setParameters(params);
		// This turns only what is displayed; the JPEG data stays landscape, which is why save
		// rotates it.
		mCamera.setDisplayOrientation(90);
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			// Set only after startPreview succeeds, so a failed preview keeps doTakePicture from
			// shooting.
			isPreviewing = true;
		} catch (IOException e) {
			Log.e(TAG, "preview failed", e);
		}
	}

	public void doStopCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			// Releasing frees the camera for other apps, and the null lets doOpenCamera open it
			// again.
			mCamera.release();
			mCamera = null;
		}
		// Reset even with no camera, so a reopened camera starts with the preview off and the
		// torch off.
		isPreviewing = false;
		flashOn = false;
	}

	/**
	 * Takes a picture, keeps its centred w×h part (upright picture pixels) and hands back the Uri
	 * of the saved file. Nothing happens unless the preview runs.
	 */
	public void doTakePicture(final int w, final int h, final BitmapCameraResultable resultable) {
		if (mCamera == null || !isPreviewing)
			return;
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// The preview stops with the shot.
				isPreviewing = false;
				// isPreviewing is now false, so the caller must start the preview again before the
				// next shot.
				resultable.doTakePhoto(save(data, w, h));
			}
		});
	}

	/**
	 * Switches the torch on or off and returns whether it is now on. Without a torch it stays
	 * off.
	 */
	public boolean toggleFlash() {
		if (mCamera == null)
			return false;
		Camera.Parameters params = mCamera.getParameters();
		List<String> modes = params.getSupportedFlashModes();
		if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH))
			return false;
		// Flips only after torch support is confirmed, so flashOn never claims a torch that does
		// not exist.
		flashOn = !flashOn;
		params.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(params);
		return flashOn;
	}

	/**
	 * The picture size in the camera's landscape terms: x is the long side. (0, 0) while no
	 * camera is open.
	 */
	public Point doGetPrictureSize() {
		if (mCamera == null)
			return new Point(0, 0);
		// The size chosen in doStartPreview, or the camera's default before any preview.
		Camera.Size size = mCamera.getParameters().getPictureSize();
		return new Point(size.width, size.height);
	}

	/**
	 * A picture that cannot be decoded is saved as the camera gave it.
	 */
	private Uri save(byte[] data, int w, int h) {
		Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (picture == null)
			return Mirrors.save(data);
		Matrix matrix = new Matrix();
		// A 90° turn; for example, 1920×1080 becomes 1080×1920.
		matrix.postRotate(90);
		Bitmap upright = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
		// A crop larger than the picture is clamped to the whole side. For example, w = 1200 on a
		// 1080-wide picture becomes 1080 at x offset 0, and h = 1000 on 1920 high starts at (1920
		// − 1000) / 2 = 460.
		w = Math.min(w, upright.getWidth());
		h = Math.min(h, upright.getHeight());
		return Mirrors.save(Bitmap.createBitmap(upright, (upright.getWidth() - w) / 2, (upright.getHeight() - h) / 2, w, h));
	}

	/**
	 * The size whose width over height is closest to rate; the widest among equally close ones.
	 */
	private Camera.Size getPropSize(List<Camera.Size> sizes, float rate) {
		// Starts from the first size, so the list must not be empty.
		Camera.Size best = sizes.get(0);
		for (Camera.Size size : sizes) {
			float diff = Math.abs((float) size.width / size.height - rate);
			float bestDiff = Math.abs((float) best.width / best.height - rate);
			// On equal ratio distance the wider size wins; for example, 1920×1080 beats 1280×720.
			if (diff < bestDiff || (diff == bestDiff && size.width > best.width)) {
				best = size;
			}
		}
		return best;
	}
}
