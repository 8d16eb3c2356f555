package com.telvavia.multitasking.audioandvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import oembed.OembedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// The start: runs the app in Robolectric as Android starts it and prints what the user would see.
// Not part of the test run; the README's start command runs it.
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		OembedServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity launcher = Robolectric.setupActivity(MainActivity.class);
		RemoteView service = Robolectric.buildService(RemoteView.class,
				shadowOf(launcher).getNextStartedService()).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idle();

		View window = RemoteView.tray_opener.getRootView();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		System.out.println("Player loaded: " + shadowOf(RemoteView.tray_opener).getLastLoadedUrl());
		System.out.println("Window at " + params.x + "," + params.y + ", size " + params.width + " x " + params.height);
		Notification notification = shadowOf(service).getLastForegroundNotification();
		if (notification == null) {
			System.out.println("No notification");
		} else {
			View shown = notification.contentView.apply(service, null);
			System.out.println("Notification: " + ((TextView) shown.findViewById(R.id.notifTitle)).getText()
					+ " by " + ((TextView) shown.findViewById(R.id.notifAuthor)).getText());
		}
	}
}
