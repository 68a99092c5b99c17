/*
 * Fetches offer-wall ad lists and per-ad details over HTTP, turns the JSON replies into
 * AppSummaryList and AppDetail objects, and either launches an installed package or hands a
 * DownloadTask to DownloadManager. A single instance, made by getInstance, registers itself with
 * DownloadManager and ActionStatusManager, and their callbacks feed static SparseArray tables
 * keyed by ad id, by download-URL hash or by the hash of an app string. loadAdList fills these
 * tables, saves PackageRecords, checks which listed packages are installed and trims the list
 * against a quota fetched from a second endpoint. getAppDetail and getAdState later read the
 * tables. Download and install callbacks turn a URL hash back into an ad id through packageAdIds,
 * which only launchOrDownloadApp fills, so events for URLs never registered there are dropped.
 */
package com.selmero.os.df;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.selmero.base.model.app.AdData;
import com.selmero.base.model.app.AppAction;
import com.selmero.base.model.app.AppData;
import com.selmero.base.model.app.AppFlags;
import com.selmero.base.request.ApiRequest;
import com.selmero.base.request.DownloadTask;
import com.selmero.common.codec.PackageNameEncoder;
import com.selmero.common.codec.ParamEncoder;
import com.selmero.common.http.HttpClient;
import com.selmero.common.http.RequestStatistics;
import com.selmero.common.json.JsonUtils;
import com.selmero.common.listener.ListenerRegistry;
import com.selmero.common.log.DebugLogger;
import com.selmero.common.log.Logger;
import com.selmero.common.thread.MainThreadHandler;
import com.selmero.core.action.ActionStatusListener;
import com.selmero.core.action.ActionStatusManager;
import com.selmero.core.action.LaunchReport;
import com.selmero.core.action.LaunchReporter;
import com.selmero.core.action.PackageRecord;
import com.selmero.core.action.PackageRecordStore;
import com.selmero.core.cleanup.task.PackageCleaner;
import com.selmero.core.download.DownloadManager;
import com.selmero.core.url.UrlBuilder;
import com.selmero.engine.download.ApkDownloadListener;
import com.selmero.engine.download.DownloadItem;
import com.selmero.os.df.text.ErrorMessages;
import com.selmero.os.points.service.control.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分墙管理器
 */
public class OfferWallManager extends ListenerRegistry implements ActionStatusListener, ApkDownloadListener {
    /**
     * Maps the hashCode of a download URL to its ad id. launchOrDownloadApp writes it and the
     * download and install callbacks read it; a missing key reads as 0, and those callbacks then
     * drop the event.
     */
    private static SparseIntArray packageAdIds = new SparseIntArray();
    /**
     * Ad id to ad name, written by loadAdList for every parsed entry. The raw SparseArray holds
     * Objects, so readers must cast.
     */
    private static SparseArray adNames = new SparseArray();
    /**
     * Ad id to the PackageNameEncoder form of the package name, written by loadAdList. getAdState
     * casts it to String and hashes it to look up the two action-state tables.
     */
    private static SparseArray adPackageNames = new SparseArray();
    /**
     * Ad id to the "er" value as stored after the zero-points override in loadAdList.
     */
    private static SparseIntArray adErrorFlags = new SparseIntArray();
    /**
     * Ad id to the "isr" value as stored after the zero-points override in loadAdList.
     */
    private static SparseIntArray adStatusFlags = new SparseIntArray();
    /**
     * Ad id to a download state: 0 after a failed download, 2 while progress arrives, and 1 after
     * success or when getAppDetail finds a cached file. Unknown ids read as 0.
     */
    private static SparseIntArray downloadStates = new SparseIntArray();
    /**
     * Keyed by the hashCode of the app string passed to onActionType_StatusChange for action type
     * 3, holding the last status reported for it.
     */
    private static SparseIntArray installActionStates = new SparseIntArray();
    /**
     * Keyed by the hashCode of the app string passed to onActionType_StatusChange for action type
     * 13, holding the last status reported for it.
     */
    private static SparseIntArray statusActionStates = new SparseIntArray();

    /**
     * Gives 0 for ad ids that never had a download event, because SparseIntArray.get defaults to
     * 0.
     */
    static int getDownloadState(int wadid) {
        return downloadStates.get(wadid);
    }

    /**
     * Gives 3 only when both action-state tables hold 1 for the ad's encoded package name, and 1
     * in every other case.
     */
    static int getAdState(int wadid) {
        int installedState = installedFlags.get(wadid, 1);
        int status = adStatusFlags.get(wadid, 1);
        int errorFlag = adErrorFlags.get(wadid, 1);

        // The ad must first have passed through loadAdList, which stores its encoded package name.
        // An id never listed throws here instead of returning a state.
        String app = (String) adPackageNames.get(wadid);
        if (app == null) {
            throw new NullPointerException("invalid wadid , app is null!");
        }

        // Uses the same hashCode keying as onActionType_StatusChange, so the lookup only matches
        // when that callback received this same encoded string.
        int key = app.hashCode();
        int installState = installActionStates.get(key);
        int statusState = statusActionStates.get(key);

        int ret = 1;
        // Example: installState 1 and statusState 1 give 3. installState 1 with statusState 0, or
        // any key never reported (which reads as 0), gives 1.
        if (installState == 1 && statusState == 1) {
            ret = 3;
            return ret;
        }
        return ret;
    }

    /**
     * Ad id to 1 when processInstalledApps or onApkInstallSuccess saw the package installed, and 0
     * when the check reported it absent. Readers default to 1 for ids never checked.
     */
    private static SparseIntArray installedFlags = new SparseIntArray();
    /**
     * Page size shared by every list call that does not pass its own size. setPageSize and the
     * deprecated overloads that take a count change it for all later requests.
     */
    private static int pageSize = 20;
    private static boolean debugEnabled = false;
    /**
     * Application context set by the constructor. It is static so the static helpers can reach it,
     * and it stays null until getInstance has run once.
     */
    static Context appContext;
    private static OfferWallManager instance;
    /**
     * Sent as the "rtype" query value. loadAdList rejects any value other than these four.
     */
    public static final int REQUEST_ALL = 1;
    public static final int REQUEST_GAME = 2;
    public static final int REQUEST_APP = 3;
    public static final int REQUEST_SPECIAL_SORT = 4;
    /**
     * Pool of twice the processor count in threads that runs AppSummaryTask for the asynchronous
     * list requests.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    /**
     * A separate pool of the same size for AppDetailTask, so detail requests do not wait in the
     * same queue as list requests.
     */
    private ExecutorService detailExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
    /**
     * Created on the first successful list reply and then updated in place with the newest "rsd"
     * and "e" values from each later reply.
     */
    static AdListCache adListCache;

    /**
     * 异步方式获取广告列表
     *
     * @param page        当前广告列表页码位置
     * @param pageSize    每页广告条数
     * @param requestType 请求类型
     * @param onOrOff     nshw 参数，-1 时不附带
     * @param dtype       dtype 参数，-1 时不附带
     * @param callback    广告列表回调接口
     */
    private void requestAdListAsync(final int page, final int pageSize, final int requestType, final int onOrOff, final int dtype, AdListCallback callback) {
        // A null callback is logged and no task is submitted, so the caller gets no reply at all.
        if (callback == null) {
            Logger.logError("DiyOfferWall", "*************\nAppSummaryDataInterface can't be null!\n*************", new Object[0]);
            return;
        }
        // Returns at once; the request runs on an executor thread.
        executor.submit(new AppSummaryTask(this, page, pageSize, requestType, onOrOff, dtype, callback));
    }

    // 查询可用名额，返回 il 与 it 的差值，失败时为 0
    private int fetchRemainingQuota(String rdsDT, String ext) {
        // Stays 0 when there is no reply, the reply cannot be parsed, the code is not zero or
        // parsing throws. Callers then treat the quota as zero.
        int remaining = 0;
        ApiRequest limitRequest = new ApiRequest();
        // The rsd and ext values come from the list reply that is being trimmed.
        limitRequest.setRsd(rdsDT);
        limitRequest.setExt(ext);
        limitRequest.setEndpoint(ApiConfig.LIMIT_API);
        String url = UrlBuilder.buildRequestUrl(appContext, limitRequest);
        RequestStatistics statics = new RequestStatistics();
        statics.setCategory("wl");
        statics.setAction("a_dw_lmt");
        JSONObject jsonObject = JsonUtils.parse(HttpClient.get(appContext, url, statics));
        if (jsonObject != null) {
            try {
                // A reply without "c" reads as -1 and is handled as a failure.
                int code = JsonUtils.getInt(jsonObject, "c", -1);
                if (code != 0) {
                    String msg = ErrorMessages.getMessage(code);
                    Logger.logWarn("DiyOfferWall", "DiyOfferWallManager request result code:%d, %s",
                            new Object[]{Integer.valueOf(code), msg});
                } else {
                    JSONObject dJson = JsonUtils.getJSONObject(jsonObject, "d", (JSONObject) null);
                    int used = JsonUtils.getInt(dJson, "it", 0);
                    int limit = JsonUtils.getInt(dJson, "il", 0);
                    // Example: it=3 and il=10 give 7. it=12 and il=10 leave the result at 0 rather
                    // than going negative.
                    if (used <= limit) {
                        remaining = limit - used;
                    }
                }
            } catch (Exception e) {
            }
        }
        return remaining;
    }

    // 同步方式获取广告列表
    final synchronized AppSummaryList loadAdList(int pageIndex, int adNumPerPage, int requestType, int onOrOff, int dtype) {
        AppSummaryList ret = null;
        // Each failed check only logs, then falls through to return null.
        if (pageIndex < 1) {
            Logger.logError("DiyOfferWall", "pageIndex should not less than 1!", new Object[0]);
        } else if (adNumPerPage < 1) {
            Logger.logError("DiyOfferWall", "adNumPerPage should not less than 1!", new Object[0]);
        } else if (requestType != REQUEST_ALL && requestType != REQUEST_GAME && requestType != REQUEST_APP && requestType != REQUEST_SPECIAL_SORT) {
            Logger.logError("DiyOfferWall", "requestType should be one of the following values:\n* REQUEST_ALL \n* REQUEST_GAME \n* REQUEST_APP \n* REQUEST_SPECIAL_SORT", new Object[0]);
        } else if (onOrOff != -1 && onOrOff != 0 && onOrOff != 1) {
            Logger.logError("DiyOfferWall", "showOrNot should be one of the following values:\n* IN_SHOW \n* NOT_SHOW", new Object[0]);
        } else if (dtype != -1 && dtype != 1 && dtype != 2) {
            Logger.logError("DiyOfferWall", "dtype should be one of the following values:\n* ADLIST_DEFAULT(default) \n* ADLIST_SPECIAL(special with url and md5)", new Object[0]);
        } else {
            if (debugEnabled) {
            }
            StringBuffer params = new StringBuffer(512);
            // Example: page 1, size 20, REQUEST_ALL, onOrOff 0, dtype 1 build
            // "p=1&n=20&rtype=1&nshw=0&dtype=1".
            params.append("p=").append(pageIndex).append("&n=").append(adNumPerPage).append("&rtype=").append(requestType);
            if (onOrOff != -1) {
                params.append("&nshw=").append(onOrOff);
            }
            if (dtype != -1) {
                params.append("&dtype=").append(dtype);
            }

            // The query string is encoded as one unit before UrlBuilder adds it to the list URL.
            String paramStr = ParamEncoder.encode(params.toString());
            String reponse = UrlBuilder.buildUrl(appContext, ApiConfig.AD_LIST_URL, paramStr, 409);
            RequestStatistics statics = new RequestStatistics();
            statics.setCategory("wl");
            statics.setAction("a_dw_req");
            String json = HttpClient.get(appContext, reponse, statics);
            JSONObject jsonObject = JsonUtils.parse(json);
            // A missing or unparseable reply gives null without touching any table.
            if (jsonObject == null) {
                DebugLogger.log("DiyOfferWall", "Can't get the json data of AdList", new Object[0]);
                return null;
            }
            try {
                int code = JsonUtils.getInt(jsonObject, "c", -1);
                int codeTime = JsonUtils.getInt(jsonObject, "ct", -1);
                // A non-zero code, or a missing "c" read as -1, is logged with its mapped message
                // and gives null.
                if (code != 0) {
                    String msg = ErrorMessages.getMessage(code);
                    Logger.logError("DiyOfferWall", "请求广告列表数据失败 : %d, %s", new Object[]{Integer.valueOf(code), msg});
                    return null;
                }
                JSONObject dJson = JsonUtils.getJSONObject(jsonObject, "d", (JSONObject) null);
                // "rsd" and "e" default to empty strings. Both are copied onto every AppSummary
                // and reused for the quota request and later download requests.
                String rdsDT = JsonUtils.getString(dJson, "rsd", "");
                String ext = JsonUtils.getString(dJson, "e", "");
                try {
                    if (adListCache == null) {
                        adListCache = new AdListCache(rdsDT, ext);
                    } else {
                        adListCache.setExt(ext);
                        adListCache.setRsd(rdsDT);
                    }
                } catch (Exception e) {
                }
                // The points unit defaults to "积分" when "u" is absent, and every ad in this reply
                // shares it.
                String pointsUnit = JsonUtils.getString(dJson, "u", "积分");
                ret = new AppSummaryList();
                // The loop below needs "ad" to be present. Without it amArr is null,
                // amArr.length() throws, and the outer catch turns the whole call into null.
                JSONArray amArr = JsonUtils.getJSONArray(dJson, "ad", (JSONArray) null);
                for (int i = 0; i < amArr.length(); i++) {
                    // Each entry has its own try, so a malformed entry is skipped and the others
                    // are still added.
                    try {
                        JSONObject am = amArr.getJSONObject(i);
                        int wadId = JsonUtils.getInt(am, "wadid", 0);
                        int pId = JsonUtils.getInt(am, "pkid", 0);
                        String pkgName = JsonUtils.getString(am, "pn", (String) null);
                        // Entries without "pn" are skipped before any table is written, so they
                        // never reach getAdState.
                        if (pkgName == null) {
                            continue;
                        }
                        int pkgVer = JsonUtils.getInt(am, "pvc", 0);
                        String pkgArgCheck = JsonUtils.getString(am, "adk", "");
                        String pkgAdName = JsonUtils.getString(am, "name", "");
                        String pkgIconUrl = JsonUtils.getString(am, "siu", "");
                        String pkgAdText = JsonUtils.getString(am, "adtxt", "");
                        int pkgPoints = JsonUtils.getInt(am, "points", 0);
                        String pkgJumpUrl = JsonUtils.getString(am, "url", "");
                        String pkgCodeMd5 = JsonUtils.getString(am, "md5code", "");
                        String pkgSize = JsonUtils.getString(am, "size", "");

                        String taskSteps = JsonUtils.getString(am, "task_steps", "");
                        String taskAlert = JsonUtils.getString(am, "task_alert", "");
                        String taskOpen = JsonUtils.getString(am, "task_open", "");

                        int etm = JsonUtils.getInt(am, "etm", 0);
                        // The ad type defaults to 5 when "at" is absent.
                        int at = JsonUtils.getInt(am, "at", 5);
                        int isr = JsonUtils.getInt(am, "isr", 0);
                        int er = JsonUtils.getInt(am, "er", 0);
                        int hsd = JsonUtils.getInt(am, "exp", 0);

                        // Example: at=4 or at=0 becomes 5, while 3 and 5 pass unchanged.
                        if (at != 3 && at != 5) {
                            // 3 与 5 以外的类型统一按 5 处理
                            at = 5;
                        }
                        // An ad worth zero or negative points is stored with both flags at 1,
                        // whatever the server sent for "isr" and "er".
                        if (pkgPoints <= 0) {
                            // 积分为0时，isr 与 er 均置为 1
                            isr = 1;
                            er = 1;
                        }
                        AppSummary newApp = new AppSummary();
                        newApp.setAdId(wadId);
                        newApp.setPackageId(pId);
                        newApp.setPackageName(pkgName);
                        newApp.setVersionCode(pkgVer);
                        newApp.setAdKey(pkgArgCheck);
                        newApp.setAppName(pkgAdName);
                        newApp.setIconUrl(pkgIconUrl);
                        newApp.setAdText(pkgAdText);
                        newApp.setSize(pkgSize);
                        newApp.setPoints(pkgPoints);
                        newApp.setDownloadUrl(pkgJumpUrl);
                        newApp.setMd5(pkgCodeMd5);
                        newApp.setTaskSteps(taskSteps);
                        newApp.setTaskAlert(taskAlert);
                        newApp.setTaskOpen(taskOpen);
                        // "etm" is multiplied by 1000 before storing, e.g. 30 becomes 30000.
                        newApp.setEffectiveTime(etm * 1000);
                        newApp.setAdType(at);
                        newApp.setInstallFlag(isr);
                        newApp.setActivateFlag(er);
                        newApp.setExpFlag(hsd);

                        newApp.setRsd(rdsDT);
                        newApp.setExt(ext);
                        newApp.setPointsUnit(pointsUnit);
                        // The tables are keyed by wadId, so a repeated id overwrites the earlier
                        // entry. Entries without "wadid" all share key 0.
                        adStatusFlags.put(wadId, isr);
                        adNames.put(wadId, pkgAdName);
                        // The encoded form is stored so getAdState can hash it the same way the
                        // action-state tables are keyed.
                        adPackageNames.put(wadId, PackageNameEncoder.encode(pkgName));
                        adErrorFlags.put(wadId, er);
                        ret.add(newApp);
                    } catch (Throwable e) {
                    }
                }
                try {
                    // A failure while saving records is ignored and the list is still returned.
                    saveAppSummaries(ret);
                } catch (Throwable e) {
                }
                try {
                    // Builds one AppAction with action type 3 per ad, carrying name, package,
                    // version code and install flag, for processInstalledApps.
                    List<AppAction> appInfos = new ArrayList<AppAction>();
                    for (int i = 0; i < ret.size(); i++) {
                        AppSummary app = ret.get(i);
                        AppAction appAction = new AppAction(app.getAdId(), 3);
                        AppData appData = new AppData();
                        appData.setAppName(app.getAppName());
                        appData.setPackageName(app.getPackageName());
                        appAction.setAppData(appData);
                        AdData appAd = new AdData();
                        appAd.setVersionCode(app.getVersionCode());
                        appAction.setAdData(appAd);
                        AppFlags appFlag = new AppFlags();
                        appFlag.setInstallFlag(app.getInstallFlag() != 0);
                        appAction.setFlags(appFlag);
                        appInfos.add(appAction);
                    }
                    // A failure in this step is ignored, and the list is returned unchanged by it.
                    processInstalledApps(appInfos);
                } catch (Throwable e) {
                }

                try {
                    // Example: remaining 2 and seven ads, five of them with task status 1. The
                    // first two status-1 ads are kept, the other three are removed, and ads with
                    // other statuses always stay. If the quota request fails, remaining is 0 and
                    // every status-1 ad is removed from a non-empty list.
                    int remainingCount = fetchRemainingQuota(rdsDT, ext);
                    // Trimming only happens when the list is longer than the remaining quota.
                    if (ret.size() > remainingCount) {
                        ArrayList<AppSummary> userFilterApps = new ArrayList<AppSummary>();
                        int gamePoints = 0;
                        for (int i = 0; i < ret.size(); i++) {
                            AppSummary app = ret.get(i);
                            if (app.getTaskStatus() == 1) {
                                if (gamePoints < remainingCount) {
                                    gamePoints++;
                                } else {
                                    userFilterApps.add(app);
                                }
                            }
                        }
                        if (userFilterApps.size() != 0) {
                            ret.removeApps(userFilterApps);
                        }
                    }
                } catch (Exception e) {
                }

                // Runs after trimming, so every status-3 ad left in the list reports 0 points.
                for (int i = 0; i < ret.size(); i++) {
                    if (ret.get(i).getTaskStatus() == 3) {
                        ret.get(i).setPoints(0);
                    }
                }
                if (debugEnabled) {
                }
            } catch (Throwable e) {
                // Any other failure is logged and the partly built list is dropped, so the caller
                // gets null.
                Logger.logException("DiyOfferWall", e);
                ret = null;
            }
        }
        return ret;
    }

    /**
     * Starts one new thread per call running ApkDownloadTask, without using either pool.
     */
    private void loadAppDetailAsync(int wadid, String jumpUrl, String pkgCodeMd5, String entc, boolean withPoints, ResultCallback resultCallback) {
        ApkDownloadTask task = new ApkDownloadTask(this, wadid, jumpUrl, pkgCodeMd5, entc, withPoints, resultCallback);
        (new Thread(task)).start();
    }

    /**
     * Upserts one PackageRecord per summary, keyed by encoded package name: find, then insert when
     * absent or update when present. A flag equal to 1 is also pushed to ActionStatusManager as
     * action 3 or 13 with status 1.
     */
    private void saveAppSummaries(AppSummaryList apps) {
        PackageRecordStore store = PackageRecordStore.getInstance(appContext);
        for (int i = 0; i < apps.size(); i++) {
            PackageRecord ps = new PackageRecord();
            String encodedPackageName = PackageNameEncoder.encode(apps.get(i).getPackageName());
            ps.setAppName(apps.get(i).getAppName());
            ps.setEncodedPackageName(encodedPackageName);
            // Only the value 1 sets the install state. Any other value leaves the record's
            // default.
            if (apps.get(i).getInstallFlag() == 1) {
                ps.setInstallState(1);
                ActionStatusManager.getInstance().updateStatus(encodedPackageName, 3, 1);
            }
            if (apps.get(i).getActivateFlag() == 1) {
                ps.setActivateState(1);
                ActionStatusManager.getInstance().updateStatus(encodedPackageName, 13, 1);
            }
            ps.setPackageId(apps.get(i).getPackageId());
            ps.setAdId(apps.get(i).getAdId());

            PackageRecord stored = store.find(encodedPackageName);
            if (stored == null) {
                store.insert(ps);
            } else {
                store.update(ps);
            }
        }
    }

    // 针对已经安装的应用进行队列清理操作。
    private void processInstalledApps(List<AppAction> apps) {
        // Records in installedFlags whether each listed package is on the device. For installed
        // packages without a server install flag and without a stored package id, it marks the
        // record installed and activated and passes the package to PackageCleaner.
        if (apps == null) {
            return;
        }
        try {
            List<String> delPackageInfoArr = null;
            try {
                if (apps.size() == 0) {
                    return;
                }

                for (AppAction app : apps) {
                    if (app.getAppData() == null) {
                        continue;
                    }
                    if (app.getAppData().getPackageName() == null) {
                        continue;
                    }
                    if (app.getFlags() == null) {
                        app.setFlags(new AppFlags());
                    }
                    // Entries for which checkInstalled returns false are skipped and leave
                    // installedFlags unchanged.
                    if (!app.getFlags().checkInstalled(appContext, app.getAppData().getPackageName())) {
                        continue;
                    }
                    // checkInstalled ran but the package is absent, so 0 is stored.
                    if (!app.getFlags().isInstalled()) {
                        installedFlags.put(app.getAdId(), 0);
                        continue;
                    }
                    installedFlags.put(app.getAdId(), 1);
                    // Packages the server already flagged as installed need no local record
                    // change.
                    if (app.getFlags().hasInstallFlag()) {
                        continue;
                    }
                    String encodedPackageName = PackageNameEncoder.encode(app.getAppData().getPackageName());
                    PackageRecordStore store = PackageRecordStore.getInstance(appContext);
                    PackageRecord ps = store.find(encodedPackageName);
                    // Records that already hold a package id from the list are left as they are.
                    if (ps.getPackageId() != 0) {
                        continue;
                    }
                    PackageRecord newPs = new PackageRecord();
                    newPs.setEncodedPackageName(encodedPackageName);
                    newPs.setInstallState(1);
                    newPs.setActivateState(1);
                    // Reports actions 3 and 13 with status 1 before the record is written.
                    ActionStatusManager.getInstance().updateStatus(encodedPackageName, 3, 1);
                    ActionStatusManager.getInstance().updateStatus(encodedPackageName, 13, 1);
                    // Tries update first and inserts only when no row was updated, so a record
                    // made earlier for this package is overwritten rather than duplicated.
                    int result = store.update(newPs);
                    if (result == 0) {
                        store.insert(newPs);
                    }
                    if (delPackageInfoArr == null) {
                        delPackageInfoArr = new ArrayList<String>();
                    }
                    if (debugEnabled) {
                    }
                    // The plain package name, not the encoded one, is collected for
                    // PackageCleaner.
                    delPackageInfoArr.add(app.getAppData().getPackageName());
                }
            } catch (Throwable exception) {
            }

            try {
                // Removal runs once after the loop. Because the list is kept outside the inner
                // try, names collected before a mid-loop failure are still removed.
                if (delPackageInfoArr != null && delPackageInfoArr.size() > 0) {
                    PackageCleaner.removePackages(appContext, delPackageInfoArr);
                }
            } catch (Throwable e) {
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 获取OfferWallManager对象实例
     *
     * @param context android.content.Context对象
     * @return 返回OfferWallManager对象实例
     */
    public synchronized static OfferWallManager getInstance(Context context) {

        // A null context throws instead of returning the existing instance.
        if (context == null) {
            throw new NullPointerException("Context must not be null");
        }

        // Created once; contexts passed to later calls are ignored.
        if (instance == null) {
            instance = new OfferWallManager(context);
        }
        return instance;
    }

    /**
     * Keeps only the application context so the singleton does not hold an Activity. Because the
     * constructor runs once, the two listener registrations are never repeated.
     */
    private OfferWallManager(Context context) {
        super();
        appContext = context.getApplicationContext();
        DownloadManager.getInstance(appContext).registerListener(this);
        ActionStatusManager.getInstance().registerListener(this);
    }

    /**
     * 同步方式获取广告应用详情
     *
     * @param appSummary 广告概要对象
     * @return AppDetail对象，可能为null，使用前请先判断是否为null
     */
    public AppDetail getAppDetail(AppSummary appSummary) {
        // Builds the detail URL as DETAIL_URL + "/" + detailId + ".js", e.g. detailId 42 gives
        // ".../42.js", and fetches it with GET without encoding.
        StringBuffer params = new StringBuffer(512);
        params.append(ApiConfig.DETAIL_URL).append("/").append(appSummary.getDetailId()).append(".js");
        RequestStatistics statics = new RequestStatistics();
        statics.setCategory("wl");
        statics.setAction("a_dw_dt");
        String json = HttpClient.get(appContext, params.toString(), statics);
        JSONObject dtJson = JsonUtils.parse(json);
        // Returns null when there is no reply, no "d" object or any parse failure.
        if (dtJson == null) {
            return null;
        }
        try {
            JSONObject ad = JsonUtils.getJSONObject(dtJson, "d", (JSONObject) null);
            if (ad == null) {
                return null;
            }
            String name = JsonUtils.getString(ad, "name", "");
            String pn = JsonUtils.getString(ad, "pn", "");
            String url = JsonUtils.getString(ad, "url", "");
            String pvn = JsonUtils.getString(ad, "pvn", "");
            String siu = JsonUtils.getString(ad, "siu", "");
            // "liu" must be present. Without it the array access throws and the outer catch gives
            // null.
            JSONArray liuArray = JsonUtils.getJSONArray(ad, "liu", (JSONArray) null);
            String[] liu = new String[liuArray.length()];
            for (int i = 0; i < liuArray.length(); i++) {
                liu[i] = liuArray.getString(i);
            }
            String desc = JsonUtils.getString(ad, "desc", "");
            String size = JsonUtils.getString(ad, "size", "");
            String cat = JsonUtils.getString(ad, "cat", "");
            String author = JsonUtils.getString(ad, "author", "");
            String md5code = JsonUtils.getString(ad, "md5code", "");
            String last_edit = JsonUtils.getString(ad, "last_edit", "");

            // Descriptive fields come from the detail reply. Points, unit, version code, rsd, ext,
            // ad key, task texts, package id and flags are copied from the summary.
            AppDetail appDetail = new AppDetail();
            appDetail.setAppName(name);
            appDetail.setPackageName(pn);
            appDetail.setDownloadUrl(url);
            appDetail.setVersionName(pvn);
            appDetail.setIconUrl(siu);
            appDetail.setImageUrls(liu);
            appDetail.setDescription(desc);
            appDetail.setSize(size);
            appDetail.setCategory(cat);
            appDetail.setAuthor(author);
            appDetail.setMd5(md5code);
            appDetail.setLastEdit(last_edit);
            appDetail.setAdId(appSummary.getAdId());
            appDetail.setPoints(appSummary.getPoints());
            appDetail.setPointsUnit(appSummary.getPointsUnit());
            appDetail.setVersionCode(appSummary.getVersionCode());
            appDetail.setRsd(appSummary.getRsd());
            appDetail.setExt(appSummary.getExt());
            appDetail.setAdKey(appSummary.getAdKey());
            appDetail.setAdText(appSummary.getAdText());
            appDetail.setTaskSteps(appSummary.getTaskSteps());
            appDetail.setTaskAlert(appSummary.getTaskAlert());
            appDetail.setEffectiveTime(appSummary.getEffectiveTime());
            appDetail.setTaskOpen(appSummary.getTaskOpen());
            appDetail.setPackageId(appSummary.getPackageId());
            appDetail.setInstallFlag(appSummary.getInstallFlag());
            appDetail.setActivateFlag(appSummary.getActivateFlag());

            // Only when the server flag is 0, the local check saw the package absent and no
            // download state exists does a cached file matching url and md5 mark the download
            // done. Ids never seen read as 1, 1 and 0, so they skip the check.
            try {
                int wadId = appSummary.getAdId();
                int installedState = installedFlags.get(wadId, 1);
                int state = adStatusFlags.get(wadId, 1);
                int downloadState = downloadStates.get(wadId, 0);
                if (state == 0 && installedState == 0 && downloadState == 0) {
                    File cachedFile = DownloadManager.getInstance(appContext).getCachedFile(url, md5code);
                    if (cachedFile != null && cachedFile.exists()) {
                        downloadStates.put(appSummary.getAdId(), 1);
                    }
                }
            } catch (Throwable e) {
            }
            return appDetail;
        } catch (Throwable e) {
        }
        // Reached only when parsing threw. The caller gets null.
        return null;
    }

    /**
     * （同步不建议使用）同步方式获取广告列表
     *
     * @param page        当前广告列表页码位置
     * @param adNum       每页广告条数
     * @param requestType 请求类型
     * @return AppSummaryList对象，可能为null，使用前请先判断是否为null
     */
    @Deprecated
    public AppSummaryList getAdList(int page, int adNum, int requestType) {
        // Changes the shared page size for all later calls, then asks with nshw 0 and dtype 2.
        setPageSize(adNum);
        return loadAdList(page, pageSize, requestType, 0, 2);
    }

    /**
     * （同步不建议使用）同步方式获取广告列表
     *
     * @param page        当前广告列表页码位置
     * @param requestType 请求类型
     * @param specialAds  是否需要获取特殊广告
     * @return AppSummaryList对象，可能为null，使用前请先判断是否为null
     */
    @Deprecated
    public AppSummaryList getAdList(int page, int requestType, boolean specialAds) {
        // specialAds picks dtype 2 instead of 1. nshw is always 0.
        return loadAdList(page, pageSize, requestType, 0, specialAds ? 2 : 1);
    }

    /**
     * 请使用该方法从网络获取广告列表，同步方法
     *
     * @param requestType 请求类型
     * @return AppSummaryList对象，可能为null， 使用前请先判断是否为null
     */
    public AppSummaryList getAdList(int requestType) {
        // Always asks for page 1 with the shared page size and dtype 1.
        return loadAdList(1, pageSize, requestType, 0, 1);
    }

    /**
     * 请使用该方法从网络获取广告列表，同步方法
     *
     * @param requestType 请求类型
     * @param specialAds  是否需要获取特殊广告
     * @return AppSummaryList对象，可能为null， 使用前请先判断是否为null
     */
    public AppSummaryList getAdList(int requestType, boolean specialAds) {
        return loadAdList(1, pageSize, requestType, 0, specialAds ? 2 : 1);
    }

    /**
     * 获取积分墙特殊广告,同步方法
     *
     * @return AppSummaryList对象
     */
    public AppSummaryList getSpecialAdList() {
        // Asks for 80 ads on page 1 and keeps those with task status 3. It returns an empty list,
        // never null, when the request fails.
        AppSummaryList specialAdList = new AppSummaryList();
        AppSummaryList adList = loadAdList(1, 80, REQUEST_ALL, 0, 1);
        if (adList == null) {
            return specialAdList;
        }
        for (int i = 0; i < adList.size(); i++) {
            AppSummary asd = adList.get(i);
            if (asd.getTaskStatus() == 3) {
                specialAdList.add(asd);
            }
        }
        return specialAdList;
    }

    /**
     * 异步方式获取广告详情数据
     *
     * @param appSummary 广告概要对象
     * @param callback   详情回调接口
     */
    public void loadAppDetailData(AppSummary appSummary, AppDetailCallback callback) {
        // Holds the singleton's lock only for the null check. The task is submitted after the lock
        // is released.
        synchronized (OfferWallManager.instance) {
            if (callback == null) {
                Logger.logError("DiyOfferWall", "AppDetailDataInterface can't be null!", new Object[0]);
                return;
            }
        }
        AppDetailTask adt = new AppDetailTask(this, appSummary, callback);
        // Runs on detailExecutor; the callback is invoked from there.
        detailExecutor.submit(adt);
    }

    /**
     * （不建议使用）异步方式获取广告列表数据
     *
     * @param page        当前广告列表页码位置
     * @param adNum       每页广告条数
     * @param requestType 请求类型
     * @param callback    广告列表回调接口
     */
    @Deprecated
    public void requestAdList(int page, int adNum, int requestType, AdListCallback callback) {
        // Changes the shared page size for all later calls before queuing the request with dtype
        // 2.
        setPageSize(adNum);
        requestAdListAsync(page, pageSize, requestType, 0, 2, callback);
    }

    /**
     * 异步方式获取广告列表数据
     *
     * @param page        当前广告列表页码位置
     * @param requestType 请求类型
     * @param callback    获取数据后返回的数据接口实现
     */
    @Deprecated
    public void requestAdList(int page, int requestType, AdListCallback callback) {
        // Uses the shared page size and dtype 1.
        requestAdListAsync(page, pageSize, requestType, 0, 1, callback);
    }

    /**
     * 异步方式获取广告列表数据
     *
     * @param page        当前广告列表页码位置
     * @param requestType 请求类型
     * @param specialAds  是否需要获取特殊广告,true为是，false为否
     * @param callback    获取数据后返回的数据接口实现
     */
    @Deprecated
    public void requestAdList(int page, int requestType, boolean specialAds, AdListCallback callback) {
        // specialAds picks dtype 2 instead of 1, as in the synchronous overloads.
        requestAdListAsync(page, pageSize, requestType, 0, specialAds ? 2 : 1, callback);
    }

    /**
     * 请使用本方法异步方式从网络获取广告列表
     *
     * @param requestType 请求类型
     * @param callback    广告列表回调接口
     */
    public void requestAdList(int requestType, AdListCallback callback) {
        // Always page 1 with the shared page size and dtype 1.
        requestAdListAsync(1, pageSize, requestType, 0, 1, callback);
    }

    /**
     * 请使用本方法异步方式从网络获取广告列表
     *
     * @param requestType 请求类型
     * @param specialAds  是否需要获取特殊广告
     * @param callback    广告列表回调接口
     */
    public void requestAdList(int requestType, boolean specialAds, AdListCallback callback) {
        requestAdListAsync(1, pageSize, requestType, 0, specialAds ? 2 : 1, callback);
    }

    /**
     * 暂停服务
     */
    public void pauseService() {
        try {
            // Any exception from stopping is swallowed, so callers get no sign of failure.
            ServiceController.stop(appContext);
        } catch (Throwable e) {
        }
    }

    /**
     * 恢复服务
     */
    public void resumeService() {
        try {
            // Any exception from starting is swallowed, so callers get no sign of failure.
            ServiceController.start(appContext);
        } catch (Throwable e) {
        }
    }

    /**
     * 已安装则启动，否则下载apk
     *
     * @param appDetail 需要启动或者下载的app
     */
    public void launchOrDownloadApp(AppDetail appDetail) {
        // A null detail is logged and nothing else happens.
        if (appDetail == null) {
            Logger.logError("DiyOfferWall", "AppDetailObject is null ! Please make sure the value is not null!", new Object[0]);
            return;
        }
        PackageInfo packageInfo = null;
        try {
            // NameNotFoundException means the package is not installed, which sends control to the
            // download branch.
            packageInfo = appContext.getPackageManager().getPackageInfo(appDetail.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            // 已安装,启动
            if (appDetail.getTaskStatus() == 1 && appDetail.getEffectiveTime() != 0) {
                LaunchReport answer = new LaunchReport();
                answer.setEncodedPackageName(PackageNameEncoder.encode(appDetail.getPackageName()));
                answer.setAppName(appDetail.getAppName());
                answer.setEffectiveTime(appDetail.getEffectiveTime());
                LaunchReporter.report(appContext, answer);
            }
            Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appDetail.getPackageName());
            // Packages without a launchable activity stop here, after any report has already gone
            // out.
            if (intent == null) {// 没有可启动的界面
                return;
            }
            // NEW_TASK is required because the activity is started from the application context
            // rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } else {// 下载
            // A download needs both a non-empty URL and a non-empty md5. Otherwise the error is
            // logged and nothing starts.
            if (appDetail.getDownloadUrl() == null) {
                Logger.logError("DiyOfferWall", "广告id：" + appDetail.getAdId() + "  " + appDetail.getAppName() + " " + "DownloadUrl is null ! Download Fail!" + "\n请确保获取的广告列表方法中，附带获取url的参数的值为 true", new Object[0]);
                return;
            }
            if (appDetail.getDownloadUrl().equals("")) {
                Logger.logError("DiyOfferWall", "广告id：" + appDetail.getAdId() + "  " + appDetail.getAppName() + " " + "DownloadUrl is null ! Download Fail!" + "\n请确保获取的广告列表方法中，附带获取url的参数的值为 true", new Object[0]);
                return;
            }
            if (appDetail.getMd5() == null) {
                Logger.logError("DiyOfferWall", "广告id：" + appDetail.getAdId() + "  " + appDetail.getAppName() + " " + "Download Fail!" + "\n请确保获取的广告列表方法中，附带获取url的参数的值为 true", new Object[0]);
                return;
            }
            if (appDetail.getMd5().equals("")) {
                Logger.logError("DiyOfferWall", "广告id：" + appDetail.getAdId() + "  " + appDetail.getAppName() + " " + "Download Fail!" + "\n请确保获取的广告列表方法中，附带获取url的参数的值为 true", new Object[0]);
                return;
            }
            // Action type 3 carries name, package, version, URL, md5 and both flags to
            // DownloadManager.
            AppAction appAction = new AppAction(appDetail.getAdId(), 3);
            AppData appData = new AppData();
            appData.setAppName(appDetail.getAppName());
            appData.setPackageName(appDetail.getPackageName());
            appAction.setAppData(appData);
            AdData appAd = new AdData();
            appAd.setVersionCode(appDetail.getVersionCode());
            appAd.setDownloadUrl(appDetail.getDownloadUrl());
            appAd.setMd5(appDetail.getMd5());
            appAction.setAdData(appAd);
            AppFlags appFlag = new AppFlags();
            appFlag.setInstallFlag(appDetail.getInstallFlag() != 0);
            appFlag.setActivateFlag(appDetail.getActivateFlag() != 0);
            appAction.setFlags(appFlag);

            // The download request goes to DOWNLOAD_API with the ad's rsd and ext.
            ApiRequest listRequest = new ApiRequest();
            listRequest.setRsd(appDetail.getRsd());
            listRequest.setEndpoint(ApiConfig.DOWNLOAD_API);
            listRequest.setExt(appDetail.getExt());

            // 请求参数
            StringBuffer paramBuf = new StringBuffer(512);
            // Example for ad 101 with key "k": "wadid=101&adk=k&entc=512&pos=game&hsd=0"; entc,
            // pos and hsd are fixed here.
            paramBuf.append("wadid=").append(appDetail.getAdId()).append("&adk=").append(appDetail.getAdKey()).append("&entc=").append(512).append("&pos=").append("game").append("&hsd=").append(0);
            String params = ParamEncoder.encode(paramBuf.toString());
            listRequest.setParams(params);

            DownloadTask adDataTask = new DownloadTask();
            adDataTask.setAppAction(appAction);
            adDataTask.setTaskSteps(appDetail.getTaskSteps());
            adDataTask.setTaskAlert(appDetail.getTaskAlert());
            adDataTask.setShowNotification(true);
            adDataTask.setAutoInstall(true);
            adDataTask.setRequest(listRequest);
            adDataTask.setEffectiveTime((long) appDetail.getEffectiveTime());
            // Registers the URL hash before starting so the download callbacks can resolve the ad
            // id. Two ads sharing one URL keep only the later id.
            packageAdIds.put(appDetail.getDownloadUrl().hashCode(), appDetail.getAdId());
            DownloadManager.getInstance(appContext).startDownload(adDataTask, null);
        }
    }

    /**
     * 已安装则启动，否则下载apk
     *
     * @param appSummary 需要启动或者下载的app
     */
    public void launchOrDownloadApp(AppSummary appSummary) {
        // Same launch-or-download flow as the AppDetail overload, reading the same fields from an
        // AppSummary.
        if (appSummary == null) {
            Logger.logError("DiyOfferWall", "AppSummaryObject is null ! Please make sure the value is not null!", new Object[0]);
            return;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(appSummary.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            // 已安装,启动
            if (appSummary.getTaskStatus() == 1 && appSummary.getEffectiveTime() != 0) {
                LaunchReport answer = new LaunchReport();
                answer.setEncodedPackageName(PackageNameEncoder.encode(appSummary.getPackageName()));
                answer.setAppName(appSummary.getAppName());
                answer.setEffectiveTime(appSummary.getEffectiveTime());
                LaunchReporter.report(appContext, answer);
            }
            Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appSummary.getPackageName());
            if (intent == null) {// 没有可启动的界面
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } else {// 下载
            // A download needs both a non-empty URL and a non-empty md5. Otherwise the error is
            // logged and nothing starts.
            if (appSummary.getDownloadUrl() == null) {
                Logger.logError("DiyOfferWall", "广告id：" + appSummary.getAdId() + "  " + appSummary.getAppName() + " " + "DownloadUrl is null ! Download Fail!" + "\n请确保获取的广告列表方法中，附带获取url的参数的值为 true", new Object[0]);
                return;
            }
            if (appSummary.getDownloadUrl().equals("")) {
                Logger.logError("DiyOfferWall", "广告id：" + appSummary.getAdId() + "  " + appSummary.getAppName() + " " + "DownloadUrl is null ! Download Fail!" + "\n请确保获取的广告列表方法中，附带获取url的参数的值为 true", new Object[0]);
                return;
            }
            if (appSummary.getMd5() == null) {
                Logger.logError("DiyOfferWall", "广告id：" + appSummary.getAdId() + "  " + appSummary.getAppName() + " " + "Download Fail!" + "\n请确保获取的广告列表方法中，附带获取url的参数的值为 true", new Object[0]);
                return;
            }
            if (appSummary.getMd5().equals("")) {
                Logger.logError("DiyOfferWall", "广告id：" + appSummary.getAdId() + "  " + appSummary.getAppName() + " " + "Download Fail!" + "\n请确保获取的广告列表方法中，附带获取url的参数的值为 true", new Object[0]);
                return;
            }
            AppAction appAction = new AppAction(appSummary.getAdId(), 3);
            AppData appData = new AppData();
            appData.setAppName(appSummary.getAppName());
            appData.setPackageName(appSummary.getPackageName());
            appAction.setAppData(appData);
            AdData appAd = new AdData();
            appAd.setVersionCode(appSummary.getVersionCode());
            appAd.setDownloadUrl(appSummary.getDownloadUrl());
            appAd.setMd5(appSummary.getMd5());
            appAction.setAdData(appAd);
            AppFlags appFlag = new AppFlags();
            appFlag.setInstallFlag(appSummary.getInstallFlag() != 0);
            appFlag.setActivateFlag(appSummary.getActivateFlag() != 0);
            appAction.setFlags(appFlag);

            ApiRequest listRequest = new ApiRequest();
            listRequest.setRsd(appSummary.getRsd());
            listRequest.setEndpoint(ApiConfig.DOWNLOAD_API);
            listRequest.setExt(appSummary.getExt());

            // 请求参数
            StringBuffer paramBuf = new StringBuffer(512);
            // Same fixed entc, pos and hsd values as the AppDetail overload.
            paramBuf.append("wadid=").append(appSummary.getAdId()).append("&adk=").append(appSummary.getAdKey()).append("&entc=").append(512).append("&pos=").append("game").append("&hsd=").append(0);
            String params = ParamEncoder.encode(paramBuf.toString());
            listRequest.setParams(params);

            DownloadTask adDataTask = new DownloadTask();
            adDataTask.setAppAction(appAction);
            adDataTask.setTaskSteps(appSummary.getTaskSteps());
            adDataTask.setTaskAlert(appSummary.getTaskAlert());
            adDataTask.setShowNotification(true);
            adDataTask.setAutoInstall(true);
            adDataTask.setRequest(listRequest);
            adDataTask.setEffectiveTime((long) appSummary.getEffectiveTime());
            // Registers the URL hash before starting so the download callbacks can resolve the ad
            // id.
            packageAdIds.put(appSummary.getDownloadUrl().hashCode(), appSummary.getAdId());
            DownloadManager.getInstance(appContext).startDownload(adDataTask, null);
        }

    }

    /**
     * 预加载广告
     *
     * @param wadId 需要预加载广告的唯一标识
     */
    public void preloadAd(int wadId) {
        // Same as the two-argument form with no callback.
        preloadAd(wadId, null);
    }

    /**
     * 预加载广告
     *
     * @param wadId 需要预加载广告的唯一标识
     * @param resultCallback 预加载广告的回调接口实现类
     */
    public void preloadAd(int wadId, ResultCallback resultCallback) {
        // Each call starts its own thread rather than using a pool.
        PreloadTask preloadTask = new PreloadTask(this, resultCallback, wadId);
        Thread t = new Thread(preloadTask);
        t.start();
    }

    /**
     * 异步方式下载apk
     *
     * @param appDetail 需要下载的apk应用
     */
    public void downloadApk(AppDetail appDetail) {
        // Same as the two-argument form with no callback.
        downloadApk(appDetail, null);
    }

    /**
     * 异步方式下载apk
     *
     * @param appDetail 需要下载的apk应用
     * @param resultCallback apk下载回调接口
     */
    public void downloadApk(AppDetail appDetail, ResultCallback resultCallback) {
        // Returns at once; the work runs on a new thread started by loadAppDetailAsync.
        loadAppDetailAsync(appDetail.getAdId(), appDetail.getRsd(), appDetail.getExt(), appDetail.getAdKey(), appDetail.getTaskStatus() == 3, resultCallback);
    }

    /**
     * 异步方式下载apk
     *
     * @param appSummary 需要下载的apk应用
     */
    public void downloadApk(AppSummary appSummary) {
        // Same as the two-argument form with no callback.
        downloadApk(appSummary, null);
    }

    /**
     * 异步方式下载apk
     *
     * @param appSummary 需要下载的apk应用
     * @param resultCallback apk下载回调接口
     */
    public void downloadApk(AppSummary appSummary, ResultCallback resultCallback) {
        // Returns at once; the work runs on a new thread started by loadAppDetailAsync.
        loadAppDetailAsync(appSummary.getAdId(), appSummary.getRsd(), appSummary.getExt(), appSummary.getAdKey(), appSummary.getTaskStatus() == 3, resultCallback);
    }

    /**
     * 设置请求的广告列表每页显示的广告条数
     *
     * @param pageSize 设置请求的广告列表每页显示的广告条数
     */
    public synchronized void setPageSize(int pageSize) {
        // Writes only on change and does not validate. A value below 1 makes every later list
        // request that uses the shared size fail validation and return null.
        if (pageSize != OfferWallManager.pageSize) {
            if (debugEnabled) {
            }
            OfferWallManager.pageSize = pageSize;
        }
    }

    /**
     * Action type 3 goes to installActionStates and 13 to statusActionStates, keyed by the app
     * string's hashCode. Other types are ignored.
     */
    @Override
    public void onActionType_StatusChange(String app, int actionType, int status) {
        switch (actionType) {
            case 3:
                installActionStates.put(app.hashCode(), status);
                break;
            case 13:
                statusActionStates.put(app.hashCode(), status);
                break;
            default:
        }
    }

    /**
     * Sets the ad's download state to 0 and tells each listener. With no listeners registered it
     * returns before touching downloadStates.
     */
    @Override
    public void onApkDownloadFailed(DownloadItem downloadObject) {
        try {
            List<DiyAppNotify> appNotifys = getDownloadStateListeners();
            if (downloadObject == null || appNotifys == null || appNotifys.size() <= 0) {
                return;
            }
            // The URL hash must have been registered by launchOrDownloadApp. An unknown hash reads
            // as 0 and the event is dropped.
            int key = downloadObject.getUrl().hashCode();
            int wadid = packageAdIds.get(key);
            if (wadid != 0) {
                downloadStates.put(wadid, 0);
                for (int idx = 0; idx < appNotifys.size(); idx++) {
                    DiyAppNotify diyAppNotify = appNotifys.get(idx);
                    if (diyAppNotify != null) {
                        diyAppNotify.onDownloadFailed(wadid);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Sets the state to 2 on every progress event and forwards the values unchanged. With no
     * listeners the state is not updated.
     */
    @Override
    public void onApkDownloadProgressUpdate(DownloadItem downloadObject, long currentPosition, long fileSize, int percent, long rate) {
        try {
            List<DiyAppNotify> appNotifys = getDownloadStateListeners();
            if (downloadObject == null || appNotifys == null || appNotifys.size() <= 0) {
                return;
            }
            // An unknown URL hash reads as 0 and the event is dropped.
            int key = downloadObject.getUrl().hashCode();
            int wadid = packageAdIds.get(key);
            if (wadid != 0) {
                downloadStates.put(wadid, 2);
                for (int idx = 0; idx < appNotifys.size(); idx++) {
                    DiyAppNotify diyAppNotify = appNotifys.get(idx);
                    if (diyAppNotify != null) {
                        diyAppNotify.onDownloadProgressUpdate(wadid, currentPosition, fileSize, percent, rate);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Start events are ignored, so the state stays as it was until the first progress event.
     */
    @Override
    public void onApkDownloadStart(DownloadItem downloadObject) {
    }

    /**
     * Sets the state to 1 and tells each listener. With no listeners the state is not updated.
     */
    @Override
    public void onApkDownloadSuccess(DownloadItem downloadObject, File downloadFile) {
        try {
            List<DiyAppNotify> appNotifys = getDownloadStateListeners();
            if (downloadObject == null || appNotifys == null || appNotifys.size() <= 0) {
                return;
            }
            // An unknown URL hash reads as 0 and the event is dropped.
            int key = downloadObject.getUrl().hashCode();
            int wadid = packageAdIds.get(key);
            if (wadid != 0) {
                downloadStates.put(wadid, 1);
                for (int idx = 0; idx < appNotifys.size(); idx++) {
                    DiyAppNotify diyAppNotify = appNotifys.get(idx);
                    if (diyAppNotify != null) {
                        diyAppNotify.onDownloadSuccess(wadid);
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The key is looked up in packageAdIds as given, so it matches only when the caller passes the
     * download URL's hashCode.
     */
    @Override
    public void onApkInstallSuccess(int key) {
        try {
            List<DiyAppNotify> appNotifys = getDownloadStateListeners();
            if (appNotifys == null || appNotifys.size() <= 0) {
                return;
            }
            int wadid = packageAdIds.get(key);
            if (wadid != 0) {
                // Marks the ad installed, which getAppDetail later reads.
                installedFlags.put(wadid, 1);
                if (debugEnabled) {
                }
                for (int idx = 0; idx < appNotifys.size(); idx++) {
                    DiyAppNotify diyAppNotify = appNotifys.get(idx);
                    if (diyAppNotify != null) {
                        // Listeners are always called on the main thread: directly when already
                        // there, otherwise posted through InstallNotifyTask.
                        if (MainThreadHandler.isMainThread()) {
                            diyAppNotify.onInstallSuccess(wadid);
                        } else {
                            MainThreadHandler handler = MainThreadHandler.getInstance();
                            handler.post(new InstallNotifyTask(this, diyAppNotify, wadid));
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }

    }

}
