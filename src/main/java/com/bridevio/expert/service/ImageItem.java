/*
 * A serializable record for one device image, holding its media id and paths.
 */
package com.bridevio.expert.service;

import android.provider.MediaStore;

import java.io.File;
import java.io.Serializable;

public class ImageItem implements Serializable{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;

	public boolean isSpecial = false;
	
	/**
	 * Builds the external images content URI as a string, then appends a separator and imageId. If
	 * imageId is null, the literal text "null" is appended.
	 */
	public String getImageUri()
	{
		return MediaStore.Images.Media.EXTERNAL_CONTENT_URI + File.separator + imageId;
	}
}
