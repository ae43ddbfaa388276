/*
 * Tests the Play Games features against the in-memory Games stubs. Code 104 toggles sign-in:
 * signing in reports 1 and the player's name, and signing out reports -1. Saves made with
 * mySavedGameSave are expected to be loaded back on the next sign-in, and views and computer play
 * sign in first when needed.
 */
package com.bellevia.cubepuzzle.rubixcubeformula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.games.Games;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in, achievements, leaderboards, cloud save, play against the computer. */
public class PlayGamesTest extends GameTestSupport {
	@Test
	public void signInTogglesAndLoadsTheSave() throws Exception {
		send("104|0|0");
		assertEquals("hNetworkMessage.GoogleSignResult 1", UnityPlayer.sent.get(0));
		assertEquals("hNetworkMessage.PlayerName Local Player", UnityPlayer.sent.get(1));
		activity.mySavedGameSave("{\"stage\":7}");
		// Gives the save's background work 300 ms before the main looper is run.
		settle(300);
		UnityPlayer.sent.clear();
		send("104|0|0");
		assertEquals("[hNetworkMessage.GoogleSignResult -1]", UnityPlayer.sent.toString());
		send("104|0|0");
		await("hDataManager.NativeLoadData {\"stage\":7}", 2000);
	}

	@Test
	public void anEmptySaveLoadsNothing() throws Exception {
		send("104|0|0");
		activity.mySavedGameSave("");
		settle(300);
		send("104|0|0");
		UnityPlayer.sent.clear();
		send("104|0|0");
		settle(300);
		// An empty save is expected to send no NativeLoadData, only the two sign-in lines.
		assertEquals("[hNetworkMessage.GoogleSignResult 1, hNetworkMessage.PlayerName Local Player]", UnityPlayer.sent.toString());
	}

	@Test
	public void onAConflictTheNewerSaveWins() throws Exception {
		send("104|0|0");
		activity.mySavedGameSave("older");
		// Two saves in a row; the test expects the later one to be loaded after the conflict is
		// resolved.
		activity.mySavedGameSave("newer");
		settle(300);
		send("104|0|0");
		send("104|0|0");
		await("hDataManager.NativeLoadData newer", 2000);
	}

	@Test
	public void viewsSignInFirstWhenSignedOut() {
		send("107|0|0");
		assertTrue(UnityPlayer.sent.contains("hNetworkMessage.GoogleSignResult 1"));
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", opened().getAction());
		// Signing in on the way must not leave a dialog showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		send("108|0|0");
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", opened().getAction());
	}

	@Test
	public void recordsAchievementsAndScoresOnTheIdsInStrings() {
		send("104|0|0");
		send("300|0|0");
		// 300|2|30 is expected to set 30 steps on the Get_50_stars achievement, and 306|4500 to
		// submit 4500 to the 3x3x3 ranking.
		send("300|2|30");
		send("306|4500|0");
		assertTrue(Games.Achievements.unlocked.contains(activity.getString(R.string.achievement_Clear_1_stage)));
		assertEquals(30, (int) Games.Achievements.steps.get(activity.getString(R.string.achievement_Get_50_stars)));
		assertEquals(4500L, (long) Games.Leaderboards.best.get(activity.getString(R.string.LEADERBOARD_3x3x3_CLEAR_RANKING)));
	}

	@Test
	public void playAgainstTheComputerSignsInFirst() {
		send("126|0|0");
		// Index 0 proves sign-in is reported before the computer game starts; the second 126 must
		// not sign in again.
		assertEquals(0, UnityPlayer.sent.indexOf("hNetworkMessage.GoogleSignResult 1"));
		assertTrue(UnityPlayer.sent.contains("StageSelectManager.MultiAIModeStart "));
		UnityPlayer.sent.clear();
		send("126|0|0");
		assertEquals("[StageSelectManager.MultiAIModeStart ]", UnityPlayer.sent.toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void reconnectRequiredFromAScreenSignsOut() {
		send("108|0|0");
		Intent leaderboards = opened();
		UnityPlayer.sent.clear();
		// Result code 10001, which the test name calls reconnect required, from the leaderboards
		// screen is expected to sign out. Code 107 then signs in again.
		shadowOf(activity).receiveResult(leaderboards, 10001, null);
		assertEquals("[hNetworkMessage.GoogleSignResult -1]", UnityPlayer.sent.toString());
		send("107|0|0");
		assertTrue(UnityPlayer.sent.contains("hNetworkMessage.GoogleSignResult 1"));
	}
}
