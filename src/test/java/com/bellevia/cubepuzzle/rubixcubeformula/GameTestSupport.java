package com.bellevia.cubepuzzle.rubixcubeformula;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Launches the activity on a phone with an Android id, and plays the game's side of the messages. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestSupport {
	ActivityController<Cubepuzzle> controller;
	Cubepuzzle activity;

	@Before
	public void launch() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e7a4036");
		controller = Robolectric.buildActivity(Cubepuzzle.class).setup();
		activity = controller.get();
		UnityPlayer.sent.clear();
	}

	void send(String message) {
		activity.GetCSMessage(message);
		shadowOf(Looper.getMainLooper()).idle();
	}

	Intent opened() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits, letting the main looper and background work run, until the game has been told the line. */
	void await(String line, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!UnityPlayer.sent.contains(line) && System.currentTimeMillis() < end) {
			settle(20);
		}
		assertTrue(line + " not in " + UnityPlayer.sent, UnityPlayer.sent.contains(line));
	}

	/** Lets background work run for the given time, then the main looper. */
	void settle(long millis) throws InterruptedException {
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
