/*
 * Launcher that only starts the RemoteView service and then closes itself, plus static helpers
 * that pull a video id or a "list=<id>" parameter out of a YouTube URL, by regex or by Uri query;
 * each helper returns null when the URL has none.
 */
package com.telvavia.multitasking.audioandvideo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends Activity {

	private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/)([\\w-]{11})");
	private static final Pattern PLAY_LIST = Pattern.compile("(?<=[?&])list=[\\w-]+");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, RemoteView.class));
		finish();
	}

	// the 11-character video id of a watch, youtu.be or embed URL
	public static String extractYTId(String url) {
		Matcher matcher = VIDEO_ID.matcher(url);
		return matcher.find() ? matcher.group(1) : null;
	}

	/**
	 * Reads only the v query parameter, so youtu.be and embed URLs give null here, unlike
	 * extractYTId.
	 */
	public static String getIDfromURL(String url) {
		return Uri.parse(url).getQueryParameter("v");
	}

	// The whole "list=<id>" parameter, since createyoutubeView appends it right after "watch?".
	public static String extractPlayList(String url) {
		Matcher matcher = PLAY_LIST.matcher(url);
		return matcher.find() ? matcher.group() : null;
	}

	public static String getListIDfromURL(String url) {
		String list = Uri.parse(url).getQueryParameter("list");
		return list == null ? null : "list=" + list;
	}
}
