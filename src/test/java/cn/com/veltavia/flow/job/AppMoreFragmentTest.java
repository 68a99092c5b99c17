/*
 * Checks the earn tab's menu of offer walls in a Robolectric run against the rule's server.
 * openMenu logs in, opens the second tab and its more indicator, runs the main looper, and waits
 * until the menu shows at least one wall. shown turns the menu's visible children into short
 * names, so they can be compared with the walls the server's seed data marks active. One test
 * compares the visible walls with those seeded walls and checks where two of them lead. The other
 * follows one wall into a web page and fetches that page from the server over HTTP.
 */
package cn.com.veltavia.flow.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cn.com.veltavia.flow.JFQActivity;
import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.flow.R;
import stubserver.ServerTestSupport;

/** The earn tab's offer-wall menu (下载赚, 更多), from the launcher after login, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AppMoreFragmentTest {

	/**
	 * The rule provides the server; get() gives the running instance, whose store and seed data
	 * both tests read.
	 */
	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	private static final String PHONE = "13800001234";

	@Test
	public void menuShowsTheActiveWallsAndEachOpensItsWall() {
		MainTabActivity tabs = openMenu();
		// The menu is taken as the parent of one known item, so shown sees every wall entry next
		// to it.
		ViewGroup menu = (ViewGroup) tabs.findViewById(R.id.interalwall_wanpu).getParent();

		List<String> active = new ArrayList<String>();
		// The expected list keeps the seed's order, so a wall shown in a different position fails
		// the equality as surely as a missing one.
		for (JsonElement e : server.get().store.data.getAsJsonObject("earnads").getAsJsonArray("walls")) {
			JsonObject wall = e.getAsJsonObject();
			if (wall.get("active").getAsInt() == 0) {
				// Only walls whose active value is 0 are expected. The replace makes the seed's
				// name match the suffix of the menu item's id.
				active.add(wall.get("wallName").getAsString().replace("yinggaowuxian", "win"));
			}
		}
		assertEquals(active, shown(menu));

		// Two kinds of target: this wall opens an alert dialog with that title, while the next one
		// starts JFQActivity.
		tabs.findViewById(R.id.interalwall_wanpu).performClick();
		assertEquals("万普积分墙", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		tabs.findViewById(R.id.interalwall_xiaomai).performClick();
		assertEquals(JFQActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void yijifenWallOpensTheScoreServicePageOfTheUser() throws Exception {
		MainTabActivity tabs = openMenu();
		SharedPreferences yjf = tabs.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE);
		// The click must wait until the score URL is saved in that preference file; waitFor polls
		// until the string is non-empty.
		ServerTestSupport.waitFor(() -> yjf.getString("scoreUrl", "").length() > 0);
		tabs.findViewById(R.id.interalwall_yijifen).performClick();
		// The wall's WebView is the first child of the dialog's content frame; its last loaded URL
		// is the page the user sees.
		ViewGroup wall = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		String url = shadowOf((WebView) wall.getChildAt(0)).getLastLoadedUrl();
		// the user reaches the score service with the wall's request, whichever init went first
		assertEquals(PHONE, Uri.parse(url).getQueryParameter("coop_info"));
		// A real HTTP connection is opened, so the server itself must serve the page; a status
		// other than 200 fails before the body is read.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html.contains("用户 " + PHONE));
		assertTrue(html.contains("易记账本 +40流币"));
	}

	/** Starts the app logged in and opens the earn tab's 更多 menu once it lists the walls. */
	private MainTabActivity openMenu() {
		MainTabActivity tabs = server.startLoggedIn(PHONE);
		// Child 1 of the tab widget is the earn tab; idling the looper afterwards runs its posted
		// work so the indicator exists before the click.
		MainTabActivity.mTabHost.getTabWidget().getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tabs.findViewById(R.id.indicator_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ServerTestSupport.waitFor(() -> shown((ViewGroup) tabs.findViewById(R.id.interalwall_wanpu).getParent()).size() > 0);
		return tabs;
	}

	/**
	 * Order follows child index, and invisible or gone items are left out. A menu with no visible
	 * items gives an empty list, which openMenu keeps waiting on.
	 */
	private static List<String> shown(ViewGroup menu) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < menu.getChildCount(); i++) {
			View item = menu.getChildAt(i);
			if (item.getVisibility() == View.VISIBLE) {
				// The id's entry name without its "interalwall_" prefix gives the short wall name
				// used in the expected list.
				names.add(item.getResources().getResourceEntryName(item.getId()).replace("interalwall_", ""));
			}
		}
		return names;
	}
}
