/*
 * Bridge object handed to a WebView page so its script can drive an offer wall. Through it the
 * page refreshes and requests offers, starts tasks, and checks whether apps are downloaded,
 * installed or open. It also sends event, API and SST logs. Almost every call is passed on to
 * OfferManager, either the instance built from ShowOffer in the constructor or its static methods,
 * with logging around some calls. Results come back as plain strings and booleans, which cross the
 * JavaScript boundary directly.
 */
package cn.com.veltavia.flow;

import android.content.Context;
import android.webkit.JavascriptInterface;

import cn.com.veltavia.flow.core.OfferManager;
import cn.com.veltavia.flow.manager.SstLogManager;
import cn.com.veltavia.flow.util.DateFormatter;
import cn.com.veltavia.flow.util.DebugHelper;
import cn.com.veltavia.flow.util.LogUtil;

import java.util.Date;

public class JFQ {
    private Context context;

    /**
     * Created once per bridge. Every instance method below uses it, and release hands cleanup to
     * it.
     */
    private OfferManager offerManager;

    public JFQ(Context context, ShowOffer showOffer) {
        super();
        this.context = context;
        offerManager = new OfferManager(this.context, showOffer);
    }

    @JavascriptInterface
    public static void logFromJs(String tracingPoint) {
        // Timing calls do nothing unless DebugHelper.ifdebug is set, so the page can call them in
        // any build without effect.
        if (DebugHelper.ifdebug)
            CostTimer.logElapsed(tracingPoint);
    }

    @JavascriptInterface
    public void logJsMessage(String tracingPoint) {
        if (DebugHelper.ifdebug)
            CostTimer.markStart(tracingPoint);
    }

    @JavascriptInterface
    public boolean refreshOffers() {
        offerManager.refreshOffers();

        // Always true, so the page gets no failure signal from this call or the other methods that
        // return true.
        return true;
    }

    @JavascriptInterface
    public boolean startTask(int taskId) {
        // An empty parameter string is passed so that both start methods share one OfferManager
        // path.
        offerManager.startTask(taskId, "");
        return true;
    }

    @JavascriptInterface
    public boolean startTaskWithParam(int taskId, String params) {

        offerManager.startTask(taskId, params);

        return true;
    }

    // 记录用户在广告墙的一些行为
    @JavascriptInterface
    public boolean recordEvent(String eventCategory, String eventAction, String eventLabel) {
        offerManager.recordEvent(eventCategory, eventAction, eventLabel);
        return true;
    }

    @JavascriptInterface
    public String getTaskInfo() {
        String taskInfos = offerManager.getTaskInfo();
        // Null and empty results both become the literal "error", so the page has one value to
        // test for.
        if (taskInfos == null || taskInfos.equals(""))
            return "error";
        else
            return taskInfos;
    }

    // 客户端需要的相关信息
    @JavascriptInterface
    public String getAppInfo(String packageName) {

        return offerManager.getAppInfo(packageName);
    }

    // 手机已安装app列表
    @JavascriptInterface
    public String getInstalledList() {
        // The list is built by OfferManager; this method only logs that it was called.
        String installedList = offerManager.getInstalledList();
        LogUtil.info(this.getClass().getSimpleName(), "in getInstalledList method and get all install app list");
        return installedList;
    }

    // 检测某个apk是否已下载
    @JavascriptInterface
    public boolean isDownloaded(String id, String downloadUrl, String isdirect, String pkg) {
        boolean downloaded = offerManager.isDownloaded(id, downloadUrl, isdirect, pkg);
        LogUtil.info(this.getClass().getSimpleName(), "in isDownload method,packageNmae is " + downloadUrl + ",result is:" + downloaded);
        return downloaded;
    }

    // 检测某个apk是否已打开
    @JavascriptInterface
    public boolean isAppOpen(String packageName) {
        boolean isOpen = OfferManager.isAppOpen(packageName);
        LogUtil.info(this.getClass().getSimpleName(), "in isOpen method,packageNmae is " + packageName + ",return is:"
                + isOpen);
        return isOpen;

    }

    @JavascriptInterface
    public void logHtml(String text) {
        LogUtil.debug("JFQ_HTML", text);
    }

    /**
     * 打开已安装好的app
     */
    @JavascriptInterface
    public boolean openApp(String packageName) {
        boolean launched = OfferManager.openApp(packageName);
        LogUtil.info(this.getClass().getSimpleName(), "in open method,and the " + packageName + ",return " + launched);
        return launched;
    }

    @JavascriptInterface
    public String requestOffers(String paramJson) {
        LogUtil.logTime(this.getClass().getSimpleName(), "TIME", new Date(), "in request method before send");
        return offerManager.requestOffers(paramJson);
    }

    // 广告墙添加日志API.
    @JavascriptInterface
    public String sendApiLog(String apiLog) {
        LogUtil.logTime(this.getClass().getSimpleName(), "TIME", new Date(), "in sendApiLog method before send");
        String status = OfferManager.sendApiLog(apiLog);
        LogUtil.logTime(this.getClass().getSimpleName(), "TIME", new Date(), "in sendApiLog method after send");

        return status;
    }

    // 上报SST事件，{at} 替换为当前时间
    @JavascriptInterface
    public boolean sendSstLog(String sstLog) {
        // The time is formatted by DateFormatter at the moment of the call, so each report carries
        // the time the page sent it.
        SstLogManager.send(sstLog.replace("{at}", DateFormatter.format(new Date())));
        LogUtil.info(this.getClass().getSimpleName(), "called sendSstLog method");
        return true;
    }

    // 广告墙显示消息
    @JavascriptInterface
    public void showToast(String message) {
        LogUtil.info(this.getClass().getSimpleName(), "in showToast method and show message is:" + message);
        OfferManager.showToast(message);
    }

    @JavascriptInterface
    public String getOfferList(String receiveParam) {
        // Static call, so it does not use the manager instance built for this bridge.
        String offerList = OfferManager.getOfferList(receiveParam);
        LogUtil.info(this.getClass().getSimpleName(), "in getOffer List method after send");
        return offerList;
    }

    @JavascriptInterface
    public void cancelTasks() {
        offerManager.cancelTasks();
    }

    // 页面加载失败：关闭等待框，不再提示重新加载
    public void onLoadError() {
        // This method has no @JavascriptInterface, so a WebView that requires the annotation does
        // not expose it to the page.
        offerManager.finishLoading();
    }

    public void release() {
        // Delegates cleanup to the manager once the page is gone; the null check avoids a crash if
        // the manager is absent.
        if (offerManager != null)
            offerManager.release();
    }
}
