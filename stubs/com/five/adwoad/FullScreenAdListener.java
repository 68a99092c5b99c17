/*
 * Stand-in for the adwo ad SDK's full-screen ad listener (see AdDisplay).
 */
package com.five.adwoad;

public interface FullScreenAdListener {

	void onReceiveAd();

	void onLoadAdComplete();

	void onFailedToReceiveAd(ErrorCode errorCode);

	void onAdDismiss();
}
