/*
 * Downloads one image URL into a directory on its own thread, and does nothing if the target file
 * already exists.
 */
package com.evmeria.android.ilisten;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class ImageDownloadThread extends Thread {

	/**
	 * dirPath must end with a separator, because the file name is appended to it directly.
	 */
	final String imageUrl, dirPath;

	ImageDownloadThread(ImageLoader owner, String imageUrl, String dirPath) {
		this.imageUrl = imageUrl;
		this.dirPath = dirPath;
	}

	@Override
	public void run() {
		File file = new File(dirPath + StorageUtils.getFileName(imageUrl));
		if (file.exists()) {
			return;
		}
		try {
			InputStream is = new URL(imageUrl).openStream();
			FileOutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			os.close();
			is.close();
		} catch (Exception e) {
			// A failed or partial download deletes the file, so a later run retries instead of
			// skipping a broken file.
			file.delete();
		}
	}
}
