package com.selmero.os;

/**
 * The obfuscated name of the points listener: a PointsListener whose call goes to ffaaepbbcc.
 */
public interface Ccbibb extends PointsListener {

	void ffaaepbbcc(int pointsBalance);

	@Override
	default void onPointsBalanceChanged(int pointsBalance) {
		ffaaepbbcc(pointsBalance);
	}
}
