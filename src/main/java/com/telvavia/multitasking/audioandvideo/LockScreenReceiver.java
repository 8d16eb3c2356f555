package com.telvavia.multitasking.audioandvideo;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Pauses the player while the screen is off and resumes it once the screen is unlocked.
public class LockScreenReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			RemoteView.tray_opener.onPause();
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			RemoteView.tray_opener.onResume();
		} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
			KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			if (!keyguard.isKeyguardLocked()) {
				RemoteView.tray_opener.onResume();
			}
		}
	}
}
