package com.selmero.os;

import android.content.Context;

/**
 * The obfuscated name of the points manager: each call goes to PointsManager (ffaaeubbcc
 * addPointsListener, ffaafmbbcc removePointsListener).
 */
public class Ccbkbb {

	private final PointsManager manager;

	private Ccbkbb(PointsManager manager) {
		this.manager = manager;
	}

	public static Ccbkbb getInstance(Context context) {
		return new Ccbkbb(PointsManager.getInstance(context));
	}

	public void ffaaeubbcc(Ccbibb listener) {
		manager.addPointsListener(listener);
	}

	public void ffaafmbbcc(Ccbibb listener) {
		manager.removePointsListener(listener);
	}
}
