/*
 * Drives the mine tab and the pages it opens (balance, income chart, record panels, market,
 * withdrawal, bank accounts, settings) against the rule's server and its store. Each test calls
 * start first, which logs in, sets tabs and sets the account's money; every helper depends on
 * tabs. Then the test seeds store records while holding the store's monitor, opens the tab with
 * openMine, and waits on displayed text. page finds an opened fragment by class, field reads
 * LineView's private lists by reflection, and the builders at the end make store records for this
 * phone.
 */
package cn.com.veltavia.flow.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.buy.BuyFragment;
import cn.com.veltavia.flow.good.GoodsDetailPageFragment;
import cn.com.veltavia.flow.settting.SettingFragment;
import cn.com.veltavia.flow.settting.bank.BankFragment;
import cn.com.veltavia.flow.settting.bank.BankSelectFragment;
import cn.com.veltavia.flow.withdraw.WithdrawFragment;
import cn.com.veltavia.views.LineView;
import stubserver.ServerTestSupport;
import stubserver.StandInServer;
import stubserver.Store;

/** The mine tab, from the launcher as a logged-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

	private static final String PHONE = "13800138000";

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	/**
	 * Set by start and used by every helper, so start must run before any of them.
	 */
	private MainTabActivity tabs;

	@Test
	public void wonTicketShowsMoneyAndStatus() {
		start(200);
		// the draw that settles tickets is not on main yet: the ticket is stored as the draw leaves a win
		synchronized (store()) {
			// A ticket with status 0 and no bonus should read as waiting for the draw, and one
			// with status 2 and bonus 200 as a 200.0 win.
			store().tickets.add(ticket("02,05,09,12,20,33#07", 0, 0));
			store().tickets.add(ticket("01,05,09,12,20,33#07", 2, 200));
		}
		openMine();
		waitText(R.id.money, "200.0");
		assertEquals("累计奖金：200.0元", text(tabs, R.id.history_money));
		ListView rows = (ListView) tabs.findViewById(R.id.mine_lottery_record_listview);
		// Two tickets make three list children; the ticket added last shows at child 1, before the
		// pending one at 2.
		ServerTestSupport.waitFor(() -> rows.getChildCount() == 3);
		assertEquals("中奖200.0元", text(rows.getChildAt(1), R.id.mine_lottery_record_item_status));
		assertEquals("等待开奖", text(rows.getChildAt(2), R.id.mine_lottery_record_item_status));
	}

	@Test
	public void incomeChartHasOnePointPerDayWithIncome() throws Exception {
		start(0);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// Three days back gives a second day with income besides today.
		c.add(Calendar.DAY_OF_YEAR, -3);
		String before = day.format(c.getTime());
		String today = day.format(Calendar.getInstance().getTime());
		synchronized (store()) {
			// Positive entries make 30+20=50 three days back and 50 today. Today's -40 would bring
			// the net to 10, yet the chart shows 50, so only gains are plotted.
			store().ledger.add(new Store.Ledger(PHONE, before + " 09:00:00", 30, "签到"));
			store().ledger.add(new Store.Ledger(PHONE, before + " 10:00:00", 20, "广告"));
			store().ledger.add(new Store.Ledger(PHONE, today + " 08:00:00", 50, "签到"));
			store().ledger.add(new Store.Ledger(PHONE, today + " 09:00:00", -40, "转盘"));
			// Score and total are set directly on the user, because the ledger entries alone don't
			// change them.
			store().users.get(PHONE).userScore = 60;
			store().users.get(PHONE).totalScore = 100;
		}
		openMine();
		waitText(R.id.score, "60");
		assertEquals("累计流币：100", text(tabs, R.id.history_score));
		LineView chart = (LineView) tabs.findViewById(R.id.line_view);
		ServerTestSupport.waitFor(() -> field(chart, "bottomTextList").size() == 2);
		// substring(5) drops the year and the replace turns the rest into MM/dd, one label for
		// each day with income.
		assertEquals(Arrays.asList(before.substring(5).replace('-', '/'), today.substring(5).replace('-', '/')), field(chart, "bottomTextList"));
		assertEquals(Arrays.asList(Arrays.asList(50, 50)), field(chart, "dataLists"));
	}

	@Test
	public void voucherRowShowsItsPassword() {
		start(0);
		Store.Voucher voucher;
		synchronized (store()) {
			voucher = store().issueVoucher(PHONE, 1, "100M流量包");
			// The order points at the issued voucher through its pkTicket, for the seed's good at
			// index 0.
			store().orders.add(order(voucher.pkTicket, 0));
		}
		openMine();
		ListView rows = (ListView) tabs.findViewById(R.id.mine_exchange_record_listview);
		ServerTestSupport.waitFor(() -> rows.getChildCount() == 1);
		assertEquals("100M流量包", text(rows.getChildAt(0), R.id.content));
		// The slide button flips the row to its back face, which shows the voucher's password in
		// detail once it arrives.
		rows.getChildAt(0).findViewById(R.id.slidBtn).performClick();
		String pwd = voucher.ticketPwd;
		ServerTestSupport.waitFor(() -> pwd.equals(text(rows.getChildAt(0), R.id.detail)));

		// a newer order comes first when all are shown: the slid row now holds it, on its front face
		synchronized (store()) {
			// Ticket 0 with good 1 makes an order with no voucher. The recycled first row must
			// show it with nextface gone, not keep the flipped state.
			store().orders.add(order(0, 1));
		}
		tabs.findViewById(R.id.checkall_exchange).performClick();
		ServerTestSupport.waitFor(() -> rows.getChildCount() == 2);
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.nextface).getVisibility());
	}

	@Test
	public void recordPanelsOutliveEmptyAndFailedAnswers() {
		start(0);
		AtomicBoolean incomeAsked = new AtomicBoolean();
		// The income and account routes answer with a JSON null, and every record route answers
		// 503.
		server.get().on("getMonthlyBenefit.do", req -> {
			incomeAsked.set(true);
			return StandInServer.Response.json("null");
		});
		server.get().on("zfbinfo.do", req -> StandInServer.Response.json("null"));
		server.get().on("getnorders.do", req -> StandInServer.Response.refuse(503, "down"));
		server.get().on("getallorders.do", req -> StandInServer.Response.refuse(503, "down"));
		for (String route : new String[] { "getLotteryTicketRecord.do", "getnrolls.do", "getallrolls.do" }) {
			server.get().on(route, req -> StandInServer.Response.refuse(503, "down"));
		}
		openMine();
		View cashIn = tabs.findViewById(R.id.cashInSlotView);
		View exchange = tabs.findViewById(R.id.exchangeSlotView);
		View lottery = tabs.findViewById(R.id.lotterySlotView);
		View turntable = tabs.findViewById(R.id.turntableSlotView);
		// Every panel must hide its loading view even after a null or failed answer, and the
		// income request must have been made.
		ServerTestSupport.waitFor(() -> incomeAsked.get() && cashIn.findViewById(R.id.loading).getVisibility() == View.GONE
				&& exchange.findViewById(R.id.loading).getVisibility() == View.GONE
				&& lottery.findViewById(R.id.loading).getVisibility() == View.GONE
				&& turntable.findViewById(R.id.loading).getVisibility() == View.GONE);

		// a failed check-all offers it again
		server.get().on("zfbinfo.do", req -> StandInServer.Response.refuse(503, "down"));
		// After each failed check-all, the panel's button must read the check-all text again so it
		// can be retried.
		String checkAll = tabs.getString(R.string.check_all);
		cashIn.findViewById(R.id.checkall_cash_in).performClick();
		ServerTestSupport.waitFor(() -> checkAll.equals(text(cashIn, R.id.checkall_cash_in)));
		exchange.findViewById(R.id.checkall_exchange).performClick();
		ServerTestSupport.waitFor(() -> checkAll.equals(text(exchange, R.id.checkall_exchange)));
		lottery.findViewById(R.id.checkall_lottery).performClick();
		ServerTestSupport.waitFor(() -> checkAll.equals(text(lottery, R.id.checkall_lottery)));
		turntable.findViewById(R.id.checkall_turntable).performClick();
		ServerTestSupport.waitFor(() -> checkAll.equals(text(turntable, R.id.checkall_turntable)));
		// The chart still holds seven bottom labels after the null income answer.
		assertEquals(7, field((LineView) tabs.findViewById(R.id.line_view), "bottomTextList").size());
	}

	@Test
	public void recycledTurntableRowShowsItsOwnRecord() {
		start(0);
		synchronized (store()) {
			// The roll points at a newly issued voucher; that voucher is the store's only one, so
			// vouchers.get(0) below reads its password.
			store().rolls.add(roll(store().issueVoucher(PHONE, 2, "50M流量包").pkTicket, "50M流量包"));
		}
		openMine();
		ListView rows = (ListView) tabs.findViewById(R.id.mine_turntable_record_listview);
		ServerTestSupport.waitFor(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).findViewById(R.id.slidBtn).performClick();
		String pwd = store().vouchers.get(0).ticketPwd;
		ServerTestSupport.waitFor(() -> pwd.equals(text(rows.getChildAt(0), R.id.detail)));

		// a newer roll comes first when all are shown: the slid row now holds it, on its front face
		synchronized (store()) {
			store().rolls.add(roll(0, "谢谢参与"));
		}
		tabs.findViewById(R.id.checkall_turntable).performClick();
		ServerTestSupport.waitFor(() -> rows.getChildCount() == 2);
		// The newer roll shows first, on its front face, even though its row was the one slid
		// open.
		assertEquals("谢谢参与", text(rows.getChildAt(0), R.id.content));
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.nextface).getVisibility());
	}

	@Test
	public void closingAPageOverTheTabRefreshesItOnce() {
		start(100);
		AtomicInteger asked = new AtomicInteger();
		// Every account request is counted and answered with the store's current account.
		server.get().on("getAccountInfo.do", req -> {
			asked.incrementAndGet();
			return StandInServer.Response.json(store().account(PHONE));
		});
		openMine();
		// the tab's view is made again when the user comes back to it
		MainTabActivity.mTabHost.getTabWidget().getChildAt(0).performClick();
		openMine();
		waitText(R.id.money, "100.0");
		tabs.findViewById(R.id.go_withdraw).performClick();
		View page = page(WithdrawFragment.class).getView();
		// each view of the tab asked once, then the opened page twice and the tab once
		ServerTestSupport.waitFor(() -> "100.0".equals(text(page, R.id.total_now)) && asked.get() >= 5);
		// Waits for replies still in flight, so the count is settled before the balance changes.
		ServerTestSupport.waitForReplies();
		synchronized (store()) {
			// Only a request made after the page closes can show 120.0.
			store().account(PHONE).availableBonus = 120;
		}
		page.findViewById(R.id.title_left_btn).performClick();
		waitText(R.id.money, "120.0");
		// 6 means closing the page refreshed the tab exactly once; a second refresh would make 7.
		assertEquals(6, asked.get());
	}

	@Test
	public void buyingNeedsEnoughBonusMoney() {
		// Three is less than the first good's 5.0 price, so the first purchase must be refused
		// with no order stored.
		start(3);
		openMine();
		waitText(R.id.money, "3.0");
		tabs.findViewById(R.id.go_market).performClick();
		ListView goods = (ListView) page(BuyFragment.class).getView().findViewById(R.id.good_list);
		ServerTestSupport.waitFor(() -> goods.getChildCount() > 0);
		assertEquals("5.0", text(goods.getChildAt(0), R.id.price));
		goods.getChildAt(0).performClick();
		View buy = page(GoodsDetailPageFragment.class).getView().findViewById(R.id.goods_detail_btn);
		assertEquals("购买", ((TextView) buy).getText().toString());
		buy.performClick();
		ServerTestSupport.waitFor(() -> "余额不足，购买需要5.0元".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(store().orders.isEmpty());

		synchronized (store()) {
			// With 20 available the purchase goes through: 20-5=15 is left, and the order points
			// at the voucher just issued.
			store().account(PHONE).availableBonus = 20;
		}
		buy.performClick();
		ServerTestSupport.waitFor(() -> "购买成功，券号可在兑换记录中查看".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, store().orders.size());
		assertEquals(store().vouchers.get(0).pkTicket, store().orders.get(0).fkTicket);
		assertEquals(15f, store().account(PHONE).availableBonus, 0.001f);
	}

	@Test
	public void withdrawalUnderTheMinimumOrOverTheBalanceIsRefusedByThePage() {
		start(300);
		// 50 is under the minimum and 400 is over the 300 balance. Both get a refusal dialog, and
		// the bank selection page never opens.
		openWithdraw("50");
		assertEquals("对不起，提取金额不能低于最低提取额度！", dialogMessage());
		View page = page(WithdrawFragment.class).getView();
		((EditText) page.findViewById(R.id.money)).setText("400");
		page.findViewById(R.id.withdraw).performClick();
		assertEquals("对不起，您的账户余额不足！", dialogMessage());
		assertTrue(tabs.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BankSelectFragment));
	}

	@Test
	public void withdrawalGoesToTheChosenAccount() {
		start(300);
		synchronized (store()) {
			// One account is seeded, so the selection list starts with one row; withdrawing 150 of
			// 300 should leave 150 available and 150 frozen.
			store().banks.add(bank("张三", "6222000011112222"));
		}
		openWithdraw("150");
		Fragment select = page(BankSelectFragment.class);
		ListView accounts = (ListView) select.getView().findViewById(R.id.address_list);
		ServerTestSupport.waitFor(() -> accounts.getChildCount() == 1);

		// a second account, added on the bank page that the title's add button opens
		select.getView().findViewById(R.id.title_detail_btn).performClick();
		ListView form = (ListView) page(BankFragment.class).getView().findViewById(R.id.bank_list);
		ServerTestSupport.waitFor(() -> form.getChildCount() == 2);
		form.getChildAt(1).findViewById(R.id.add).performClick();
		type(form.getChildAt(1), R.id.read_name, "李四");
		type(form.getChildAt(1), R.id.phone_number, "13900139000");
		type(form.getChildAt(1), R.id.bank_number, "6228000033334444");
		form.getChildAt(1).findViewById(R.id.edit_btn).performClick();
		// Saving adds an item, so the adapter goes from 2 to 3.
		ServerTestSupport.waitFor(() -> form.getAdapter().getCount() == 3);
		page(BankFragment.class).getView().findViewById(R.id.title_left_btn).performClick();

		// Back on the selection page, the list must reload with the new account second.
		ServerTestSupport.waitFor(() -> accounts.getChildCount() == 2 && "李四".equals(text(accounts.getChildAt(1), R.id.read_name)));
		accounts.getChildAt(1).performClick();
		select.getView().findViewById(R.id.confirm).performClick();
		ServerTestSupport.waitFor(() -> !select.isAdded());
		assertEquals(1, store().withdrawals.size());
		// The withdrawal must go to the second account's key, not the first seeded one.
		assertEquals(store().banks.get(1).pkBank, store().withdrawals.get(0).bankPk);
		assertEquals(150f, store().withdrawals.get(0).amount, 0.001f);
		assertEquals(150f, store().account(PHONE).availableBonus, 0.001f);
		assertEquals(150f, store().account(PHONE).freezeBonus, 0.001f);
	}

	@Test
	public void titleButtonOpensSettings() {
		start(0);
		openMine();
		tabs.findViewById(R.id.title_right_btn).performClick();
		// The settings page must be the current fragment of the mine tab's container.
		assertSame(page(SettingFragment.class), MainTabActivity.getFragmentByName("mine").currentFragment());
	}

	/** Starts the app logged in, with this much bonus money available. */
	private void start(float money) {
		// Sets tabs; bonus, available bonus and historyTotla all get the same money.
		tabs = server.startLoggedIn(PHONE);
		synchronized (store()) {
			Store.Account a = store().account(PHONE);
			a.bonus = a.availableBonus = a.historyTotla = money;
		}
	}

	private Store store() {
		return server.get().store;
	}

	private void openMine() {
		// Child 3 is the mine tab; its view is ready once the lottery panel can be found.
		MainTabActivity.mTabHost.getTabWidget().getChildAt(3).performClick();
		ServerTestSupport.waitFor(() -> tabs.findViewById(R.id.lotterySlotView) != null);
	}

	private void openWithdraw(String amount) {
		openMine();
		// A float plus "" gives one decimal (300f becomes "300.0"), which matches how the tab and
		// the page print money.
		waitText(R.id.money, store().account(PHONE).availableBonus + "");
		tabs.findViewById(R.id.go_withdraw).performClick();
		View page = page(WithdrawFragment.class).getView();
		ServerTestSupport.waitFor(() -> text(page, R.id.total_now).equals(store().account(PHONE).availableBonus + ""));
		((EditText) page.findViewById(R.id.money)).setText(amount);
		page.findViewById(R.id.withdraw).performClick();
		ServerTestSupport.waitFor(() -> true);
	}

	/** The page of this class opened over the tab, once it shows. */
	private Fragment page(Class<? extends Fragment> cls) {
		// An array cell lets the lambda store its result. If several fragments match and have
		// views, the last one in the manager's list wins.
		Fragment[] found = new Fragment[1];
		ServerTestSupport.waitFor(() -> {
			for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
				if (cls.isInstance(f) && f.getView() != null) {
					found[0] = f;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private void waitText(int id, String expected) {
		// Reads from the activity's content view; text returns null while the view is absent,
		// which just keeps waitFor polling.
		ServerTestSupport.waitFor(() -> expected.equals(text(tabs.findViewById(android.R.id.content), id)));
	}

	private static String text(Object root, int id) {
		// root must be a View or a MainTabActivity; any other type fails the cast.
		View v = root instanceof View ? ((View) root).findViewById(id) : ((MainTabActivity) root).findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	private static void type(View row, int field, String value) {
		((EditText) ((ViewGroup) row.findViewById(field)).findViewById(R.id.edit)).setText(value);
	}

	private static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Null when no dialog was shown or the latest one is closed.
		return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.message)).getText().toString() : null;
	}

	@SuppressWarnings("unchecked")
	private static <T> ArrayList<T> field(LineView chart, String name) {
		try {
			Field f = LineView.class.getDeclaredField(name);
			f.setAccessible(true);
			return (ArrayList<T>) f.get(chart);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Store.Ticket ticket(String data, int status, float bonus) {
		Store.Ticket t = new Store.Ticket();
		t.phone = PHONE;
		t.insertTime = Store.now();
		t.data = data;
		t.status = status;
		t.bonus = bonus;
		return t;
	}

	/** The user's order of the seed's good at index good. */
	private Store.Order order(int ticket, int good) {
		Store.Order o = new Store.Order();
		o.phone = PHONE;
		o.fkTicket = ticket;
		// The good is taken from the seed's goods array at that index, and the order is tied to
		// the user's record.
		o.good = store().data.getAsJsonArray("goods").get(good).getAsJsonObject();
		o.insertTime = Store.now();
		o.user = store().users.get(PHONE);
		return o;
	}

	private static Store.Roll roll(int ticket, String prize) {
		Store.Roll r = new Store.Roll();
		r.phone = PHONE;
		r.fkTicket = ticket;
		r.prize = new JsonObject();
		r.prize.addProperty("prizeName", prize);
		r.insertTime = Store.now();
		return r;
	}

	private Store.Bank bank(String name, String number) {
		Store.Bank b = new Store.Bank();
		// nextPk gives each bank a fresh key; phoneNum is always the user's phone, whatever the
		// account name.
		b.pkBank = store().nextPk();
		b.fkUser = PHONE;
		b.realName = name;
		b.phoneNum = PHONE;
		b.bankAccount = number;
		return b;
	}
}
