package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Games real-time rooms. A room is made with the local player and as many
 * auto-matched opponents as asked for, who join at once; what is sent is kept, with whom it went to.
 */
public class RealTimeMultiplayer {
	public static final String OPPONENT_ID = "p_2";

	public final List<Sent> sent = Collections.synchronizedList(new ArrayList<Sent>());
	private int rooms;
	private int tokens;

	public void create(GoogleApiClient client, RoomConfig config) {
		Player me = Games.Players.getCurrentPlayer(client);
		ArrayList<Participant> participants = new ArrayList<>();
		participants.add(new Participant("p_1", me.getPlayerId(), me.getDisplayName(), Participant.STATUS_JOINED));
		int opponents = config.autoMatchCriteria.getInt("max_automatch_players");
		for (int i = 1; i <= opponents; i++) {
			participants.add(new Participant("p_" + (i + 1), "g0" + (i + 1), "Opponent " + i, Participant.STATUS_JOINED));
		}
		Room room = new Room("room_" + ++rooms, participants);
		// These listeners run on the calling thread before create returns, unlike Play Games,
		// which calls back asynchronously.
		config.roomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
		config.roomStatusUpdateListener.onConnectedToRoom(room);
		config.roomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
	}

	public synchronized int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback,
			byte[] messageData, String roomId, String recipientParticipantId) {
		int token = ++tokens;
		sent.add(new Sent(recipientParticipantId, messageData.clone()));
		// The callback runs before the token is returned, unlike Play Games, which reports a send
		// later.
		callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, token, recipientParticipantId);
		return token;
	}

	public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
		listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
	}

	public interface ReliableMessageSentCallback {
		void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
	}

	public record Sent(String to, byte[] data) {
		@Override
		public String toString() {
			int end = data.length;
			while (end > 1 && data[end - 1] == 0) {
				end--;
			}
			return to + ": " + (char) data[0] + " " + Arrays.toString(Arrays.copyOfRange(data, 1, end));
		}
	}
}
