/*
 * Sets up process-wide services when the app starts. onCreate records itself as the static
 * instance and initializes the notification center, the storage identifier and the Weixin plugin.
 * It then installs a crash handler that logs and relaunches the Sadami activity, and finally
 * builds and applies the image loader configuration. initImageLoader must run before
 * ImageLoader.init, because it is what fills the config field.
 */
package com.syravan.sadami;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.plugin.uil.RelativityImageDownloader;
import org.prinelix.relativity.plugin.weixin.Weixin;
import org.prinelix.relativity.storage.Mirrors;

public class MApplication extends Application {
    private static final String TAG = "SADAMI";
    private static final String DEFAULT_APP = "SADAMI";
    private static final String DEFAULT_APP_SESSION = "SADAMI-SESSION";

    /**
     * Assigned in onCreate; getApp returns null if it is called before the application has been
     * created.
     */
    private static MApplication app = null;

    private ImageLoaderConfiguration config;

    @Override
    public void onCreate() {
        super.onCreate();

        app = this;

        NotificationCenter.init();
        // DEFAULT_APP is lowercased, so storage is identified as "sadami".
        Mirrors.setStorageIdentifier(DEFAULT_APP.toLowerCase());

        // Replaces the default handler for all threads. A crash is logged, the Sadami activity is
        // started in a new, cleared task, and then the process is killed.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e(TAG, "app crashed", ex);

                final Intent intent = new Intent(MApplication.this, Sadami.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);

                // Killing the process after startActivity lets the relaunched activity run in a
                // fresh process rather than in the crashed one.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        Weixin.getInstance().init(this, getResources().getString(R.string.WEIXIN_APP_ID));

        initImageLoader();
        ImageLoader.getInstance().init(config);
    }

    private void initImageLoader() {
        final File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());

        // Builder setters overwrite earlier values, so of the three displayer calls only
        // RoundedBitmapDisplayer(1) takes effect. Images show a loading drawable and are cached
        // both in memory and on disk.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_loading)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .considerExifParams(true).displayer(new FadeInBitmapDisplayer(100))
                .displayer(new RoundedBitmapDisplayer(1))
                .build();

        // The memory cache is an LRU of 2 * 1024 * 1024 = 2 MiB. Loading threads run at
        // NORM_PRIORITY - 2 = 3, tasks run first-in first-out, and disk files are named by the
        // hash code of their URI. As with displayer, the second imageDownloader call replaces the
        // first, so RelativityImageDownloader is the one used.
        config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(10 * 1024 * 1024).memoryCacheSizePercentage(20)
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .diskCacheSize(500 * 1024 * 1024).diskCacheFileCount(1000)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(getApplicationContext()))
                .imageDownloader(new RelativityImageDownloader(getApplicationContext()))
                .defaultDisplayImageOptions(options)
                .build();
    }

    public static MApplication getApp() {
        return app;
    }
}
