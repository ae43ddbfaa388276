package com.mobirix.plugins;

import android.content.Intent;

/** Stand-in for the share helper: a share chooser with the given text. */
public class Share {
	public static Intent showShareList(String title, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		return Intent.createChooser(send, title);
	}
}
