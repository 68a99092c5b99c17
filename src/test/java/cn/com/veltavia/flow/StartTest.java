/*
 * Drives the app from launch through splash, guide and login to the main tabs against the server
 * from the ServerTestSupport rule. Each step is checked by the activity started next, the latest
 * toast, the dialogs shown or the server's store. Tests that must skip the guide call
 * LocalPreference.isFirstRun before launching, or begin on the tabs through startLoggedIn with a
 * registered phone. Private helpers read the current tab's title, drive the home tab's page stack
 * with back and find a showing dialog by a view id.
 */
package cn.com.veltavia.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.com.veltavia.localdata.LocalPreference;
import cn.com.veltavia.utils.Utils;
import stubserver.ServerTestSupport;
import stubserver.Store;

/** From the launcher to the main tabs, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static final String PHONE = "13800138000";

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void firstRunShowsTheGuideWhoseLastPageLeadsToLogin() {
		// Nothing is called on LocalPreference beforehand, so the splash leads to the guide
		// instead of login.
		ServerTestSupport.launch();
		Activity guide = ServerTestSupport.passSplash();
		assertTrue(guide instanceof GuideActivity);
		// the guide pages by swiping
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		// Setting the last item directly takes the place of the swipes, and idling the main looper
		// lets the change be processed before the click.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.experience_btn).performClick();
		assertTrue(ServerTestSupport.next() instanceof LoginActivity);
	}

	@Test
	public void splashWithoutNetworkSaysSo() {
		LocalPreference.isFirstRun(app);
		// With no active network the app must still move on to login, with the no-network toast as
		// the latest one.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ServerTestSupport.launch();
		assertTrue(ServerTestSupport.passSplash() instanceof LoginActivity);
		assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginRefusesAWrongNumberAndCodeThenRegistersWithTheSentCode() {
		LocalPreference.isFirstRun(app);
		ServerTestSupport.launch();
		Activity login = ServerTestSupport.passSplash();
		EditText phone = (EditText) login.findViewById(R.id.login_phone_num_edittext);
		EditText code = (EditText) login.findViewById(R.id.login_phone_identify_code_edittext);
		Button getCode = (Button) login.findViewById(R.id.login_identify_btn);

		// Ten digits, one short, are refused by a toast before any code is requested.
		phone.setText("1380013800");
		getCode.performClick();
		assertEquals("手机号输入有误！", ShadowToast.getTextOfLatestToast());

		phone.setText(PHONE);
		getCode.performClick();
		// The code is read back from the server, so waiting for it also waits for the request to
		// finish; after that the button is disabled and shows regetverify formatted with 120.
		ServerTestSupport.waitFor(() -> server.get().sentCode(PHONE) != null);
		assertFalse(getCode.isEnabled());
		assertEquals(app.getString(R.string.regetverify, 120), getCode.getText().toString());

		String sent = server.get().sentCode(PHONE);
		// Whichever of the two six-digit values differs from the sent code is typed, so this
		// attempt is wrong whatever code the server chose.
		code.setText(sent.equals("000000") ? "111111" : "000000");
		login.findViewById(R.id.login_confirm_btn).performClick();
		assertEquals("验证码有误！", ShadowToast.getTextOfLatestToast());

		code.setText(sent);
		login.findViewById(R.id.login_confirm_btn).performClick();
		// The tabs open only after the server answers, so the test waits for a started activity;
		// the phone must then be saved locally and the user created on the server.
		ServerTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(ServerTestSupport.next() instanceof MainTabActivity);
		assertEquals(PHONE, LocalPreference.getPhoneNumber(app));
		assertTrue(server.get().store.users.containsKey(PHONE));
	}

	@Test
	public void loginRefusesTheBuiltInCodeAndCodesBeforeOneIsSent() {
		LocalPreference.isFirstRun(app);
		ServerTestSupport.launch();
		Activity login = ServerTestSupport.passSplash();
		((EditText) login.findViewById(R.id.login_phone_num_edittext)).setText(PHONE);
		EditText code = (EditText) login.findViewById(R.id.login_phone_identify_code_edittext);
		// No code has been requested in this test, so every typed value, the fixed eight-digit one
		// and the negative and dash inputs alike, must be refused.
		for (String typed : new String[] { "62136356", "-1", "--" }) {
			// Clearing toasts first means each assertion sees only this attempt's toast; typed is
			// the assertion message, so a failure names the value.
			ShadowToast.reset();
			code.setText(typed);
			login.findViewById(R.id.login_confirm_btn).performClick();
			assertEquals(typed, "验证码有误！", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void storedPhoneOpensTheFourTabs() {
		MainTabActivity tabs = server.startLoggedIn(PHONE);
		String[] names = { "首页", "赚钱", "兑奖", "我的" };
		for (int i = 0; i < names.length; i++) {
			// Tabs are checked by position, 0 to 3, against the labels in order.
			View tab = MainTabActivity.mTabHost.getTabWidget().getChildAt(i);
			assertEquals(names[i], ((TextView) tab.findViewById(R.id.textview)).getText().toString());
		}
		assertEquals("首页", title(tabs));
		// After tab 2 is clicked, the title must read the third label.
		MainTabActivity.mTabHost.getTabWidget().getChildAt(2).performClick();
		assertEquals("兑奖", title(tabs));
	}

	/** The title of the current tab's page. */
	private static String title(MainTabActivity tabs) {
		ServerTestSupport.waitFor(() -> true);
		// The page is the fragment tagged with the current tab's tag, so the title follows
		// whichever tab was selected last.
		Fragment page = tabs.getSupportFragmentManager().findFragmentByTag(MainTabActivity.mTabHost.getCurrentTabTag());
		return ((TextView) page.getView().findViewById(R.id.title_text_view)).getText().toString();
	}

	@Test
	public void refusedKeyExchangeShowsTheMessageDialog() {
		LocalPreference.isFirstRun(app);
		// The saved number is not registered on the server, so the key exchange is refused while
		// the tabs are already open.
		LocalPreference.savePhoneNumber(app, "13900000000");
		ServerTestSupport.launch();
		// A stored phone sends the splash straight to the tabs.
		assertTrue(ServerTestSupport.passSplash() instanceof MainTabActivity);
		ServerTestSupport.waitFor(() -> dialogWith(R.id.head) != null);
		assertEquals("对不起，没有您的手机号信息，您可能尚未注册，请注册后登录！",
				((TextView) dialogWith(R.id.head).findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		server.startLoggedIn(PHONE);
		// The update check runs after start, so the test waits for its dialog before reading the
		// release notes.
		ServerTestSupport.waitFor(() -> dialogWith(R.id.btn_update_yes) != null);
		Dialog update = dialogWith(R.id.btn_update_yes);
		assertEquals("1. 新增转盘抽奖\n2. 修复签到记录显示问题",
				((TextView) update.findViewById(R.id.dialog_update_tv)).getText().toString());
		update.findViewById(R.id.btn_update_yes).performClick();
		ServerTestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file behind the intent's URI is read back; an APK is a zip archive, whose bytes
		// begin with 'P' and 'K'.
		byte[] apk = Files.readAllBytes(new File(install.getData().getPath()).toPath());
		assertEquals('P', apk[0]);
		assertEquals('K', apk[1]);
	}

	@Test
	public void forcedUpdateCannotBeSkippedWithBack() {
		// Marking the server's version data as forced before start makes the dialog hide its skip
		// button.
		server.get().store.data.getAsJsonObject("version").addProperty("force", true);
		server.startLoggedIn(PHONE);
		ServerTestSupport.waitFor(() -> dialogWith(R.id.btn_update_yes) != null);
		Dialog update = dialogWith(R.id.btn_update_yes);
		assertEquals(View.GONE, update.findViewById(R.id.btn_update_next).getVisibility());
		// Back is pressed on the dialog itself, and after idling the dialog must still be showing.
		update.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(update.isShowing());
	}

	@Test
	public void noticesAreShownOnceAndOnlyNewOnesLater() {
		server.startLoggedIn(PHONE);
		ServerTestSupport.waitFor(() -> dialogWith(R.id.head) != null);
		ListView list = (ListView) dialogWith(R.id.head).findViewById(R.id.message);
		// On the first start both notices are listed and the highest id seen, 2, is stored.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, LocalPreference.getLastMsgId(app));
		dialogWith(R.id.head).findViewById(R.id.check).performClick();

		JsonObject notice = new JsonObject();
		notice.addProperty("pkInfo", 4);
		notice.addProperty("infoMsg", "新活动开始了。");
		notice.addProperty("active", 1);
		// The server reads the store from its own threads, so the new notice is added under the
		// store's lock.
		synchronized (server.get().store) {
			server.get().store.data.getAsJsonArray("notices").add(notice);
		}
		ServerTestSupport.launch();
		ServerTestSupport.passSplash();
		ServerTestSupport.waitFor(() -> dialogWith(R.id.head) != null);
		list = (ListView) dialogWith(R.id.head).findViewById(R.id.message);
		// Only the notice with id 4 is newer than the stored 2, so one row is listed and 4 becomes
		// the last id.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(4, LocalPreference.getLastMsgId(app));
	}

	@Test
	public void pushBindIsReportedToTheServerOnTheNextStart() {
		server.startLoggedIn(PHONE);
		// Binding finishes in the background after start; the user id it leaves is what the next
		// start must report.
		ServerTestSupport.waitFor(() -> Utils.hasBind(app));
		String userId = LocalPreference.getUserId(app);
		assertNotNull(userId);
		ServerTestSupport.launch();
		ServerTestSupport.passSplash();
		// The second start sends the bind to the server; once the app marks the user as bound, the
		// server's record must carry the same push user id and channel id.
		ServerTestSupport.waitFor(() -> LocalPreference.hasBindUser(app));
		Store.User user = server.get().store.users.get(PHONE);
		assertEquals(userId, user.pushUserId);
		assertEquals(LocalPreference.getChannelId(app), user.channelId);
	}

	@Test
	public void shareSendsTheLinkWithThePhone() {
		MainTabActivity tabs = server.startLoggedIn(PHONE);
		tabs.findViewById(R.id.btn_share).performClick();
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The shared text must carry the link with the phone as its userid value.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("llzmobile.jsp?userid=" + PHONE));
	}

	@Test
	public void backClosesPagesAndTwiceOnHomeLeaves() {
		MainTabActivity tabs = server.startLoggedIn(PHONE);
		openPage(tabs);
		back(tabs);
		// A page opened and then closed with back leaves the fragment back stack empty.
		assertEquals(0, tabs.getSupportFragmentManager().getBackStackEntryCount());

		Fragment page = openPage(tabs);
		// Popping through the fragment manager, then waiting for the home tab's own stack to
		// empty, puts both stacks in the home state before back is pressed.
		page.getFragmentManager().popBackStack();
		ServerTestSupport.waitFor(() -> MainTabActivity.getFragmentByName("home").getFragmentSize() == 0);
		back(tabs);
		// On the home page the first back only warns with a toast; the second finishes the
		// activity.
		assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
		assertFalse(tabs.isFinishing());
		back(tabs);
		assertTrue(tabs.isFinishing());
	}

	/** Opens a page over the home tab the way the tab's own pages open (its stack, then the back stack). */
	private static Fragment openPage(MainTabActivity tabs) {
		Fragment page = new Fragment();
		MainTabActivity.getFragmentByName("home").pushFragment(page);
		tabs.getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, page).addToBackStack(null).commit();
		// The commit runs asynchronously, so the page is returned only once it has been added.
		ServerTestSupport.waitFor(() -> page.isAdded());
		return page;
	}

	private static void back(Activity activity) {
		// Only a key-down event is dispatched.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ServerTestSupport.waitFor(() -> true);
	}

	/** The showing dialog that has a view with this id, or null. */
	private static Dialog dialogWith(int id) {
		// Goes through every dialog shown during the test, skips those already dismissed, and
		// returns the first that contains the view, so the order of getShownDialogs decides
		// between several matches.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(id) != null) {
				return dialog;
			}
		}
		return null;
	}
}
