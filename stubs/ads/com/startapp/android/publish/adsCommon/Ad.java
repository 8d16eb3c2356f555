// Stand-in for the StartApp SDK's Ad.
package com.startapp.android.publish.adsCommon;

public class Ad {
	protected String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
