package com.telvavia.multitasking.audioandvideo;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.WindowManager;

import org.junit.Test;

// The start: runs the app in Robolectric as Android starts it and prints what the user would see.
// Not part of the test run; the README's start command runs it.
public class Launch extends PlayerHost {

	@Test
	public void run() throws Exception {
		RemoteView service = start();
		WindowManager.LayoutParams params = params();
		System.out.println("Player loaded: " + loaded());
		System.out.println("Window at " + params.x + "," + params.y + ", size " + params.width + " x " + params.height);
		if (shadowOf(service).getLastForegroundNotification() == null) {
			System.out.println("No notification");
		} else {
			View shown = notificationOf(service);
			System.out.println("Notification: " + text(shown, R.id.notifTitle) + " by " + text(shown, R.id.notifAuthor));
		}
	}
}
