package org.calnovia.score.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.util.SoftListUtil;
import org.calnovia.score.sdk.widget.ErrorCodes;
import org.calnovia.score.sdk.widget.UpdateScordNotifier;

public class ScoreEngine {
	private boolean running;
	private Context context;
	private static boolean receiverRegistered;
	private static ScoreEngine instance = null;
	private UpdateScordNotifier notifier = null;

	private ScoreEngine() {
	}

	public static ScoreEngine getInstance() {
		if (instance == null)
			instance = new ScoreEngine();
		return instance;
	}

	/**
	 * 向服务器上报每日统计
	 */
	private void reportScores() {
		ScoreInitializer.getInstance().reportDailyScores(context);
	}

	/**
	 * 初始化，获取积分墙、推荐墙URL地址，上报应用列表
	 */
	private void initWithRetry() {
		int retry = 1;

		while (true) {
			// 设置初始化成功标志，false
			boolean isInitSuccess = false;
			if (running != true) {
				return;
			}

			// 初始化，失败时按剩余次数重试
			ScoreInitializer init = ScoreInitializer.getInstance();
			init.setNotifier(notifier);
			try {
				// 初始化成功表示积分墙和推荐墙的url已经获取
				if (init.initFromServer(context)) {
					isInitSuccess = true;
				}

				// 初始化不成功.经过初始化次数的判断前提下，则进行服务器初始化
				if (!isInitSuccess) {
					retry--;
					if (retry > 0) {
						Thread.sleep(1000);
					} else {
						running = false;
						if (notifier != null) {
							notifier.updateScoreFailed(0, 404,
									ErrorCodes.INIT_FAILED);
						}
					}
				} else {
					running = false;
					// 收集应用列表
					List mSoftList = SoftListUtil.getSoftList(context);
					// 查看是否有需要上报的应用列表
					String softList = SoftListUtil.toSoftListString(mSoftList);
					if (softList != null) {
						// 把应用列表发送给服务器
						init.uploadSoftList(context, mSoftList, softList);
					}
				}

			} catch (Exception e) {
				Logger.log("[ERR]", "initInitalize: " + e);
				running = false;
				if (!isInitSuccess && notifier != null) {
					notifier.updateScoreFailed(0, 404,
							ErrorCodes.INIT_FAILED);
				}
			}
		}
	}

	public void register(Context context, UpdateScordNotifier notifier) {
		try {
			this.context = context;
			this.notifier = notifier;

			if (!receiverRegistered) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_PACKAGE_ADDED);
				filter.addDataScheme("package");
				context.getApplicationContext().registerReceiver(this.receiver,filter);
				receiverRegistered = true;
			}
		} catch (Exception e) {
			Logger.log("[ERR]", "initRecevier: " + e);
		}
	}

	public void start() {
		running = true;
		initWithRetry();
		reportScores();
	}

	public void stop() {
		try {
			instance = null;
			running = false;
		} catch (Exception e) {
			Logger.log("[ERR]", "stopEngine: " + e.getMessage());
		}
	}

	/**
	 * 是否是CMWAP网络,true 是 cmwap网络
	 */
	public boolean isCmwap() {
		ConnectivityManager connManager = null;
		NetworkInfo networkInfo = null;
		if (context != null) {
			connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connManager.getActiveNetworkInfo();
			// APN 为cmwap
			if (networkInfo != null && networkInfo.getTypeName().equalsIgnoreCase("MOBILE")
					&& networkInfo.getExtraInfo() != null
					&& (networkInfo.getExtraInfo().contains("cmwap") || networkInfo
							.getExtraInfo().contains("CMWAP"))) {
				return true;
			}
		}
		return false;
	}
	
	public BroadcastReceiver receiver = new PackageAddedReceiver(this);
	
	
}
