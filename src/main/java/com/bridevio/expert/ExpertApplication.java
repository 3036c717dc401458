/*
 * Application subclass whose onCreate runs before any activity, initialising the shared
 * ImageLoader singleton with its default configuration so later getInstance calls can load images.
 */
package com.bridevio.expert;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up the image loader once for every screen.
 */
public class ExpertApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
