/*
 * Runs a YouTube player in a floating overlay window owned by a background service, and shows a
 * foreground notification with the playing video's title, author and thumbnail. onCreate reads the
 * stored video and playlist ids from the "PlayingSong" preferences, builds the overlay and its
 * WebView, and starts an AsyncTask that fetches oEmbed data for the notification. As the WebView
 * loads resources, PlayerWebViewClient writes the ids it finds back to the same preferences, and
 * each finished page fetches the notification data again. Touch listeners move or resize the
 * overlay, toggle a full-screen lock, or switch between a video layout and a small square music
 * layout, all by editing the one shared window params object and pushing it with updateViewLayout.
 * The notification's close button sends an intent back to onStartCommand, which stops the service.
 */
package com.telvavia.multitasking.audioandvideo;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteView extends Service {

	private WindowManager windowManager;
	private RelativeLayout frame;
	private WindowManager.LayoutParams params;
	private Context mContext;
	/**
	 * Held statically; onDestroy destroys this WebView and resets the reference to null.
	 */
	public static WebView tray_opener;
	/**
	 * Root view of the overlay and the only view added to the window manager; every resize or mode
	 * switch edits its layout params and then calls updateViewLayout.
	 */
	private RelativeLayout videoLoder;
	/**
	 * Static editor on the "PlayingSong" preferences, written by PlayerWebViewClient whenever a
	 * video or playlist id is seen.
	 */
	static SharedPreferences.Editor editor;
	private InterstitialAd interstitialAd;
	/**
	 * True while the overlay is in full-screen lock mode; in that mode drags and resizes are
	 * refused with a toast, and orientation changes keep the window at full screen size.
	 */
	private Boolean isLocked = false;

	static NotificationCompat.Builder mBuilder;
	private SharedPreferences sharedPreferences;

	/**
	 * Used in three roles: the foreground notification id, the PendingIntent request code, and the
	 * "CLOSEIT" extra value that onStartCommand treats as a stop request.
	 */
	private static final int PAUSE = 20;
	private AudioManager audio;
	long screenHeight;
	boolean isVideoPlayer;

	/**
	 * Stops the resize handle from repeating its locked-mode toast on every move event; set on the
	 * first refused move and cleared on ACTION_UP.
	 */
	Boolean toastMsg = false;

	LockScreenReceiver lockScreenReceiver;
	TextView tv;

	@Override
	public void onCreate() {
		super.onCreate();

		mContext = getApplicationContext();

		lockScreenReceiver = new LockScreenReceiver();

		// The interstitial is shown as soon as it finishes loading, from the listener attached
		// below.
		interstitialAd = new InterstitialAd(mContext);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial));

		AdRequest adRequest = new AdRequest.Builder().build();
		
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });
		
		
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		
		// Screen on, off and user-present broadcasts go to lockScreenReceiver; onDestroy
		// unregisters it, so registration here and removal there must stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		
		registerReceiver(lockScreenReceiver, filter);

		// sharedPreferences must be assigned before the notification task and createyoutubeView
		// run, since both read "playingID" from it.
		sharedPreferences = getSharedPreferences("PlayingSong", MODE_PRIVATE);
		editor = getApplicationContext().getSharedPreferences("PlayingSong",
				MODE_PRIVATE).edit();

		// Fetches oEmbed JSON for the stored video id, or a fixed id when none is stored, to build
		// the foreground notification; it runs on the AsyncTask thread while the overlay is built
		// below.
		new startActivityNotif().execute(
				"https://www.youtube.com/oembed?url=http://www.youtube.com/watch?v=" + sharedPreferences.getString("playingID", "P35eS__LG8g")+ "&format=json");

		createyoutubeView();
		loadStartAppBanner();
		
	}
	
	public void loadStartAppBanner(){
		Log.e("$$$", "Loading startapp banner");
	}
	
	
	/**
	 * Loads a rewarded video ad and shows it as soon as it is received; a completed video shows a
	 * thank-you toast, and a load failure is only logged.
	 */
	public void btnShowRewardedClick() {

        final StartAppAd rewardedVideo = new StartAppAd(this);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                Toast.makeText(RemoteView.this, "Thank you for using the Float Tube Player App", Toast.LENGTH_LONG).show();
            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                Log.e("MainActivity", "Failed to load video with reason: " + ad.getErrorMessage());
            }
        });
    }

	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service: binding is not supported.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// getInt returns 0 when "CLOSEIT" is absent, so only an intent carrying PAUSE, as sent by
		// the notification's close button, stops the service; START_STICKY asks the system to
		// recreate the service if it is killed.
		if (intent!=null && intent.getExtras()!=null) 
		{
		if(intent.getExtras().getInt("CLOSEIT")==PAUSE){
			stopSelf();
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(lockScreenReceiver);
		
		// The overlay window is removed before the WebView is torn down.
		if(videoLoder != null){
			windowManager.removeView(videoLoder);
		}

		if(tray_opener!=null){
			// Swapping in a plain WebViewClient first means callbacks fired while the page stops
			// no longer reach PlayerWebViewClient, which writes preferences and starts
			// notification tasks.
			tray_opener.setWebViewClient(new WebViewClient());
	        tray_opener.loadUrl("");
			tray_opener.stopLoading();
			tray_opener.destroy();
			tray_opener = null;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void createyoutubeView() {

		// Order matters here: inflate the layout, configure the WebView, load the video, add the
		// window, then size it and attach touch listeners; updateViewLayout only applies to a view
		// already added.
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		videoLoder = (RelativeLayout) LayoutInflater.from(RemoteView.this).inflate(R.layout.video_player, null);

		videoLoder.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		// The window fills its parent, is a phone-type overlay that never takes input focus, and
		// uses a translucent pixel format.
		params = new WindowManager.LayoutParams(
			WindowManager.LayoutParams.FILL_PARENT,
			WindowManager.LayoutParams.FILL_PARENT,
			WindowManager.LayoutParams.TYPE_PHONE,
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);


		frame = videoLoder.findViewById(R.id.frame);

		frame.setVisibility(View.INVISIBLE);

		tray_opener = videoLoder.findViewById(R.id.tray_opener);
		tray_opener.setWebViewClient(new PlayerWebViewClient());

		// Mobile Chrome user agent on the WebView, with JavaScript enabled for the player page.
		tray_opener.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
		tray_opener.setWebChromeClient(new WebChromeClient());
		tray_opener.getSettings().setJavaScriptEnabled(true);
		tray_opener.getSettings().setAppCacheEnabled(true);

		// hardware layer on KitKat and newer, software layer otherwise
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tray_opener.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		else {
			tray_opener.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		// Playlist mode loads the watch page with the stored list parameter and video id;
		// otherwise the embed player URL for the single id is loaded with branding and info
		// trimmed.
		if(sharedPreferences.getBoolean("isPlaylist", false)){
			tray_opener.loadUrl("https://www.youtube.com/watch?"
					+ sharedPreferences.getString("PlayListID", "list=PL2E2FA6F41120FD6D") + "&v="
					+ sharedPreferences.getString("playingID", ""));
		}else{
			tray_opener.loadUrl("http://www.youtube.com/embed/"
					+ sharedPreferences.getString("playingID", "P35eS__LG8g")
					+ "?modestbranding=1&autohide=1&showinfo=0&controls=1");
		}

		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.windowAnimations = android.R.style.Animation_Translucent;

		windowManager.addView(videoLoder, params);

		// set size of window relative to the screen width
		int width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.5);
		// Default video size comes from the screen width: on a 1080 pixel wide screen, width =
		// 1080 / 1.5 = 720 and height = 1080 / 2 = 540.
		int height = Resources.getSystem().getDisplayMetrics().widthPixels / 2;

		videoLoder.getLayoutParams().width = width;
		videoLoder.getLayoutParams().height = height;

		// The options bar gets 15 percent of the smaller side; with 720 by 540 the height is
		// smaller, so it becomes (int)(540 * 1.5) / 10 = 81 pixels.
		if (height < width) {
			videoLoder.findViewById(R.id.options).getLayoutParams().height = (int) (height * 1.5) / 10;
		} else {
			videoLoder.findViewById(R.id.options).getLayoutParams().height = (int) (width * 1.5) / 10;
		}

		videoLoder.findViewById(R.id.options).setBackgroundResource(R.drawable.border);

		windowManager.updateViewLayout(videoLoder, params);

		Display display = windowManager.getDefaultDisplay();

		Point size = new Point();

		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			display.getSize(size);
		}
		

		try {
			// Each control gets its own MovingView, so each keeps separate touch-down state; a
			// drag on any of them moves the window and a tap runs that control's action.
			videoLoder.findViewById(R.id.imggotoapp).setOnTouchListener(new MovingView());
			videoLoder.findViewById(R.id.music).setOnTouchListener(new MovingView());
			videoLoder.findViewById(R.id.imglock).setOnTouchListener(new MovingView());
			videoLoder.findViewById(R.id.imgmusic).setOnTouchListener(new MovingView());
			videoLoder.findViewById(R.id.imgclose).setOnTouchListener(new MovingView());
			
			videoLoder.findViewById(R.id.resize).setOnTouchListener(new ResizeTouchListener());
			
			
			videoLoder.setOnTouchListener(new MovingView());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setMusicPlayer() {
		// Switches to the compact music layout: a square of "minifloatsize" pixels from the
		// "SettingsOfApp" preferences, 120 when unset, with the video content hidden.
		int musicplayersize = getApplicationContext().getSharedPreferences("SettingsOfApp", MODE_PRIVATE).getInt("minifloatsize", 120);
		
		// Full-screen lock is cleared so the window can be moved again and the lock icon matches.
		isLocked = false;
		((ImageView)videoLoder.findViewById(R.id.imglock)).setImageResource(R.drawable.unlock);
		
		videoLoder.getLayoutParams().height = musicplayersize;
		videoLoder.getLayoutParams().width = musicplayersize;

		videoLoder.findViewById(R.id.music).setVisibility(View.VISIBLE);
		videoLoder.findViewById(R.id.music).getLayoutParams().height = musicplayersize;
		videoLoder.findViewById(R.id.music).getLayoutParams().width = musicplayersize;

		videoLoder.findViewById(R.id.content_container).setVisibility(View.GONE);

		windowManager.updateViewLayout(videoLoder, params);

		// The resize handle is disabled in the compact layout; setVideoPlayer enables it again.
		videoLoder.findViewById(R.id.resize).setEnabled(false);
		
		isVideoPlayer = false;
		if(!isVideoPlayer){
		}
	}

	private void setVideoPlayer() {

		// set size of window relative to the screen width
		int width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / 1.5);
		// Same default size as createyoutubeView; the content is shown again and the music button
		// hidden.
		int height = Resources.getSystem().getDisplayMetrics().widthPixels / 2;

		videoLoder.getLayoutParams().width = width;
		videoLoder.getLayoutParams().height = height;

		// The options bar height is recomputed only when it is under 50 pixels, so a larger height
		// set earlier is kept.
		if (videoLoder.findViewById(R.id.options).getLayoutParams().height < 50) {
			if (height < width) {
				videoLoder.findViewById(R.id.options).getLayoutParams().height = (int) (height * 1.5) / 10;
			} else {
				videoLoder.findViewById(R.id.options).getLayoutParams().height = (int) (width * 1.5) / 10;
			}
		}

		videoLoder.findViewById(R.id.music).setVisibility(View.GONE);
		videoLoder.findViewById(R.id.content_container).setVisibility(View.VISIBLE);

		windowManager.updateViewLayout(videoLoder, params);
		
		videoLoder.findViewById(R.id.resize).setEnabled(true);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// On either orientation a locked window is refitted to the new screen size minus the
		// status bar; an unlocked one goes back to the default video size for the new width.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (isLocked) {

				videoLoder.getLayoutParams().width = Resources.getSystem().getDisplayMetrics().widthPixels;
				videoLoder.getLayoutParams().height = Resources.getSystem().getDisplayMetrics().heightPixels
						- getStatusBarHeight();

				windowManager.updateViewLayout(videoLoder, params);
			} else {
				setVideoPlayer();
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (isLocked) {
				videoLoder.getLayoutParams().width = Resources.getSystem().getDisplayMetrics().widthPixels;
				videoLoder.getLayoutParams().height = Resources.getSystem().getDisplayMetrics().heightPixels
						- getStatusBarHeight();

				windowManager.updateViewLayout(videoLoder, params);
			} else {
				setVideoPlayer();
			}
		}
	}
	
	/**
	 * Looks up the platform dimension "status_bar_height" by name; returns 0 when that resource id
	 * is not found.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	// Resizes the floating window by dragging the resize handle
	class ResizeTouchListener implements View.OnTouchListener {
		float initialX, initialY;
		float initialTouchX, initialTouchY;
		int tempX, tempY;

		@Override
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		public boolean onTouch(View v, MotionEvent event) {

			// Resizing is handled only while both sides are at least 200 pixels; below that the
			// touch shows a toast, switches to the music layout and is not consumed.
			if(videoLoder.getLayoutParams().height >=200
					&& videoLoder.getLayoutParams().width >=200){
							switch (event.getAction() & MotionEvent.ACTION_MASK) {
								
								case MotionEvent.ACTION_DOWN:
									 // Window width and height at touch-down, the base that move
									 // deltas are added to.
									 initialX = params.width;
									 initialY = params.height;
									 initialTouchX = event.getRawX();
									 initialTouchY = event.getRawY();
									 
									 Log.w("init touch", "X=" + initialTouchX + " Y=" + initialTouchY);
									 Log.w("init height", "X=" + initialX + " Y=" + initialY);
									 
									 return true;
									 
								case MotionEvent.ACTION_UP:
									// Gesture ended: the locked toast is allowed again for the
									// next gesture and the final size is pushed.
									toastMsg = false;
									windowManager.updateViewLayout(videoLoder, params);
									return true;
									
								case MotionEvent.ACTION_MOVE:
									if (!isLocked) {
											// New size = size at touch-down plus pointer travel;
											// from 720 by 540, dragging 60 right and 40 down gives
											// 780 by 580.
											params.width = (int) (initialX + (int)(event.getRawX() - initialTouchX));
											params.height = (int) (initialY + (int)(event.getRawY() - initialTouchY));
									
											Log.w("init touch", "X=" + event.getRawX() + " Y=" + event.getRawY());
											Log.w("height", "X=" + params.width + " Y=" + params.height);
									
											// The options bar follows the new size only while it
											// is under 70 pixels, taking 15 percent of the smaller
											// side.
											if (videoLoder.findViewById(R.id.options).getLayoutParams().height < 70) {
												if (params.height < params.width) {
													videoLoder.findViewById(R.id.options).getLayoutParams().height = (int) (params.height * 1.5) / 10;
												} else {
													videoLoder.findViewById(R.id.options).getLayoutParams().height = (int) (params.width * 1.5) / 10;
												}
											}
									
											windowManager.updateViewLayout(videoLoder, params);
								
			
									} else {
										if (!toastMsg) {
											toastMsg = true;
											Toast.makeText(mContext,"Exit Full Screen To Move", Toast.LENGTH_LONG).show();
										}
									}
									return true;
								
						}
	      
			} else {
				Toast.makeText(mContext,"Window is Minimised", Toast.LENGTH_LONG).show();
				setMusicPlayer();
				return false;
			}
			return false;
	  
	    }
	}

	/**
	 * Drags the window by its top-left position and treats a short press as a tap on the touched
	 * control.
	 */
	public class MovingView implements View.OnTouchListener {
		private int initialX, initialY;
		private float initialTouchX, initialTouchY, zoomY, zoomX, initialX2, initialY2;

		WindowManager.LayoutParams paramsT = params;
		int mode = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN: {

				// Window position and raw pointer position at touch-down; moves are measured from
				// these.
				initialX = params.x;
				initialY = params.y;
				initialTouchX = event.getRawX();
				initialTouchY = event.getRawY();

				return true;
			}

			case MotionEvent.ACTION_UP: {

				// a release close to the touch-down point counts as a tap
				if ((initialTouchX + 30 >= event.getRawX())
						&& (initialTouchX - 30 <= event.getRawX())
						&& (initialTouchY + 30 >= event.getRawY())
						&& (initialTouchY - 30 <= event.getRawY())) {

					// Taps dispatch on the touched view's id: open MainActivity, toggle the
					// full-screen lock, switch to the video or music layout, or stop the service.
					// Example: down at (100, 200) and up at (125, 190) is within 30 pixels on both
					// axes, so it is a tap; up at (140, 200) counts as a drag.
					switch (v.getId()) {
					case R.id.imggotoapp:
						Intent dialogIntent = new Intent(RemoteView.this,
								MainActivity.class);
						// The activity is started from a service context, which requires
						// FLAG_ACTIVITY_NEW_TASK.
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(dialogIntent);
						break;

					case R.id.imglock:

						// Locking fills the screen width and the screen height minus the status
						// bar; unlocking restores the default video size through setVideoPlayer.
						if (!isLocked) {
							((ImageView) videoLoder.findViewById(R.id.imglock))
									.setImageResource(R.drawable.lock);
							videoLoder.getLayoutParams().width = Resources
									.getSystem().getDisplayMetrics().widthPixels;
							videoLoder.getLayoutParams().height = Resources
									.getSystem().getDisplayMetrics().heightPixels
									- getStatusBarHeight();

							windowManager.updateViewLayout(videoLoder, params);
							isLocked = true;
						} else {
							((ImageView) videoLoder.findViewById(R.id.imglock))
									.setImageResource(R.drawable.unlock);
							setVideoPlayer();
							isLocked = false;
						}

						break;

					case R.id.music:
						setVideoPlayer();
						break;

					case R.id.imgmusic:
						setMusicPlayer();
						break;

					case R.id.imgclose:
						stopSelf();
						break;

					default:
						break;
					}
				} else {
					// A drag released while locked has not moved the window, so the user is told
					// to leave full screen.
					if (isLocked) {
						Toast.makeText(mContext, "Exit Full Screen To Move",
								Toast.LENGTH_LONG).show();
					}
				}

				return true;
			}

			case MotionEvent.ACTION_MOVE: {

				if (!isLocked) {

					Log.w("MOVE VIDEO", "X=" + params.x + " Y=" + params.y);

					// Position relative to the top-left gravity = position at touch-down plus
					// pointer travel; from x = 50 with the touch at 300, moving to 340 gives x =
					// 90.
					params.x = initialX
							+ (int) (event.getRawX() - initialTouchX);
					params.y = initialY
							+ (int) (event.getRawY() - initialTouchY);

					windowManager.updateViewLayout(videoLoder, params);
				}

				return true;
			}
			}
			return false;
		}

	}

	class PlayerWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only logs; the loading decision is left to the default client.
			Log.w("URL override", url + " is loading");

			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			Log.w("onLoad URL", url);

			// remember the currently playing video (and playlist) id
			if (url.contains("youtube.com/watch") && url.contains("v=")) {
				String idList = null;
				String id = null;

				// For URLs containing "list", the regex extractors are tried first and the
				// URL-parsing helpers are used when they return null.
				if (url.contains("list")) {
					idList = MainActivity.extractPlayList(url);
					Log.w("idList", "Reg=" + idList);
					if (idList == null) {
						idList = MainActivity.getListIDfromURL(url);
					}

					id = MainActivity.extractYTId(url);
					Log.w("IDBy", "Reg=" + id);
					if (id == null) {
						id = MainActivity.getIDfromURL(url);
					}

				}

				// No playlist id was found, including when the URL has "list" but neither helper
				// yields one, so only the video id is stored and playlist mode is turned off.
				if (idList == null) {
					id = MainActivity.extractYTId(url);
					Log.w("IDBy", "Reg=" + id);
					if (id == null) {
						id = MainActivity.getIDfromURL(url);
					}

					editor.putString("playingID", id);
					editor.putBoolean("isPlaylist", false);
					editor.commit();
				}

				else {
					// A playlist was found: the video id is stored with the playlist id and
					// playlist mode turned on, which createyoutubeView uses to load the watch
					// page.
					editor.putString("playingID", id);
					editor.putString("PlayListID", idList);
					editor.putBoolean("isPlaylist", true);

					Log.w("DATA", "playID=" + id + "\n" + "PlaylistID" + idList);

					editor.commit();
				}
			}

			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.w("URL onPageFinished", url + " is loading");

			// Each finished page starts a new notification task for the stored id, which
			// onLoadResource may have just updated.
			new startActivityNotif()
					.execute("https://www.youtube.com/oembed?url=http://www.youtube.com/watch?v="
							+ sharedPreferences.getString("playingID",
									"P35eS__LG8g") + "&format=json");

			super.onPageFinished(view, url);
		}
	}

	// Loads the oEmbed data and thumbnail of the playing video and shows them in the foreground notification
	private class startActivityNotif extends AsyncTask<String, String, String> {
		/**
		 * Written on the background thread in doInBackground; icon is read by onPostExecute on the
		 * main thread.
		 */
		InputStream in;
		Bitmap icon;

		@Override
		protected String doInBackground(String... params) {
			HttpURLConnection urlConnection = null;
			BufferedReader reader = null;
			try {
				URL url = new URL(params[0]);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.connect();
				reader = new BufferedReader(new InputStreamReader(
						urlConnection.getInputStream()));
				StringBuffer buffer = new StringBuffer();

				String line = "";
				while ((line = reader.readLine()) != null) {
					// Each line is re-terminated with a newline, whitespace the JSON parser skips.
					buffer.append(line + "\n");
					Log.d("Response: ", "> " + line);
				}
				String json = buffer.toString();

				if (json != null && !json.equals("") && !json.isEmpty()) {
					HttpURLConnection connection = null;
					// A JSON or IO failure while fetching the thumbnail is only logged: the oEmbed
					// text is still returned and icon stays null.
					try {
						JSONObject data = new JSONObject(json);

						String url_image = data.getString("thumbnail_url");

						connection = (HttpURLConnection) new URL(
								url_image).openConnection();
						connection.setDoInput(true);
						connection.connect();
						in = connection.getInputStream();

						icon = BitmapFactory.decodeStream(in);
						in.close();

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (connection != null) {
							connection.disconnect();
						}
					}
				}

				// The oEmbed text goes to onPostExecute; a bad URL or failed request falls through
				// to return null, which onPostExecute skips.
				return buffer.toString();

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				try {
					if (reader != null) {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null && !result.equals("") && !result.isEmpty()) {
				try {
					JSONObject data = new JSONObject(result);
					String author_name = data.getString("author_name");
					String title = data.getString("title");

					RemoteViews view = new RemoteViews(getPackageName(),
							R.layout.notif_widget);

					mBuilder = new NotificationCompat.Builder(mContext)
							.setContent(view);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						mBuilder.setSmallIcon(R.drawable.logo);
					} else {
						mBuilder.setSmallIcon(R.drawable.logo);
					}

					// The close button's PendingIntent starts this service with CLOSEIT = PAUSE,
					// which onStartCommand turns into stopSelf.
					Intent intent = new Intent(getApplicationContext(),
							RemoteView.class);
					intent.putExtra("CLOSEIT", PAUSE);
					PendingIntent pi = PendingIntent
							.getService(getApplicationContext(), PAUSE,
									intent, 0);
					view.setOnClickPendingIntent(R.id.notifClose, pi);

					view.setImageViewBitmap(R.id.notifIcon, icon);
					view.setTextViewText(R.id.notifAuthor, author_name);
					view.setTextViewText(R.id.notifTitle, title);

					// Puts the service in the foreground with PAUSE as notification id; each later
					// task replaces the notification under that same id.
					startForeground(PAUSE, mBuilder.build());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
