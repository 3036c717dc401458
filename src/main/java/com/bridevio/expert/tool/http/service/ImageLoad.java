/*
 * Wraps Universal Image Loader with two shared option sets. loadImage uses plain memory and disk
 * caching. loadImageWithRorate2 also honors EXIF orientation and reports to the caller's listener.
 * ImageLoader must be initialized before either is first called.
 */
package com.bridevio.expert.tool.http.service;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows pictures from the server's addresses through Universal Image Loader, cached in memory and
 * on disk.
 */
public class ImageLoad {

	/**
	 * Built once and shared by every loadImage call.
	 */
	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/** Turns the picture upright by its EXIF orientation before showing it. */
	private static final DisplayImageOptions rotateOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	public static void loadImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void loadImageWithRorate2(String url, ImageView imageView, LoadListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, rotateOptions, listener);
	}

	/** Told when a picture has loaded; callers override what they need. */
	public static class LoadListener extends SimpleImageLoadingListener {
	}
}
