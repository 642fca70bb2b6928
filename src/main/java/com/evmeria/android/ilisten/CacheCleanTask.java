package com.evmeria.android.ilisten;

import java.io.File;
import java.util.Arrays;

class CacheCleanTask implements Runnable {

    final ApiCacheManager cacheManager;

    CacheCleanTask(ApiCacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    @Override
    public void run() {
        long fileSize = 0;
        File fileCacheDir = new File(AppConfig.dataDir);
        if (fileCacheDir.exists()) {
            File[] fileArray = fileCacheDir.listFiles();
            if (fileArray != null) {
                for (File file : fileArray) {
                    if (System.currentTimeMillis() - file.lastModified() > ApiCacheManager.cleanDuration) {
                        file.delete();
                    } else {
                        fileSize += file.length();
                    }
                }
                File[] newFileArray = fileCacheDir.listFiles();
                if (fileSize >= ApiCacheManager.cleanSizeLimit) {
                    // Delete the oldest 40% of the remaining files
                    int limit = (int) (0.4 * newFileArray.length + 1);
                    Arrays.sort(newFileArray, new LastModifiedComparator());
                    for (int i = 0; i < limit; i++) {
                        newFileArray[i].delete();
                    }
                }
            }
        }
    }

}
