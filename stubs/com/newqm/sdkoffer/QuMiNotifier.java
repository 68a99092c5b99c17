/*
 * Stand-in for the QuMi offer-wall SDK's points listener. The stand-in never changes points, so
 * it never calls these.
 */
package com.newqm.sdkoffer;

public interface QuMiNotifier {

	void getUpdatePoints(int score);

	void getUpdatePoints(int score, int type);

	void getUpdatePointsFailed(String error);
}
