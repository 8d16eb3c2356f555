// Stand-in for the StartApp SDK's StartAppAd: no network and no ad content. A load hands this ad
// to the listener at once, and showing a rewarded video ends it at once.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad {
	public enum AdMode {
		REWARDED_VIDEO
	}

	private VideoListener videoListener;

	public StartAppAd(Context context) {
	}

	public void setVideoListener(VideoListener videoListener) {
		this.videoListener = videoListener;
	}

	public void loadAd(AdMode mode, AdEventListener listener) {
		listener.onReceiveAd(this);
	}

	public void showAd() {
		if (videoListener != null) {
			videoListener.onVideoCompleted();
		}
	}
}
