/*
 * A name not found with createIfNotFound false still gives STATUS_OK and an empty, unsaved
 * snapshot here, where Play Games reports STATUS_SNAPSHOT_NOT_FOUND.
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games saved games, kept in memory by name. A commit of a snapshot opened at an
 * older version than the one saved since is kept as a conflict: the next open reports both, and the
 * next commit settles it. A snapshot read and discarded leaves what is saved as it is.
 */
public class Snapshots {
	private final Map<String, Snapshot> saved = new HashMap<>();
	private final Map<String, Snapshot> conflicts = new HashMap<>();
	private long lastModified;

	public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
		client.checkConnected();
		Snapshot current = saved.get(name);
		if (current == null) {
			current = new Snapshot(name, new byte[0], 0, 0);
			if (createIfNotFound) {
				saved.put(name, current);
			}
		}
		Snapshot conflict = conflicts.get(name);
		if (conflict != null) {
			return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT,
					current.copy(current.version), conflict.copy(current.version)));
		}
		return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, current.copy(current.version), null));
	}

	public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
			SnapshotMetadataChange metadataChange) {
		client.checkConnected();
		lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
		Snapshot committed = snapshot.copy(snapshot.version);
		committed.modified = lastModified;
		Snapshot current = saved.get(snapshot.name);
		if (current == null || current.version == snapshot.version) {
			committed.version++;
			saved.put(snapshot.name, committed);
			conflicts.remove(snapshot.name);
		} else {
			conflicts.put(snapshot.name, committed);
		}
		return new PendingResult<>(new CommitSnapshotResult(new Status(GamesStatusCodes.STATUS_OK)));
	}

	/**
	 * Only the connection is checked here, where Play Games also drops the snapshot's changes and
	 * closes it to further writes.
	 */
	public synchronized void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
		client.checkConnected();
	}

	public static class OpenSnapshotResult {
		private final Status status;
		private final Snapshot snapshot;
		private final Snapshot conflictingSnapshot;

		OpenSnapshotResult(int statusCode, Snapshot snapshot, Snapshot conflictingSnapshot) {
			this.status = new Status(statusCode);
			this.snapshot = snapshot;
			this.conflictingSnapshot = conflictingSnapshot;
		}

		public Status getStatus() {
			return status;
		}

		public Snapshot getSnapshot() {
			return snapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return conflictingSnapshot;
		}
	}

	public static class CommitSnapshotResult {
		private final Status status;

		CommitSnapshotResult(Status status) {
			this.status = status;
		}

		public Status getStatus() {
			return status;
		}
	}
}
