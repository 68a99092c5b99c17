/*
 * Stores a just-installed package in the soft-list table, then starts the score engine on a new
 * thread so onReceive returns without waiting for it. The row is written and the helper closed
 * before that thread starts, so the row is already stored when the engine runs.
 */
package org.calnovia.score.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.calnovia.score.sdk.db.SoftListDatabase;

/**
 * Puts each newly installed app into the soft list and runs the engine again, which uploads it.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

	private final ScoreEngine engine;

	public PackageAddedReceiver(ScoreEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// For a package broadcast the data URI has the form package:<name>, so its scheme-specific
		// part is the bare package name.
		String packageName = intent.getData().getSchemeSpecificPart();
		String appName = packageName;
		try {
			PackageManager pm = context.getPackageManager();
			appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
		} catch (PackageManager.NameNotFoundException e) {
			// Already gone again: the package name stands in for its label.
		}
		SoftListDatabase db = new SoftListDatabase(context);
		SoftListDatabase.addSoftListItem(db, packageName, appName);
		db.close();
		new Thread(new Runnable() {
			@Override
			public void run() {
				engine.start();
			}
		}).start();
	}
}
