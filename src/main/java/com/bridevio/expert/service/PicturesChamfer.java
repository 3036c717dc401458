/*
 * Static picture helpers with no shared state. They show a rounded image through Universal Image
 * Loader, drain a stream to bytes, decode bytes to a Bitmap, read a file's EXIF rotation, turn a
 * bitmap a quarter turn, and compress a bitmap back into a JPEG stream. A caller can combine
 * readPictureDegree and toturn to straighten photos.
 */
package com.bridevio.expert.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picture conversions: rounded pictures, reading, turning and uploading photos.
 */
public class PicturesChamfer {

	/** Shows the picture at url with corners rounded by the given radius in pixels. */
	public static void displayRoundAvatar(String url, ImageView imageView, int cornerRadius) {
		// Cached in memory and on disk, so showing the same url again does not fetch it anew.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		// Reads 1 KB chunks until read returns -1. len is the number of bytes actually filled, so
		// only that many are written.
		for (int len; (len = inStream.read(buffer)) != -1; ) {
			out.write(buffer, 0, len);
		}
		// The caller's stream is closed here once it has been fully read.
		inStream.close();
		return out.toByteArray();
	}

	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// Null bytes give null instead of an exception; bytes BitmapFactory cannot decode also
		// give null.
		if (bytes == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
	}

	/** The rotation, in degrees, that the photo's EXIF orientation asks for. */
	public static int readPictureDegree(String path) {
		try {
			// A missing tag reads as ORIENTATION_NORMAL, which falls through to 0 below.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** 旋转照片90度 */
	public static Bitmap toturn(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// Returns a new bitmap with width and height swapped; true turns on filtering to smooth
		// the result, and the input bitmap is left as is.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** The picture as JPEG bytes, for uploading. */
	public static InputStream Bitmap2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 keeps the most detail at the cost of size, and the whole JPEG is held in
		// memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
