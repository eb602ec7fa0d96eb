/*
 * Loads one image in the background and returns an ImageDrawableNotification holding the callback,
 * a DrawableMeta and the URL. The caller passes a map with imageUrl and callback entries.
 * doInBackground first sends a preload notification, then the base class runs doTask, which gets
 * the image's file path from loadImageFromUrl. Content URIs are resolved through the media store;
 * URLs starting with http are served from the on-disk cache named by getKey, or downloaded,
 * re-encoded and saved there; any other string is used as the path itself. Results and failures
 * reach the ImageTasksCallback through doSuccess and doException.
 */
package org.prinelix.relativity.task.image;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Map;

import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.receiver.image.ImageDrawableNotification;
import org.prinelix.relativity.message.receiver.image.ImageDrawablePreLoadNotification;
import org.prinelix.relativity.storage.Mirrors;
import org.prinelix.relativity.task.AbstractAsyncTask;
import org.prinelix.relativity.task.AbstractCallback;
import org.prinelix.relativity.task.TaskFailMessage;
import org.prinelix.relativity.util.AsyncImageLoader;
import org.prinelix.relativity.util.AsyncImageLoader.DrawableMeta;
import org.prinelix.relativity.util.Md5;

public class ImageTasks extends AbstractAsyncTask<ImageDrawableNotification> {
	private static final String TAG = ImageTasks.class.getSimpleName();
	
	private ImageTasksCallback callback;
	public ImageTasks(ImageTasksCallback callback) {
		super(null);
		this.setDialogable(false);//设置不再显示等待框
		this.callback = callback;
	}
	@Override
	protected ImageDrawableNotification doInBackground(Map<String, Object>... params) {
		String imageUrl = (String) params[0].get("imageUrl");
		AsyncImageLoader.ImageCallback imageCallback = (AsyncImageLoader.ImageCallback)params[0].get("callback");
		// The preload notification goes out from the worker thread before any download starts.
		NotificationCenter.sendNotification(new ImageDrawablePreLoadNotification(imageCallback, imageUrl));
		return super.doInBackground(params);
	}
	@Override
	protected ImageDrawableNotification doTask(Map<String, Object> params) {
		String imageUrl = (String) params.get("imageUrl");
		AsyncImageLoader.ImageCallback imageCallback = (AsyncImageLoader.ImageCallback)params.get("callback");
		// A missing callback entry throws here, and the base class records that as a failure
		// instead of a result.
		DrawableMeta drawableMeta = this.loadImageFromUrl(imageUrl, imageCallback.getImageMeasureWidth(), imageCallback.getImageMeasureHeight());
		return new ImageDrawableNotification(imageCallback, drawableMeta,imageUrl);
	}
	@Override
	public void doSuccess(ImageDrawableNotification result) {
		this.callback.doSuccess(result);
	}
	@Override
	public void doException(TaskFailMessage message) {
		// The base class first sends the failure toast, unless toasts are turned off, and only
		// then does the callback run.
		super.doException(message);
		this.callback.doException(message);
	}
	/**
	 * 获取图片保存的绝对路径
	 * @param fileName 文件名称
	 * @return 图片的绝对路径
	 */
	private String getFilePath(String fileName) {
		return Mirrors.getStoragePath() + File.separator + fileName;
	}
	
	public DrawableMeta loadImageFromUrl(String url, int imageMeasureWidth, int imageMeasureHeight) {
		 // Null or blank URLs give a null meta, which is still wrapped in the returned
		 // notification.
		 if (url == null || url.trim().length() == 0)
			 return null;
		 // Only the scheme checks ignore case; the cache key and the request use the URL as given.
		 String lowerUrl = url.toLowerCase();
		 DrawableMeta meta = null;
		 if (lowerUrl.startsWith("content:")) {//本地相册调用
			 ActivityManager.getRootFragmentActivity().getContentResolver();
			 Uri originalUri = Uri.parse(url); 
			 String[] proj = { MediaStore.Images.Media.DATA };
			 Cursor cursor = ActivityManager.getRootFragmentActivity().managedQuery(originalUri, proj, null, null, null);
			 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
			 cursor.moveToFirst();
			 // The DATA column of the first row becomes the file path; the content URI stays as
			 // the meta's URL.
			 String path = cursor.getString(column_index);
			 meta = new DrawableMeta(url, path,imageMeasureWidth,imageMeasureHeight);
		 } else if (lowerUrl.startsWith("http")) {//http://
			 InputStream is = null;
			 OutputStream os = null;
			
			 String key = null;
			 try {
				 // This name is compared with every file in Mirrors.fileList, and an exact match
				 // returns the cached path without any network access.
				 String filename = this.getKey(url);
				 //先查缓存,找到就直接返回DrawableMeta
				 for (String _f : Mirrors.fileList()) {
					 if (_f.equals(filename)) {
						 key = _f;
						 meta = new DrawableMeta(url, this.getFilePath(key),imageMeasureWidth,imageMeasureHeight);
						 return meta;
					 }
				 }
				 //没有找到缓存，从网络下载
				 URL _url = new URL(normalize(url));
				 HttpURLConnection conn = (HttpURLConnection) _url.openConnection();
				 conn.setConnectTimeout(5000);
				 conn.setRequestMethod("GET");
				 conn.setDoInput(true);
				 if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
					 is = conn.getInputStream();
				 
				 Bitmap bitmap = BitmapFactory.decodeStream(is);
				 // Takes the text after the last dot anywhere in the URL, e.g. png for a/b.png;
				 // only png selects PNG, anything else JPEG, both at quality 80.
				 String extension = url.substring(url.lastIndexOf(".") + 1);//图片类型 bmp jpg png(ios old image use tif)
				 key = filename;
				 
				try{
					File file = new File(Mirrors.getStoragePath(), key);
					// A file that already exists under this name is not rewritten, but its path is
					// still returned.
					if (!file.exists()) {
						os = new FileOutputStream(file);
						if ("png".equalsIgnoreCase(extension)) //jpg png等类型区分
						     bitmap.compress(Bitmap.CompressFormat.PNG, 80, os);
						else
							 bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
						 // The bitmap is recycled right after compressing because only the saved
						 // file's path is passed on.
						 bitmap.recycle();
						 os.flush();
					}				
				} catch (Exception e) {
					e.printStackTrace();
					// A failed save deletes the partial file and returns null instead of a path.
					try {
						Mirrors.deleteFile(key);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					return null;
				} finally {
					if (os != null)
						try {
							os.close();
						} catch (Exception e2) {}
				}
				 meta = new DrawableMeta(url, this.getFilePath(key),imageMeasureWidth,imageMeasureHeight);
			 } catch (Exception e) {
				 e.printStackTrace();
				 // Other failures, such as a bad URL or a connect timeout after 5000 ms, delete
				 // any file under key and leave meta null; key is still null if the failure came
				 // before the download.
				 try {
					 Mirrors.deleteFile(key);
				 } catch (Exception e2) {
					 e2.printStackTrace();
				 }
			 } finally {
				 if (is != null)
					 try {
						 is.close();
					 } catch (Exception e2) {}
			 }
		 } else {//其他路径直接使用
			 // Anything else, such as a plain file path, is used unchanged as the image path.
			 meta = new DrawableMeta(url, url,imageMeasureWidth,imageMeasureHeight);
		 }
		 return meta;
	}
	 /**
	  * 在url后追加时间戳参数
	  */
	private static String normalize(String url) {
     	long timestamp = new Date().getTime();
     	// E.g. a.png at time 1700 becomes a.png?rl_1700=1700, and a.png?x=1 becomes
     	// a.png?x=1&rl_1700=1700, so every request URL differs.
     	if(url.contains("?")){
     		return url+"&rl_"+timestamp+"="+timestamp;
     	}else{
     		return url+"?rl_"+timestamp+"="+timestamp;
     	}		 
	 }
	 /**
	  * 获取 缓存名
	  * @param imageUrl ：原图的url
	  * @return 新图的 文件名，已加缓存区分名 ai-[md5]
	  */
	public String getKey(String imageUrl) {
		// The name is "ai-" plus the MD5 of the URL, plus the text from the last dot when that dot
		// comes after the last slash, e.g. "…/x.png" gives "ai-<md5>.png".
		String filename;
		if (imageUrl.lastIndexOf(".") > imageUrl.lastIndexOf("/")) {
			String ext = imageUrl.substring(imageUrl.lastIndexOf("."));
			filename = "ai-"+Md5.encrypt(imageUrl)+ext;
		} else {
			filename = "ai-"+Md5.encrypt(imageUrl);
		}
		return filename;
	}
	/**
	 * Callbacks for ImageTasks; this class calls doSuccess and doException, never doStart.
	 */
	public abstract static class ImageTasksCallback extends AbstractCallback {
		
		public abstract void doSuccess(ImageDrawableNotification result);
		
		public abstract void doStart();
		
	}
	
	@SuppressWarnings("all")
	public interface ImageSizer {
		int getImageMeasureHeight();
		int getImageMeasureWidth();

		ImageView getImageView();
	}
}
