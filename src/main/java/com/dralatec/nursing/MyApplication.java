/*
 * Runs process-wide startup once the application is created: the map SDK, the shared network
 * queue, the scale calculator and the image loader are each set up in turn. The image loader gets
 * a 50 MB, 500-file disk cache with hash-code file names. It is placed under Nursing/img_cache
 * when the storage check passes.
 */
package com.dralatec.nursing;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dralatec.engine.NetEngine;
import com.dralatec.nursing.utils.Logger;
import com.dralatec.nursing.utils.Util;
import com.sneagle.scaleview.ScaleCalculator;

import java.io.File;
import java.io.IOException;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();

		SDKInitializer.initialize(getApplicationContext());

		// Must run before any NetEngine.addRequest call, since requests added earlier find no
		// queue and are ignored.
		NetEngine.getInstance().init(getApplicationContext());

		ScaleCalculator.init(this);

		initImageLoader(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	private void initImageLoader(Context context) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

		// Thread.NORM_PRIORITY is 5, so loader threads run at priority 3.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
		// Set the maximum total size of the disk cache (50 MBytes)
		config.diskCacheSize(50 * 1024 * 1024);
		// LIFO: the most recently queued image task is processed first.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		config.diskCacheFileCount(500);

		// Set it to open debug log or not.
		config.writeDebugLogs();

		if (Util.sdCheck(getApplicationContext())) {
			File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "Nursing/img_cache");
			Logger.d("Application", "Image cache path: " + cacheDir.getAbsolutePath());

			// A cache of its own takes the limits set above only through its constructor.
			try {
				config.discCache(new LruDiscCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 500));
			} catch (IOException e) {
				// A failed cache is only logged, and the loader is still initialized below.
				Logger.w("Application", "Image cache path error!", e);
			}
		}

		ImageLoader.getInstance().init(config.build());
	}
}
