package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player. The game's screens are not here: each message the
 * activity sends to a game object is printed as one line and kept in order, for the start and the tests.
 */
public class UnityPlayer {
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String object, String method, String text) {
		String line = object + "." + method + " " + text;
		sent.add(line);
		System.out.println("UnitySendMessage " + line);
	}
}
