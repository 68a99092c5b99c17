/*
 * Stand-in for the offer-wall SDK's points listener interface: told of a new points balance.
 */
package com.selmero.os;

public interface PointsListener {

	void onPointsBalanceChanged(int pointsBalance);
}
