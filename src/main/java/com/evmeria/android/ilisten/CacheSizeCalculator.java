/*
 * Measures, without deleting anything, how many bytes of cached images and story files are no
 * longer referenced. It builds the same keep lists as CacheCleaner from the home, pocket and
 * collect tables. It sums the lengths of the other files in the image and data directories into
 * activity.cacheSize. It then posts CacheSizeResultTask on activity.handler to show the total;
 * unlike the cleaner, it has no separate cats.cache step.
 */
package com.evmeria.android.ilisten;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.istory.MoreActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class CacheSizeCalculator implements Runnable {

    final MoreActivity activity;

    public CacheSizeCalculator(MoreActivity moreActivity) {
        activity = moreActivity;
    }

    @Override
    public void run() {
        // Reset so the shared field holds only this scan's total.
        activity.cacheSize = 0;
        ArrayList<BaseBean> homes = new MetadataDatabaseHelper(activity).queryTable("home");
        // With no home rows, every image file is counted.
        if (homes == null) homes = new ArrayList<BaseBean>();
        ArrayList<String> keepFiles = new ArrayList<String>(homes.size());
        Iterator<BaseBean> homeIt = homes.iterator();
        while (homeIt.hasNext()) {
            keepFiles.add(StorageUtils.getFileName(homeIt.next().getStr("image")));
        }
        File imageDir = new File(AppConfig.imageDir);
        if (imageDir.exists() && imageDir.isDirectory()) {
            for (File file : imageDir.listFiles()) {
                if (!keepFiles.contains(file.getName())) {
                    // Adds the file's length, narrowing the sum back to int.
                    activity.cacheSize = (int) (activity.cacheSize + file.length());
                }
            }
        }
        ArrayList<String> storyFileNames = new ArrayList<String>();
        Iterator<BaseBean> pocketIt = new PocketDbHelper(activity).getAllPockets().iterator();
        while (pocketIt.hasNext()) {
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
                    // Data files whose names are not id + ".story" for a pocket or collect row are
                    // counted.
                    activity.cacheSize = (int) (activity.cacheSize + file.length());
                }
            }
        }
        try {
            // The size is posted no sooner than one second after the scan.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.handler.post(new CacheSizeResultTask(this));
    }
}
