/*
 * Stand-in for the punchbox (chukong) ad SDK's listener (see InterstitialAd).
 */
package com.punchbox.listener;

import com.punchbox.exception.PBException;

public interface AdListener {

	void onReceiveAd();

	void onPresentScreen();

	void onFailedToReceiveAd(PBException ex);

	void onDismissScreen();
}
