package org.calnovia.score.scorewall;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

/**
 * Opens the score wall: a plain placeholder that shows the wall page whose URL the engine's init
 * stored (scoreUrl).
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
		WebView page = new WebView(context);
		page.loadUrl(context.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE)
				.getString("scoreUrl", ""));
		Dialog wall = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
		wall.setContentView(page);
		wall.show();
	}
}
