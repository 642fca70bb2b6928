/*
 * Holds process-wide settings as static fields: mutable feature and state flags that any class may
 * read or flip, and storage paths fixed once when the class first loads. The paths are built from
 * the external storage root. appRootDir has no trailing slash, so each folder derived from it adds
 * its own leading slash. The derived folders end with a slash, so callers can append a file name
 * directly.
 */
package com.evmeria.android.ilisten;

import android.os.Environment;

/**
 * 应用程序的配置文件
 * 
 */
public class AppConfig {
	
    public static boolean logEnabled = false;               //是否记录日志
    public static boolean statEnabled = false;               //是否开启统计
    public static boolean debugEnabled = false;             //是否是调试版
    public static boolean updateEnabled = false;            //是否检查更新
    public static boolean crashReportEnabled = false;       //是否记录崩溃日志
    public static boolean offlineMode = false;              //离线模式
    
    /**
     * Evaluated once at class initialisation, so a later change of the external storage location
     * is not picked up by any of these paths.
     */
    public static final String appRootDir = Environment.getExternalStorageDirectory().getPath() + "/appshare.istory";
    public static final String apsCommonDir = Environment.getExternalStorageDirectory().getPath()+"/aps/common/";
    public static final String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/download/";
    public static final String imageDir = appRootDir + "/imgs/";
    public static final String lyricDir = appRootDir + "/lyric/";
    public static final String dataDir = appRootDir + "/data/";
    public static final String cachePath = appRootDir + "/cache/";
    public static final String tempPath = appRootDir + "/temp/";
    
    
    public static boolean firstLaunch = false;              //是否初次启动
    
    public static final byte[] keyBytes = new byte[] {
    		0x00, 0x00, 0x00, 0x00,
    		0x00, 0x00, 0x00, 0x00,
    		0x00, 0x00, 0x00, 0x00,
    		0x00, 0x00, 0x00, 0x00,
    };

    public static boolean networkReady = false;             //是否网络通畅
    public static boolean loggedIn = false;                 //是否已经登录
    public static boolean autoPlay = false;
    public static boolean readNumChanged = false;
    
    public static String extraValue = null;                  //字符串特殊值，在不同的调用上下文中的使用方式不同
}
