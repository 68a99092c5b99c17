/*
 * Checks the offer wall SDK's start-up and paging against a StandInServer. DMOfferWall.init asks
 * for DMService, which the test then creates itself. DataManager loads pages for an OfferListener
 * that collects offer names and records the end of the list. The collected order is compared with
 * the server's offers, and an empty config reply must reach onError with no names.
 */
package cn.dm.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;

import cn.dm.android.data.DataManager;
import cn.dm.android.data.listener.OfferListener;
import cn.dm.android.model.ErrorInfo;
import cn.dm.android.model.OfferStats;
import stubserver.ServerTestSupport;
import stubserver.StandInServer;

/** The duomeng wall's entry starts its engine, whose DataManager pages through the stand-in's offers. */
@RunWith(RobolectricTestRunner.class)
public class DMOfferWallTest {

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void initStartsServiceAndOffersLoadPageByPage() {
		DMOfferWall.getInstance();
		DMOfferWall.init(app, "YOUR_DOMOB_PUBLISHER_ID", "13800138000");
		// Robolectric records a started service instead of running it, so the test takes the
		// intent and creates the service by hand.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DMService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(DMService.class, started).create();

		// Final arrays and a final list let the anonymous listener change counts that the test
		// reads.
		final List<String> names = new ArrayList<String>();
		final int[] pages = new int[1];
		final boolean[] noMore = new boolean[1];
		OfferListener listener = new OfferListener() {
			@Override
			public void onResponse(List<OfferStats> offers) {
				for (OfferStats offer : offers) {
					names.add(offer.getName());
				}
				pages[0]++;
			}

			@Override
			public void onError(ErrorInfo obj) {
				throw new AssertionError(obj.toString());
			}

			@Override
			public void onNoMoreData() {
				noMore[0] = true;
			}
		};
		DataManager dataManager = DataManager.getInstance(app);
		// Pages of 10, 10 and 5 give totals of 10, 20 and 25. Waiting for the page counter to
		// reach page ties each check to that page's reply. onNoMoreData must not come before page
		// 3 and must come after it.
		for (int page = 1; page <= 3; page++) {
			assertFalse(noMore[0]);
			final int loaded = page;
			dataManager.loadOfferPage(listener, page);
			ServerTestSupport.waitFor(() -> pages[0] == loaded);
			assertEquals(page < 3 ? 10 * page : 25, names.size());
		}
		ServerTestSupport.waitFor(() -> noMore[0]);
		assertEquals("星空消消乐", names.get(0));
		assertEquals("记账本", names.get(24));
	}

	@Test
	public void secondOfferListReachesTheListenerAndEndsOnItsOwnIds() {
		DMOfferWall.init(app, "YOUR_DOMOB_PUBLISHER_ID", "13800138000");
		DataManager dataManager = DataManager.getInstance(app);
		dataManager.reset();
		Offers offers = new Offers();
		dataManager.loadSecondOfferPage(offers, 1);
		ServerTestSupport.waitFor(() -> offers.noMore);
		assertEquals(Arrays.asList("每日资讯", "K歌达人", "旅行助手"), offers.names);
	}

	@Test
	public void configWithoutBodyIsAnError() {
		server.get().on("config", req -> StandInServer.Response.json(""));
		DMOfferWall.init(app, "YOUR_DOMOB_PUBLISHER_ID", "13800138000");
		DataManager dataManager = DataManager.getInstance(app);
		dataManager.reset();
		Offers offers = new Offers();
		dataManager.loadOfferPage(offers, 1);
		ServerTestSupport.waitFor(() -> offers.error != null);
		assertTrue(offers.names.isEmpty());
	}

	/**
	 * Keeps every name received, the last error, and whether the end was reported; unlike the
	 * first test's listener, it records errors instead of failing on them.
	 */
	private static class Offers implements OfferListener {
		final List<String> names = new ArrayList<String>();
		ErrorInfo error;
		boolean noMore;

		@Override
		public void onResponse(List<OfferStats> offers) {
			for (OfferStats offer : offers) {
				names.add(offer.getName());
			}
		}

		@Override
		public void onError(ErrorInfo obj) {
			error = obj;
		}

		@Override
		public void onNoMoreData() {
			noMore = true;
		}
	}
}
