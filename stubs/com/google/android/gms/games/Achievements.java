package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for Play Games achievements: the unlocked ids and the steps set on each id, printed as they change. */
public class Achievements {
	public final Set<String> unlocked = ConcurrentHashMap.newKeySet();
	public final Map<String, Integer> steps = new ConcurrentHashMap<>();

	public Intent getAchievementsIntent(GoogleApiClient client) {
		client.checkConnected();
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public void unlock(GoogleApiClient client, String id) {
		client.checkConnected();
		unlocked.add(id);
		System.out.println("achievement unlocked " + id);
	}

	/** Steps only ever go up, as on the real service. */
	public void setSteps(GoogleApiClient client, String id, int numSteps) {
		client.checkConnected();
		System.out.println("achievement " + id + " steps " + steps.merge(id, numSteps, Math::max));
	}
}
