package com.bellevia.cubepuzzle.rubixcubeformula;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import rewards.RewardServer;

/**
 * The start: plays Unity's part. It launches Cubepuzzle on a phone with an Android id, the network
 * country kr and the locale -Dlocale (ko-KR by default), with the reward server stand-in up, and takes the lines of the file named by -Dmessages:
 * "kind|value1|value2" goes to GetCSMessage; "save TEXT" calls mySavedGameSave, "uuid" getDeviceUuid();
 * "wait MS" waits; "pause" and "resume" drive the activity; "back CODE" returns from the last screen
 * opened with that result code; "opp X 1 2 kr" delivers the opponent's
 * message (the byte X, then numbers as bytes and words as their letters) and "oppleft" its leaving.
 * It prints what the game is told, the screens and dialogs the activity opens and what it sends the opponent.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private Cubepuzzle activity;
	private Intent lastOpened;
	private int dialogs;
	private int sent;

	@Test
	public void run() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("messages")));
		Locale.setDefault(Locale.forLanguageTag(System.getProperty("locale", "ko-KR")));
		Context app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e7a4036");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
		HttpServer rewardServer = RewardServer.start(33364);
		try {
			ActivityController<Cubepuzzle> controller = Robolectric.buildActivity(Cubepuzzle.class).setup();
			activity = controller.get();
			settle(300);
			for (String line : lines) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] words = line.trim().split(" ", 2);
				System.out.println("> " + line);
				switch (words[0]) {
				case "save" -> activity.mySavedGameSave(words.length > 1 ? words[1] : "");
				case "uuid" -> System.out.println("getDeviceUuid " + Cubepuzzle.getDeviceUuid());
				case "wait" -> settle(Long.parseLong(words[1]));
				case "pause" -> controller.pause();
				case "resume" -> controller.resume();
				case "back" -> shadowOf(activity).receiveResult(lastOpened, Integer.parseInt(words[1]), null);
				case "opp" -> activity.onRealTimeMessageReceived(new RealTimeMessage(message(words[1])));
				case "oppleft" -> activity.onPeerLeft(null, Collections.singletonList(RealTimeMultiplayer.OPPONENT_ID));
				default -> activity.GetCSMessage(line.trim());
				}
				settle(300);
			}
		} finally {
			rewardServer.stop(0);
		}
	}

	private byte[] message(String text) {
		String[] parts = text.split(" ");
		byte[] msg = new byte[activity.MESSAGE_LEN];
		msg[0] = (byte) parts[0].charAt(0);
		int at = 1;
		for (int i = 1; i < parts.length; i++) {
			if (parts[i].matches("-?\\d+")) {
				msg[at++] = Byte.parseByte(parts[i]);
			} else {
				for (byte b : parts[i].getBytes()) {
					msg[at++] = b;
				}
			}
		}
		return msg;
	}

	/** Lets the main looper and background work run for the given time, printing what they open and send. */
	private void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; lastOpened = intent) {
				Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("opens " + intent.getAction() + " " + (shared == null ? Objects.toString(intent.getDataString(), "")
						: intent.getStringExtra(Intent.EXTRA_TITLE) + ": " + shared.getStringExtra(Intent.EXTRA_TEXT)));
			}
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (; dialogs < shown.size(); dialogs++) {
				Dialog dialog = shown.get(dialogs);
				TextView message = dialog.findViewById(android.R.id.message);
				System.out.println("dialog " + (message == null ? "" : message.getText()) + (dialog.isShowing() ? "" : " (closed)"));
			}
			List<RealTimeMultiplayer.Sent> toOpponent = Games.RealTimeMultiplayer.sent;
			for (; sent < toOpponent.size(); sent++) {
				System.out.println("to opponent " + toOpponent.get(sent));
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}
}
