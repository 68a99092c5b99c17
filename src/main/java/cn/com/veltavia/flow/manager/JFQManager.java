/*
 * Entry point of the offer wall. init opens the local log database with the application context
 * and starts sending stored logs in the background. showXiaomaiOffer starts the wall activity from
 * the given context.
 */
package cn.com.veltavia.flow.manager;

import android.content.Context;
import android.content.Intent;

import cn.com.veltavia.flow.JFQActivity;
import cn.com.veltavia.flow.database.DatabaseManager;

/**
 * 小麦广告墙入口。
 */
public final class JFQManager {
	private static PointListen pointListen;

	/** 打开本地日志库，并补发上次没发出去的日志 */
	public static void init(Context context) {
		DatabaseManager.getInstance().init(context.getApplicationContext());
		SstLogManager.flushLater();
	}

	public static void setPointListen(PointListen listen) {
		pointListen = listen;
	}

	public static void showXiaomaiOffer(Context context) {
		context.startActivity(new Intent(context, JFQActivity.class));
	}
}
