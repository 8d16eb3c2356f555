package com.telvavia.multitasking.audioandvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;

// The start: runs the app in Robolectric as Android starts it and prints what the user would see.
// Not part of the test run; the README's start command runs it.
public class Launch extends PlayerHost {

	@Test
	public void run() throws Exception {
		RemoteView service = start();
		WindowManager.LayoutParams params = params();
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
