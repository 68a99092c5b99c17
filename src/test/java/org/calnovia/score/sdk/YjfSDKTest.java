/*
 * Checks the score SDK's init against the StandInServer, calling it as start() does, then reads
 * the callback and the records both sides keep. A Notifier captures the first outcome. On success,
 * the uuid in the SDK's shared preferences keys the device's record in the server's store. On
 * refusal, no uuid is saved.
 */
package org.calnovia.score.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;

import org.calnovia.score.sdk.widget.ErrorCodes;
import org.calnovia.score.sdk.widget.UpdateScordNotifier;
import stubserver.ServerTestSupport;

/** YjfSDK.initInstance, called as the app calls it, runs the score engine's init against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class YjfSDKTest {

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	private final Application app = RuntimeEnvironment.getApplication();

	/** Keeps the first result it hears. */
	private static class Notifier implements UpdateScordNotifier {
		/**
		 * volatile, since the callback may run on a thread other than the test thread that polls
		 * it.
		 */
		volatile String result;

		@Override
		public void updateScoreSuccess(int actionCode, int position, int points, String type) {
			// Only the first callback is kept, so a later one cannot overwrite the outcome the
			// test asserts.
			if (result == null) {
				result = "success " + actionCode;
			}
		}

		@Override
		public void updateScoreFailed(int actionCode, int errorCode, String msg) {
			if (result == null) {
				result = "failed " + actionCode + " " + errorCode + " " + msg;
			}
		}
	}

	@Test
	public void initReachesServiceAndNotifierHearsSuccess() {
		Notifier notifier = start();
		ServerTestSupport.waitFor(() -> notifier.result != null);
		assertEquals("success 0", notifier.result);

		String uuid = app.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE)
				.getString("uuid", "");
		JsonObject device = server.get().store.data.getAsJsonObject("yjf").getAsJsonObject("devices").getAsJsonObject(uuid);
		assertEquals("13800138000", device.get("coop_info").getAsString());
		assertEquals("YOUR_YJF_DEV_ID", device.get("dev_id").getAsString());
	}

	@Test
	public void refusedInitReportsFailureCode() {
		// Removing the app's entry makes init fail with code 404 and the INIT_FAILED message, and
		// leaves no uuid stored.
		server.get().store.data.getAsJsonObject("yjf").getAsJsonObject("apps").remove("YOUR_YJF_APP_ID");
		Notifier notifier = start();
		ServerTestSupport.waitFor(() -> notifier.result != null);
		assertEquals("failed 0 404 " + ErrorCodes.INIT_FAILED, notifier.result);
		assertNull(app.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE)
				.getString("uuid", null));
	}

	/** A device initialised on an earlier day whose first init today fails asks the service again. */
	@Test
	public void failedInitOfTheDayIsNotTakenForDone() {
		// A uuid stored beforehand marks the device as initialised before. Each start() gets its
		// own Notifier, so again.result reflects only the second init.
		app.getSharedPreferences("com.emar.escore.sdk.SharedPreferences", Context.MODE_PRIVATE).edit()
				.putString("uuid", "yjf-1").commit();
		server.get().store.data.getAsJsonObject("yjf").getAsJsonObject("apps").remove("YOUR_YJF_APP_ID");
		Notifier first = start();
		ServerTestSupport.waitFor(() -> first.result != null);
		Notifier again = start();
		ServerTestSupport.waitFor(() -> again.result != null);
		assertEquals("failed 0 404 " + ErrorCodes.INIT_FAILED, again.result);
	}

	/** The calls AppMoreFragment makes. */
	private Notifier start() {
		Notifier notifier = new Notifier();
		// setCoopInfo runs before initInstance so the server records this phone as coop_info; this
		// first call passes no notifier.
		YjfSDK.getInstance(app, null).setCoopInfo("13800138000");
		YjfSDK.getInstance(app, notifier).initInstance("YOUR_YJF_APP_ID", "YOUR_YJF_APP_KEY", "YOUR_YJF_DEV_ID",
				"sdk 4.0.0");
		return notifier;
	}
}
