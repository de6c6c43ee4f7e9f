/*
 * Wraps the Universal Image Loader singleton in one lazily created helper, configured with a 2 MB
 * LRU memory cache and a 50 MB, 100-file disc cache. It forwards display and cancel calls to that
 * loader. distroy shuts the loader down and clears the helper.
 */
package com.cyrelio.Utils.mutil;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ImageLoaderUtil {
	private ImageLoader iLoad;
	//单例
	private static ImageLoaderUtil mLoaderUtil;

	private ImageLoaderUtil(Context context) {
		// 配置
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
										.denyCacheImageMultipleSizesInMemory()
										.memoryCache(new LruMemoryCache(2*1024*1024))
										.memoryCacheSize(2*1024*1024)
										.discCacheSize(50*1024*1024)
										.denyCacheImageMultipleSizesInMemory()
										.discCacheFileNameGenerator(new Md5FileNameGenerator())
										.tasksProcessingOrder(QueueProcessingType.LIFO)
										.discCacheFileCount(100)
										.writeDebugLogs()//开启加载检测
										.build();
		// 实例
		iLoad = ImageLoader.getInstance();
		// Every display and cancel call relies on this init having run first.
		iLoad.init(config);
	}
	
	public static ImageLoaderUtil getInstance(Context context){
		// The first caller's Context configures the loader, and later arguments are ignored until
		// distroy resets the field.
		if(mLoaderUtil == null){
			mLoaderUtil = new ImageLoaderUtil(context);
		}
		return mLoaderUtil;
	}
	
	/**
	 * 加载并显示图片
	 * @param uri
	 * @param imageView
	 */
	public void dispaly(String uri,ImageView imageView) {
		
		iLoad.displayImage(uri, imageView);
	}

	/**
	 * 取消该控件的加载任务
	 * 
	 * @param imageView
	 */
	public void cancel(ImageView imageView) {
		
		iLoad.cancelDisplayTask(imageView);
	}
	
	public void distroy() {
		iLoad.clearMemoryCache();
		iLoad.destroy();
		// Nulling the field makes the next getInstance construct a new helper and call init again.
		mLoaderUtil = null;
	}
}
