package com.evmeria.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evmeria.android.core.MyAppliction;

import java.time.Duration;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** Test support: points the app at the API stand-in and runs the main looper while worker threads answer. */
public final class AppRunner {
	private AppRunner() {
	}

	/** Starts (once) the API stand-in on loopback and points the app's API url and file host at it. */
	public static ApiServer server() {
		try {
			ApiServer server = ApiServer.shared();
			MyAppliction.apiUrl = server.apiUrl();
			MyAppliction.serverFileHost = server.baseUrl();
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, 50 ms of clock at a time, until the condition holds; fails after 15 s. */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("condition not reached");
				}
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
