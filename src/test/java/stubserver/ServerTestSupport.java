/*
 * A JUnit rule that gives each test its own StandInServer and sends the app's HTTP traffic to it
 * through the JVM proxy properties. At the end it closes the test's activities and stops the
 * server. Static helpers start activities through Robolectric as the launcher and splash would,
 * and record each controller in sStarted for after(). waitFor and waitForReplies poll by idling
 * the main looper, where replies to background requests are posted, until a condition holds or
 * time runs out.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.veltavia.encrypt.encrypt.DeviceTokenManager;

import cn.com.veltavia.flow.MainTabActivity;
import cn.com.veltavia.localdata.LocalPreference;
import net.tsz.afinal.FinalHttp;

/**
 * Test rule: runs the stand-in server on a free loopback port for each test, with the JVM proxy setting
 * pointing the app's fixed addresses at it; waitFor waits for network callbacks.
 * Use: {@code @Rule public ServerTestSupport server = new ServerTestSupport();} then {@code server.get()}.
 * Starting the app as a user does: {@link #launch()} (the launcher's intent), {@link #passSplash()}, {@link #next()};
 * as a logged-in user straight to the tabs: {@link #startLoggedIn(String)}.
 */
public class ServerTestSupport extends ExternalResource {

	/**
	 * waitFor's default timeout: 10 seconds of wall-clock time.
	 */
	private static final long WAIT_MS = 10000;

	private StandInServer mServer;

	/** The activities this test started, closed at its end as the system does when the app is left. */
	private static final List<ActivityController<?>> sStarted = new ArrayList<ActivityController<?>>();

	public StandInServer get() {
		return mServer;
	}

	@Override
	protected void before() throws Throwable {
		// each test is a fresh install: forget the token key the last test's application kept
		Field tokens = DeviceTokenManager.class.getDeclaredField("sInstance");
		tokens.setAccessible(true);
		tokens.set(null, null);
		// Port 0 lets the server take a free port, which the proxy properties then name.
		mServer = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
		// An empty list exempts no host from the proxy, loopback included.
		System.setProperty("http.nonProxyHosts", "");
	}

	@Override
	protected void after() {
		// a request still out when the test ends then finds its page gone, and lays out no list while the
		// next test is being set up
		for (int i = sStarted.size() - 1; i >= 0; i--) {
			sStarted.get(i).close();
		}
		sStarted.clear();
		mServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	/**
	 * Starts the app as a registered user whose phone is stored (an earlier run saw the guide and logged in):
	 * the launcher's activity, the splash's delay, then the tabs; answers them once the key exchange is done.
	 */
	public MainTabActivity startLoggedIn(String phone) {
		// The store's monitor is held across the check and the put. An existing user, such as one
		// a test seeded with points, is kept as is.
		synchronized (mServer.store) {
			if (!mServer.store.users.containsKey(phone)) {
				Store.User user = new Store.User();
				user.pkUser = phone;
				user.regTime = System.currentTimeMillis();
				mServer.store.users.put(phone, user);
			}
		}
		final Application app = RuntimeEnvironment.getApplication();
		LocalPreference.isFirstRun(app);
		LocalPreference.savePhoneNumber(app, phone);
		launch();
		MainTabActivity tabs = (MainTabActivity) passSplash();
		// A token made under the default key starts with this prefix. Once createToken no longer
		// does, an exchanged key is in use and the login has finished.
		final String defaultKeyId = DeviceTokenManager.DEFAULT_KEY.substring(0, 6);
		waitFor(() -> !DeviceTokenManager.getInstance(app).createToken(phone).startsWith(defaultKeyId));
		return tabs;
	}

	/**
	 * Starts the activity the launcher starts (the manifest's MAIN/LAUNCHER one), with the manifest's permissions
	 * granted as the installer grants them to this app's target SDK.
	 */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		try {
			shadowOf(app).grantPermissions(app.getPackageManager()
					.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first MAIN/LAUNCHER activity in this package is taken; get(0) throws if the manifest
		// declares none. The intent is made explicit with that class name so start() can load the
		// class.
		ActivityInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo;
		return start(intent.setClassName(info.packageName, info.name));
	}

	/** Lets the splash's delay pass and answers the activity it went on to. */
	public static Activity passSplash() {
		// Advances the main looper's clock by two seconds and runs the tasks due in that time,
		// such as the splash's delayed start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return next();
	}

	/** Starts (created, resumed, visible) the activity the app last asked for; fails when it asked for none. */
	public static Activity next() {
		// Idling first runs any posted startActivity call. getNextStartedActivity also removes the
		// intent, so each request is consumed once.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			throw new AssertionError("no activity of the app was started: " + intent);
		}
		return start(intent);
	}

	private static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start, post-create, resume and visible;
			// the controller is kept so after() can close it.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			sStarted.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Idles the main looper until every request sent through FinalHttp has been answered to the app, as replies
	 * that the server has counted may still be on their way, and in any order.
	 */
	public static void waitForReplies() {
		try {
			// Reads FinalHttp's private static WORKERS pool by reflection and waits until no
			// worker is busy. It then idles once more so callbacks those workers posted are run.
			Field field = FinalHttp.class.getDeclaredField("WORKERS");
			field.setAccessible(true);
			ThreadPoolExecutor workers = (ThreadPoolExecutor) field.get(null);
			waitFor(() -> workers.getActiveCount() == 0);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until done holds; fails after a few seconds. */
	public static void waitFor(BooleanSupplier done) {
		waitFor(done, WAIT_MS);
	}

	/** Idles the main looper until done holds; fails after ms milliseconds (for timers that count real time). */
	public static void waitFor(BooleanSupplier done, long ms) {
		// Each round idles the main looper before testing the condition, so a condition met by a
		// posted callback is seen at once. Because the deadline check comes after the condition, a
		// condition met on the final round still passes. The 20 ms sleep lets background threads
		// progress. With the default 10000 ms, a missing callback fails after about 10 seconds.
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for a callback");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
