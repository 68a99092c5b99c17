/*
 * Opens the earn tab's ad page while logged in and checks that watching a row's ad to the end
 * credits its points on the server and lowers the row's daily count, while a row with no count
 * left is refused with a toast. Time is advanced on the main looper, so the seconds an ad stays up
 * pass at once.
 */
package cn.com.veltavia.flow.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import stubserver.ServerTestSupport;
import stubserver.Store;

/**
 * The earn tab's ad page (page 1, 广告赚), from the launcher after login, with the stand-in server. The ad code's
 * package runs on the test's clock, so letting the looper's time pass is the user watching the ad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.com.veltavia.flow.job")
public class AdvertFragmentTest {

	private static final String PHONE = "13800001234";

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	@Test
	public void watchingAnAdToItsEndAddsItsPointsAndLowersTheCount() {
		View anwo = openAdPage().findViewById(R.id.anwo_adView);
		// A count of 3 shows the row's data has loaded.
		ServerTestSupport.waitFor(() -> "3".equals(count(anwo)));

		watch(anwo);

		ServerTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("恭喜你获得5流币奖励！", ShadowToast.getTextOfLatestToast());
		assertEquals("2", count(anwo));
		// The server holds the same 5 points the toast announced.
		assertEquals(5, user().userScore);
	}

	@Test
	public void withNoCountLeftNothingIsAdded() {
		View yijifen = openAdPage().findViewById(R.id.yijifen_adView);
		ServerTestSupport.waitFor(() -> "1".equals(count(yijifen)));
		watch(yijifen);
		// The credit and the toast are awaited separately because they may arrive at different
		// times.
		ServerTestSupport.waitFor(() -> user().userScore == 4);
		ServerTestSupport.waitFor(() -> "恭喜你获得4流币奖励！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", count(yijifen));
		// Cleared so that the next toast check sees only what the tap below produces.
		ShadowToast.reset();
		Object dialog = ShadowDialog.getLatestDialog();

		yijifen.performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("当日次数已用完", ShadowToast.getTextOfLatestToast());
		// The latest dialog is still the one from before the tap, so no ad opened.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		assertEquals(4, user().userScore);
	}

	/** Starts the app logged in and taps the earn tab, then its 广告赚 tab. */
	private Activity openAdPage() {
		MainTabActivity tabs = server.startLoggedIn(PHONE);
		// Tab 1 is the earn tab, and R.id.activity is its ad page.
		MainTabActivity.mTabHost.getTabWidget().getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tabs.findViewById(R.id.activity).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return tabs;
	}

	/** Taps the row, watches the ad that shows for seven seconds and closes it. */
	private static void watch(View row) {
		row.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// show_remind being visible shows the ad has started.
		assertEquals(View.VISIBLE, row.getRootView().findViewById(R.id.show_remind).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// Closing the ad's dialog after the time has passed ends the watch.
		ShadowDialog.getLatestDialog().dismiss();
	}

	private static String count(View row) {
		return ((TextView) row.findViewById(R.id.rule_times)).getText().toString();
	}

	private Store.User user() {
		// Read under the store's lock because server threads write the user.
		synchronized (server.get().store) {
			return server.get().store.users.get(PHONE);
		}
	}
}
