package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Play Games players: the one local player of this device. */
public class Players {
	public static final Player LOCAL = new Player("g01", "Local Player");

	public Player getCurrentPlayer(GoogleApiClient client) {
		client.checkConnected();
		return LOCAL;
	}

	public String getCurrentPlayerId(GoogleApiClient client) {
		return getCurrentPlayer(client).getPlayerId();
	}
}
