/*
 * Checks the launch path through PlayerHost: the window size and URL the service loads from the
 * stored preferences, the URL helpers, pausing and resuming the WebView on screen broadcasts, and
 * the ad calls made during start.
 */
package com.telvavia.multitasking.audioandvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class AppTest extends PlayerHost {

	@Test
	public void launcherOpensTheWindowOnTheStoredVideo() {
		start();
		// With nothing written to PlayingSong first, the window is expected at 213 x 160 on the
		// embed URL of P35eS__LG8g.
		assertEquals(213, params().width);
		assertEquals(160, params().height);
		assertEquals("http://www.youtube.com/embed/P35eS__LG8g?modestbranding=1&autohide=1&showinfo=0&controls=1",
				loaded());
	}

	@Test
	public void launcherOpensTheStoredPlaylist() {
		// The stored PlayListID already carries "list=", so the expected watch URL puts it
		// straight after "watch?" and the stored id after "&v=".
		playing().edit().putBoolean("isPlaylist", true).putString("PlayListID", "list=PLfloat01")
				.putString("playingID", "aB3dE5fG7hJ").commit();
		start();
		assertEquals("https://www.youtube.com/watch?list=PLfloat01&v=aB3dE5fG7hJ", loaded());
	}

	@Test
	public void urlHelpersFindVideoAndList() {
		String watch = "https://www.youtube.com/watch?v=aB3dE5fG7hJ&t=5";
		assertEquals("aB3dE5fG7hJ", MainActivity.extractYTId(watch));
		assertEquals("aB3dE5fG7hJ", MainActivity.getIDfromURL(watch));
		assertEquals("Zx9_Yw8-Vu7", MainActivity.extractYTId("https://youtu.be/Zx9_Yw8-Vu7"));

		String listed = "https://m.youtube.com/watch?feature=x&list=PLfloat01&v=Zx9_Yw8-Vu7";
		assertEquals("Zx9_Yw8-Vu7", MainActivity.extractYTId(listed));
		assertEquals("list=PLfloat01", MainActivity.extractPlayList(listed));
		assertEquals("list=PLfloat01", MainActivity.getListIDfromURL(listed));

		String neither = "https://www.youtube.com/results?search_query=piano";
		assertNull(MainActivity.extractYTId(neither));
		assertNull(MainActivity.getIDfromURL(neither));
		assertNull(MainActivity.extractPlayList(neither));
		assertNull(MainActivity.getListIDfromURL(neither));
	}

	@Test
	public void screenStatePausesAndResumesThePlayer() {
		RemoteView service = start();
		ShadowWebView player = shadowOf(RemoteView.tray_opener);
		// With the keyguard locked, SCREEN_ON alone must not resume playback; only USER_PRESENT
		// does, and each broadcast needs idle() before it is delivered.
		shadowOf((KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);

		service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertTrue(player.wasOnPauseCalled());

		service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertFalse(player.wasOnResumeCalled());

		service.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertTrue(player.wasOnResumeCalled());
	}

	@Test
	public void adsAreShown() {
		RemoteView service = start();
		// InterstitialAd logs once per show(), and its loaded callback is posted to the main
		// looper that start() drains, so one log line means one interstitial shown during start.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

		// StartAppAd's showAd ends the rewarded video at once, so the thank-you toast is expected
		// right after the click.
		service.btnShowRewardedClick();
		assertEquals("Thank you for using the Float Tube Player App", ShadowToast.getTextOfLatestToast());
	}
}
