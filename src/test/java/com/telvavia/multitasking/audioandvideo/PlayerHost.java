/*
 * Base for the Robolectric tests: before each test it starts the local oEmbed server and makes
 * AsyncTask work run inline. start() then launches MainActivity, replays the service intent it
 * sent into a ServiceController for RemoteView, and drains the main looper. The static helpers
 * read what that service shows through its shared WebView, RemoteView.tray_opener.
 */
package com.telvavia.multitasking.audioandvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import oembed.OembedServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Starts the app as Android does: the launcher starts RemoteView, whose oEmbed fetches reach the
// stand-in and finish on the main looper.
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerHost {
	/**
	 * Kept so a test can destroy the service or send it more start commands.
	 */
	ServiceController<RemoteView> controller;

	@Before
	public void useStandIn() throws Exception {
		OembedServer.start();
		// Background work of AsyncTasks runs on the calling thread instead of a pool, so it
		// finishes before the next line.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	RemoteView start() {
		Activity launcher = Robolectric.setupActivity(MainActivity.class);
		// The intent MainActivity passed to startService; startCommand(0, 1) delivers it with no
		// flags as start id 1.
		controller = Robolectric.buildService(RemoteView.class, shadowOf(launcher).getNextStartedService())
				.create().startCommand(0, 1);
		idle();
		return controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View window() {
		return RemoteView.tray_opener.getRootView();
	}

	static WindowManager.LayoutParams params() {
		return (WindowManager.LayoutParams) window().getLayoutParams();
	}

	static SharedPreferences playing() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("PlayingSong", 0);
	}

	static String loaded() {
		return shadowOf(RemoteView.tray_opener).getLastLoadedUrl();
	}

	static View notificationOf(RemoteView service) {
		return shadowOf(service).getLastForegroundNotification().contentView.apply(service, null);
	}

	static String text(View shown, int id) {
		return ((TextView) shown.findViewById(id)).getText().toString();
	}
}
