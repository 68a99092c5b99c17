/*
 * Acts as the single entry point through which the app loads a server config, queries and spends
 * points, pages through two offer lists and sends reports. Most public methods first make sure a
 * Config is cached in NetSettings, fetching it through checkConfig when absent, and only then hand
 * the request to DataController. Offer pages after the first are requested by sending a
 * comma-joined slice of offer ids kept in offerIds or secondOfferIds, filled from earlier
 * responses. reset clears both id lists and the cached config, so paging restarts and the next
 * request fetches the config again.
 */
package cn.dm.android.data;

import android.content.Context;
import android.text.TextUtils;

import cn.dm.android.data.controller.DataController;
import cn.dm.android.data.controller.DownloadController;
import cn.dm.android.data.listener.CheckPointListener;
import cn.dm.android.data.listener.OfferListener;
import cn.dm.android.data.listener.RequestCallback;
import cn.dm.android.data.net.NetSettings;
import cn.dm.android.model.Config;
import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.OfferStats;
import cn.dm.android.model.Point;
import cn.dm.android.model.TaskInfo;
import cn.dm.android.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class DataManager {
	/**
	 * Created on the first getInstance call; later calls return the same object and ignore their
	 * context argument.
	 */
	private static DataManager mDataManager;

	private DataController mController;
	private Context mContext;
	private Logger mLogger = new Logger(DataManager.class.getSimpleName());

	/**
	 * Offer ids for the main list, gathered from each page response; joinPageIds slices it by page
	 * number and pageSize.
	 */
	private List<String> offerIds = new ArrayList<String>();

	/**
	 * Same role as offerIds but for the second offer list, so the two lists page independently.
	 */
	private List<String> secondOfferIds = new ArrayList<String>();

	private DataManager(Context context) {
		// The application context is kept rather than the caller's, since this object outlives any
		// single screen.
		mContext = context.getApplicationContext();
		mController = new DataController(mContext);
	}

	public static DataManager getInstance(Context context) {
		if (mDataManager == null) {
			mDataManager = new DataManager(context);
		}
		return mDataManager;
	}

	/**
	 * 配置信息初始化
	 * 
	 */
	public final void checkConfig(final RequestCallback callback) {
		// A cached config is answered at once with its JSON, with no network call; otherwise the
		// fetched response is parsed, stored in NetSettings and echoed back.
		mLogger.debug("Start to checkConfig");
		// 1:检测缓存
		if (NetSettings.getConfig() != null) {
			if (callback != null) {
				callback.onSuccess(new TaskInfo(NetSettings.getConfig().getJson()));
			}
		} else {
			// 2:无缓存，去取网络
			mController.requestConfig(new RequestCallback() {

				@Override
				public void onSuccess(TaskInfo obj) {
					mLogger.debug("Receive config response");
					// A network success still counts as a failure when the body is empty; if the
					// body cannot be parsed as a Config, it is parsed as an ErrorInfo instead.
					if (obj != null && !TextUtils.isEmpty(obj.name)) { // request network is success
						Config mConfig = Config.parse(obj.name);
						if (mConfig != null) {
							NetSettings.setConfig(mConfig);
							if (callback != null) {
								callback.onSuccess(new TaskInfo(obj.name));
							}
						} else if (callback != null) {
							callback.onError(ErrorInfo.parser(obj.name));
						}
					} else if (callback != null) {
						callback.onError(new ErrorInfo("", "fetch config error"));
					}
				}

				@Override
				public void onError(ErrorInfo obj) {
					if (callback != null) {
						callback.onError(obj);
					}
					mLogger.error("出现异常-> code:[" + obj.getCode() + "] text:["
							+ obj.getText() + "]");
				}
			});
		}
	}

	public final void checkPoints(final CheckPointListener listener) {
		mLogger.debug("Start to checkPoints");
		queryPoints(new RequestCallback() {

			@Override
			public void onSuccess(TaskInfo obj) {
				mLogger.debug("checkPoints complete:");
				// The response is parsed even when no listener is given; a null Point is reported
				// as an error rather than passed on.
				Point mPoint = Point.parser(obj.name);
				if (listener != null) {
					if (mPoint != null) {
						listener.onResponse(mPoint);
					} else {
						listener.onError(new ErrorInfo("", "fetch point error"));
					}
				}
			}

			@Override
			public void onError(ErrorInfo obj) {
				mLogger.debug("checkPoints error:");
				if (listener != null) {
					listener.onError(obj);
				}
			}
		});
	}

	public final void queryPoints(final RequestCallback callback) {
		// Config errors go straight to the caller's callback, and requestPoints is only reached
		// once a config exists.
		if (NetSettings.getConfig() == null) {
			mLogger.debug("checkPoints: Setting.getConfig() is null, re-config");
			checkConfig(new RequestCallback() {

				@Override
				public void onSuccess(TaskInfo obj) {
					mLogger.debug("checkPoints:config complete");
					mController.requestPoints(callback);
				}

				@Override
				public void onError(ErrorInfo info) {
					mLogger.debug("checkPoints:config error");
					if (callback != null) {
						callback.onError(info);
					}
				}
			});
		} else {
			mController.requestPoints(callback);
		}
	}

	public final void consumePoints(final int paramConsumePoint,
			final CheckPointListener listener) {

		// The consume amount is captured so the same request can be sent after a deferred config
		// fetch.
		if (NetSettings.getConfig() == null) {
			mLogger.debug("consumePoints: Setting.getConfig() is null, re-config");
			checkConfig(new RequestCallback() {

				@Override
				public void onSuccess(TaskInfo obj) {
					mLogger.debug("consumePoints: config complete");
					consumePointsRequest(paramConsumePoint, listener);
				}

				@Override
				public void onError(ErrorInfo obj) {
					mLogger.error("consumePoints: config error");
					if (listener != null) {
						listener.onError(obj);
					}
				}
			});
		} else {
			consumePointsRequest(paramConsumePoint, listener);
		}
	}

	private void consumePointsRequest(final int paramConsumePoint,
			final CheckPointListener listener) {
		mLogger.debug("Start to consume_Points");
		mController.consumePoints(paramConsumePoint, new RequestCallback() {

			@Override
			public void onSuccess(TaskInfo obj) {
				// The server's reply to a consume is parsed as the resulting Point.
				Point mPointAll = Point.parser(obj.name);
				if (listener != null) {
					if (mPointAll != null) {
						listener.onResponse(mPointAll);
					} else {
						listener.onError(new ErrorInfo("", "consume points error"));
					}
				}
			}

			@Override
			public void onError(ErrorInfo info) {
				if (listener != null) {
					listener.onError(info);
				}
			}
		});
	}

	/**
	 * 读取精品推荐信息
	 */
	public final void loadOfferList(final String type,
			final RequestCallback callback) {
		mLogger.debug("Start to get offer list");

		if (NetSettings.getConfig() == null) {
			checkConfig(new RequestCallback() {

				@Override
				public void onSuccess(TaskInfo obj) {
					// The type string is passed unchanged to requestOffers, unlike loadOfferPage,
					// which sends id slices.
					mController.requestOffers(type, callback);
				}

				@Override
				public void onError(ErrorInfo info) {
					if (callback != null) {
						callback.onError(info);
					}
				}
			});
		} else {
			mController.requestOffers(type,callback);
		}
	}

	/**
	 * 读取精品推荐列表信息
	 */
	public final void loadOfferPage(final OfferListener offerListener,
			final int page) {
		mLogger.debug("Start to get offer list");

		if (NetSettings.getConfig() == null) {
			checkConfig(new RequestCallback() {

				@Override
				public void onSuccess(TaskInfo obj) {
					fetchOfferPage(offerListener, page);
				}

				@Override
				public void onError(ErrorInfo info) {
					if (offerListener != null) {
						offerListener.onError(info);
					}
				}
			});
		} else {
			fetchOfferPage(offerListener, page);
		}
	}

	private void fetchOfferPage(final OfferListener offerListener,
			final int page) {
		// Page 1, or any page below 2, sends an empty id string; later pages send ids already
		// collected for that page.
		String ids = "";

		if (page > 1) {
			ids = joinPageIds(page, offerIds);
		}

		// If no ids fall in the requested page, the listener is told there is no more data and no
		// request is made.
		if (page > 1 && TextUtils.isEmpty(ids)) {
			offerListener.onNoMoreData();
		} else {
			mController.requestOffers(ids, new RequestCallback() {

				@Override
				public void onSuccess(TaskInfo obj) {
					// Order matters: the page is delivered first, then offerIds is handed to
					// collectOfferIds, and only after that does isLastPage read the list, so the
					// check sees whatever that call added.
					offerListener.onResponse(OfferStats.parseOffers(obj.name));
					DownloadController.collectOfferIds(obj.name, offerIds);

					if (isLastPage(page, offerIds)) offerListener.onNoMoreData();
					DownloadController.processTracking(obj.name, "tr");
				}

				@Override
				public void onError(ErrorInfo info) {
					if (offerListener != null) {
						offerListener.onError(info);
					}
				}
			});
		}
	}

	/**
	 * 读取单条app信息
	 */
	public final void loadOffer(final String type, final RequestCallback callback) {
		
		// Uses the second-offer request with the raw type string, without touching secondOfferIds.
		if (NetSettings.getConfig() == null) {
			checkConfig(new RequestCallback() {

				@Override
				public void onSuccess(TaskInfo obj) {
					mController.requestSecondOffers(type, callback);
				}

				@Override
				public void onError(ErrorInfo info) {
					if (callback != null) {
						callback.onError(info);
					}
				}
			});
		} else {
			mController.requestSecondOffers(type, callback);
		}
	}

	/**
	 * 读取二次精品推荐列表信息
	 */
	public final void loadSecondOfferPage(final OfferListener offerListener,
			final int page) {
		mLogger.debug("Start to get offer list");

		if (NetSettings.getConfig() == null) {
			checkConfig(new RequestCallback() {

				@Override
				public void onSuccess(TaskInfo obj) {
					fetchSecondOfferPage(offerListener, page);
				}

				@Override
				public void onError(ErrorInfo info) {
					if (offerListener != null) {
						offerListener.onError(info);
					}
				}
			});
		} else {
			fetchSecondOfferPage(offerListener, page);
		}
	}

	private void fetchSecondOfferPage(final OfferListener offerListener,
			final int page) {
		String ids = "";

		if (page > 1) {
			// Slices secondOfferIds the same way fetchOfferPage slices offerIds.
			ids = joinPageIds(page, secondOfferIds);
		}

		if (page > 1 && TextUtils.isEmpty(ids)) {
			offerListener.onNoMoreData();
		} else {
			mController.requestSecondOffers(ids, new RequestCallback() {

				@Override
				public void onSuccess(TaskInfo obj) {
					offerListener.onResponse(OfferStats.parseOffers(obj.name));
					DownloadController.collectOfferIds(obj.name, secondOfferIds);

					if (isLastPage(page, secondOfferIds)) offerListener.onNoMoreData();
					DownloadController.processTracking(obj.name, "tr");

				}

				@Override
				public void onError(ErrorInfo info) {
					if (offerListener != null) {
						offerListener.onError(info);
					}
				}
			});
		}
	}

	public final void queryOffer(String packageName,
			final RequestCallback callback) {
		// Sends the package name as the record key with no config check.
		mController.requestOfferRecord(packageName, callback);
	}

	/**
	 * 记录数据
	 * 
	 * @param offerId
	 * @param listener
	 */
	public final void submitOfferId(final int offerId,
			final OfferListener listener) {

		// The listener only ever receives errors here; a successful reply is handed to
		// OfferStats.parseRecord.
		mController.requestOfferRecord(String.valueOf(offerId), new RequestCallback() {

			@Override
			public void onSuccess(TaskInfo record) {
				OfferStats.parseRecord(record.name);
			}

			@Override
			public void onError(ErrorInfo obj) {
				if (listener != null) listener.onError(obj);
			}
		});
	}

	/**
	 * 上报
	 * 
	 * @param type
	 * @param data
	 */
	public final void doReport(final String type, final String data) {
		mLogger.debug("Start to do report:" + type);

		// If the config fetch fails, the report is dropped with no callback.
		if (NetSettings.getConfig() == null) {
			checkConfig(new RequestCallback() {

				@Override
				public void onSuccess(TaskInfo obj) {
					sendReport(type, data);
				}

				@Override
				public void onError(ErrorInfo info) {
				}
			});
		} else {
			sendReport(type, data);
		}

	}

	private void sendReport(String type, String data) {
		String rp = "";
		// Falls back to a fixed report address when there is no config or its report URL is empty.
		if (NetSettings.getConfig() != null
				&& !TextUtils.isEmpty(NetSettings.getConfig().getReportUrl())) {
			rp = NetSettings.getConfig().getReportUrl();
		} else {
			rp = "http://reports.example/rp";
		}
		mController.report(rp, type, data);
	}

	/**
	 * Static, so a user id can be stored before any instance exists.
	 */
	public static void setUserId(final String userId) {
		NetSettings.setUserId(userId);
	}

	public final void reset() {
		if (secondOfferIds != null) {
			secondOfferIds.clear();
		}
		if (offerIds != null) {
			offerIds.clear();
		}

		// Clearing the config makes the next guarded call fetch it again.
		NetSettings.setConfig(null);
	}

	/**
	 * Expects a cached config. With pageSize 10 and page 1, a list of 8 ids gives 10 > 8, so this
	 * is the last page; with exactly 10 ids it is not, and the next page request finds no ids and
	 * reports no more data.
	 */
	private boolean isLastPage(int page, List<String> offerIds) {
		return (offerIds != null && offerIds.size() > 0 && (NetSettings.getConfig()
				.getPageSize()) * page > offerIds.size());
	}

	/**
	 * Expects a cached config. With pageSize 10 and 25 ids, page 2 gives indices 10 to 19, page 3
	 * gives 20 to 24, and page 4 gives an empty string because 25 is not greater than 30.
	 */
	private String joinPageIds(final int page, List<String> oids) {
		if (oids != null && oids.size() > 0) {
			int pageSize = NetSettings.getConfig().getPageSize();
			if (oids.size() >= pageSize * page) {
				String ids = "";
				for (int i = (page - 1) * pageSize; i < pageSize * page; i++) {
					ids += oids.get(i) + ",";
				}
				// Drops the trailing comma added after the last id.
				return ids.substring(0, ids.length() - 1);
			} else if (oids.size() > (page - 1) * pageSize
					&& oids.size() < pageSize * page) {
				String ids = "";
				for (int j = (page - 1) * pageSize; j < oids.size(); j++) {
					ids += oids.get(j) + ",";
				}
				return ids.substring(0, ids.length() - 1);
			}
		}
		return "";
	}
}
