/*
 * Keeps a duplicate-free list of DiyAppNotify listeners in a copy-on-write list. Callers can
 * iterate it while other threads add or remove listeners.
 */
package com.selmero.common.listener;

import com.selmero.os.df.DiyAppNotify;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the DiyAppNotify listeners that hear of ad downloads and installs.
 */
public class ListenerRegistry {

	private final List<DiyAppNotify> downloadStateListeners = new CopyOnWriteArrayList<DiyAppNotify>();

	public List<DiyAppNotify> getDownloadStateListeners() {
		// Returns the live list, not a copy, so changes made through it change the registry.
		return downloadStateListeners;
	}

	public void addDownloadStateListener(DiyAppNotify listener) {
		if (!downloadStateListeners.contains(listener)) {
			downloadStateListeners.add(listener);
		}
	}

	public void removeDownloadStateListener(DiyAppNotify listener) {
		downloadStateListeners.remove(listener);
	}
}
