/*
 * Process-wide singleton map of package records. Every method is synchronized on the instance, so
 * find, insert and update never interleave. Nothing is persisted, so all records are lost when the
 * process ends.
 */
package com.selmero.core.action;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The package records, kept in memory for the life of the process and keyed by encoded package
 * name.
 */
public class PackageRecordStore {

	private static PackageRecordStore instance;
	private final Map<String, PackageRecord> records = new HashMap<String, PackageRecord>();

	/**
	 * The context is not read. The first call creates the store and every later call returns that
	 * same store.
	 */
	public static synchronized PackageRecordStore getInstance(Context context) {
		if (instance == null) {
			instance = new PackageRecordStore();
		}
		return instance;
	}

	/** The record stored for the package, or null. */
	public synchronized PackageRecord find(String encodedPackageName) {
		return records.get(encodedPackageName);
	}

	public synchronized void insert(PackageRecord record) {
		// Overwrites any record already stored under the same key; HashMap also accepts a null
		// key.
		records.put(record.getEncodedPackageName(), record);
	}

	/** Replaces the package's record; answers the number of records replaced (0 or 1). */
	public synchronized int update(PackageRecord record) {
		// Only keys already present are replaced. For example, updating a package that was never
		// inserted answers 0 and stores nothing.
		if (!records.containsKey(record.getEncodedPackageName())) {
			return 0;
		}
		records.put(record.getEncodedPackageName(), record);
		return 1;
	}
}
