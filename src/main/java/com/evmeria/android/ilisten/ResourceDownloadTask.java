package com.evmeria.android.ilisten;

import com.evmeria.android.utils.regulard.RegulardCheckService;

import java.util.ArrayList;

public final class ResourceDownloadTask implements Runnable {

    final ArrayList urls;

    public ResourceDownloadTask(ArrayList urls) {
        this.urls = urls;
    }

    @Override
    public void run() {
        for (String url : (ArrayList<String>) urls) {
            RegularTaskHelper.dispatchDownloadInfo(RegulardCheckService.parseParams(url));
        }
    }

}
