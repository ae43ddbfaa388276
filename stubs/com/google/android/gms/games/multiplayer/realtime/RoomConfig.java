/*
 * Builds a room config that keeps the room, status and auto-match settings, but the message
 * listener is dropped here, unlike Play Games, whose builder keeps it to deliver messages.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

/** Stand-in for the settings of a real-time room to create. */
public class RoomConfig {
	final RoomUpdateListener roomUpdateListener;
	final RoomStatusUpdateListener roomStatusUpdateListener;
	final Bundle autoMatchCriteria;

	RoomConfig(Builder builder) {
		roomUpdateListener = builder.roomUpdateListener;
		roomStatusUpdateListener = builder.roomStatusUpdateListener;
		autoMatchCriteria = builder.autoMatchCriteria;
	}

	public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
		Bundle criteria = new Bundle();
		criteria.putInt("min_automatch_players", minAutoMatchPlayers);
		criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
		criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
		return criteria;
	}

	public static Builder builder(RoomUpdateListener listener) {
		return new Builder(listener);
	}

	public static class Builder {
		final RoomUpdateListener roomUpdateListener;
		RoomStatusUpdateListener roomStatusUpdateListener;
		Bundle autoMatchCriteria;

		Builder(RoomUpdateListener listener) {
			roomUpdateListener = listener;
		}

		/** What the opponent sends is delivered to the activity by whoever plays the opponent. */
		public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
			return this;
		}

		public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
			roomStatusUpdateListener = listener;
			return this;
		}

		public Builder setAutoMatchCriteria(Bundle criteria) {
			autoMatchCriteria = criteria;
			return this;
		}

		public RoomConfig build() {
			return new RoomConfig(this);
		}
	}
}
