/*
 * Loads images into ImageViews, either through the Universal Image Loader singleton or through a
 * path of its own that checks a shared LRU cache of DrawableMeta entries keyed by URL and
 * otherwise runs an ImageTasks job. On that second path the view is first tagged with the
 * requested URL. The task callback caches a successful result and hands its drawable and
 * descriptor to the ImageCallback. SimpleImageCallback sets the drawable only if the view's tag
 * still equals the descriptor's source, so a view reused for another URL ignores the earlier
 * result. DrawableMeta decodes its bitmap lazily from a disk path, downsampled toward the measured
 * view size.
 */
package org.prinelix.relativity.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.prinelix.relativity.R;
import org.prinelix.relativity.message.receiver.image.ImageDrawableNotification;
import org.prinelix.relativity.task.image.ImageTasks;

public class AsyncImageLoader {
	private static final String TAG = AsyncImageLoader.class.getSimpleName();
	private static long MAX_IMAGE_CACHE_SIZE = Runtime.getRuntime()
			.totalMemory() ; 
	/**
	 * Static, so every caller shares one cache; with LruCache's default entry size of 1, the 200
	 * limit counts entries, not bytes.
	 */
	private static final LruCache<String, DrawableMeta> imageCache = new LruCache<String, DrawableMeta>(200);

	private AsyncImageLoader() {

	}

	private static class InstanceHolder {
		private static AsyncImageLoader sLoader = new AsyncImageLoader();
	}

	public static AsyncImageLoader getInstance() {
		return InstanceHolder.sLoader;
	}

	public static void putCache(String key, DrawableMeta value) {
		imageCache.put(key, value);
	}

	public String getKey(String imageUrl) {
		return imageUrl.lastIndexOf(".") > imageUrl.lastIndexOf("/") ? "ai-" + Md5.encrypt(imageUrl) + imageUrl
				.substring(imageUrl.lastIndexOf(".")) : "ai-" + Md5.encrypt(imageUrl);
	}
	/**
	 * @param imageUrl
	 *            the URL of the image to be loaded
	 * @param imageCallback
	 *            supplies the target image view
	 */
	public void loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
	    // The callback is used only for its view; onLoadedStart, imageLoaded and the size getters
	    // are not called on this path.
	    ImageLoader.getInstance().displayImage(imageUrl, imageCallback.getImageView());
	}

	public void loadDrawableNative(final String imageUrl,
			final ImageCallback imageCallback) {
		// Records the latest URL asked for on this view, which SimpleImageCallback.imageLoaded
		// compares against to drop results from an earlier request.
		imageCallback.getImageView().setTag(-999, imageUrl);
		DrawableMeta drawableMeta = null;
		// The cache key is the raw URL, not getKey's value, matching what
		// DefaultImageTasksCallback stores.
		if (imageCache.get(imageUrl) != null) {
			drawableMeta = imageCache.get(imageUrl);
		}
		if (drawableMeta != null) {
			imageCallback.imageLoaded(drawableMeta.getDrawable(),
					drawableMeta.getDescriptor());
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("imageUrl", imageUrl);
			params.put("callback", imageCallback);
			// The task receives the URL and callback in the map and reports start, success and
			// size queries through the DefaultImageTasksCallback.
			new ImageTasks(new DefaultImageTasksCallback(imageUrl,
					imageCallback)).doExecute(params);
		}
	}

	/**
	 * Bridges the task's lifecycle to an ImageCallback, and answers the task's size and view
	 * queries by asking that callback.
	 */
	public static class DefaultImageTasksCallback extends ImageTasks.ImageTasksCallback implements ImageTasks.ImageSizer{

		private final String imageUrl;
		private final ImageCallback callback;

		public DefaultImageTasksCallback(String imageUrl, ImageCallback callback) {
			this(imageUrl, callback, 0, 0);
		}
		
		public DefaultImageTasksCallback(String imageUrl, ImageCallback callback,
				int imageMeasureWidth, int imageMeasureHeight) {
			this.imageUrl = imageUrl;
			this.callback = callback;
		}

		@Override
		public void doStart() {
			callback.onLoadedStart(imageUrl);
		}

		@Override
		public void doSuccess(ImageDrawableNotification result) {
			if (result.getDrawableMeta() != null) {
				// The result is cached before the callback runs, so a later loadDrawableNative for
				// the same URL returns it without starting a task.
				imageCache.put(imageUrl, result.getDrawableMeta());
				callback.imageLoaded(result.getDrawableMeta().getDrawable(),
						result.getDrawableMeta().getDescriptor());
			} else {
				callback.onLoadedFailed(result.getImageUrl());
			}
		}

		@Override
		public int getImageMeasureWidth() {
			return callback
					.getImageMeasureWidth();
		}

		@Override
		public int getImageMeasureHeight() {
			return callback
					.getImageMeasureHeight();
		}
		@Override
		public ImageView getImageView(){
			return callback.getImageView();
		}
	}

	/**
	 * Holds the source URL, the on-disk path and the target size; the drawable itself is built
	 * only when getDrawable is called.
	 */
	public static class DrawableMeta {

		public DrawableMeta(String url, String filePath, int imageMeasureWidth, int imageMeasureHeight) {
			descriptor.setSource(url);
			descriptor.setDiskPath(filePath);
			this.imageMeasureWidth = imageMeasureWidth;
			this.imageMeasureHeight = imageMeasureHeight;
		}
		private BitmapDrawable drawable;
		private final ImageDescriptor descriptor = new ImageDescriptor(); 
		private final int imageMeasureWidth;
		private final int imageMeasureHeight;

		public BitmapDrawable getDrawable() {
			if (descriptor.getDiskPath() != null) {
				// Decodes again when no drawable exists yet or the current one reports itself not
				// visible.
				if (drawable==null||!drawable.isVisible()) {
					try {
						drawable = new BitmapDrawable(
								decodeSampledBitmapFromFile(
										descriptor.getDiskPath(),
										imageMeasureWidth,
										imageMeasureHeight));
						Bitmap bd = drawable.getBitmap();
						descriptor.setWidth(bd.getWidth());
						descriptor.setHeight(bd.getHeight());
						// Estimates memory at 4 bytes per pixel, so a 100x50 bitmap records 20000.
						descriptor.setFileSize(bd .getWidth() * bd.getHeight() * 4);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage(), e);
						// A file that does not decode leaves no drawable, so the next call reads it again.
						drawable = null;
					}
				}
			}

			return drawable;
		}

		public synchronized Bitmap decodeSampledBitmapFromFile(
				String filePath,int reqWidth, int reqHeight) {
			Bitmap bitmap;
			try {
				// An unmeasured view reports 0, so the file is then decoded at full size.
				if (reqWidth > 0 && reqHeight > 0) {
					// First decode with inJustDecodeBounds=true to check
					// dimensions
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// A bounds-only decode fills outWidth and outHeight without allocating pixels.
					BitmapFactory.decodeFile(filePath, options);
					// Calculate inSampleSize
					options.inSampleSize = calculateInSampleSize(options,
							reqWidth, reqHeight);
					descriptor.setFactor(options.inSampleSize);
					// Decode bitmap with inSampleSize set
					options.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFile(filePath, options);
				} else {
					bitmap = BitmapFactory.decodeFile(filePath);
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				bitmap = null;
			}
			return bitmap;
		}

		public int calculateInSampleSize(BitmapFactory.Options options,
				int reqWidth, int reqHeight) {

			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;
			if (options.outWidth != 0 && options.outHeight != 0 && reqWidth > 0
					&& reqHeight > 0&&reqWidth!=ViewGroup.LayoutParams.WRAP_CONTENT&&reqHeight!=ViewGroup.LayoutParams.WRAP_CONTENT) 
			{

				// Steps by one until the width fits: 1000 wide against 300 tries 2 (500) and 3
				// (333), then stops at 4 (250).
				while ((width / inSampleSize) > reqWidth) {
					inSampleSize++;
				}
				// Continues from the width's factor, so the result makes both dimensions fit; for
				// 1000x600 into 300x300 it stays at 4, since 600/4 is 150.
				while ((height / inSampleSize) > reqHeight) {
					inSampleSize++;
				}
			}

			return inSampleSize;
		}

		public ImageDescriptor getDescriptor() {
			return descriptor;
		}
		private String getFileName(String filePath) {
			return filePath.substring(filePath.lastIndexOf("/")+1);
		}
	}

	/**
	 * Extends ImageSizer, so every callback also supplies the target view and its measured size.
	 */
	public static interface ImageCallback extends ImageTasks.ImageSizer {
		
		void onLoadedStart(String imageUrl);
		void onLoadedFailed(String imageUrl) ;

		void imageLoaded(BitmapDrawable imageDrawable,
				ImageDescriptor imageDescriptor);
	}

	public static class SimpleImageCallback implements ImageCallback{
		private final ImageView mImageView;
		
		
		public SimpleImageCallback(ImageView mImageView) {
			this.mImageView = mImageView;
		}
		
		@Override
		public ImageView getImageView() {
			return mImageView;
		}

		

		@Override
		public void onLoadedStart(String imageUrl) {
			// Shows a placeholder while the task runs; a failure leaves the placeholder in place.
			getImageView().setImageResource(R.drawable.default_image);
		}
		
		@Override
		public void onLoadedFailed(String imageUrl) {
			
		}
		
		

		@Override
		public int getImageMeasureWidth() {
			// Is 0 until the view has been measured, which leads to a full-size decode.
			return getImageView().getMeasuredWidth();
		}

		@Override
		public int getImageMeasureHeight() {
			return getImageView().getMeasuredHeight();
		}
		@Override
		public void imageLoaded(BitmapDrawable imageDrawable,
				ImageDescriptor imageDescriptor) {
			// A mismatch means the view has since been asked to show another URL, so this drawable
			// is discarded.
			if(getImageView().getTag(-999).equals(imageDescriptor.getSource())){
				getImageView().setImageDrawable(imageDrawable);
			}
		}

	}

}
