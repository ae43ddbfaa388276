/*
 * Tests the lines the game is told while the activity is being set up, which depend on the default
 * locale and the network country.
 */
package com.bellevia.cubepuzzle.rubixcubeformula;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** What launching the activity tells the game. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
	/**
	 * Captured when each test instance is built and put back after every test, since the tests
	 * change the JVM-wide default.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void clear() {
		// UnityPlayer.sent is static, so it is cleared before each launch.
		UnityPlayer.sent.clear();
	}

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void aKoreanPhoneGetsPricesNationVersionAndAds() {
		Locale.setDefault(Locale.KOREA);
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkCountryIso("kr");
		Robolectric.buildActivity(Cubepuzzle.class).setup();

		// The first assertion prints every line sent if it fails. With a Korean locale and network
		// country kr, the nation line is expected to be kr|1.
		assertTrue(UnityPlayer.sent.toString(), UnityPlayer.sent.contains("hNetworkMessage.RecvInappList $0.99|$1.49|$2.99|$7.99|$12.99|$24.99"));
		assertTrue(UnityPlayer.sent.contains("hNetworkMessage.NativeNationAndLanguage kr|1"));
		assertTrue(UnityPlayer.sent.contains("hDataManager.SetVersionCode 1.0"));
		assertTrue(UnityPlayer.sent.contains("hNetworkMessage.RewardAdLoaded "));
		assertTrue(UnityPlayer.sent.contains("GameManager.onResumeCheck "));
	}

	@Test
	public void noNetworkCountryIsZzAndOtherLanguagesEnglish() {
		Locale.setDefault(Locale.ENGLISH);
		Robolectric.buildActivity(Cubepuzzle.class).setup();

		// Without a network country the nation is expected as zz, and the English locale gives 0.
		assertTrue(UnityPlayer.sent.toString(), UnityPlayer.sent.contains("hNetworkMessage.NativeNationAndLanguage zz|0"));
	}
}
