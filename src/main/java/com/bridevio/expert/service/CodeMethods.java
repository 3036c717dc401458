/*
 * Draws QR codes. ZXing's QRCodeWriter encodes the text into a bit matrix whose pixel size comes
 * from a fixed dp size. Each module is then copied into an ARGB bitmap as opaque black or white.
 */
package com.bridevio.expert.service;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code drawing.
 */
public class CodeMethods {

	/** Side of the QR code, in dp. */
	private static final int QR_SIZE = 200;

	/** A black on white QR code of the text. Throws for empty text. */
	public static Bitmap createImage(Context context, String url) throws WriterException {
		// For example, at density 2.0, 200 dp gives 400 pixels.
		int size = UnitConversion.dip2px(context, QR_SIZE);
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 keeps non-ASCII text intact, and a margin of 1 leaves a thin quiet zone.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hints);
		// The size is read back from the matrix rather than assumed equal to the requested size.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: with width 400, the pixel at (3, 2) lands at 2 * 400 + 3 = 803.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
