/*
 * File helpers for the image cache and text storage: checking the external storage state, creating
 * directories, naming cached images, reading and writing UTF-8 text, and saving PNG bitmaps. The
 * read helpers return "" on failure and the write helpers return false after printing the stack
 * trace, so callers check the result rather than catching exceptions.
 */
package com.evmeria.android.ilisten;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.evmeria.android.common.util.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

public class StorageUtils {

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void createDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs also creates missing parent directories; a failure shows up only when a file
			// is later opened there.
			dir.mkdirs();
		}
	}

	/**
	 * The name a downloaded image is stored under in imageDir: the text after the last "/".
	 */
	public static String getFileName(String url) {
		// For example, "a/b/c.png" gives "c.png". A string with no "/" comes back whole, because
		// lastIndexOf gives -1.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static String cacheKey(String url) {
		return MD5Util.getMD5String(url);
	}

	/**
	 * Reads the whole stream as UTF-8 text, line ends kept. Gives "" when it can't be read.
	 */
	public static String readStream(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			// Decoding only after all bytes are collected keeps multi-byte characters that
			// straddle a read boundary intact.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String readFile(String path) {
		try {
			// A missing file makes the FileInputStream constructor throw, which gives "" here.
			return readStream(new FileInputStream(path));
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean saveToFile(String path, String data, boolean append) {
		try {
			// The parent directory is created first, so writing into a new subdirectory works.
			createDir(new File(path).getParent());
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(path, append), "UTF-8");
			writer.write(data);
			writer.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName) {
		try {
			createDir(dir);
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap, not a copy, so recycling the result also affects
			// the drawable.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report -1. The max with 1 keeps the bitmap at least
		// 1x1, because createBitmap rejects sizes of zero or less.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
