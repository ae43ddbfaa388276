package com.mobirix.util;

/** Stand-in for the billing helper's broadcast receiver: only its listener type is used. */
public class IabBroadcastReceiver {
	public interface IabBroadcastListener {
		void receivedBroadcast();
	}
}
