/*
 * Singleton that fans each updateStatus call out synchronously to every registered listener, in
 * registration order, on the calling thread.
 */
package com.selmero.core.action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes each action state change to the registered listeners, at once and on the caller's
 * thread, so that a state set while a list loads is known before the list is filtered.
 */
public class ActionStatusManager {

	private static ActionStatusManager instance;
	/**
	 * Copy-on-write, so a listener registered during a dispatch is not called in that dispatch,
	 * and iteration never throws ConcurrentModificationException.
	 */
	private final List<ActionStatusListener> listeners = new CopyOnWriteArrayList<ActionStatusListener>();

	public static synchronized ActionStatusManager getInstance() {
		if (instance == null) {
			instance = new ActionStatusManager();
		}
		return instance;
	}

	public void registerListener(ActionStatusListener listener) {
		// Registering the same listener twice keeps one entry, so it hears each change only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void updateStatus(String encodedPackageName, int actionType, int status) {
		// An exception thrown by a listener propagates to the caller, and the listeners after it
		// are skipped.
		for (ActionStatusListener listener : listeners) {
			listener.onActionType_StatusChange(encodedPackageName, actionType, status);
		}
	}
}
