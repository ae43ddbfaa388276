package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for a message that a participant of a real-time room sent. */
public class RealTimeMessage {
	private final byte[] messageData;

	public RealTimeMessage(byte[] messageData) {
		this.messageData = messageData;
	}

	public byte[] getMessageData() {
		return messageData;
	}
}
