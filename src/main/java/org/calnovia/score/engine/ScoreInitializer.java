package org.calnovia.score.engine;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.calnovia.score.sdk.Constants;
import org.calnovia.score.sdk.db.SoftListDatabase;
import org.calnovia.score.sdk.net.HttpUtil;
import org.calnovia.score.sdk.store.ConfigStore;
import org.calnovia.score.sdk.util.DeviceUtil;
import org.calnovia.score.sdk.util.Logger;
import org.calnovia.score.sdk.util.Util;
import org.calnovia.score.sdk.widget.SoftItem;
import org.calnovia.score.sdk.widget.UpdateScordNotifier;
import org.json.JSONObject;

public class ScoreInitializer {

	private static ScoreInitializer instance = null;
	private UpdateScordNotifier notifier = null;

	private ScoreInitializer() {

	}

	public static ScoreInitializer getInstance() {
		if (instance == null)
			instance = new ScoreInitializer();
		return instance;
	}


	/**
	 * 每天上报一次统计数据
	 */
	public void reportDailyScores(Context context) {
		// 网络未连接，则跳过
		if (!DeviceUtil.isNetworkConnected(context)) {
			return;
		}
		// 取出Preference,在同一天内的数据就不再发送统计，每天最多只发送一次
		SharedPreferences sp = context.getSharedPreferences(
				"com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);

		// 不是同一天则发送
		SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd");
		String date = df.format(new Date(System.currentTimeMillis()));
		String YJF_DATE = sp.getString("YJF_DATE", "");
		if (YJF_DATE.equals(date)) {
			return;
		} else {
			// 不是在同一天的，记录当前日期并重新统计上报
			sp.edit().putString("YJF_DATE", date).commit();
		}

		// join all the data
		String dataFromServer = "{";
		
		
		String downloadApps = DeviceUtil.readRecords(context, Constants.DOWNLOAD_APPS);
		if (downloadApps != null && !downloadApps.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.DOWNLOAD_APPS
					+ "\":["
					+ downloadApps
							.substring(0, downloadApps.length() - 1) + "],";
		}

		String noNetworkY = DeviceUtil.readRecords(context, Constants.NO_NETWORK);
		if (noNetworkY != null && !noNetworkY.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.NO_NETWORK
					+ "\":["
					+ noNetworkY.substring(0,
							noNetworkY.length() - 1) + "],";
		}

		String initErrorY = DeviceUtil.readRecords(context, Constants.INIT_ERROR);
		if (initErrorY != null && !initErrorY.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.INIT_ERROR
					+ "\":["
					+ initErrorY.substring(0, initErrorY.length() - 1)
					+ "],";
		}

		String requestFailedY = DeviceUtil.readRecords(context, Constants.REQUEST_FAILED);
		if (requestFailedY != null && !requestFailedY.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.REQUEST_FAILED
					+ "\":["
					+ requestFailedY.substring(0, requestFailedY.length() - 1)
					+ "],";
		}

		String noDataY = DeviceUtil.readRecords(context, Constants.NO_DATA);
		if (noDataY != null && !noDataY.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.NO_DATA
					+ "\":["
					+ noDataY.substring(0, noDataY.length() - 1) + "],";
		}

		String cpcclY = DeviceUtil.readRecords(context, Constants.CPCCL);
		if (cpcclY != null && !cpcclY.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.CPCCL
					+ "\":["
					+ cpcclY.substring(0, cpcclY.length() - 1) + "],";
		}
		
		String cpsY = DeviceUtil.readRecords(context, Constants.CPS);
		if (cpsY != null && !cpsY.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.CPS
					+ "\":["
					+ cpsY.substring(0, cpsY.length() - 1) + "],";
		}
		String cpqdY = DeviceUtil.readRecords(context, Constants.CPQD);
		if (cpqdY != null && !cpqdY.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.CPQD
					+ "\":["
					+ cpqdY.substring(0, cpqdY.length() - 1) + "],";
		}
		
		String logininY = DeviceUtil.readRecords(context, Constants.LOGININ);
		if (logininY != null && !logininY.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.LOGININ
					+ "\":["
					+ logininY.substring(0, logininY.length() - 1) + "],";
		}
		
		
		String tasksY = DeviceUtil.readRecords(context, Constants.TASKS);
		if (tasksY != null && !tasksY.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.TASKS
					+ "\":["
					+ tasksY.substring(0, tasksY.length() - 1) + "],";
		}
		
		String completeY = DeviceUtil.readRecords(context, Constants.COMPLETE);
		if (completeY != null && !completeY.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.COMPLETE
					+ "\":["
					+ completeY.substring(0, completeY.length() - 1) + "],";
		}
		
		
		String usefulY = DeviceUtil.readRecords(context, Constants.USEFUL);
		if (usefulY != null && !usefulY.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.USEFUL
					+ "\":["
					+ usefulY.substring(0, usefulY.length() - 1) + "],";
		}

		
		String cpqd2Y = DeviceUtil.readRecords(context, Constants.CPQD2);
		if (cpqd2Y != null && !cpqd2Y.equals("")) {
			dataFromServer = dataFromServer
					+ "\""
					+ Constants.CPQD2
					+ "\":["
					+ cpqd2Y.substring(0, cpqd2Y.length() - 1) + "],";
		}	
	
		


		String cData = dataFromServer.substring(0,
				dataFromServer.length() - 1);
		if (cData.length() > 1) {
			cData = cData + "}";
		}

		ConfigStore.save(context, cData, 0);
	}

	/**
	 * 上报应用列表
	 */
	public void uploadSoftList(Context context, List mSoftItemList,
			String softList) {
		// 未连接网络，不发送，等待连接时再发送
		if (!DeviceUtil.isNetworkConnected(context)) {
			return;
		}

		String postData = "uuid=" + DeviceUtil.getUuid(context)
				+ "&softList="
				+ softList;

		// 发送HTTP请求
		byte[] result = HttpUtil.post(context, "http://sdk.score-service.example/EScore_Service/common/uuid_softlistE.do",
				postData);

		if (result != null) {
			try {
				JSONObject jObject = Util.Bytes2Json(result);
				String recvStatus = jObject.getString("status");

				if (recvStatus.equalsIgnoreCase("ok")) {
					SoftListDatabase db = new SoftListDatabase(context);
					SoftListDatabase.database = db.getWritableDatabase();
					for (int i = 0; i < mSoftItemList.size(); i++) {
						SoftItem item = (SoftItem) mSoftItemList.get(i);
						SoftListDatabase.deleteSoftListItem(db, item.packageName, item.appName);
					}
					SoftListDatabase.database.close();
					SoftListDatabase.database = null;
					db.close();

				}
			} catch (Exception e) {
				Logger.log("[ERR]", "softListFromServer: " + e);
			}
		}
	}

	public void setNotifier(UpdateScordNotifier notifier) {
		this.notifier = notifier;
	}

	/**
	 * 从服务器获取推荐墙、积分墙的请求网址.初始化.
	 * 
	 * @return false 失败 ,true成功
	 */
	public boolean initFromServer(Context context) {

		// 没有网络连接
		if (!DeviceUtil.isNetworkConnected(context)) {
			DeviceUtil.addRecord(context, Constants.NO_NETWORK);
			return false;
		}

		// 取出Preference
		SharedPreferences sp = context.getSharedPreferences(
				"com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);

		// 不是同一天则发送
		SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd");
		String date = df.format(new Date(System.currentTimeMillis()));
		String YJF_DATA = sp.getString("YJF_DATA", "");

		// uuid不为空表示，已经初始化,而且YJF_DATA为此刻的日期，就不再发送初始化请求
		String preUuid = sp.getString("uuid", "");
		if (!preUuid.equals("")) {
			if (YJF_DATA.equals(date)) {
				if (notifier != null) {
					notifier.updateScoreSuccess(0, 0, 0, null);
				}
				return true;
			}
		}
		String postData = DeviceUtil.getBaseParams(context) + "&sid="
				+ DeviceUtil.getSid(context) + "&mac="
				+ DeviceUtil.getMac(context)+"&coop_info="+sp.getString("coop_info", "")+"&wifimac="+DeviceUtil.getWifiMac(context);

		// 发送HTTP请求
		byte[] result = HttpUtil.request(context, "http://sdk.score-service.example/EScore_Service/visit/sdk_InitializeE.do", postData);
		if (result == null) {
			// 向服务器请求失败
			DeviceUtil.addRecord(context, Constants.REQUEST_FAILED);
			return false;
		}

		try {
			JSONObject jObject = Util.Bytes2Json(result);
			String status = jObject.getString("status");

			JSONObject Juuid = jObject.getJSONObject("data");
			if (Juuid == null) {
				DeviceUtil.addRecord(context, Constants.NO_DATA);
				return false;
			}
			if (status.equalsIgnoreCase("ok")) {
				
				String uuid = Juuid.getString("uuid");
				String sid = Juuid.getString("sid");
				String urlScore = Juuid.getString("scorewall");
				String urlRecommend = Juuid.getString("recommendwall");
				String scorewall_show = Juuid.getString("scorewall_show");
				String recommendwall_show = Juuid.getString("recommendwall_show");
				String plaque_show = Juuid.getString("plaque_show");
				sp.edit().putString("scoreUrl", urlScore).commit();
				sp.edit().putString("recoUrl", urlRecommend).commit();
				sp.edit().putString("scoreShow", scorewall_show).commit();
				sp.edit().putString("recoShow", recommendwall_show).commit();
				sp.edit().putString("plaqueShow", plaque_show).commit();
						

				// 本地没有uuid时保存服务器返回的uuid和sid
				if (DeviceUtil.getUuid(context) == null
						|| DeviceUtil.getUuid(context).equals("")) {
					sp.edit().putString("uuid", uuid).commit();
					sp.edit().putString("sid", sid).commit();
				}
				// 初始化成功后才将YJF_DATA日期更新成最新日期（初次使用同样如此）
				sp.edit().putString("YJF_DATA", date).commit();

				if (notifier != null) {
					notifier.updateScoreSuccess(0, 0, 0, null);
				}
				return true;
			}

		} catch (Exception e) {
			// 解析JSON错误
			DeviceUtil.addRecord(context, Constants.INIT_ERROR);
			Logger.log("[ERR]", "initializeFromServer: ", e.fillInStackTrace());
		}
		return false;

	}

}
