/*
 * Downloads an APK in the background and hands it to the installer once it is complete. Each
 * accepted start request gets its own DownloadThread. The thread streams the URL into a local file
 * and posts progress to a Handler bound to the thread that built it, which is the main thread in
 * onStart. That Handler redraws the thread's ongoing notification. On the -1 message it cancels
 * the notification, drops the URL from downloadingUrls and stops the service for that start id.
 * downloadingUrls is shared by onStart and every thread's Handler, so a URL already in flight is
 * not fetched again. onCreate must run first, because it sets the notification manager and creates
 * the channel the threads use.
 */
package com.evmeria.android.istory.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.AppInstalledChecker;
import com.evmeria.android.ilisten.ApkUrlChecker;
import com.evmeria.android.ilisten.PackageUtils;
import com.evmeria.android.istory.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class UpdateApkService extends Service {

	/**
	 * Fallback download target used when the start intent gives no file path.
	 */
	public static final String apkPath = AppConfig.apsCommonDir + "com.evmeria.android.istory.apk";

	/**
	 * URLs with a live download. A URL is added in onStart just before its thread starts and
	 * removed only by the Handler's -1 case, both on the main thread.
	 */
	private final ArrayList<String> downloadingUrls = new ArrayList<String>();

	private NotificationManager notificationManager = null;
	public class DownloadThread extends Thread {
		private String filePath;

		private int totalLength = 0;
		private int downloadedLength = 0;
		/**
		 * The constructor always replaces this default id.
		 */
		private int notifyId = 10000;
		private int startId;
		private Notification notification = null;
		public final String url;
		private boolean sendBroadcast = false;
		/**
		 * Builds and posts the first notification at once, so it shows before run starts. An
		 * iconId of -1 selects R.drawable.icon.
		 */
		public DownloadThread(String url, String filePath, String title, int startId, int iconId,
				boolean sendBroadcast) {
			this.url = url;
			this.filePath = filePath;
			this.sendBroadcast = sendBroadcast;
			this.startId = startId;
			// Spreads ids so concurrent downloads get separate notifications. For example, random
			// 37, millisecond 512 and startId 3 give 10000+37+512+3 = 10552.
			notifyId = new Random().nextInt(1000) + 10000
					+ Calendar.getInstance().get(Calendar.MILLISECOND) + startId;
			// On API 26 and later the builder needs the download channel created in onCreate.
			// Older versions use the plain constructor.
			notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(UpdateApkService.this, "download").build() : new Notification();
			notification.icon = iconId == -1 ? R.drawable.icon : iconId;
			notification.contentView = new RemoteViews(getPackageName(),
					R.layout.notifycation_download_view);
			notification.flags = Notification.FLAG_ONGOING_EVENT;
			// The tap intent's action is built from the package name and the current time, so each
			// download gets its own PendingIntent rather than updating a shared one.
			notification.contentIntent = PendingIntent.getBroadcast(UpdateApkService.this, 0, new Intent(
					getPackageName() + String.valueOf(System.currentTimeMillis())),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification.contentView.setTextViewText(R.id.notifycation_download_title_tv, title);
			notification.contentView.setImageViewResource(R.id.notifycation_download_icon,
					iconId == -1 ? R.drawable.icon : iconId);

			getNotificationManager(UpdateApkService.this).notify(notifyId, notification);
			
		}

		/**
		 * Created while the constructor runs, so it posts to the looper of the thread that built
		 * this object, not the download thread. Message 1 carries the total in arg1 and the
		 * downloaded bytes in arg2. Message -1 ends the download.
		 */
		@SuppressLint("HandlerLeak")
		public Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// 更新通知栏进度
					try {
						// For example, 2048 of 8192 bytes gives 25.0, shown as 25% by the #0
						// format. run sends this only when the total is positive, so there is no
						// division by zero.
						float percent = 100 * Float.valueOf(msg.arg2) / Float.valueOf(msg.arg1);
						notification.contentView.setProgressBar(R.id.notifycation_download_prob, 100, (int) percent, false);
						notification.contentView.setTextViewText(R.id.notifycation_download_percent_tv,
								getPercentFormat(UpdateApkService.this).format(percent) + "%");
						getNotificationManager(UpdateApkService.this).notify(notifyId, notification);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				case -1:
					getNotificationManager(UpdateApkService.this).cancel(notifyId);
					downloadingUrls.remove(url);
					stopSelf(startId);
					break;
				}
			}
		};

		@Override
		public void run() {
			File apkFile = new File(filePath);
			// The parent directory is the path up to the last slash, e.g. /a/b/x.apk gives /a/b.
			File parentDir = new File(filePath.substring(0, filePath.lastIndexOf("/")));
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			// 删除已存在的文件
			if (apkFile.exists()) {
				// Any earlier file is removed so the download always writes into an empty file.
				apkFile.delete();
			}
			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				handler.removeMessages(1);
				handler.sendEmptyMessage(-1);
				return;
			}

			RandomAccessFile randomFile = null;
			InputStream inStream = null;
			HttpURLConnection conn = null;
			try {
				// Mode rwd writes each update of the file's content synchronously to storage.
				randomFile = new RandomAccessFile(apkFile, "rwd");
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				handler.removeMessages(1);
				handler.sendEmptyMessage(-1);
			}
			// 下载出错时不再检查安装
			boolean failed = false;
			try {
				URL apkUrl = new URL(url);
				conn = (HttpURLConnection) apkUrl.openConnection();
				conn.setConnectTimeout(10000);
				conn.setRequestMethod("GET");

				inStream = conn.getInputStream();

				// Content length is -1 when the server gives none. In that case no progress is
				// posted, and the file counts as complete when the stream ends.
				this.totalLength = conn.getContentLength();
				byte[] buffer = new byte[4096];
				int len = 0;
				int readCount = 0;
				while ((len = inStream.read(buffer)) != -1) {
					randomFile.write(buffer, 0, len);
					downloadedLength += len;
					// Progress is throttled to limit notification redraws. The first update comes
					// after 14 reads and then one every 13 reads, each read being at most 4096
					// bytes.
					if (readCount > 12 && this.totalLength > 0) {
						Message msg = handler.obtainMessage(1, this.totalLength, downloadedLength);
						handler.sendMessage(msg);
						readCount = 0;
					}
					readCount++;
				}

			} catch (Exception e) {
				// On failure, callers that asked for it get a broadcast with the URL and commend
				// -1.
				if (sendBroadcast) {
					Intent resultIntent = new Intent();
					resultIntent.setAction("com.evmeria.android.istory.utils.UpdateApkService.20121114");
					resultIntent.putExtra("url", url);
					resultIntent.putExtra("commend", -1);
					sendBroadcast(resultIntent);
				}
				handler.removeMessages(1);
				handler.sendEmptyMessage(-1);
				failed = true;
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					randomFile.close();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (failed) {
					handler.removeMessages(1);
					handler.sendEmptyMessage(-1);
				} else {
					try {
						// Install happens only when every advertised byte arrived or the length
						// was unknown. A short stream skips the install but still tears down. On
						// success the broadcast carries commend 1.
						if (downloadedLength == this.totalLength || this.totalLength < 0) {
							if (sendBroadcast) {
								Intent resultIntent = new Intent();
								resultIntent.setAction("com.evmeria.android.istory.utils.UpdateApkService.20121114");
								resultIntent.putExtra("url", url);
								resultIntent.putExtra("commend", 1);
								sendBroadcast(resultIntent);
							}
							PackageUtils.installApk(MyAppliction.getInstance(), filePath);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Teardown runs whether or not the install threw. Pending progress is
						// cleared first so no queued update redraws a cancelled notification.
						handler.removeMessages(1);
						handler.sendEmptyMessage(-1);
					}
				}
			}
		}

	}

	/**
	 * These static accessors give DownloadThread the service's fields, read at call time. The
	 * manager is null until onCreate has run.
	 */
	public static NotificationManager getNotificationManager(UpdateApkService updateApkService) {
		return updateApkService.notificationManager;
	}

	public static ArrayList getDownloadingUrls(UpdateApkService updateApkService) {
		return updateApkService.downloadingUrls;
	}

	public static DecimalFormat getPercentFormat(UpdateApkService updateApkService) {
		return updateApkService.percentFormat;
	}

	private DecimalFormat percentFormat = new DecimalFormat("#0");

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Without extras there is nothing to download, so this start id is stopped.
		Bundle bundle = intent == null ? null : intent.getExtras();
		if (bundle == null) {
			this.stopSelf(startId);
			return;
		}
		String url = bundle.getString("url_apk");
		final String title = bundle.getString("title");
		String filePath = bundle.getString("filepath");

		// For URLs recognised by ApkUrlChecker, the file path is always replaced by one in
		// apsCommonDir named from the URL. If AppInstalledChecker says no download is needed, that
		// file is installed directly. Otherwise the URL is replaced by the one from getApkUrl.
		if (ApkUrlChecker.matches(url)) {
			filePath = AppConfig.apsCommonDir + ApkUrlChecker.getFileName(url) + ".apk";
			if (!AppInstalledChecker.needDownload(url)) {
				PackageUtils.installApk(MyAppliction.getInstance(), filePath);
				this.stopSelf(startId);
				return;
			}
			url = ApkUrlChecker.getApkUrl(url);
		}

		// A URL already being fetched is ignored, without starting a second thread or stopping
		// this start id.
		if (downloadingUrls.contains(url))
			return;
		boolean sendBroadcast = bundle.getBoolean("sendBoast", false);
		int iconId = bundle.getInt("icon_id", -1);
		if (StringUtils.isEmpty(filePath)) {
			filePath = apkPath;
		}

		// Only non-empty URLs ending in .apk that URLUtil accepts go on. Others stop this start
		// id.
		if (StringUtils.isEmpty(url) || !url.endsWith(".apk")) {
			this.stopSelf(startId);
			return;
		}

		if (!URLUtil.isValidUrl(url)) {
			this.stopSelf(startId);
			return;
		}

		String name;
		try {
			if (StringUtils.isEmpty(title)) {
				// Without a title, the last path segment is used, e.g. .../dir/app.apk gives
				// app.apk.
				name = url.substring(url.lastIndexOf("/") + 1, url.length());
			} else {
				name = title;
			}

		} catch (Exception e) {
			e.printStackTrace();
			name = "下载中...";
		}

		// The URL is registered before the thread starts, so a repeat request arriving meanwhile
		// sees it.
		downloadingUrls.add(url);
		new DownloadThread(url, filePath, name, startId, iconId, sendBroadcast).start();
	}

}
