package com.mobirix.util;

import android.app.Activity;

/** Stand-in for the cross-promotion manager: it keeps the activity, which getDeviceUuid() reads. */
public class CrossManager {
	public static Activity activity;

	public void init(Activity activity, String packageKey, String imageType, String size, int kind) {
		CrossManager.activity = activity;
	}
}
