/*
 * When external storage is available, renames each file in the image directory to the part of its
 * path after the last underscore, then stores a boolean preference marking the rename as done.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.istory.WelcomeActivity;

import java.io.File;

public class RenameImagesTask implements Runnable {

	final WelcomeActivity activity;

	public RenameImagesTask(WelcomeActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (StorageUtils.isExternalStorageAvailable()) {
			File files[] = new File(AppConfig.imageDir).listFiles();
			String path;
			try {
				for (int i = 0; i < files.length; i++) {
					path = files[i].getAbsolutePath();
					//替换结果未使用，扩展名保持不变
					if (path.endsWith("jpg") || path.endsWith("png")) {
						path.replace("jpg", "img").replace("png", "img");
					}
					// A path ending in "a_123.jpg" gives the new name "123.jpg" in the image
					// directory, while a path with no underscore is left as it is.
					int index = path.lastIndexOf("_");
					if(index != -1) {
						path = path.substring(index + 1);
						//重命名
						File newFile = new File(AppConfig.imageDir + path);
						files[i].renameTo(newFile);
					}
				}
				WelcomeActivity.getPrefs(activity).edit().putBoolean("isrenameimg_20130503",true).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
