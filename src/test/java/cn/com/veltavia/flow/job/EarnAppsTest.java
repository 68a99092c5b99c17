/*
 * Drives the earn tab's app tasks (the hot list, the offer list, download, install, trial and
 * sign-in) and checks what the server's store records. device registers a package with a launcher
 * activity in the shadow package manager. front makes one package's activity the top task.
 * launched consumes the next started activity and tests its package. earnTab first puts the app
 * itself in front, then logs in and opens the hot list; offerWall switches to the offer list.
 * device must run before the tab opens: in these tests an installed app changes which rows the
 * server's list holds and what they offer, as 3 rows instead of 2 for the hot list.
 */
package cn.com.veltavia.flow.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ServerTestSupport.waitFor;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.service.DownloadService;
import stubserver.ServerTestSupport;
import stubserver.StandInServer;
import stubserver.Store;

/** The earn tab's app tasks, from the launcher as the seeded user 13800138000, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EarnAppsTest {

	/**
	 * user() looks up this phone in the store, so score checks see what the server actually
	 * granted.
	 */
	private static final String PHONE = "13800138000";

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	@Test
	public void hotListShowsTheServersAppsWithAnInstalledSignableOneOnTop() {
		device("com.example.kz.fitness", "口袋健身");
		MainTabActivity tabs = earnTab();
		ListView list = (ListView) tabs.findViewById(R.id.fragment_app_hot_lv_addata);
		// waitFor polls the condition, so the row checks below run only once the adapter holds
		// exactly three rows.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("口袋健身", name(list, 0));
		// The installed fitness app heads the list with a sign-in reward, while the app not yet
		// installed offers its download reward.
		assertEquals("签到+8流币", text(list, 0, R.id.lvitem_tv_adpoints));
		assertEquals("天天记账", name(list, 1));
		assertEquals("下载安装+20流币", text(list, 1, R.id.lvitem_tv_adpoints));
		assertEquals("快看新闻", name(list, 2));
	}

	@Test
	public void downloadInstallAndTryRewardTheTaskOnce() {
		Application app = RuntimeEnvironment.getApplication();
		MainTabActivity tabs = earnTab();
		ListView list = (ListView) tabs.findViewById(R.id.fragment_app_hot_lv_addata);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("天天记账", name(list, 0));
		// getView(0, null, list) builds a fresh row to pass as the clicked view, at position and
		// id 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The click starts the detail page; ServerTestSupport.next() hands back that started
		// activity for casting.
		AppHotDetailActivity detail = (AppHotDetailActivity) ServerTestSupport.next();
		Button install = (Button) detail.findViewById(R.id.app_detail_btn_open_or_install);
		waitFor(() -> install.isShown() && install.getText().toString().equals("下载安装"));
		install.performClick();
		// Other services may be started before the download; the loop skips their intents until it
		// reaches DownloadService.
		Intent download = shadowOf(app).getNextStartedService();
		while (!download.getComponent().getClassName().equals(DownloadService.class.getName())) {
			download = shadowOf(app).getNextStartedService();
		}
		// Robolectric does not run a started service by itself; buildService creates it with the
		// captured intent, and startCommand delivers it with flags 0 and start id 1.
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

		waitFor(() -> install.getText().toString().equals("下载成功,请安装!"));
		Intent installer = shadowOf(app).getNextStartedActivity();
		// The installer is started with the package-archive MIME type, and its data path must name
		// a downloaded file that is not empty.
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(new File(installer.getData().getPath()).length() > 0);
		// A second click while the button offers installation starts the installer again with the
		// same file instead of downloading again.
		install.performClick();
		assertEquals(installer.getData(), shadowOf(app).getNextStartedActivity().getData());
		// Registering the package stands for the install finishing; the app is then expected to
		// launch it.
		device("com.example.kz.account", "天天记账");
		waitFor(() -> launched("com.example.kz.account"));
		// The trial is timed only while that package is in front; the 80-second limit below leaves
		// room for the minute-long trial.
		front("com.example.kz.account");
		waitFor(() -> "请体验1分钟".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> "任务完成，奖励已派发！".equals(ShadowToast.getTextOfLatestToast()), 80000);

		// A score of 20 matches the row's +20 reward, and a single ledger entry shows the task was
		// paid once.
		assertEquals(20, user().userScore);
		assertEquals(1, server.get().store.ledger.size());
		assertEquals("体验应用：天天记账", server.get().store.ledger.get(0).desc);
		assertEquals("任务已完成,打开", install.getText().toString());
		// Once completed, the task leaves the hot list, which drops from 2 rows to 1.
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void hotSignInOpensTheAppAndStoresTheStep() {
		device("com.example.kz.fitness", "口袋健身");
		MainTabActivity tabs = earnTab();
		ListView list = (ListView) tabs.findViewById(R.id.fragment_app_hot_lv_addata);
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// With the fitness app installed, its row opens the sign-in page instead of the download
		// detail page.
		AppHotSignActivity sign = (AppHotSignActivity) ServerTestSupport.next();
		Button button = (Button) sign.findViewById(R.id.app_detail_btn_open_or_install);
		ListView steps = (ListView) sign.findViewById(R.id.app_detail_lv_steps);
		waitFor(() -> button.isShown() && steps.getAdapter().getCount() == 3);
		button.performClick();
		// launched reads the next started activity, so the app must have opened the fitness
		// package at once on the click.
		assertTrue(launched("com.example.kz.fitness"));
		front("com.example.kz.fitness");

		waitFor(() -> "签到成功，奖励已派发！".equals(ShadowToast.getTextOfLatestToast()));
		// 8 is the sign-in reward the row advertised.
		waitFor(() -> user().userScore == 8);
		assertEquals("签到应用：口袋健身", server.get().store.ledger.get(0).desc);
		assertEquals("签到成功", button.getText().toString());
	}

	@Test
	public void offerWallListShowsTheOffersWithTheServersSignableAppOnTop() {
		device("com.example.weather", "晴雨天气");
		ListView list = offerWall();
		// Five rows: the weather app shows at row 0 as the server's signable entry, and again at
		// row 2 among the offers.
		assertEquals("晴雨天气", name(list, 0));
		assertEquals("签到+5流币", text(list, 0, R.id.lvitem_tv_adpoints));
		assertEquals("随手记事", name(list, 1));
		assertEquals("下载安装+30流币", text(list, 1, R.id.lvitem_tv_adpoints));
		assertEquals("晴雨天气", name(list, 2));
		assertEquals("口袋阅读", name(list, 3));
		assertEquals("方块消消乐", name(list, 4));

		// Row 1 is a download offer; its description arrives later, so the test waits for the text
		// before checking the button.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AppDetailActivity detail = (AppDetailActivity) ServerTestSupport.next();
		TextView desc = (TextView) detail.findViewById(R.id.app_detail_tv_appdesc);
		waitFor(() -> desc.getText().toString().equals("简单好用的记事本，支持分类和提醒。"));
		assertEquals("下载安装", ((Button) detail.findViewById(R.id.app_detail_btn_open_or_install)).getText().toString());
	}

	@Test
	public void offerSignInStoresTheStepAndOpensTheApp() {
		// Three steps is the seed's sign-in plan for the weather app.
		AppSignActivity sign = weatherSignPage(3);
		Button button = (Button) sign.findViewById(R.id.app_detail_btn_open_or_install);
		button.performClick();
		assertTrue(launched("com.example.weather"));

		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(5, user().userScore);
		assertEquals("签到应用：晴雨天气", server.get().store.ledger.get(0).desc);
		button.performClick();
		// Signing the same step a second time is refused with the failure toast.
		assertEquals("签到失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offerSignInFailsOnNoAnswerThenMarksTheStepOfItsNumber() {
		// This plan has two steps: step 1 with status 2 and step 2 with status 0, so the page is
		// awaited with two rows.
		server.get().on("getymapphandlelist.do", req -> StandInServer.Response.json("{\"returnCode\":1,\"returnValue\":["
				+ "{\"appID\":1102,\"stepsNo\":1,\"stepsName\":\"次日打开签到\",\"status\":2},"
				+ "{\"appID\":1102,\"stepsNo\":2,\"stepsName\":\"第3天打开签到\",\"status\":0}]}"));
		// The first sign-in meets a 503 and must show failure; the route then answers returnCode 1
		// so the retry succeeds.
		server.get().on("addymappsign.do", req -> StandInServer.Response.refuse(503, "down"));
		AppSignActivity sign = weatherSignPage(2);
		Button button = (Button) sign.findViewById(R.id.app_detail_btn_open_or_install);
		ListView steps = (ListView) sign.findViewById(R.id.app_detail_lv_steps);
		button.performClick();
		waitFor(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast()));
		server.get().on("addymappsign.do", req -> StandInServer.Response.json("{\"returnCode\":1}"));
		button.performClick();

		waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
		// After success, the step numbered 1 reads done and step 2 stays not done.
		assertEquals("已完成", text(steps, 0, R.id.item_steps_date));
		assertEquals("未完成", text(steps, 1, R.id.item_steps_date));
	}

	@Test
	public void aFailedHotListShowsItsFailure() {
		// With the hot list request refused, the failure toast shows and the list view stays on
		// screen.
		server.get().on("getkzapplist.do", req -> StandInServer.Response.refuse(503, "down"));
		MainTabActivity tabs = earnTab();
		waitFor(() -> "加载失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(tabs.findViewById(R.id.fragment_app_hot_lv_addata).isShown());
	}

	/** The installed weather app's sign-in page, opened from the offer wall, once its button and its steps show. */
	private AppSignActivity weatherSignPage(int stepCount) {
		device("com.example.weather", "晴雨天气");
		ListView list = offerWall();
		// Row 0 is the signable entry, which opens AppSignActivity; stepCount depends on the plan
		// the server returns.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppSignActivity sign = (AppSignActivity) ServerTestSupport.next();
		Button button = (Button) sign.findViewById(R.id.app_detail_btn_open_or_install);
		ListView steps = (ListView) sign.findViewById(R.id.app_detail_lv_steps);
		waitFor(() -> button.isShown() && steps.getAdapter().getCount() == stepCount);
		return sign;
	}

	private ListView offerWall() {
		MainTabActivity tabs = earnTab();
		// This indicator switches the tab to the offer list, which shows once its five rows are
		// loaded.
		tabs.findViewById(R.id.indicator_youmi).performClick();
		ListView list = (ListView) tabs.findViewById(R.id.fragment_app_app_lv_addata);
		waitFor(() -> list.isShown() && list.getAdapter().getCount() == 5);
		return list;
	}

	private Store.User user() {
		return server.get().store.users.get(PHONE);
	}

	/** The app asked the system to open the package's launcher activity. */
	private static boolean launched(String pkg) {
		// The next started activity is consumed; a null intent or a different package gives false,
		// so two calls check two separate starts.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return intent != null && intent.getComponent() != null && pkg.equals(intent.getComponent().getPackageName());
	}

	private MainTabActivity earnTab() {
		// The app's own package is put in front before login; later steps replace it with the
		// launched app's package.
		front(RuntimeEnvironment.getApplication().getPackageName());
		MainTabActivity tabs = server.startLoggedIn(PHONE);
		MainTabActivity.mTabHost.getTabWidget().getChildAt(1).performClick();
		// The indicator exists only after the earn tab's page has been inflated, so the code waits
		// for it before clicking.
		waitFor(() -> tabs.findViewById(R.id.indicator_zuire) != null);
		tabs.findViewById(R.id.indicator_zuire).performClick();
		return tabs;
	}

	private static String name(ListView list, int row) {
		return text(list, row, R.id.lvitem_tv_appname);
	}

	private static String text(ListView list, int row, int id) {
		// A new row view is built on each call, so the text reflects the adapter's item at that
		// position, not a recycled row on screen.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/** The device has the package installed, with a launcher activity. */
	private static void device(String pkg, String label) {
		Context app = RuntimeEnvironment.getApplication();
		// The package gets a label and a MainActivity with a MAIN/LAUNCHER filter, so a launch
		// intent for it resolves.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** The package's activity is the one in front. */
	private static void front(String pkg) {
		// The task list is replaced by this single task, so only pkg's MainActivity counts as the
		// front activity.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".MainActivity");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	/** welvonix's image loader: an icon whose connection drops falls back to the launcher icon, the next one still loads. */
	@Test
	public void aDroppedIconStillLetsTheOtherIconsLoad() {
		// Requests for this icon throw instead of answering. Both rows must still get an icon, and
		// row 1 must still render its name.
		server.get().on("kz-301-icon.png", req -> {
			throw new Error("connection dropped");
		});
		ListView list = (ListView) earnTab().findViewById(R.id.fragment_app_hot_lv_addata);
		waitFor(() -> list.getAdapter().getCount() == 2);
		AppHotAdapter rows = (AppHotAdapter) list.getAdapter();
		waitFor(() -> rows.getItem(0).getAppicon() != null && rows.getItem(1).getAppicon() != null);
		assertEquals("快看新闻", name(list, 1));
	}
}
