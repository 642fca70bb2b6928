package com.evmeria.android.common.util;

import android.content.Context;

import com.evmeria.android.ilisten.NameGenerator;

import java.io.File;

/**
 * Keeps the image cache settings; the app loads its images itself (ilisten.ImageLoader).
 */
public class ImageLoaderUtils {
	public static DisplayImageOptions options;
	public static File cacheDir;
	public static NameGenerator nameGenerator;

	public static DisplayImageOptions getDisplayImageOptions(boolean cacheOnDisc, int stubImage, int emptyImage,
			int failImage, int width, int height) {
		DisplayImageOptions displayOptions = new DisplayImageOptions();
		displayOptions.cacheOnDisc = cacheOnDisc;
		displayOptions.stubImage = stubImage;
		displayOptions.emptyImage = emptyImage;
		displayOptions.failImage = failImage;
		displayOptions.width = width;
		displayOptions.height = height;
		return displayOptions;
	}

	public static void initImageLoader(Context context, DisplayImageOptions displayOptions, File dir,
			NameGenerator generator, boolean log) {
		options = displayOptions;
		cacheDir = dir;
		nameGenerator = generator;
		dir.mkdirs();
	}

	public static class DisplayImageOptions {
		public boolean cacheOnDisc;
		public int stubImage, emptyImage, failImage, width, height;
	}
}
