package com.selmero.os.df;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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

import com.google.gson.Gson;
import com.selmero.AdSdkManager;
import com.selmero.os.UserManager;

import stubserver.ServerTestSupport;
import welvonix.model.App;
import welvonix.model.AppDetail;
import welvonix.model.ResponseGetKZAppDetail;
import welvonix.model.ResponseGetKZAppList;

/** The offer wall's list as the app asks for it, against the stand-in ad service. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallManagerTest {

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	private final Application app = RuntimeEnvironment.getApplication();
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
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPackageName().equals(packageName)) {
				return list.get(i);
			}
		}
		throw new AssertionError(packageName + " not listed");
	}

	@Test
	public void listDeliversTheServiceOffersWithPointsAndUnit() {
		AppSummaryList list = (AppSummaryList) requestAdList("YOUR_APP_ID", OfferWallManager.REQUEST_ALL);

		assertEquals(4, list.size());
		AppSummary notes = offer(list, "com.example.notes");
		assertEquals(30, notes.getPoints().intValue());
		assertEquals("流币", notes.getPointsUnit());
		assertEquals("随手记事", notes.ffaadcbbcc());
		assertTrue(notes.getDownloadUrl().endsWith("wall-1101.apk"));
		assertEquals(50, offer(list, "com.example.puzzle").ffaadnbbcc());
	}

	@Test
	public void homeSlotGetsTheAppOffersThroughTheObfuscatedCalls() {
		final CcaobbList[] got = new CcaobbList[1];
		AdSdkManager.getInstance(app).init("YOUR_APP_ID", "YOUR_APP_SECRET", false);
		Ccawbb.getInstance(app).ffaaeabbcc(OfferWallManager.REQUEST_APP, false, new Ccanbb() {
			@Override
			public void ffaaelbbcc(Context context, CcaobbList list) {
				got[0] = list;
			}

			@Override
			public void ffaaekbbcc() {
			}
		});
		ServerTestSupport.waitFor(() -> got[0] != null);

		assertEquals(3, got[0].size());
		assertEquals(1101, got[0].get(0).ffaacxbbcc());
		assertEquals(20, got[0].get(1).ffaadnbbcc());
		assertEquals("流币", got[0].get(1).ffaadnbbccUnit());
	}

	@Test
	public void installedOfferUnknownToTheServiceIsMarkedDoneWithoutPoints() {
		PackageInfo reader = new PackageInfo();
		reader.packageName = "com.example.reader";
		reader.applicationInfo = new ApplicationInfo();
		reader.applicationInfo.packageName = reader.packageName;
		shadowOf(app.getPackageManager()).installPackage(reader);

		AppSummaryList list = (AppSummaryList) requestAdList("YOUR_APP_ID", OfferWallManager.REQUEST_ALL);

		assertEquals(3, offer(list, "com.example.reader").getTaskStatus());
		assertEquals(0, offer(list, "com.example.reader").getPoints().intValue());
		assertEquals(1, offer(list, "com.example.weather").getTaskStatus());
		assertEquals(20, offer(list, "com.example.weather").getPoints().intValue());
	}

	@Test
	public void refusedRequestEndsInOnAdFailed() {
		assertEquals("failed", requestAdList("NO_SUCH_APP", OfferWallManager.REQUEST_ALL));
	}

	@Test
	public void gsonParsesTheServerAppAndDetail() {
		ResponseGetKZAppList apps = new Gson().fromJson("{\"returnCode\":1,\"returnValue\":[{\"appID\":7,\"appName\":\"随手记事\","
				+ "\"packageName\":\"com.example.notes\",\"iconUrl\":\"http://x/i.png\",\"size\":1572864,\"points\":5,"
				+ "\"pointsUnit\":\"流币\",\"adStatus\":1}]}", ResponseGetKZAppList.class);
		App app7 = apps.returnValue.get(0);
		assertEquals(7, app7.getAppId());
		assertEquals(7, app7.ffaacxbbcc());
		assertEquals("1572864", app7.ffaaddbbcc());
		assertEquals(1, app7.getStatus());
		assertSame(app7.getIconUrl(), app7.ffaadhbbcc());

		ResponseGetKZAppDetail detail = new Gson().fromJson("{\"returnCode\":1,\"returnValue\":{\"appID\":7,"
				+ "\"versionName\":\"1.2\",\"text\":\"效率工具\",\"appDesc\":\"记事本\",\"steps\":\"安装后试用\",\"adStatus\":0,"
				+ "\"screenShot_1\":\"http://x/1.png\",\"screenShot_2\":\"http://x/2.png\",\"size\":100,\"expTime\":3}}",
				ResponseGetKZAppDetail.class);
		AppDetailInfo info = detail.returnValue;
		assertEquals("1.2", info.getVersion());
		assertEquals("记事本", info.getDescription());
		assertEquals("安装后试用", info.getTask());
		assertEquals(0, info.getStatus());
		assertEquals("http://x/2.png", info.getScreenshotUrls()[1]);
		assertFalse(((AppDetail) info).getStepsList() != null);
	}
}
