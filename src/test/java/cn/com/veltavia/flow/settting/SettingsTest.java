/*
 * Drives the settings pages of the Robolectric-run app against a StandInServer that each test
 * seeds through user() or its store. Each test calls openSettings(), which logs PHONE in and sets
 * tabs. Then open() taps a row or button and waits until a new fragment is on top, and top() reads
 * that fragment's view. Screens fill from network replies delivered on the main looper, so
 * assertions wait through ServerTestSupport.waitFor and then check both the views and the server's
 * store. user() must run before openSettings(): startLoggedIn only adds an account for an unknown
 * phone, so seeded points survive.
 */
package cn.com.veltavia.flow.settting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.settting.liubi.PageLiebiGive;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.invite.HttpInviteSet;
import cn.com.veltavia.http.user.HttpScoreGiveNew;
import cn.com.veltavia.localdata.LocalPreference;
import cn.com.veltavia.utils.Utils;
import stubserver.ServerTestSupport;
import stubserver.StandInServer;
import stubserver.Store;

/** The settings pages, reached from the launcher after login: mine tab, then the title's right button. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The account every test logs in as; FRIEND is a second registered account, used as inviter,
	 * gift receiver and typed feedback phone.
	 */
	private static final String PHONE = "13800138000";
	private static final String FRIEND = "13900139000";

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by openSettings(); top() reads it, so top() and open() work only after openSettings()
	 * has run.
	 */
	private MainTabActivity tabs;

	/**
	 * 250 points sits in LV2, whose next level starts at 500, so the bar reads 250 of 500. The
	 * wait is on the progress text so the asserts run only after the server's reply has filled the
	 * page.
	 */
	@Test
	public void levelProgressMatchesThePoints() {
		user(PHONE, 250);
		View page = openSettings();
		ServerTestSupport.waitFor(() -> text(page, R.id.level_progressbar_text).length() > 0);
		assertEquals("账号：" + PHONE, text(page, R.id.account_id));
		assertEquals("LV2", text(page, R.id.level));
		assertEquals("学徒", text(page, R.id.level_title));
		assertEquals("LV3", text(page, R.id.next_level));
		assertEquals("250/500", text(page, R.id.level_progressbar_text));
		ProgressBar bar = (ProgressBar) page.findViewById(R.id.level_progressbar);
		assertEquals(500, bar.getMax());
		assertEquals(250, bar.getProgress());
	}

	@Test
	public void messageSwitchStopsAndStartsPush() {
		user(PHONE, 0);
		View page = openSettings();
		// The switch starts on, with push bound. Each click flips it, and each wait lets the
		// asynchronous bind or unbind finish before the stored switch preference is checked.
		ServerTestSupport.waitFor(() -> Utils.hasBind(app));
		page.findViewById(R.id.setting_message_info_cbx).performClick();
		ServerTestSupport.waitFor(() -> !Utils.hasBind(app));
		assertFalse(LocalPreference.isSwitchOn(app));
		page.findViewById(R.id.setting_message_info_cbx).performClick();
		ServerTestSupport.waitFor(() -> Utils.hasBind(app));
		assertTrue(LocalPreference.isSwitchOn(app));
	}

	@Test
	public void gradesListAllLevelsWithTheUsersHighlighted() {
		// 600 points is LV3, so of the six levels listed only the third row (index 2) shows its
		// score in blue, while others such as row 1 stay black.
		user(PHONE, 600);
		View page = open(openSettings(), R.id.grade_show);
		ListView list = (ListView) page.findViewById(R.id.grade_list);
		// Both conditions are needed because the level list and the user's grade can fill at
		// different times.
		ServerTestSupport.waitFor(() -> list.getCount() == 6 && text(page, R.id.grade).length() > 0);
		assertEquals("LV3", text(page, R.id.grade));
		assertEquals("达人", text(page, R.id.title));
		assertEquals(Color.BLUE, ((TextView) row(list, 2).findViewById(R.id.score)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) row(list, 1).findViewById(R.id.score)).getCurrentTextColor());
		assertEquals("2000", text(row(list, 3), R.id.score));
	}

	@Test
	public void inviterIsSetOnceWithItsReward() {
		// The first number has no account and is refused; FRIEND is accepted and PHONE's stored
		// points go from 0 to 200. On reopening, the page shows the inviter read-only. A direct
		// HttpInviteSet with yet another number is answered "already invited" with no points, so
		// the reward is paid once.
		user(PHONE, 0);
		user(FRIEND, 0);
		View page = open(openSettings(), R.id.invited_code);
		ServerTestSupport.waitFor(() -> "请输入邀请人手机号".equals(((EditText) page.findViewById(R.id.phone_number)).getHint()));
		type(page, R.id.phone_number, "13700000000");
		page.findViewById(R.id.submit).performClick();
		waitForDialog("电话号码有误，或者不存在该用户！");
		type(page, R.id.phone_number, FRIEND);
		page.findViewById(R.id.submit).performClick();
		waitForDialog("设置成功，恭喜您获得奖励 200流币！");
		assertEquals(200, server.get().store.users.get(PHONE).userScore);

		// The title's left button leads back to the settings page, which open() returns as the new
		// top view.
		View settings = open(page, R.id.title_left_btn);
		// back on settings, the level and progress are the server's again
		ServerTestSupport.waitFor(() -> text(settings, R.id.level_progressbar_text).equals("200/500"));
		assertEquals("LV2", text(settings, R.id.level));
		View again = open(settings, R.id.invited_code);
		ServerTestSupport.waitFor(() -> text(again, R.id.phone_number).equals(FRIEND));
		assertFalse(again.findViewById(R.id.phone_number).isEnabled());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.submit).getVisibility());
		assertEquals("{\"result\":\"already invited\",\"addScore\":0}", get(new HttpInviteSet(app, "13700000001")));
		assertEquals(200, server.get().store.users.get(PHONE).userScore);
	}

	@Test
	public void pointsRecordsShowIncomeAndGifts() {
		// The gift goes straight through HttpScoreGiveNew, after openSettings() has finished the
		// login's key exchange. Each list then holds that one record: -40 in PHONE's income list,
		// and a PHONE-to-FRIEND row in the gifts list.
		user(PHONE, 300);
		user(FRIEND, 0);
		View settings = openSettings();
		get(new HttpScoreGiveNew(app, FRIEND, 40));
		View page = open(settings, R.id.my_liubi);
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
		ListView income = (ListView) page.findViewById(R.id.liubi_list);
		ServerTestSupport.waitFor(() -> income.getCount() == 1);
		assertEquals("赠送给 " + FRIEND, text(row(income, 0), R.id.desc));
		assertEquals("-40", text(row(income, 0), R.id.data));

		// Tapping the gives tab moves the pager to page 1 and gives that tab the highlight color;
		// setting page 0 at the end moves the highlight to the income tab.
		page.findViewById(R.id.gives).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0xffffa500, ((TextView) page.findViewById(R.id.gives)).getCurrentTextColor());
		// The pager's children are searched by type, not indexed, since their child order need not
		// match the page order. giveList copies the result into an effectively final local so the
		// lambda can read it.
		ListView gives = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof PageLiebiGive) {
				gives = (ListView) pager.getChildAt(i).findViewById(R.id.liubi_list);
			}
		}
		ListView giveList = gives;
		ServerTestSupport.waitFor(() -> giveList.getCount() == 1);
		assertEquals(PHONE, text(row(giveList, 0), R.id.sender));
		assertEquals(Color.BLUE, ((TextView) row(giveList, 0).findViewById(R.id.sender)).getCurrentTextColor());
		assertEquals(FRIEND, text(row(giveList, 0), R.id.receiver));

		pager.setCurrentItem(0);
		assertEquals(0xffffa500, ((TextView) page.findViewById(R.id.income)).getCurrentTextColor());
	}

	@Test
	public void addressAndBankRowsOpenTheirPages() {
		user(PHONE, 0);
		View address = open(openSettings(), R.id.mail_address);
		assertEquals(app.getString(R.string.fragment_address_head), text(address, R.id.title_text_view));
		// From the address page, title_left_btn returns to settings, where the bank row is then
		// tapped.
		View bank = open(open(address, R.id.title_left_btn), R.id.remit_info);
		assertEquals(app.getString(R.string.fragment_bank_head), text(bank, R.id.title_text_view));
	}

	@Test
	public void refusedBankChangesStayInTheForm() {
		// One stored account plus the list's add row make two laid-out children. Rows that are
		// tapped and edited are taken with getChildAt, because row() builds a detached view. Each
		// refused save shows the failure toast. The stored name stays "张三", no second bank is
		// added, and the edited row keeps its confirm button.
		user(PHONE, 0);
		Store.Bank bank = new Store.Bank();
		bank.pkBank = server.get().store.nextPk();
		bank.fkUser = PHONE;
		bank.realName = "张三";
		bank.bankAccount = "6222000011112222";
		server.get().store.banks.add(bank);
		View page = open(openSettings(), R.id.remit_info);
		ListView rows = (ListView) page.findViewById(R.id.bank_list);
		ServerTestSupport.waitFor(() -> rows.getChildCount() == 2);
		// an edit without a name is refused: the row stays in editing
		rows.getChildAt(0).findViewById(R.id.edit_btn).performClick();
		fill(rows.getChildAt(0), R.id.read_name, "");
		rows.getChildAt(0).findViewById(R.id.edit_btn).performClick();
		ServerTestSupport.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(app.getString(R.string.confirm), text(rows.getChildAt(0), R.id.edit_btn));
		assertEquals("张三", bank.realName);
		// so is a new account without a name
		rows.getChildAt(1).findViewById(R.id.add).performClick();
		fill(rows.getChildAt(1), R.id.bank_number, "6228000033334444");
		rows.getChildAt(1).findViewById(R.id.edit_btn).performClick();
		// This waits on the toast count rather than the text, since the second refusal's text
		// equals the first one's.
		ServerTestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.get().store.banks.size());
	}

	@Test
	public void addressRowWaitsForTheServer() {
		// The list starts with only its add row. Even with the delete tapped right after the save,
		// the store ends with exactly one address once the reply lays out a second row.
		user(PHONE, 0);
		View page = open(openSettings(), R.id.mail_address);
		ListView rows = (ListView) page.findViewById(R.id.address_list);
		ServerTestSupport.waitFor(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).findViewById(R.id.add).performClick();
		fill(rows.getChildAt(0), R.id.read_name, "张三");
		fill(rows.getChildAt(0), R.id.mail_address, "北京市海淀区中关村大街1号");
		rows.getChildAt(0).findViewById(R.id.edit_btn).performClick();
		// the insert has not come back yet: the row has no address to delete
		rows.getChildAt(0).findViewById(R.id.delete_btn).performClick();
		ServerTestSupport.waitFor(() -> rows.getChildCount() == 2);
		assertEquals(1, server.get().store.addresses.size());
		// an edit of an address the server no longer has stays in editing
		View row = rows.getChildAt(0);
		row.findViewById(R.id.edit_btn).performClick();
		fill(row, R.id.mail_address, "上海市浦东新区世纪大道1号");
		server.get().store.addresses.clear();
		row.findViewById(R.id.edit_btn).performClick();
		ServerTestSupport.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(app.getString(R.string.confirm), text(row, R.id.edit_btn));
	}

	@Test
	public void giftRecordsThatAreNotJsonEndTheLoad() {
		user(PHONE, 0);
		// An HTML body where JSON is expected must end the gift load with the failure toast. Each
		// pager page's loading view is then awaited in turn until it is GONE.
		server.get().on("giveinfo.do", req -> StandInServer.Response.bytes("<html>error</html>".getBytes(), "text/html"));
		View page = open(openSettings(), R.id.my_liubi);
		ServerTestSupport.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View loading = pager.getChildAt(i).findViewById(R.id.loading);
			ServerTestSupport.waitFor(() -> loading.getVisibility() == View.GONE);
		}
	}

	@Test
	public void gradesKeepTheUsersGradeWhenTheLevelListIsEmpty() {
		user(PHONE, 600);
		// An empty level list must still leave the user's own grade on the page.
		server.get().on("getAllLevels.do", req -> StandInServer.Response.json(""));
		View page = open(openSettings(), R.id.grade_show);
		ServerTestSupport.waitFor(() -> text(page, R.id.grade).length() > 0);
		// the screen turned off and on: both requests again
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(tabs);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(tabs);
		((TextView) page.findViewById(R.id.grade)).setText("");
		// Clearing the text above makes this wait pass only once the repeated request has filled
		// the grade again; without it, the earlier value would satisfy the wait at once.
		ServerTestSupport.waitFor(() -> text(page, R.id.grade).length() > 0);
		assertEquals("LV3", text(page, R.id.grade));
	}

	@Test
	public void feedbackNeedsAMessageAndIsStored() {
		user(PHONE, 0);
		View page = open(openSettings(), R.id.feedback);
		// The empty-message toast is there straight after the click, so no wait is needed.
		page.findViewById(R.id.confirm).performClick();
		assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());

		((RadioButton) page.findViewById(R.id.radio_suggest)).setChecked(true);
		type(page, R.id.message, "希望增加更多兑换商品");
		type(page, R.id.phone, FRIEND);
		type(page, R.id.mailbox, "user@example.com");
		page.findViewById(R.id.confirm).performClick();
		// In the saved record, the suggestion radio is stored as grade "4". userid is the
		// logged-in PHONE, even though FRIEND was typed into the phone field. The record is read
		// only after the feedback page has left the top.
		JsonArray stored = server.get().store.data.getAsJsonObject("settings").getAsJsonArray("feedback");
		ServerTestSupport.waitFor(() -> top() != page);
		assertEquals(1, stored.size());
		JsonObject record = stored.get(0).getAsJsonObject();
		assertEquals("4", record.get("grade").getAsString());
		assertEquals("希望增加更多兑换商品", record.get("feedback_desc").getAsString());
		assertEquals(PHONE, record.get("userid").getAsString());
		assertEquals("user@example.com", record.get("email").getAsString());
	}

	@Test
	public void contactShowsTheServersDetails() {
		user(PHONE, 0);
		View page = open(openSettings(), R.id.connect_me);
		// The wait on qq lets the server's reply fill the page before the four contact fields are
		// compared with its values.
		ServerTestSupport.waitFor(() -> text(page, R.id.qq).length() > 0);
		assertEquals("010-00000000", text(page, R.id.phone));
		assertEquals("010-00000001", text(page, R.id.fax_address));
		assertEquals("100000", text(page, R.id.postcode));
		assertEquals("10000", text(page, R.id.qq));
	}

	@Test
	public void helpItemsOpenTheirTexts() {
		user(PHONE, 0);
		View help = open(openSettings(), R.id.help);
		assertEquals(PHONE, text(help, R.id.account_id));
		// items and the letters of keys pair by index: item i's text is under the one-letter store
		// key keys.substring(i, i + 1), so R.id.exchange at i = 3 reads key "d". The stored text
		// holds literal backslash-r and backslash-n pairs, which the page must show as real line
		// breaks. Each page is left through its back button before the next item is tapped.
		int[] items = { R.id.product_introduce, R.id.welvonix_use, R.id.liubi_earn, R.id.exchange, R.id.other_function, R.id.problem };
		String keys = "abcdef";
		for (int i = 0; i < items.length; i++) {
			View page = open(help, items[i]);
			ServerTestSupport.waitFor(() -> text(page, R.id.rules_content).length() > 0);
			assertEquals(text(help.findViewById(items[i]), R.id.text), text(page, R.id.title_text_view));
			String rule = server.get().store.data.getAsJsonObject("rules").get(keys.substring(i, i + 1)).getAsString();
			assertEquals(rule.replace("\\r", "\r").replace("\\n", "\n"), text(page, R.id.rules_content));
			open(page, R.id.title_left_btn);
		}
	}

	@Test
	public void rankingListsUsersByPoints() {
		// Rows come sorted by points (900, 300, 50) with ranks starting at 1. Phones keep their
		// first three and last three digits around five asterisks, so 13800138000 becomes
		// 138*****000. PHONE's 300 points carry the same title the level test shows for 250, and
		// the first row's rank cell has the rank_one color.
		user(PHONE, 300);
		user("13900000001", 900);
		user("13900000002", 50);
		View page = open(openSettings(), R.id.ranking);
		ListView list = (ListView) page.findViewById(R.id.rank_list);
		ServerTestSupport.waitFor(() -> list.getCount() == 3);
		String[] phones = { "139*****001", "138*****000", "139*****002" };
		String[] points = { "900", "300", "50" };
		for (int i = 0; i < 3; i++) {
			assertEquals(String.valueOf(i + 1), text(row(list, i), R.id.rank_id));
			assertEquals(phones[i], text(row(list, i), R.id.rank_phone));
			assertEquals(points[i], text(row(list, i), R.id.rank_liubi));
		}
		assertEquals("学徒", text(row(list, 1), R.id.rank_name));
		assertEquals(app.getResources().getColor(R.color.rank_one),
				((ColorDrawable) row(list, 0).findViewById(R.id.rank_id_layout).getBackground()).getColor());
	}

	@Test
	public void givingPointsIsCheckedThenMovesThemOnTheServer() {
		// The checks run in order: empty fields, a non-number, zero, then more than the 300 held;
		// some answer with a toast, others with a dialog. An unregistered receiver is refused and
		// no points move. A valid gift of 120 leaves 300 - 120 = 180 on the page and in the store,
		// and gives FRIEND 120.
		user(PHONE, 300);
		user(FRIEND, 0);
		View page = open(openSettings(), R.id.sending);
		ServerTestSupport.waitFor(() -> text(page, R.id.current_score).equals("当前流币：300"));
		page.findViewById(R.id.submit).performClick();
		assertEquals("被赠人手机号或赠送流币数不能为空！", ShadowToast.getTextOfLatestToast());
		type(page, R.id.phone_number, FRIEND);
		give(page, "abc");
		waitForDialog("输入的流币内容有误！");
		give(page, "0");
		assertEquals("赠送流币数量需要大于零！", ShadowToast.getTextOfLatestToast());
		give(page, "301");
		waitForDialog("亲，您还没赚到这么多流币，加油赚吧！");

		type(page, R.id.phone_number, "13700000000");
		give(page, "50");
		waitForDialog("您的好友还没有注册，赶快去邀请他(她)吧！");
		assertEquals(300, server.get().store.users.get(PHONE).userScore);

		type(page, R.id.phone_number, FRIEND);
		give(page, "120");
		ServerTestSupport.waitFor(() -> text(page, R.id.current_score).equals("当前流币：180"));
		waitForDialog("赠送成功，好友已经收到您的 120 流币！");
		assertEquals(180, server.get().store.users.get(PHONE).userScore);
		assertEquals(120, server.get().store.users.get(FRIEND).userScore);
	}

	/** A registered user with these points. */
	private void user(String phone, int points) {
		// Sets both current and total points to the same value; put replaces any earlier user with
		// this phone.
		Store.User user = new Store.User();
		user.pkUser = phone;
		user.userScore = points;
		user.totalScore = points;
		server.get().store.users.put(phone, user);
	}

	/** Starts the app logged in, opens the mine tab and its settings button; answers the settings page. */
	private View openSettings() {
		tabs = server.startLoggedIn(PHONE);
		// Tab index 3 is clicked on the real TabWidget, which has children only because
		// RealTabHost lets the framework's tab code run.
		MainTabActivity.mTabHost.getTabWidget().getChildAt(3).performClick();
		// A condition that is always true makes waitFor idle the main looper exactly once, so the
		// tab's fragment is in place before top() reads it.
		ServerTestSupport.waitFor(() -> true);
		return open(top(), R.id.title_right_btn);
	}

	/** Taps the view with this id on page; answers the page it opened. */
	private View open(View page, int id) {
		// When the tap brings no new fragment to the top, waitFor's timeout fails the test.
		page.findViewById(id).performClick();
		ServerTestSupport.waitFor(() -> top() != page);
		return top();
	}

	/** The view of the page on top. */
	private View top() {
		// Takes the newest fragment as the last one in the manager's list; an empty list would
		// throw.
		List<Fragment> pages = tabs.getSupportFragmentManager().getFragments();
		return pages.get(pages.size() - 1).getView();
	}

	private static View row(ListView list, int i) {
		// Asks the adapter for a view with nothing to reuse, so the result is detached from the
		// list: fit for reading a row's text, not for tapping it.
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void type(View page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/** Types into the edit field of a row's EditShowSwitchView. */
	private static void fill(View row, int field, String text) {
		type(row.findViewById(field), R.id.edit, text);
	}

	private static void give(View page, String points) {
		type(page, R.id.send_score, points);
		page.findViewById(R.id.submit).performClick();
	}

	private static void waitForDialog(String message) {
		// Only a showing dialog with exactly this message counts. ShadowDialog keeps every dialog
		// ever shown, so the isShowing check is needed. A match is dismissed so that a later wait
		// for the same text cannot find it again.
		ServerTestSupport.waitFor(() -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				View view = dialog.findViewById(R.id.message);
				if (dialog.isShowing() && view instanceof TextView && ((TextView) view).getText().toString().equals(message)) {
					dialog.dismiss();
					return true;
				}
			}
			return false;
		});
	}

	/** Runs the request and answers its body. */
	private static String get(HttpBase request) {
		// The one-slot array lets the anonymous listener hand back the body. A failure becomes a
		// "failed: " string, so the wait ends either way and a mismatch shows the message. waitFor
		// keeps idling the main looper, where the callback may be posted.
		String[] body = new String[1];
		request.doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String response) {
				body[0] = response;
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				body[0] = "failed: " + errMsg;
			}
		});
		ServerTestSupport.waitFor(() -> body[0] != null);
		return body[0];
	}
}
