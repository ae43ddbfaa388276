package com.mobirix.plugins;

import android.content.Intent;
import android.net.Uri;

/** Stand-in for the link to the developer's Facebook page. */
public class FacebookPage {
	public static Intent openFacebookPage(boolean developerPage) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.example/developer"));
	}
}
