package com.evmeria.android.ilisten;

import android.app.Application;
import android.os.Build;

import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.mobile.DeviceInfoManager;
import com.evmeria.android.common.net.HttpTools;
import com.evmeria.android.common.util.ImageLoaderUtils;
import com.evmeria.android.common.util.LogUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class AppInitializer {

    public void init(Application context) {
        AppAgent.init(context);
        LogUtils.LOG = false;

        chmodCacheDir();
        StorageUtils.createDir(AppConfig.imageDir);
        new ApiCacheManager().cleanCache();
        ImageLoaderUtils.initImageLoader(context.getApplicationContext(),
                ImageLoaderUtils.getDisplayImageOptions(true, R.drawable.poster_def,
                R.drawable.poster_def, R.drawable.poster_def, -1, -1), new File(AppConfig.imageDir),
                new UrlFileNameGenerator(), false);

    }

    public HttpTools buildHttpTools(Application context) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("caller", "3002");
        paramMap.put("format", "json");
        paramMap.put("ver", "1.1");
        paramMap.put("prd_ver", "2.4.0727010");
        paramMap.put("mode", Build.MODEL);
        paramMap.put("device_id", DeviceInfoManager.getDeviceId(context));
        StringBuffer temp = new StringBuffer();
        String ba = StorageUtils.readStream(context.getResources().openRawResource(R.raw.seed_3002));
        String[] arr = ba.split("\r\n");
        for (final String sed : arr) {
            temp.append(StringUtils.bin2Char(sed));
        }
        String sign = UrlSigner.sign(temp.toString());
        TokenHandler tokenHandler = new TokenHandler(this);
        return new HttpTools(MyAppliction.RAW_DOMIN, MyAppliction.apiUrl, paramMap,
                context.getResources().getStringArray(R.array.api_asyn_arr), context.getResources().getStringArray(R.array.api_httpget_arr),
                sign, tokenHandler, new ApiCacheManager(), context);
    }

    /**
     * 修改文件夹权限
     */
    private void chmodCacheDir() {
        File dir = new File(AppConfig.appRootDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String command = "chmod 777 " + dir.getAbsolutePath();
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }
}
