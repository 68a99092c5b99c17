/*
 * Drives the exchange tab of MainTabActivity under Robolectric against the StandInServer held by
 * the ServerTestSupport rule. Each test seeds or overrides the server's Store, logs in through
 * openExchangeTab, taps through the lottery, turntable, goods or recharge pages, and then checks
 * both the screen and what the Store recorded. Replies arrive off the main thread, so every step
 * that depends on the server polls with ServerTestSupport.waitFor instead of asserting at once.
 * The helpers find the page on top through the activity's fragment list, so tabs must be set by
 * openExchangeTab before any of them runs.
 */
package cn.com.veltavia.flow.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.detailinfo.DetailInfoFragment;
import cn.com.veltavia.flow.good.GoodsDetailPageFragment;
import cn.com.veltavia.flow.lottery.LotteryBall;
import cn.com.veltavia.flow.lottery.LotteryChoiceBall;
import cn.com.veltavia.flow.lottery.LotteryFragment;
import cn.com.veltavia.flow.settting.address.AddressFragment;
import cn.com.veltavia.flow.settting.address.AddressSelectFragment;
import cn.com.veltavia.flow.turntable.TurntableFragment;
import stubserver.ServerTestSupport;
import stubserver.StandInServer;
import stubserver.Store;

/** The exchange tab's jobs, from the launcher as a logged-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTabTest {

	/**
	 * The login key of the seeded user; checks on the Store's users, tickets and recharges look
	 * records up by it.
	 */
	private static final String PHONE = "13800138000";

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	/**
	 * Set by openExchangeTab; topFragment and the pause and stop calls read it, so it is null
	 * until that helper has run.
	 */
	private MainTabActivity tabs;

	/** Logs in with these points and opens the exchange tab once it shows them. */
	private View openExchangeTab(int points) {
		// The user goes into the Store before login, so the tab's first balance load already sees
		// these points.
		server.get().store.users.put(PHONE, user(points));
		tabs = server.startLoggedIn(PHONE);
		// mTabHost is static, so its widget belongs to the activity just started; child 2 is the
		// tab that the javadoc above calls the exchange tab.
		MainTabActivity.mTabHost.getTabWidget().getChildAt(2).performClick();
		// Waiting for the score field to show exactly these points means the tab's own user load
		// has finished, so later waits cannot mistake an empty or stale value for it.
		ServerTestSupport.waitFor(() -> text(top(), R.id.score_value).equals(String.valueOf(points)));
		return top();
	}

	@Test
	public void scoreShowsChancesAndOpensTheLottery() {
		View page = openExchangeTab(1000);
		ServerTestSupport.waitFor(() -> text(page, R.id.chance_lottery).equals("剩余5次")
				&& text(page, R.id.chance_turntable).equals("剩余5次"));
		assertEquals("每注200积分", text(page, R.id.price_lottery));
		page.findViewById(R.id.go_lottery).performClick();
		ServerTestSupport.waitFor(() -> topFragment() instanceof LotteryFragment);
	}

	@Test
	public void lotteryRefusesTooFewBallsAndStoresAValidBet() {
		// The draw is appended to the Store's lottery draws. Checks below show its data parsed as
		// reds [3, 8, 12, 19, 25, 31] and blue 9.
		JsonObject draw = new JsonObject();
		draw.addProperty("data", "03,08,12,19,25,31+09");
		server.get().store.data.getAsJsonObject("lottery").getAsJsonArray("draws").add(draw);
		openExchangeTab(1000).findViewById(R.id.go_lottery).performClick();
		ServerTestSupport.waitFor(() -> topFragment() instanceof LotteryFragment);
		View page = top();
		LotteryChoiceBall last = (LotteryChoiceBall) page.findViewById(R.id.last_result);
		// The blue ball is polled because the last draw loads after the fragment appears.
		ServerTestSupport.waitFor(() -> last.getSelectionBlue() == 9);
		assertEquals("[3, 8, 12, 19, 25, 31]", last.getSelectionRed().toString());
		LotteryChoiceBall chosen = (LotteryChoiceBall) page.findViewById(R.id.select_result);
		// With six reds already chosen, a tap on a seventh is refused: the ball stays unselected
		// and the selection keeps six reds.
		LotteryBall seventh = unselectedRed(page);
		click(seventh);
		assertFalse(seventh.isSelected());
		assertEquals(6, chosen.getSelectionRed().size());

		// Deselecting one red leaves five, so the commit must be refused with a toast and no
		// ticket may reach the Store.
		click(selectedRed(page));
		page.findViewById(R.id.commint).performClick();
		assertEquals("请选择6个红球和1个蓝球", ShadowToast.getTextOfLatestToast());
		assertTrue(server.get().store.tickets.isEmpty());

		// random_red fills the red choice again. The ticket text is read before the commit so it
		// can be compared with what the server stored.
		page.findViewById(R.id.random_red).performClick();
		String ticket = chosen.generateTicketData();
		page.findViewById(R.id.commint).performClick();
		ServerTestSupport.waitFor(() -> "投注成功，请等待开奖".equals(ShadowToast.getTextOfLatestToast()));
		Store.Ticket stored = server.get().store.tickets.get(0);
		assertEquals(PHONE, stored.phone);
		assertEquals(ticket, stored.data);
		assertEquals(0, stored.status);
		// One bet costs 200 points, so 1000 - 200 = 800 remain on the server.
		assertEquals(800, server.get().store.users.get(PHONE).userScore);
	}

	@Test
	public void lotteryOutlivesABadLastDrawAFailedRuleLoadAndABetReplyInTheBackground() {
		// Set once the broken draw reply has been served, so the test only goes on after the
		// fragment has been fed it.
		AtomicBoolean drawServed = new AtomicBoolean();
		// The draw route answers with an HTML error page where JSON is expected, and the rule
		// route below refuses with 503.
		server.get().on("lastLotteryData.do", req -> {
			drawServed.set(true);
			return StandInServer.Response.bytes("<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8), "text/html");
		});
		server.get().on("getRule.do", req -> StandInServer.Response.refuse(503, "down"));
		openExchangeTab(1000).findViewById(R.id.go_lottery).performClick();
		ServerTestSupport.waitFor(() -> topFragment() instanceof LotteryFragment && drawServed.get());
		top().findViewById(R.id.title_detail_btn).performClick();
		// The loading view turning GONE shows that DetailInfoFragment has dealt with the failed
		// rule load.
		ServerTestSupport.waitFor(() -> topFragment() instanceof DetailInfoFragment
				&& top().findViewById(R.id.loading).getVisibility() == View.GONE);
		top().findViewById(R.id.title_left_btn).performClick();
		ServerTestSupport.waitFor(() -> topFragment() instanceof LotteryFragment);

		// the user goes home before the bet's reply arrives
		top().findViewById(R.id.random_red).performClick();
		top().findViewById(R.id.commint).performClick();
		// Pausing and stopping the activity right after the commit means the bet's reply is
		// handled while the activity is in the background. The later toast and the LotteryFragment
		// still on top show that this reply was handled without leaving the page.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(tabs);
		InstrumentationRegistry.getInstrumentation().callActivityOnStop(tabs);
		ServerTestSupport.waitFor(() -> "投注成功，请等待开奖".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(topFragment() instanceof LotteryFragment);
	}

	@Test
	public void turntableOutlivesAnEmptyWheelAndABalanceReplyAfterItWasLeft() throws InterruptedException {
		// The tab is opened before the routes below are replaced, so its own balance load still
		// gets the normal getUser reply.
		openExchangeTab(1000);
		// The getUser handler waits on this until the turntable page has been left, so the balance
		// reply reaches a fragment that is already gone.
		CountDownLatch left = new CountDownLatch(1);
		AtomicInteger served = new AtomicInteger();
		server.get().on("gettable.do", req -> {
			served.incrementAndGet();
			// An empty body is returned where the wheel data is expected.
			return StandInServer.Response.json("");
		});
		server.get().on("getUser.do", req -> {
			// The wait is bounded at five seconds so the server thread cannot hang if the page is
			// never left.
			left.await(5, TimeUnit.SECONDS);
			served.incrementAndGet();
			return StandInServer.Response.json(server.get().store.users.get(PHONE));
		});
		top().findViewById(R.id.go_turntable).performClick();
		ServerTestSupport.waitFor(() -> topFragment() instanceof TurntableFragment);
		top().findViewById(R.id.title_left_btn).performClick();
		ServerTestSupport.waitFor(() -> !(topFragment() instanceof TurntableFragment));
		left.countDown();
		// A count of two means both the wheel request and the balance request were answered.
		ServerTestSupport.waitFor(() -> served.get() >= 2);
		// Another half second of real time lets any late callback from those replies run while the
		// test is still alive, so a crash there fails this test.
		long settled = System.currentTimeMillis() + 500;
		ServerTestSupport.waitFor(() -> System.currentTimeMillis() > settled);
	}

	@Test
	public void spinDeductsAndStopsAtTheDrawnPrize() {
		openExchangeTab(1000).findViewById(R.id.go_turntable).performClick();
		// The balance line is awaited so the spin starts with the user's points known.
		ServerTestSupport.waitFor(() -> text(top(), R.id.turn_table_liubi_des).equals("您当前有1000流币，每次抽奖消耗200流币"));
		// The wheel is the first child of the R.id.Lottery container; its animation is set once
		// the spin reply arrives.
		View wheel = ((ViewGroup) top().findViewById(R.id.Lottery)).getChildAt(0);
		top().findViewById(R.id.turntable_run).performClick();
		ServerTestSupport.waitFor(() -> wheel.getAnimation() != null);
		Animation turn = wheel.getAnimation();
		// Three seconds of main-looper time carry the turn to its end, after which the result
		// dialog shows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		ServerTestSupport.waitFor(() -> messageDialog() != null);

		// The Store keeps the roll the server drew. Its pkPrize counts from 1, hence the - 1 when
		// indexing the prizes array.
		Store.Roll roll = server.get().store.rolls.get(0);
		JsonObject prize = server.get().store.data.getAsJsonObject("turntable").getAsJsonArray("prizes")
				.get(roll.prize.get("pkPrize").getAsInt() - 1).getAsJsonObject();
		// The wheel must stop at 360 minus the prize's precent share of a full turn; for example,
		// a precent of 25 gives 360 - 90 = 270 degrees.
		assertEquals(360 - prize.get("precent").getAsFloat() * 3.6, stopAngle(turn), 0.01);
		String shown = ((TextView) messageDialog().findViewById(R.id.message)).getText().toString();
		// A prize whose real is -1 must show the no-prize text; any other prize must be named in
		// the message.
		assertTrue(shown, prize.get("real").getAsInt() == -1 ? shown.contains("没有中奖") : shown.contains(prize.get("prizeName").getAsString()));
		// Balance after one spin: 1000, less the 200 stake, plus the prize's score.
		assertEquals(1000 - 200 + prize.get("score").getAsInt(), server.get().store.users.get(PHONE).userScore);
	}

	/** Where the wheel stands when its turn ends, in degrees 0..360. */
	private static double stopAngle(Animation turn) {
		Transformation end = new Transformation();
		// The transformation is taken at start time plus duration, which is the turn's last frame.
		turn.getTransformation(turn.getStartTime() + turn.getDuration(), end);
		float[] m = new float[9];
		end.getMatrix().getValues(m);
		// For a pure rotation by θ the matrix holds MSCALE_X = cos θ and MSKEW_Y = sin θ, so atan2
		// gives θ in -180..180. Adding 360 and taking the remainder maps, for example, -90 to 270.
		return (Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])) + 360) % 360;
	}

	@Test
	public void anEmptySpinReplyLetsTheNextSpinGo() {
		openExchangeTab(1000).findViewById(R.id.go_turntable).performClick();
		ServerTestSupport.waitFor(() -> text(top(), R.id.turn_table_liubi_des).equals("您当前有1000流币，每次抽奖消耗200流币"));
		AtomicInteger spins = new AtomicInteger();
		// The first spin gets an empty reply and every later spin a "not enough score" head; spins
		// counts the requests.
		server.get().on("roll.do", req -> StandInServer.Response.json(spins.incrementAndGet() == 1 ? "" : "{\"head\":\"not enough score!\"}"));
		top().findViewById(R.id.turntable_run).performClick();
		// taps while the empty reply is on its way are ignored; once it has come, a tap spins again
		ServerTestSupport.waitFor(() -> {
			top().findViewById(R.id.turntable_run).performClick();
			// Reaching 2 proves that a tap made after the empty reply went to the server again.
			return spins.get() == 2;
		});
		ServerTestSupport.waitFor(() -> messageDialog() != null);
	}

	@Test
	public void spinWithoutEnoughPointsIsRefused() {
		// 100 points is less than the 200 a spin costs.
		openExchangeTab(100).findViewById(R.id.go_turntable).performClick();
		ServerTestSupport.waitFor(() -> text(top(), R.id.turn_table_liubi_des).equals("您当前有100流币，每次抽奖消耗200流币"));
		top().findViewById(R.id.turntable_run).performClick();
		ServerTestSupport.waitFor(() -> messageDialog() != null);
		assertEquals("对不起，您的流币余额不足，先去挣流币吧！",
				((TextView) messageDialog().findViewById(R.id.message)).getText().toString());
		// The refusal happens before any request, so no roll is stored and the balance stays at
		// 100.
		assertTrue(server.get().store.rolls.isEmpty());
		assertEquals(100, server.get().store.users.get(PHONE).userScore);
	}

	@Test
	public void exchangingARealGoodBindsANewAddressToTheOrder() {
		View page = openExchangeTab(50000);
		GridView goods = (GridView) page.findViewById(R.id.goods_gridview);
		// Four cells are awaited so the goods have loaded before the tap.
		ServerTestSupport.waitFor(() -> goods.getChildCount() == 4);
		goods.getChildAt(2).performClick();
		ServerTestSupport.waitFor(() -> topFragment() instanceof GoodsDetailPageFragment);
		assertEquals("304不锈钢保温杯，容量450ml。\r\n实物商品，兑换后请填写收货地址，7个工作日内发货。",
				text(top(), R.id.goods_detail_des_textview));
		top().findViewById(R.id.goods_detail_btn).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The exchange button only opens a confirm dialog; no order exists until its positive
		// button is pressed.
		assertTrue(server.get().store.orders.isEmpty());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ServerTestSupport.waitFor(() -> topFragment() instanceof AddressFragment);
		// The convert tab's own record of its current page must point at AddressFragment too, not
		// only the fragment manager.
		assertTrue(MainTabActivity.getFragmentByName("convert").currentFragment() instanceof AddressFragment);
		// The confirmed exchange took 20000 of the 50000 points.
		assertEquals(30000, server.get().store.users.get(PHONE).userScore);
		ListView rows = (ListView) top().findViewById(R.id.address_list);
		// With no saved address the list shows a single row, which is used here to enter one.
		ServerTestSupport.waitFor(() -> rows.getChildCount() == 1);
		View row = rows.getChildAt(0);
		row.findViewById(R.id.add).performClick();
		// type writes into the inner edit box of each labelled field in that row.
		type(row, R.id.read_name, "张三");
		type(row, R.id.phone_number, "13800138000");
		type(row, R.id.mail_address, "北京市海淀区中关村大街1号");
		type(row, R.id.mail_code, "100080");
		row.findViewById(R.id.edit_btn).performClick();
		// Saving goes to the server, so the back tap waits until the Store holds the address.
		ServerTestSupport.waitFor(() -> !server.get().store.addresses.isEmpty());
		top().findViewById(R.id.title_left_btn).performClick();

		ServerTestSupport.waitFor(() -> topFragment() instanceof AddressSelectFragment);
		ListView choices = (ListView) top().findViewById(R.id.address_list);
		ServerTestSupport.waitFor(() -> choices.getChildCount() == 1);
		top().findViewById(R.id.confirm).performClick();
		ServerTestSupport.waitFor(() -> "收货地址已提交，我们会尽快发货".equals(ShadowToast.getTextOfLatestToast()));
		Store.Address address = server.get().store.addresses.get(0);
		assertEquals("北京市海淀区中关村大街1号", address.address);
		// The order made on confirm must be bound to the address that was just created.
		assertEquals(address.pkAddress, server.get().store.orders.get(0).fkAddress);
	}

	@Test
	public void rechargeUnder30IsRefusedAndAValidOneStored() {
		View page = openExchangeTab(50000);
		((EditText) page.findViewById(R.id.card_serial)).setText("zhangsan@example.com");
		((EditText) page.findViewById(R.id.email)).setText("张三");
		((EditText) page.findViewById(R.id.money)).setText("20");
		page.findViewById(R.id.withdraw).performClick();
		// 20 is refused with the minimum-amount dialog, which is closed with its check button
		// before the retry.
		assertEquals("最小充值金额30元！", ((TextView) messageDialog().findViewById(R.id.message)).getText().toString());
		messageDialog().findViewById(R.id.check).performClick();

		((EditText) page.findViewById(R.id.money)).setText("30");
		page.findViewById(R.id.withdraw).performClick();
		// Accepting 30 lowers the score from 50000 to 20000, so each unit of money costs 1000
		// points here.
		ServerTestSupport.waitFor(() -> text(page, R.id.score_value).equals("20000"));
		assertEquals("充值申请已提交，我们会尽快处理！", ((TextView) messageDialog().findViewById(R.id.message)).getText().toString());
		Store.Recharge stored = server.get().store.recharges.get(0);
		assertEquals("zhangsan@example.com", stored.zhifubaoEmail);
		assertEquals(30.0, stored.money, 0);
		// The money field is cleared after a request is stored.
		assertEquals("", text(page, R.id.money));
	}

	@Test
	public void lotteryRulesPageShowsTheRuleText() {
		openExchangeTab(1000).findViewById(R.id.go_lottery).performClick();
		ServerTestSupport.waitFor(() -> topFragment() instanceof LotteryFragment);
		top().findViewById(R.id.title_detail_btn).performClick();
		// The rule text loads after the page opens, so the wait needs both the page and non-empty
		// text.
		ServerTestSupport.waitFor(() -> topFragment() instanceof DetailInfoFragment && text(top(), R.id.rules_content).length() > 0);
		assertEquals("规则说明", text(top(), R.id.title_text_view));
		assertTrue(text(top(), R.id.rules_content).startsWith("1. 每注从01-33中选6个红球，从01-16中选1个蓝球；\r\n2. "));
	}

	/**
	 * userScore and totalScore start equal, and pkUser is the phone so the record matches its
	 * Store key.
	 */
	private static Store.User user(int points) {
		Store.User user = new Store.User();
		user.pkUser = PHONE;
		user.userScore = points;
		user.totalScore = points;
		return user;
	}

	/** The page on top: the last fragment added to the tab container. */
	private Fragment topFragment() {
		// An empty fragment list would throw here. The last entry is the top page only as long as
		// pages are added on top.
		List<Fragment> added = tabs.getSupportFragmentManager().getFragments();
		return added.get(added.size() - 1);
	}

	private View top() {
		// Null when the top fragment has no view.
		return topFragment().getView();
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static void click(LotteryBall ball) {
		// Taps go to the ball's inner img view, which is the one that handles clicks.
		ball.findViewById(R.id.img).performClick();
	}

	private static LotteryBall selectedRed(View page) {
		return red(page, true);
	}

	private static LotteryBall unselectedRed(View page) {
		return red(page, false);
	}

	private static LotteryBall red(View page, boolean selected) {
		// Red balls are found by resource name, red_ball_01 to red_ball_33, and the first one in
		// the wanted selection state is returned, so the pick follows ball order.
		for (int i = 1; i <= 33; i++) {
			LotteryBall ball = (LotteryBall) page.findViewById(page.getResources().getIdentifier(
					String.format("red_ball_%02d", i), "id", page.getContext().getPackageName()));
			if (ball.isSelected() == selected) {
				return ball;
			}
		}
		// Raised when every red ball is in the other state.
		throw new AssertionError("no such red ball");
	}

	private static void type(View row, int field, String text) {
		((EditText) row.findViewById(field).findViewById(R.id.edit)).setText(text);
	}

	/** The showing message dialog (PersonalCommonDialog), or null. */
	private static Dialog messageDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only a dialog that is still showing and has both a message TextView and a check view
			// counts, so confirm AlertDialogs are passed over; the first match wins.
			if (dialog.isShowing() && dialog.findViewById(R.id.message) instanceof TextView && dialog.findViewById(R.id.check) != null) {
				return dialog;
			}
		}
		return null;
	}
}
