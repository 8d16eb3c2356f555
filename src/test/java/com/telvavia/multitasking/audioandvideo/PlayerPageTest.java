/*
 * Tests what RemoteView does as its page loads by calling the WebViewClient it set on tray_opener
 * directly: load() plays a resource request and finish() a finished page followed by a drained
 * looper. They check the id and playlist kept in PlayingSong across a destroy and restart, the
 * notification built from oEmbed data, and the clean-up once the notification's close button is
 * used.
 */
package com.telvavia.multitasking.audioandvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

// The WebView's part is played by calling the client the service set on it, as the page would.
public class PlayerPageTest extends PlayerHost {

	static void load(String url) {
		shadowOf(RemoteView.tray_opener).getWebViewClient().onLoadResource(RemoteView.tray_opener, url);
	}

	static void finish(String url) {
		shadowOf(RemoteView.tray_opener).getWebViewClient().onPageFinished(RemoteView.tray_opener, url);
		idle();
	}

	@Test
	public void pageRemembersThePlayingVideo() {
		start();
		// A plain watch URL stores its id with isPlaylist false, and the next start rebuilds the
		// embed URL from that id.
		load("https://m.youtube.com/watch?v=aB3dE5fG7hJ");
		assertEquals("aB3dE5fG7hJ", playing().getString("playingID", null));
		assertFalse(playing().getBoolean("isPlaylist", true));
		controller.destroy();
		start();
		assertEquals("http://www.youtube.com/embed/aB3dE5fG7hJ?modestbranding=1&autohide=1&showinfo=0&controls=1", loaded());

		load("https://www.youtube.com/watch?v=Zx9_Yw8-Vu7&list=PLfloat01");
		assertEquals("Zx9_Yw8-Vu7", playing().getString("playingID", null));
		assertEquals("list=PLfloat01", playing().getString("PlayListID", null));
		assertTrue(playing().getBoolean("isPlaylist", false));
		// This stats request carries v=3, too short for an 11-character id, and its docid is no v
		// parameter, so playingID is expected to stay unchanged.
		load("https://www.youtube.com/api/stats/playback?docid=aB3dE5fG7hJ&v=3");
		assertEquals("Zx9_Yw8-Vu7", playing().getString("playingID", null));
		controller.destroy();
		start();
		// In playlist mode the restart builds a watch URL with the stored "list=" part before v.
		assertEquals("https://www.youtube.com/watch?list=PLfloat01&v=Zx9_Yw8-Vu7", loaded());
	}

	@Test
	public void notificationShowsThePlayingVideo() {
		RemoteView service = start();
		View shown = notificationOf(service);
		assertEquals("Morning Loop Sessions", text(shown, R.id.notifTitle));
		assertEquals("Harbor Lights", text(shown, R.id.notifAuthor));
		assertNotNull(((ImageView) shown.findViewById(R.id.notifIcon)).getDrawable());

		load("https://www.youtube.com/watch?v=aB3dE5fG7hJ");
		finish("https://www.youtube.com/watch?v=aB3dE5fG7hJ");
		assertEquals("Rainy Window Piano", text(notificationOf(service), R.id.notifTitle));

		Notification posted = shadowOf(service).getLastForegroundNotification();
		// notInServer has no row in videos.tsv, so the oEmbed server answers 404 and the very same
		// Notification object is expected to stay posted.
		load("https://www.youtube.com/watch?v=notInServer");
		finish("https://www.youtube.com/watch?v=notInServer");
		assertSame(posted, shadowOf(service).getLastForegroundNotification());

		load("https://www.youtube.com/watch?v=Lm4nOp5qRs6");
		finish("https://www.youtube.com/watch?v=Lm4nOp5qRs6");
		assertEquals("Harbour Night Drive", text(notificationOf(service), R.id.notifTitle));
	}

	@Test
	public void notificationCloseStopsTheService() {
		RemoteView service = start();
		// A further plain start command returns START_STICKY and must not stop the service.
		assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(service, RemoteView.class), 0, 2));
		assertFalse(shadowOf(service).isStoppedBySelf());

		notificationOf(service).findViewById(R.id.notifClose).performClick();
		// The close button sends a start intent with CLOSEIT 20; delivering it as start id 3 is
		// what stops the service.
		Intent close = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(20, close.getIntExtra("CLOSEIT", 0));
		controller.withIntent(close).startCommand(0, 3);
		assertTrue(shadowOf(service).isStoppedBySelf());

		// Captured before destroy, since destroy is expected to null tray_opener.
		View window = window();
		WebView player = RemoteView.tray_opener;
		controller.destroy();
		assertTrue(shadowOf(player).wasDestroyCalled());
		assertNull(RemoteView.tray_opener);
		assertFalse(window.isAttachedToWindow());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
		// The old client, called after destroy, must not write the id to the preferences.
		shadowOf(player).getWebViewClient().onLoadResource(player, "https://www.youtube.com/watch?v=aB3dE5fG7hJ");
		assertFalse(playing().contains("playingID"));
	}
}
