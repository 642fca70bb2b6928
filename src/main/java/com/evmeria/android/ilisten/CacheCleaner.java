/*
 * Frees cache space for MoreActivity. File names to keep come from the image field of each home
 * row and from id plus ".story" for each pocket and collect row. Files outside these lists in the
 * image and data directories, plus cats.cache, are deleted. Their lengths accumulate in
 * activity.cacheSize, which CacheCleanResultTask reads on activity.handler.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.istory.MoreActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Deletes cached images and story files that the database no longer references. It sums the freed
 * bytes into cacheSize, then posts the result.
 */
public class CacheCleaner implements Runnable {

    final MoreActivity activity;

    public CacheCleaner(MoreActivity moreActivity) {
        activity = moreActivity;
    }

    @Override
    public void run() {
        // Reset first, because the same field also carries totals from CacheSizeCalculator.
        activity.cacheSize = 0;
        ArrayList<BaseBean> homes = new MetadataDatabaseHelper(activity).queryTable("home");
        // A null result from queryTable is treated as no home rows, so every file in imageDir
        // counts as unreferenced.
        if (homes == null) homes = new ArrayList<BaseBean>();
        ArrayList<String> keepFiles = new ArrayList<String>(homes.size());
        Iterator<BaseBean> homeIt = homes.iterator();
        while (homeIt.hasNext()) {
            // Names are compared by the file-name part of the stored image value, matching
            // File.getName below.
            keepFiles.add(StorageUtils.getFileName(homeIt.next().getStr("image")));
        }
        File imageDir = new File(AppConfig.imageDir);
        if (imageDir.exists() && imageDir.isDirectory()) {
            for (File file : imageDir.listFiles()) {
                if (!keepFiles.contains(file.getName())) {
                    // A file's length is added only when it is deleted, and the sum is narrowed
                    // back to int after each addition.
                    activity.cacheSize = (int) (activity.cacheSize + file.length());
                    file.delete();
                }
            }
        }
        ArrayList<String> storyFileNames = new ArrayList<String>();
        Iterator<BaseBean> pocketIt = new PocketDbHelper(activity).getAllPockets().iterator();
        while (pocketIt.hasNext()) {
            // A story file survives only when its name is exactly id + ".story" for some pocket or
            // collect row.
            storyFileNames.add(pocketIt.next().getStr("id") + ".story");
        }
        Iterator<BaseBean> collectIt = new CollectDbHelper(activity).getAllCollects().iterator();
        while (collectIt.hasNext()) {
            storyFileNames.add(collectIt.next().getStr("id") + ".story");
        }
        File dataDir = new File(AppConfig.dataDir);
        if (dataDir.exists() && dataDir.isDirectory()) {
            for (File file : dataDir.listFiles()) {
                if (!storyFileNames.contains(file.getName())) {
                    activity.cacheSize = (int) (activity.cacheSize + file.length());
                    file.delete();
                }
            }
        }
        // cats.cache is removed whenever it exists and its length is added, independent of the
        // keep lists.
        File catsFile = new File(AppConfig.dataDir + "cats.cache");
        if (catsFile.exists()) {
            activity.cacheSize = (int) (activity.cacheSize + catsFile.length());
            catsFile.delete();
        }
        try {
            // The result is posted no sooner than one second after the scan finishes.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The result task touches views, so it runs through activity.handler rather than here.
        activity.handler.post(new CacheCleanResultTask(this));
    }
}
