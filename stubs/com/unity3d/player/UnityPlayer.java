// Stand-in for the Unity engine's UnityPlayer: UnitySendMessage prints each message that the game's
// scripts would receive and keeps them in order, so that tests can read them.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
	/** "object/method/message", in the order they were sent. */
	public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

	public static void UnitySendMessage(String object, String method, String message) {
		String line = object + "/" + method + "/" + message;
		System.out.println("UnitySendMessage " + line);
		messages.add(line);
	}
}
