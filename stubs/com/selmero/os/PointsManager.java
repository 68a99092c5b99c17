/*
 * Stand-in for the offer-wall SDK's points manager. It holds the app's points listeners; the
 * offer-wall points are paid by the app's own server, not by this SDK, so here no balance
 * change ever reaches them.
 */
package com.selmero.os;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PointsManager {

	private static PointsManager instance;
	private final List<PointsListener> listeners = new CopyOnWriteArrayList<PointsListener>();

	public static synchronized PointsManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointsManager();
		}
		return instance;
	}

	public void addPointsListener(PointsListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removePointsListener(PointsListener listener) {
		listeners.remove(listener);
	}
}
