/*
 * Exercises the floating window on a 640 x 1280 px screen by dispatching touch events to its views
 * and reading its WindowManager layout params. It covers dragging, the lock button's full-screen
 * toggle, the music-only mini mode, the resize handle and its limits, and rotation.
 */
package com.telvavia.multitasking.audioandvideo;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// A 640 x 1280 px screen: the video window is 426 x 320 with a 48 px options bar.
@Config(qualifiers = "w320dp-h640dp-xhdpi")
public class WindowControlsTest extends PlayerHost {

	static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Down and up are 10 px apart on each axis, which the tests expect still to count as a click.
	 */
	static void tap(int id) {
		touch(window().findViewById(id), ACTION_DOWN, 50, 50);
		touch(window().findViewById(id), ACTION_UP, 60, 40);
		idle();
	}

	static void assertSize(int width, int height) {
		assertEquals(width, params().width);
		assertEquals(height, params().height);
	}

	static int lockImage() {
		ImageView lock = (ImageView) window().findViewById(R.id.imglock);
		return shadowOf(lock.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void dragMovesTheWindowUnlessLocked() {
		start();
		View button = window().findViewById(R.id.imgmusic);
		// From the window's start at 0,0, a drag by +50,+30 on a bar button is expected to land it
		// at 50,30.
		touch(button, ACTION_DOWN, 100, 100);
		touch(button, ACTION_MOVE, 150, 130);
		touch(button, ACTION_UP, 150, 130);
		assertEquals(50, params().x);
		assertEquals(30, params().y);

		// Dragging the window itself moves it on ACTION_MOVE alone: -10,+20 takes it from 50,30 to
		// 40,50.
		touch(window(), ACTION_DOWN, 200, 200);
		touch(window(), ACTION_MOVE, 190, 220);
		assertEquals(40, params().x);
		assertEquals(50, params().y);

		tap(R.id.imglock);
		touch(button, ACTION_DOWN, 100, 100);
		touch(button, ACTION_MOVE, 200, 200);
		touch(button, ACTION_UP, 200, 200);
		assertEquals(40, params().x);
		assertEquals(50, params().y);
		assertEquals("Exit Full Screen To Move", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapsRunTheBarsButtons() {
		RemoteView service = start();
		tap(R.id.imggotoapp);
		Intent opened = shadowOf(service).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		tap(R.id.imglock);
		// Locked fills the screen: full width, and the height less the status bar; unlocking
		// returns to 426 x 320.
		assertSize(640, 1280 - service.getStatusBarHeight());
		assertEquals(R.drawable.lock, lockImage());
		tap(R.id.imglock);
		assertSize(426, 320);
		assertEquals(R.drawable.unlock, lockImage());

		// The mini size comes from minifloatsize in SettingsOfApp: 150 gives 150 x 150, with only
		// the music view showing and resizing off.
		service.getSharedPreferences("SettingsOfApp", 0).edit().putInt("minifloatsize", 150).commit();
		tap(R.id.imgmusic);
		assertSize(150, 150);
		assertEquals(View.GONE, window().findViewById(R.id.content_container).getVisibility());
		assertEquals(View.VISIBLE, window().findViewById(R.id.music).getVisibility());
		assertFalse(window().findViewById(R.id.resize).isEnabled());
		tap(R.id.music);
		assertSize(426, 320);
		assertEquals(View.VISIBLE, window().findViewById(R.id.content_container).getVisibility());
		assertEquals(View.GONE, window().findViewById(R.id.music).getVisibility());
		assertTrue(window().findViewById(R.id.resize).isEnabled());

		tap(R.id.imgclose);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void resizeHandleSizesTheWindow() {
		start();
		View handle = window().findViewById(R.id.resize);
		View options = window().findViewById(R.id.options);
		touch(handle, ACTION_DOWN, 300, 300);
		// A +100,+100 drag grows 426 x 320 to 526 x 420. The options bar tracks 15% of the height
		// (320 gives 48, 420 gives 63, 620 gives 93) but holds at 93 for 720, where 15% would be
		// 108.
		touch(handle, ACTION_MOVE, 400, 400);
		assertSize(526, 420);
		assertEquals(63, options.getLayoutParams().height);
		touch(handle, ACTION_MOVE, 600, 600);
		assertEquals(93, options.getLayoutParams().height);
		touch(handle, ACTION_MOVE, 700, 700);
		assertSize(826, 720);
		assertEquals(93, options.getLayoutParams().height);
		touch(handle, ACTION_UP, 700, 700);

		tap(R.id.imglock);
		// While locked, each gesture keeps the width at 640 and adds exactly one toast, although
		// it makes two moves.
		for (int gesture = 1; gesture <= 2; gesture++) {
			touch(handle, ACTION_DOWN, 300, 300);
			touch(handle, ACTION_MOVE, 350, 350);
			touch(handle, ACTION_MOVE, 400, 400);
			assertEquals(640, params().width);
			assertEquals(gesture, ShadowToast.shownToastCount());
			touch(handle, ACTION_UP, 400, 400);
		}

		tap(R.id.imglock);
		touch(handle, ACTION_DOWN, 300, 300);
		// After unlocking, sizes start again from 426 x 320: a -300,-150 drag gives 126 x 170. A
		// further 10 px shrink, to height 160, is expected to switch to music mode with a toast.
		touch(handle, ACTION_MOVE, 0, 150);
		assertSize(126, 170);
		touch(handle, ACTION_MOVE, 0, 140);
		assertEquals("Window is Minimised", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, window().findViewById(R.id.music).getVisibility());
	}

	@Test
	public void rotationKeepsLockedFullScreenAndUnlockedVideoSize() {
		RemoteView service = start();
		tap(R.id.imglock);
		RuntimeEnvironment.setQualifiers("+land");
		service.onConfigurationChanged(service.getResources().getConfiguration());
		// Rotating while locked swaps the full-screen size to 1280 wide by 640 less the status
		// bar.
		assertSize(1280, 640 - service.getStatusBarHeight());

		tap(R.id.imglock);
		View handle = window().findViewById(R.id.resize);
		touch(handle, ACTION_DOWN, 300, 300);
		touch(handle, ACTION_MOVE, 400, 400);
		// Rotating in the middle of an unlocked resize returns the window to 426 x 320, not the
		// 526 x 420 of the unfinished drag.
		RuntimeEnvironment.setQualifiers("+port");
		service.onConfigurationChanged(service.getResources().getConfiguration());
		assertSize(426, 320);
	}
}
