/*
 * Launches MainTabActivity logged in against the StandInServer of the ServerTestSupport rule and
 * exercises the home tab: check-in and its calendar, the lottery and turntable tickers, the goods
 * grid, the banner and ad tiles, the earn-money cells and the new-task list. Each test either
 * seeds the Store or replaces a route before login, then taps views and waits with
 * ServerTestSupport.waitFor for replies that arrive off the main thread. The helpers read the
 * activity's fragments and views, and page fails with an AssertionError when an expected page was
 * never opened.
 */
package cn.com.veltavia.flow.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import androidx.test.platform.app.InstrumentationRegistry;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.veltavia.calendar.CalendarCell;
import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import cn.com.veltavia.flow.checkin.CheckinFragment;
import cn.com.veltavia.flow.good.GoodsDetailPageFragment;
import cn.com.veltavia.flow.job.AppDetailActivity;
import cn.com.veltavia.flow.lottery.LotteryFragment;
import cn.com.veltavia.flow.turntable.TurntableFragment;
import cn.com.veltavia.http.HttpBase;
import cn.com.veltavia.http.checkin.HttpCheckIn;
import stubserver.HomeRoutes;
import stubserver.ServerTestSupport;
import stubserver.StandInServer;
import stubserver.Store;

/** The home tab from the launcher, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	private static final String PHONE = "13911112222";

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	@Test
	public void checkInMarksTheDayAddsPointsOnceAndKeepsTheScoreOnResume() {
		MainTabActivity tabs = server.startLoggedIn(PHONE);
		tabs.findViewById(R.id.btn_check_in).performClick();
		// page idles the looper first, so the check-in fragment is open by the time its view is
		// read.
		View page = page(tabs, CheckinFragment.class).getView();
		TextView score = (TextView) page.findViewById(R.id.score_value);
		// The new user starts at 0 points; waiting for that means the month has loaded before the
		// tap.
		ServerTestSupport.waitFor(() -> "0".equals(score.getText().toString()));
		page.findViewById(R.id.checkin).performClick();
		// One check-in adds 20 points, shown on screen and held by the server.
		ServerTestSupport.waitFor(() -> "20".equals(score.getText().toString()));
		assertEquals(View.INVISIBLE, page.findViewById(R.id.checkin).getVisibility());
		assertTrue(todayMarked(page));
		Store.User user = server.get().store.users.get(PHONE);
		assertEquals(20, user.userScore);

		// the same day's second sign, as the app sends it
		final String[] answer = new String[1];
		// A second sign on the same day is sent straight through HttpCheckIn to see the server's
		// answer. Failures also land in answer, so the wait ends either way.
		new HttpCheckIn(tabs).doGet(new HttpBase.OnFinishListener() {
			@Override
			public void onSucess(String json) {
				answer[0] = json;
			}

			@Override
			public void onFailure(int errNo, String errMsg) {
				answer[0] = errMsg;
			}
		});
		ServerTestSupport.waitFor(() -> answer[0] != null);
		// The repeat is answered with a score of 0 and the balance stays at 20, so a day is
		// rewarded only once.
		assertEquals("{\"score\":0}", answer[0].trim());
		assertEquals(20, user.userScore);

		// the app goes to the background and comes back: the page reloads the month
		score.setText("");
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(tabs);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(tabs);
		ServerTestSupport.waitFor(() -> score.getText().length() > 0);
		assertEquals("20", score.getText().toString());
		assertTrue(todayMarked(page));
	}

	@Test
	public void aFailedCheckInLeavesTheDayUncheckedToTryAgain() {
		server.get().on("sign.do", req -> StandInServer.Response.refuse(503, "down"));
		MainTabActivity tabs = server.startLoggedIn(PHONE);
		tabs.findViewById(R.id.btn_check_in).performClick();
		View page = page(tabs, CheckinFragment.class).getView();
		page.findViewById(R.id.checkin).performClick();
		// The button hides as soon as it is tapped, before any reply; the failure must show it
		// again and leave today unmarked.
		assertEquals(View.INVISIBLE, page.findViewById(R.id.checkin).getVisibility());
		ServerTestSupport.waitFor(() -> page.findViewById(R.id.checkin).getVisibility() == View.VISIBLE);
		assertFalse(todayMarked(page));
	}

	@Test
	public void tickersShowTheLatestWinnerAndPrizeSlideOnAndOpenTheirPages() throws InterruptedException {
		Store store = server.get().store;
		// The store is locked while it is filled because the server's threads read it.
		synchronized (store) {
			// Ticket data puts the blue ball after '#', while the draw below uses '+'.
			for (String[] bet : new String[][] {{"13800001111", "02,09,14,21,28,32#06"}, {"13955556666", "02,09,14,20,27,31#06"}}) {
				Store.Ticket ticket = new Store.Ticket();
				ticket.phone = bet[0];
				ticket.data = bet[1];
				ticket.insertTime = Store.now();
				store.tickets.add(ticket);
			}
			Store.Roll roll = new Store.Roll();
			roll.phone = "13511113333";
			// The roll records the third prize of the turntable data.
			roll.prize = store.data.getAsJsonObject("turntable").getAsJsonArray("prizes").get(2).getAsJsonObject();
			roll.insertTime = Store.now();
			store.rolls.add(roll);
		}
		// Against this draw the second ticket matches all six reds and the blue, and the first
		// matches three reds and the blue.
		HomeRoutes.draw(store, "02,09,14,20,27,31+06");

		MainTabActivity tabs = server.startLoggedIn(PHONE);
		View lottery = tabs.findViewById(R.id.roll_view_lottery);
		View turntable = tabs.findViewById(R.id.roll_view_turntable);
		// Both tickers start with the latest entry: the second ticket's 5000.0 and the roll's 200
		// prize.
		ServerTestSupport.waitFor(() -> "5000.0".equals(text(lottery, R.id.content)) && "200流币".equals(text(turntable, R.id.content)));
		// Phones are shown as their first three and last three digits with five stars between.
		assertEquals("139*****666", text(lottery, R.id.phone));
		assertEquals("每注200积分", text(lottery, R.id.price_lottery));
		assertEquals("135*****333", text(turntable, R.id.phone));
		assertEquals("每次200积分", text(turntable, R.id.price_turntable));

		// MainTabActivity's handler slides the lottery ticker to the next winner every 10 s (every 5 s in turn
		// with the turntable's)
		long end = System.currentTimeMillis() + 15000;
		// Main-looper time advances in 100 ms steps, with 50 ms of real sleep so server threads
		// can answer; the loop fails after 15 seconds of wall-clock time.
		while (!"138*****111".equals(text(lottery, R.id.phone))) {
			assertTrue("the ticker did not slide", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertEquals("10.0", text(lottery, R.id.content));
		// The first ticket's 10.0 is also credited to its owner's available bonus in the store.
		assertEquals(10f, server.get().store.account("13800001111").availableBonus, 0.001f);

		// a tap on a ticker opens its page
		lottery.performClick();
		// page throws when no such fragment exists, so these calls are the checks that each tap
		// opened its page.
		page(tabs, LotteryFragment.class);
		turntable.performClick();
		page(tabs, TurntableFragment.class);
	}

	@Test
	public void goodsShowTheServersPicturesAndACellOpensThatGood() {
		MainTabActivity tabs = server.startLoggedIn(PHONE);
		GridView goods = (GridView) tabs.findViewById(R.id.home_new_award_gridview);
		ImageView checkIn = (ImageView) tabs.findViewById(R.id.btn_check_in);
		// Pictures arrive after the cells, so both the third cell's image and the check-in
		// button's image are awaited.
		ServerTestSupport.waitFor(() -> goods.getChildCount() == 4 && picture(goods.getChildAt(2)) != null && picture(checkIn) != null);
		assertEquals(120, picture(goods.getChildAt(2)).getWidth());
		assertEquals(120, picture(checkIn).getWidth());
		tabs.findViewById(R.id.checkall_new_awards).performClick();
		// Expanding the grid shows a fifth good and relabels the button.
		ServerTestSupport.waitFor(() -> goods.getChildCount() == 5);
		assertEquals("收起", ((Button) tabs.findViewById(R.id.checkall_new_awards)).getText().toString());

		goods.getChildAt(2).performClick();
		View page = page(tabs, GoodsDetailPageFragment.class).getView();
		assertEquals("304不锈钢保温杯，容量450ml。\r\n实物商品，兑换后请填写收货地址，7个工作日内发货。", text(page, R.id.goods_detail_des_textview));
		assertEquals("兑换", text(page, R.id.goods_detail_btn));
	}

	@Test
	public void bannerAndAdTilesOpenTheirAds() {
		MainTabActivity tabs = server.startLoggedIn(PHONE);
		// The slider's first child holds the slides.
		ViewGroup slides = (ViewGroup) ((ViewGroup) tabs.findViewById(R.id.slider)).getChildAt(0);
		GridView ads = (GridView) tabs.findViewById(R.id.home_activity_gridview);
		ServerTestSupport.waitFor(() -> slides.getChildCount() > 0 && ads.getChildCount() == 2);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Cleared so that getNextStartedActivity returns the intent from the click that follows,
		// not one left over from start-up.
		app.clearNextStartedActivities();
		slides.getChildAt(0).performClick();
		assertEquals(Uri.parse("http://203.0.113.10/LLZ/activity/checkin.html"), app.getNextStartedActivity().getData());
		ads.getChildAt(1).performClick();
		// The second ad's address carries the logged-in user's key as pk_user.
		assertEquals(Uri.parse("http://203.0.113.10/LLZ/activity/invite.jsp?pk_user=" + PHONE), app.getNextStartedActivity().getData());
	}

	@Test
	public void anEarnMoneyCellOpensItsPageOfTheJobTab() {
		MainTabActivity tabs = server.startLoggedIn(PHONE);
		// The earn-money grid and its expand button share this parent.
		View slot = (View) tabs.findViewById(R.id.home_slot_earn_money_gridview).getParent();
		slot.findViewById(R.id.checkall_tasks).performClick();
		GridView cells = (GridView) slot.findViewById(R.id.home_slot_earn_money_gridview);
		ServerTestSupport.waitFor(() -> cells.getChildCount() == 4);
		assertEquals("有米赚钱", text(cells.getChildAt(1), R.id.earn_money_item_txt));
		// performItemClick calls the grid's item listener directly with position 1 and that item's
		// id.
		cells.performItemClick(cells.getChildAt(1), 1, cells.getItemIdAtPosition(1));
		// Idling runs the tab switch the listener posted before the checks read it.
		shadowOf(Looper.getMainLooper()).idle();
		// The cell selects tab 1, page 0 of its outer pager and item 1 of the inner app pager.
		assertEquals(1, MainTabActivity.mTabHost.getCurrentTab());
		assertEquals(0, ((ViewPager) tabs.findViewById(R.id.vPager)).getCurrentItem());
		assertEquals(1, ((ViewPager) tabs.findViewById(R.id.fragment_app_viewpage)).getCurrentItem());
	}

	@Test
	public void newTasksListTheOfferWallAndARowOpensItsDetail() {
		MainTabActivity tabs = server.startLoggedIn(PHONE);
		ListView tasks = (ListView) tabs.findViewById(R.id.home_new_task_listview);
		ServerTestSupport.waitFor(() -> tasks.getChildCount() > 0);
		assertEquals("随手记事", text(tasks.getChildAt(0), R.id.home_task_item_title_textview));
		assertEquals("30", text(tasks.getChildAt(0), R.id.home_task_item_price_textview));
		assertEquals("流币", text(tasks.getChildAt(0), R.id.home_task_item_price_unit_textview));
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		app.clearNextStartedActivities();
		tasks.getChildAt(0).performClick();
		Intent detail = app.getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The default of 0 makes a missing extra fail.
		assertEquals(1, detail.getIntExtra("app_type", 0));
	}

	/** The bitmap an image view shows, or null. */
	private static Bitmap picture(View image) {
		Drawable d = ((ImageView) image).getDrawable();
		// Also null when no drawable is set.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The page of that class the app has opened. */
	private static <T extends Fragment> T page(MainTabActivity tabs, Class<T> cls) {
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no " + cls.getSimpleName() + " open");
	}

	/** Whether the calendar's cell for today is drawn as checked in. */
	private static boolean todayMarked(View page) {
		String day = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// Cell ids run date_cell_01 to date_cell_67 (rows 0..6, columns 1..7). The first cell
		// whose text is today's day of the month decides the result, by whether its background
		// came from block_current_month_selected.
		for (int row = 0; row < 7; row++) {
			for (int col = 1; col <= 7; col++) {
				View cell = page.findViewById(page.getResources().getIdentifier("date_cell_" + row + col, "id", page.getContext().getPackageName()));
				if (day.equals(text(cell, R.id.content))) {
					return shadowOf(((CalendarCell) cell).getBackground()).getCreatedFromResId() == R.drawable.block_current_month_selected;
				}
			}
		}
		// False when no cell shows today's number.
		return false;
	}
}
