package stubserver;

import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import android.os.Looper;

/**
 * Test rule: runs the stand-in server on a free loopback port for each test, with the JVM proxy setting
 * pointing the app's fixed addresses at it; waitFor waits for network callbacks.
 * Use: {@code @Rule public ServerTestSupport server = new ServerTestSupport();} then {@code server.get()}.
 */
public class ServerTestSupport extends ExternalResource {

	private static final long WAIT_MS = 10000;

	private StandInServer mServer;

	public StandInServer get() {
		return mServer;
	}

	@Override
	protected void before() throws Throwable {
		mServer = StandInServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
		System.setProperty("http.nonProxyHosts", "");
	}

	@Override
	protected void after() {
		mServer.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}

	/** Idles the main looper until done holds; fails after a few seconds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + WAIT_MS;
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
