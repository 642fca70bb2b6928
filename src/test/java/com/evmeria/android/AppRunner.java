/*
 * Static helpers for Robolectric tests: server wires the app's static URLs to the shared
 * ApiServer, waitUntil and idle drive the main looper while worker threads finish, and the rest
 * open activities, read views and preferences, copy an apk and call the API directly. What server
 * changes, MyAppliction's static URLs and the JVM-wide content handler factory, stays in place for
 * every later test in the same JVM.
 */
package com.evmeria.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.core.MyAppliction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** Test support: points the app at the API stand-in, runs the main looper while worker threads answer, and the steps tests share. */
public final class AppRunner {
	private AppRunner() {
	}

	/**
	 * Starts (once) the API stand-in on loopback and points the app's API url, file host and the player's apk at it.
	 * URL.getContent() hands back the connection's stream, as on Android (the JVM's own handlers turn image/png into
	 * an AWT image source); the factory can be set once per JVM.
	 */
	public static ApiServer server() {
		try {
			ApiServer server = ApiServer.shared();
			MyAppliction.apiUrl = server.apiUrl();
			MyAppliction.serverFileHost = server.baseUrl();
			MyAppliction.ilistenApkUrl = server.baseUrl() + "/files/ilisten_final-android.apk";
			// The system property records that the factory is installed, because a second
			// setContentHandlerFactory call throws an Error.
			if (System.getProperty("apprunner.content") == null) {
				System.setProperty("apprunner.content", "stream");
				// Every MIME type gets the same handler, which returns the raw stream.
				URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
					@Override
					public Object getContent(URLConnection connection) throws IOException {
						return connection.getInputStream();
					}
				});
			}
			return server;
		} catch (Exception e) {
			// Wraps checked failures so callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, 50 ms of clock at a time, until the condition holds; fails after 15 s. */
	public static void waitUntil(Callable<Boolean> condition) {
		// A wall-clock deadline, because idle only advances the looper's clock.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not reached");
				}
				// idle runs the messages worker threads have posted; the short real sleep gives
				// those threads time to progress, since the fake clock does not drive them.
				idle(50);
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper for this much clock. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The next activity the app started, or null. */
	public static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView and NullPointerException if the
		// id is absent.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The app's preferences file of this name (a string resource). */
	public static SharedPreferences prefs(int name) {
		// Mode 0 is MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getString(name), 0);
	}

	/** Puts a loadable apk (the app's own package, as aapt built it) at this path. */
	public static void apkAt(String path) throws IOException {
		Properties build = new Properties();
		// The android_resource_apk entry of this properties file names the packaged resources apk
		// that is copied below.
		build.load(AppRunner.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties"));
		new File(path).getParentFile().mkdirs();
		Files.copy(Paths.get(build.getProperty("android_resource_apk")), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Calls an API method (a string resource) with these key/value pairs through the app's HttpTools; returns the answer. */
	public static BaseBean call(int method, String... kv) {
		MyAppliction app = MyAppliction.getInstance();
		HashMap<String, String> p = new HashMap<String, String>();
		// kv alternates key and value; an odd count throws ArrayIndexOutOfBoundsException on the
		// last key.
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		// The request runs on the calling thread, not on a worker.
		return app.getHttpTools().requestToParse(app.getString(method), p).getMap();
	}
}
