/*
 * A plain holder for one image folder: its name, image count, selection flag and image list.
 */
package com.bridevio.expert.service;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public boolean isSelected;
	/** 该文件夹下的图片文件 */
	public List<ImageItem> imageList;
}
