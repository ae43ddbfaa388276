package com.mobirix.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the link to the developer's YouTube channel. */
public class YoutubePage {
	public static void openYoutubePage(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.example/developer")));
	}
}
