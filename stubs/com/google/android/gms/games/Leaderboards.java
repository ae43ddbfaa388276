package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Play Games leaderboards: the best score submitted to each leaderboard id, printed as it changes. */
public class Leaderboards {
	public final Map<String, Long> best = new ConcurrentHashMap<>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		client.checkConnected();
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		client.checkConnected();
		System.out.println("leaderboard " + leaderboardId + " best " + best.merge(leaderboardId, score, Math::max));
	}
}
