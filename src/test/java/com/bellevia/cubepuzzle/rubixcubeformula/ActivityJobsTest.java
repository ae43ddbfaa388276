/*
 * Tests that game messages of the form "code|value1|value2", passed in through send, make the
 * activity open links, show and hide ads, buy and credit items, ask the reward server and keep a
 * device id. Each check reads one of three places: the next started intent, the direct children of
 * the content frame, or the lines recorded in UnityPlayer.sent. Each test begins with a newly
 * launched activity and an empty UnityPlayer.sent, so asserting on the whole list sees only what
 * that test caused.
 */
package com.bellevia.cubepuzzle.rubixcubeformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobirix.util.IabHelper;
import com.mobirix.util.IabResult;
import com.mobirix.util.Inventory;
import com.mobirix.util.Purchase;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Locale;
import java.util.Map;

import rewards.RewardServer;

/** Pause and resume, links, ads, gold purchase, server reward, device id. */
public class ActivityJobsTest extends GameTestSupport {
	private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.bellevia.cubepuzzle.rubixcubeformula";

	@Test
	public void linksOpenTheirScreens() {
		send("101|0|0");
		assertEquals("https://facebook.example/developer", opened().getDataString());
		send("102|0|0");
		assertEquals("https://youtube.example/developer", opened().getDataString());
		// The middle field is expected to become the package id in the store link; the last field
		// plays no part here.
		send("103|com.example.other|99");
		assertEquals("https://play.google.com/store/apps/details?id=com.example.other", opened().getDataString());
		send("106|0|0");
		assertEquals(STORE_PAGE, opened().getDataString());
		send("111|0|0");
		assertEquals(STORE_PAGE, opened().getDataString());
		send("112|0|0");
		// Code 112 is expected to start a chooser, so the store page is read from the intent
		// wrapped in its EXTRA_INTENT.
		Intent share = opened().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(STORE_PAGE, share.getStringExtra(Intent.EXTRA_TEXT));
		send("115|0|0");
		assertEquals("https://developer.example/games", opened().getDataString());
	}

	@Test
	public void helpIsTheKoreanPageInKorean() {
		Locale locale = Locale.getDefault();
		// The Korean locale only needs to hold while the activity is set up, and finally restores
		// the default so later tests are not affected.
		Locale.setDefault(Locale.KOREAN);
		try {
			activity = Robolectric.buildActivity(Cubepuzzle.class).setup().get();
		} finally {
			Locale.setDefault(locale);
		}
		send("111|0|0");
		assertEquals("https://support.example/hc/ko", opened().getDataString());
	}

	@Test
	public void adsShowAndHide() {
		send("120|0|0");
		assertEquals(View.VISIBLE, ad("Banner ad").getVisibility());
		send("121|0|0");
		assertEquals(View.GONE, ad("Banner ad").getVisibility());
		send("122|0|0");
		assertEquals(View.VISIBLE, ad("Middle ad").getVisibility());
		send("123|0|0");
		assertEquals(View.GONE, ad("Middle ad").getVisibility());
		send("509|0|0");
		assertTrue(UnityPlayer.sent.contains("hNetworkMessage.RewardAdOnRewarded "));
	}

	@Test
	public void pauseAndResumeTellTheGameExceptAfterAFullScreenAd() {
		controller.pause().resume();
		assertEquals("[hNetworkMessage.NativeMeExit abc, GameManager.onResumeCheck ]", UnityPlayer.sent.toString());
		send("124|0|0");
		assertEquals(View.VISIBLE, ad("Full-screen ad").getVisibility());
		// Clearing here means the second pause and resume is judged on its own lines.
		UnityPlayer.sent.clear();
		controller.pause().resume();
		// After code 124 has shown the full-screen ad, resuming is expected to skip
		// GameManager.onResumeCheck.
		assertEquals("[hNetworkMessage.NativeMeExit abc]", UnityPlayer.sent.toString());
	}

	@Test
	public void anUnpaidPurchaseFailsAndAPaidOneIsConsumedAndCredited() {
		send("125|0|0");
		assertEquals("Failed to purchase the Item", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// mHelper is static, so this replacement reports the purchase finished at once, with
		// result 0 and a Purchase of the requested sku.
		Cubepuzzle.mHelper = new IabHelper(activity, "1310", "0") {
			@Override
			public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
				listener.onIabPurchaseFinished(new IabResult(0), new Purchase(sku));
			}
		};
		// The middle field 3 is expected to come back as the credited item, giving
		// RecvInappPurchase 3.
		send("125|3|0");
		assertEquals("[hNetworkMessage.RecvInappPurchase 3]", UnityPlayer.sent.toString());
	}

	@Test
	public void anItemOwnedAtStartUpIsConsumed() {
		// Calls the inventory listener directly with ITEM_CODE[1] already owned, and expects
		// crediting item 1 to be the first line sent.
		activity.mGotInventoryListener.onQueryInventoryFinished(new IabResult(0),
				new Inventory(Map.of(), Map.of(Cubepuzzle.ITEM_CODE[1], new Purchase(Cubepuzzle.ITEM_CODE[1]))));
		assertEquals("hNetworkMessage.RecvInappPurchase 1", UnityPlayer.sent.get(0));
	}

	@Test
	public void theRewardServerPaysOnceAndMinusOneOtherwise() throws Exception {
		// The reward work runs off the main thread, so each await polls for up to 7 s. The second
		// request with the same id gets -1, and so does any request made after the server is
		// stopped.
		HttpServer server = RewardServer.start(33364);
		try {
			send("116|3f0c9d2e-7a41-4b8e-9c55-1d2e3f405162|99");
			await("hNetworkMessage.NativeRewardResult 500", 7000);
			UnityPlayer.sent.clear();
			send("116|3f0c9d2e-7a41-4b8e-9c55-1d2e3f405162|99");
			await("hNetworkMessage.NativeRewardResult -1", 7000);
		} finally {
			server.stop(0);
		}
		UnityPlayer.sent.clear();
		send("116|demo-device|99");
		await("hNetworkMessage.NativeRewardResult -1", 7000);
	}

	@Test
	public void theDeviceIdIsKept() {
		String id = Cubepuzzle.getDeviceUuid();
		assertEquals(id, Cubepuzzle.getDeviceUuid());
		// The id is expected to be stored under the key device_id in device_id.xml.
		assertEquals(id, activity.getSharedPreferences("device_id.xml", 0).getString("device_id", null));
	}

	private View ad(String text) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			// Every direct child of the content frame is cast to TextView, so a child of any other
			// kind throws ClassCastException.
			if (((TextView) content.getChildAt(i)).getText().toString().equals(text)) {
				return content.getChildAt(i);
			}
		}
		throw new AssertionError("no " + text);
	}
}
