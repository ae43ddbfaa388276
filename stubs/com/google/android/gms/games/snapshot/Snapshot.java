package com.google.android.gms.games.snapshot;

import java.io.IOException;

/** Stand-in for a saved game as opened: its name, bytes, last change time and the version it was opened at. */
public class Snapshot {
	final String name;
	byte[] data;
	long modified;
	int version;

	Snapshot(String name, byte[] data, long modified, int version) {
		this.name = name;
		this.data = data;
		this.modified = modified;
		this.version = version;
	}

	Snapshot copy(int atVersion) {
		return new Snapshot(name, data.clone(), modified, atVersion);
	}

	public Contents getSnapshotContents() {
		return new Contents();
	}

	public Metadata getMetadata() {
		return new Metadata();
	}

	public class Contents {
		public boolean writeBytes(byte[] content) {
			data = content.clone();
			return true;
		}

		public byte[] readFully() throws IOException {
			return data.clone();
		}
	}

	public class Metadata {
		public long getLastModifiedTimestamp() {
			return modified;
		}
	}
}
