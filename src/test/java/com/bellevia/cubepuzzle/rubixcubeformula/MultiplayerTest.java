/*
 * Tests the quick match by playing the opponent's side. opponent() feeds byte messages into
 * onRealTimeMessageReceived, and awaitSent() reads what the activity sent from the stub room's
 * sent list. startMatch must run first: it signs in, asks for a match and works through the K and
 * U handshake until the activity sends C. After that, each test steps through its own messages.
 */
package com.bellevia.cubepuzzle.rubixcubeformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** The test plays the opponent of a quick match, on the activity's own 100 ms thread. */
public class MultiplayerTest extends GameTestSupport {
	/**
	 * Index into Games.RealTimeMultiplayer.sent that awaitSent has read up to, so no message is
	 * matched twice.
	 */
	private int read;

	@After
	public void endMatch() throws InterruptedException {
		activity.leaveRoom();
		// Gives the activity's background thread time after leaving the room, before the next
		// test.
		Thread.sleep(200);
	}

	@Test
	public void goingFirstPlaysAndExchangesMoves() throws Exception {
		startMatch();
		// With -1 in these four bytes the activity is expected to go first (OppNation 0) and to
		// pick the stage kind itself. The next test sends 127 in them and expects the reverse.
		opponent('C', -1, -1, -1, -1, 'k', 'r');
		await("hNetworkMessage.OppNation 0|kr", 2000);
		byte kind = awaitSent('G')[1];
		assertTrue(UnityPlayer.sent.contains("hDataManager.GetStageDataKind " + kind));
		opponent('G', -1);
		await("hNetworkMessage.MultiPlayStart ", 2000);

		// Each game code is expected to go out as one letter carrying the middle value, for
		// example 505|3 as I 3 and 508|2 as R 2.
		send("500|0|0");
		assertNotNull(awaitSent('T'));
		send("505|3|0");
		assertEquals(3, awaitSent('I')[1]);
		send("507|0|0");
		assertNotNull(awaitSent('A'));
		send("508|2|0");
		assertEquals(2, awaitSent('R')[1]);
		opponent('T');
		opponent('I', 4);
		opponent('A');
		opponent('R', 1);
		assertTrue(UnityPlayer.sent.containsAll(List.of("MultiOppCube.OppItem ", "MultiOppCube.OppMoveCube 4",
				"MultiOppCube.OppSuccess ", "hNetworkMessage.RecvMultiRematch 1")));
		assertNotNull(awaitSent('P'));
	}

	@Test
	public void goingAfterTakesTheOpponentsStage() throws Exception {
		startMatch();
		opponent('C', 127, 127, 127, 127, 'j', 'p');
		await("hNetworkMessage.OppNation 1|jp", 2000);
		// Going second, the activity sends G with -1 and then takes the opponent's 42 as its stage
		// kind.
		assertEquals(-1, awaitSent('G')[1]);
		opponent('G', 42);
		await("hDataManager.GetStageDataKind 42", 500);
		await("hNetworkMessage.MultiPlayStart ", 2000);
	}

	@Test
	public void noAnswerToTheConnectCheckStartsTheComputerGame() throws Exception {
		Thread.sleep(2100);
		send("104|0|0");
		send("109|0|0");
		// Without an answer to the K check, the activity is expected to fall back to the computer
		// game within 15 s.
		await("hNetworkMessage.MatchingFailAIStart abc", 15000);
		assertFalse(activity.nowIsMultiPlay);
	}

	@Test
	public void theOpponentLeavingEndsTheMatch() throws Exception {
		startMatch();
		activity.onPeerLeft(null, Collections.singletonList(RealTimeMultiplayer.OPPONENT_ID));
		await("hNetworkMessage.NativeOppExit abc", 500);
		assertFalse(activity.nowIsMultiPlay);
	}

	@Test
	public void pausingWhileMatchingCancels() throws Exception {
		startMatch();
		controller.pause();
		assertTrue(UnityPlayer.sent.contains("matchingSuccessBg.MultiCancelBt "));
		assertFalse(activity.nowIsMultiPlay);
	}

	/** Signs in, asks for a quick match and answers the connect check, up to the confirm message. */
	private void startMatch() throws Exception {
		Thread.sleep(2100);
		send("104|0|0");
		// Marks where this match's messages start, so awaitSent passes over anything sent before
		// the match request.
		read = Games.RealTimeMultiplayer.sent.size();
		send("109|0|0");
		await("hNetworkMessage.MultiWatingShow ", 500);
		await("hNetworkMessage.OppName Opponent 1", 500);
		awaitSent('K');
		opponent('K');
		awaitSent('U');
		opponent('U');
		awaitSent('C');
	}

	private void opponent(int... bytes) {
		byte[] msg = new byte[activity.MESSAGE_LEN];
		for (int i = 0; i < bytes.length; i++) {
			// Values are narrowed to bytes, so -1 is sent as 0xFF and 127 stays 127. Bytes past
			// the end stay 0, and more than MESSAGE_LEN values throw.
			msg[i] = (byte) bytes[i];
		}
		activity.onRealTimeMessageReceived(new RealTimeMessage(msg));
	}

	/** Waits for the next message of that kind sent to the opponent, passing over others. */
	private byte[] awaitSent(char kind) throws InterruptedException {
		long end = System.currentTimeMillis() + 6000;
		while (System.currentTimeMillis() < end) {
			List<RealTimeMultiplayer.Sent> sent = Games.RealTimeMultiplayer.sent;
			// Non-matching messages are passed over for good, because read moves past them.
			for (; read < sent.size(); read++) {
				if (sent.get(read).data()[0] == kind) {
					// The post-increment makes the next call start after this match.
					return sent.get(read++).data();
				}
			}
			settle(20);
		}
		throw new AssertionError("no " + kind + " sent");
	}
}
