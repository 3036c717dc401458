/*
 * A single static helper that removes a file; the result of the delete is ignored.
 */
package com.bridevio.expert.service;

import java.io.File;

/**
 * Photo file helpers.
 */
public class PhotoTools {

	/** Deletes the file if it exists; a null file is ignored. */
	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}
}
