/*
 * Offers image-loader setup calls with the usual option arguments, but getDisplayImageOptions
 * ignores them and returns an empty options object, and initImageLoader does nothing.
 */
package com.evmeria.android.common.util;

import android.content.Context;

import com.evmeria.android.ilisten.NameGenerator;

import java.io.File;

/**
 * The app loads and caches its images itself (ilisten.ImageLoader, in imageDir): nothing reads these settings.
 */
public class ImageLoaderUtils {

	public static DisplayImageOptions getDisplayImageOptions(boolean cacheOnDisc, int stubImage, int emptyImage,
			int failImage, int width, int height) {
		return new DisplayImageOptions();
	}

	public static void initImageLoader(Context context, DisplayImageOptions displayOptions, File dir,
			NameGenerator generator, boolean log) {
	}

	public static class DisplayImageOptions {
	}
}
