/*
 * Runs the offer wall SDK's list request the way the app does and inspects the AppSummaryList it
 * hands back. requestAdList sets up the SDK, service and user in order, then waits for a single
 * callback. That callback records its outcome in result and its thread in onMainThread.
 * installReader puts one of the service's offers on the device, so the list's treatment of
 * installed apps can be checked.
 */
package com.selmero.os.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.selmero.AdSdkManager;
import com.selmero.os.UserManager;

import stubserver.ServerTestSupport;

/** The offer wall's list as the app asks for it, against the stand-in ad service. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallManagerTest {

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * null until a callback arrives: then the list on success, or the string "failed".
	 */
	private Object result;
	private boolean onMainThread;

	/** Sets the SDK up as AppAppFragment does and asks for the offers of requestType. */
	private Object requestAdList(String appId, int requestType) {
		AdSdkManager.getInstance(app).init(appId, "YOUR_APP_SECRET", false);
		OfferWallManager.getInstance(app).resumeService();
		UserManager.getInstance(app).setUserId("13800138000");
		OfferWallManager.getInstance(app).requestAdList(requestType, true, new AdRequestListener() {
			@Override
			public void onAdLoaded(Context context, AppSummaryList list) {
				// The thread is recorded inside the callback, because the assertion runs later on
				// the test's thread.
				onMainThread = Looper.myLooper() == Looper.getMainLooper();
				result = list;
			}

			@Override
			public void onAdFailed() {
				onMainThread = Looper.myLooper() == Looper.getMainLooper();
				result = "failed";
			}
		});
		ServerTestSupport.waitFor(() -> result != null);
		assertTrue(onMainThread);
		return result;
	}

	private static AppSummary offer(AppSummaryList list, String packageName) {
		// Linear search by package name; an offer missing from the list fails the test.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPackageName().equals(packageName)) {
				return list.get(i);
			}
		}
		throw new AssertionError(packageName + " not listed");
	}

	/** Installs com.example.reader, one of the service's offers, with no launcher activity. */
	private void installReader() {
		// The PackageInfo declares no activities, so the installed package has nothing to launch.
		PackageInfo reader = new PackageInfo();
		reader.packageName = "com.example.reader";
		reader.applicationInfo = new ApplicationInfo();
		reader.applicationInfo.packageName = reader.packageName;
		shadowOf(app.getPackageManager()).installPackage(reader);
	}

	@Test
	public void installedOfferUnknownToTheServiceIsMarkedDoneWithoutPoints() {
		installReader();

		AppSummaryList list = (AppSummaryList) requestAdList("YOUR_APP_ID", OfferWallManager.REQUEST_ALL);

		// The installed reader is listed with task status 3 and 0 points. The weather offer, which
		// is not installed, keeps status 1 and 20 points.
		assertEquals(3, offer(list, "com.example.reader").getTaskStatus());
		assertEquals(0, offer(list, "com.example.reader").getPoints().intValue());
		assertEquals(1, offer(list, "com.example.weather").getTaskStatus());
		assertEquals(20, offer(list, "com.example.weather").getPoints().intValue());
	}

	/** An installed offer with no launcher activity: nothing is started, and nothing crashes. */
	@Test
	public void installedOfferWithoutLauncherActivityStartsNothing() {
		installReader();
		AppSummary summary = offer((AppSummaryList) requestAdList("YOUR_APP_ID", OfferWallManager.REQUEST_ALL),
				"com.example.reader");

		// Both the summary and its detail are passed in; neither may start an activity, which
		// shows as no recorded intent.
		OfferWallManager.getInstance(app).launchOrDownloadApp(summary);
		OfferWallManager.getInstance(app).launchOrDownloadApp(OfferWallManager.getInstance(app).getAppDetail(summary));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void refusedRequestEndsInOnAdFailed() {
		// An unknown app id is refused and must arrive as onAdFailed, still on the main thread.
		assertEquals("failed", requestAdList("NO_SUCH_APP", OfferWallManager.REQUEST_ALL));
	}
}
