package com.mobirix.moregames;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the cross-promotion store links: view intents for the store's pages. */
public class callShop {
	public static Intent shopProductGoogle(String pid) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pid));
	}

	public static Intent shopDeveloperSiteGoogle(Context context) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://developer.example/games"));
	}
}
