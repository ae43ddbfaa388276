package com.mobirix.util;

import android.app.Activity;

/** Stand-in for the "more games" manager: there is no promotion server to fetch from. */
public class MoreManager {
	public void init(Activity activity, String packageKey, String imageType, int kind) {
	}
}
