/*
 * Callback the host app implements: success carries an action, position, points and type; failure
 * carries an action, a code and a message.
 */
package org.calnovia.score.sdk.widget;

/**
 * Told of the score SDK's results: init (action 0) and the interstitial (action 5, position 1001
 * when shown, 1002 when closed).
 */
public interface UpdateScordNotifier {

	public void updateScoreSuccess(int actionCode, int position, int points, String type);

	public void updateScoreFailed(int actionCode, int errorCode, String msg);
}
