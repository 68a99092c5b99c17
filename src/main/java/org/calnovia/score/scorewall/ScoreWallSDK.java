/*
 * Loads the stored wall URL, with coop_info added as a query parameter, into a WebView inside a
 * full-screen dialog. getInstance makes a new object on every call, so nothing carries over
 * between calls.
 */
package org.calnovia.score.scorewall;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Opens the score wall: a plain placeholder that shows the wall page whose URL the engine's init
 * stored (scoreUrl), with the user YjfSDK.setCoopInfo kept (coop_info), which that day's init may
 * have been sent without.
 */
public class ScoreWallSDK {

	private Context context;

	private ScoreWallSDK(Context context) {
		this.context = context;
	}

	public static ScoreWallSDK getInstance(Context context) {
		return new ScoreWallSDK(context);
	}

	public void showScoreWall() {
		SharedPreferences sp = context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		WebView page = new WebView(context);
		page.loadUrl(Uri.parse(sp.getString("scoreUrl", "")).buildUpon()
				.appendQueryParameter("coop_info", sp.getString("coop_info", "")).toString());
		Dialog wall = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
		wall.setContentView(page);
		wall.show();
	}
}
