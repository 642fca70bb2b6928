/*
 * Loads drawables for URLs through three tiers: an in-memory map of soft references, files under
 * AppConfig.imageDir, and a network fetch run on the application executor. A hit in the first two
 * tiers returns the drawable at once. A miss returns null, and the image arrives later through
 * ImageLoadTask and LoadHandler, which call the listener on the handler's thread. ImageLoadTask
 * also writes the file and fills the map, so the next call for that URL hits a faster tier.
 */
package com.evmeria.android.ilisten;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.evmeria.android.core.MyAppliction;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

public class ImageLoader {

	/**
	 * Soft references let the system reclaim bitmaps under memory pressure, and a cleared
	 * reference is treated as a miss. The map is package-private so ImageLoadTask can fill it.
	 */
	HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();
	private static ImageLoader instance;


	private ImageLoader() {
	}


	/**
	 * Lazily creates the single shared loader on the first call.
	 */
	public static ImageLoader getInstance() {
		if (null == instance) {
			instance = new ImageLoader();
		}

		return instance;
	}


	public Drawable loadDrawable(final String imageUrl,
			final ImageLoadListener imageCallback, final String tag) {
		if (drawableCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = drawableCache.get(imageUrl);
			if (softReference != null) {
				Drawable drawable = softReference.get();
				if (null != drawable) {
					return drawable;
				}
			}
		}

		final String cachedImageFilename = imageUrl.replace("/", "_")
				.replace(":", "$").replace("jpg", "img").replace("png", "img");
		File cachedImageFile = new File(AppConfig.imageDir
				+ cachedImageFilename);

		if (cachedImageFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cachedImageFile
					.getAbsolutePath());
			if (null != bitmap) {
				Drawable drawable = new BitmapDrawable(bitmap);
				drawableCache.put(imageUrl, new SoftReference<Drawable>(
						drawable));

				// cached files older than three days are removed
				long last = System.currentTimeMillis()
						- cachedImageFile.lastModified();
				// The limit is 1000*60*60*24*3 = 259,200,000 ms. An expired file is deleted, but
				// its decoded drawable is still returned and kept in the memory map, so no network
				// fetch happens until that soft reference is cleared.
				if (last > 1000 * 60 * 60 * 24 * 3) {
					cachedImageFile.delete();
				}

				return drawable;
			}

		}

		final Handler handler = new LoadHandler(this, imageCallback, imageUrl, tag);
		MyAppliction.getInstance().execute(new ImageLoadTask(this, imageUrl, cachedImageFilename, handler));

		// Null tells the caller the image is not ready yet, and it must wait for onDrawableLoaded.
		return null;
	}

	public void downloadImage(final String imageUrl,
			final String filePath) {
		new ImageDownloadThread(this, imageUrl, filePath).start();
	}

	/**
	 * Uses the same tiers as loadDrawable, but the file name comes from StorageUtils.cacheKey and
	 * cached files never expire.
	 */
	public Drawable loadDrawableByHash(final String imageUrl,
			final ImageLoadListener imageCallback, final String tag) {

		final String cachedImageFilename = StorageUtils.cacheKey(imageUrl);
		if (drawableCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = drawableCache
					.get(imageUrl);
			if (softReference != null) {
				Drawable drawable = softReference.get();
				if (null != drawable) {
					return drawable;
				}
			}
		}
		File cachedImageFile = new File(AppConfig.imageDir
				+ cachedImageFilename);

		if (cachedImageFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(cachedImageFile
					.getAbsolutePath());
			if (null != bitmap) {
				Drawable drawable = new BitmapDrawable(bitmap);
				drawableCache.put(imageUrl,
						new SoftReference<Drawable>(drawable));
				return drawable;
			}

		}

		final Handler handler = new LoadHandler(this, imageCallback,
				imageUrl, tag);
		MyAppliction.getInstance().execute(
				new ImageLoadTask(this, imageUrl, cachedImageFilename,
						handler));

		return null;
	}


	/**
	 * Returns null when the URL is malformed, fetching throws, decoding runs out of memory or no
	 * drawable is produced; otherwise it returns a soft reference to the decoded drawable.
	 */
	static SoftReference<Drawable> downloadDrawable(String url) {
		SoftReference<Drawable> drawableRef = null;
		InputStream is;

		try {
			URL aURL = new URL(url);
			// A content object that is not an InputStream makes the cast throw, which the catch
			// below turns into a null result.
			if (aURL == null || (is = (InputStream) aURL.getContent()) == null) {
				return null;
			}
		} catch (Exception e) {
			return drawableRef;
		}
		Drawable drawable = null;
		try {
			drawable = Drawable.createFromStream(is, "src");

		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		} finally {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		if (null != drawable) {
			drawableRef = new SoftReference<Drawable>(drawable);
		}

		return drawableRef;
	}

	public interface ImageLoadListener {
		public void onDrawableLoaded(Drawable drawable, String url,
				String tag);
	}

}
