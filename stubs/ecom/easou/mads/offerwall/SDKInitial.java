/*
 * Stand-in for the easou (yisou) offer-wall SDK's initialiser: nothing to set up.
 */
package ecom.easou.mads.offerwall;

import android.content.Context;

public class SDKInitial {

	public static void initialize(Context context) {
	}
}
