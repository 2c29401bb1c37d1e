package com.solmerel.dslrcamera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Typeface, the simple blur, the mark and saving of finished pictures.
 */
public class BitmapUtils {

	/** The folder on external storage that SavedHistoryActivity lists. */
	private static final String FOLDER = "DSLR Camera Blur Effects";

	public static Typeface getTypeface(Context context) {
		return Typeface.DEFAULT;
	}

	/**
	 * Blurs the whole picture into a new bitmap of its size. Each pass halves the picture until it
	 * is about radius times smaller, every halving averaging 2x2 pixels, and then draws it back up
	 * with bilinear filtering.
	 */
	public static Bitmap blur(Bitmap image, int passes, int radius) {
		Bitmap result = image;
		for (int pass = 0; pass < passes; pass++) {
			Bitmap small = result;
			for (int factor = 2; factor <= radius; factor *= 2) {
				small = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2),
						Math.max(1, small.getHeight() / 2), true);
			}
			result = Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), true);
		}
		return result;
	}

	/** A copy of the picture with the logo drawn over its bottom right corner. */
	public static Bitmap mergeLogo(Bitmap image, Bitmap logo) {
		Bitmap merged = image.copy(Bitmap.Config.ARGB_8888, true);
		new Canvas(merged).drawBitmap(logo, merged.getWidth() - logo.getWidth(),
				merged.getHeight() - logo.getHeight(), null);
		return merged;
	}

	/** Writes the picture as a new JPEG file in FOLDER and returns the file's path. */
	public static String saveImage(Context context, Bitmap image) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), FOLDER);
		folder.mkdirs();
		File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
		return file.getAbsolutePath();
	}
}
