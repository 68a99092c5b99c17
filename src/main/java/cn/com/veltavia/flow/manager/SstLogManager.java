/*
 * Sending a log only stores it and starts a background flush. flush is synchronized, so
 * overlapping flushes run one after another, and it loops until the table is empty or a post
 * returns null.
 */
package cn.com.veltavia.flow.manager;

import cn.com.veltavia.flow.core.OfferManager;
import cn.com.veltavia.flow.database.DatabaseManager;
import cn.com.veltavia.flow.device.ResultHolder;
import cn.com.veltavia.flow.util.LogUtil;

/**
 * SST 事件日志：先存入本地表 sst_local，再按每批 10 条 POST 到广告墙服务的 sstlog，
 * 服务接收后才删除；发送失败的留在表里，下次再发。
 */
public final class SstLogManager {

	public static void send(String sstLog) {
		DatabaseManager.getInstance().insertLocalRecord(sstLog);
		flushLater();
	}

	/** 在后台线程发送积压的日志 */
	public static void flushLater() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				flush();
			}
		}).start();
	}

	private static synchronized void flush() {
		DatabaseManager db = DatabaseManager.getInstance();
		try {
			while (db.getLocalRecordCount() > 0) {
				ResultHolder holder = db.loadLocalRecords(0);
				// A null answer ends the flush with the batch kept, so it goes out again next
				// time. Rows are deleted only by the code the batch was loaded with.
				if (OfferManager.post("sstlog", holder.getItems().toString()) == null) {
					return;
				}
				db.deleteLocalRecords(holder.getCode());
			}
		} catch (Exception e) {
			LogUtil.info("SstLogManager", "send sst log failed: " + e);
		}
	}
}
