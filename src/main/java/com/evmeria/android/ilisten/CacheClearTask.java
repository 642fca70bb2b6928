/*
 * Frees storage on a background thread by deleting cached files, then resets the stored cache size
 * to "0". It reads the home list from the metadata database and keeps only the images whose file
 * names that list still uses. It then empties the cache directory, the cats.cache file and the
 * temp directory, in that order. Only files directly inside each directory are listed, and the
 * byte total of deleted files is added up as it goes.
 */
package com.evmeria.android.ilisten;

import android.content.Context;

import com.evmeria.android.common.bean.BaseBean;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("unused")
class CacheClearTask implements Runnable {
	final PushNotifyReceiver receiver;
	final Context context;
	CacheClearTask(PushNotifyReceiver receiver,Context context){
		this.receiver = receiver;
		this.context = context;
	}
	
	@Override
	public void run() {
		MetadataDatabaseHelper db = new MetadataDatabaseHelper(context);
		ArrayList<BaseBean> list = db.queryTable("home");
		// A null result counts as an empty list, so every file in the image directory can then be
		// deleted.
		if (list == null) list = new ArrayList<BaseBean>();
		long size = 0;
		ArrayList<String> hasImages = new ArrayList<String>(list.size());
		for (BaseBean bean : list) {
			// Images are matched by file name only. A file in the image directory survives if its
			// name equals the name derived from any bean's image value.
			hasImages.add(StorageUtils.getFileName(bean.getStr("image")));
		}
		// keep the images still referenced by the home list
		File dir = new File(AppConfig.imageDir);
		if(dir.exists() && dir.isDirectory()){
			File[] files = dir.listFiles();
			for (File file : files) {
				if(!hasImages.contains(file.getName())){
					// The length is read before deleting because a file that no longer exists
					// reports 0.
					size+=file.length();
					file.delete();
				}
			}
		}
		dir = new File(AppConfig.cachePath);
		if(dir.exists() && dir.isDirectory()){
			File[] files = dir.listFiles();
			if(files != null && files.length > 0){
				for (File file : files) {
					size+=file.length();
					file.delete();
				}
			}
		}
		File cacheFile = new File(AppConfig.appRootDir+ "/data/cats.cache");
		if (cacheFile.exists()) {
			size+=cacheFile.length();
			cacheFile.delete();
		}
		dir = new File(AppConfig.tempPath);
		if(dir.exists() && dir.isDirectory()){
			File[] files = dir.listFiles();
			if(files != null && files.length > 0){
				for (File file : files) {
					size+=file.length();
					file.delete();
				}
			}
		}
		// Reset once all four locations have been processed.
		ConfigPrefs.save("cache_size", "0");
	}
}
