package com.fenlerio.sunflower.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco 的图片管线配置，以及加载网络图片所用的请求与控制器
 */
public class ImagePipelineConfigFactory {

	/** 磁盘缓存目录名，位于应用缓存目录下，"清除缓存"时一并删除 */
	private static final String IMAGE_PIPELINE_CACHE_DIR = "image_cache";

	private static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;
	private static final int MAX_DISK_CACHE_SIZE_ON_LOW_DISK = 10 * 1024 * 1024;
	private static final int MAX_DISK_CACHE_SIZE_ON_VERY_LOW_DISK = 2 * 1024 * 1024;

	private static ImagePipelineConfig sImagePipelineConfig;

	/**
	 * 内存缓存取进程可用内存的 1/5，图片以 RGB_565 解码，磁盘缓存放在 缓存目录/image_cache
	 */
	public static ImagePipelineConfig getImagePipelineConfig(Context context) {
		if (sImagePipelineConfig == null) {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			final int maxMemoryCacheSize = am.getMemoryClass() * 1024 * 1024 / 5;
			final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
					maxMemoryCacheSize, // 缓存的最大字节数
					Integer.MAX_VALUE, // 缓存的最大图片数
					maxMemoryCacheSize, // 待回收队列的最大字节数
					Integer.MAX_VALUE, // 待回收队列的最大图片数
					Integer.MAX_VALUE); // 单张图片的最大字节数

			DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
					.setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
					.setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
					.setMaxCacheSize(MAX_DISK_CACHE_SIZE)
					.setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_SIZE_ON_LOW_DISK)
					.setMaxCacheSizeOnVeryLowDiskSpace(MAX_DISK_CACHE_SIZE_ON_VERY_LOW_DISK)
					.build();

			sImagePipelineConfig = ImagePipelineConfig.newBuilder(context)
					.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
						@Override
						public MemoryCacheParams get() {
							return memoryCacheParams;
						}
					})
					.setMainDiskCacheConfig(diskCacheConfig)
					.setBitmapsConfig(Bitmap.Config.RGB_565)
					.setDownsampleEnabled(true)
					.build();
		}
		return sImagePipelineConfig;
	}

	/**
	 * 由图片地址生成请求，JPEG 渐进显示
	 */
	public static ImageRequest getImageRequest(String url) {
		return ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
				.setProgressiveRenderingEnabled(true)
				.build();
	}

	/**
	 * 生成控制器：沿用控件原有的控制器，加载失败可点击重试，动图自动播放
	 */
	public static DraweeController getDraweeController(ImageRequest imageRequest, SimpleDraweeView view) {
		return Fresco.newDraweeControllerBuilder()
				.setImageRequest(imageRequest)
				.setOldController(view.getController())
				.setTapToRetryEnabled(true)
				.setAutoPlayAnimations(true)
				.build();
	}
}
