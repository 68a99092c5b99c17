/*
 * Checks that the wall's page loads and its bridge answers it, and that a failed load ends in an
 * error dialog that closes the wall. Both tests reach the wall through openWall. fetch reads the
 * requested page over HTTP the way the WebView would, and idling the main looper lets the wall's
 * handlers and timers run.
 */
package cn.com.veltavia.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.veltavia.flow.notice.WaitingDialog;
import stubserver.ServerTestSupport;

/**
 * The xiaomai offer wall, opened from the earn tab's wall menu after login, with the stand-in server.
 * Robolectric's WebView loads no page and runs no script, so the test plays both: it fetches the page the wall
 * asked for, tells the WebViewClient what a WebView would, and calls the JFQ bridge as the page's script does.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomaiWallTest {

	@Rule
	public ServerTestSupport server = new ServerTestSupport();

	@Test
	public void wallLoadsAndItsBridgeAnswersThePage() throws Exception {
		// An extra package is installed through the shadow package manager, so the installed list
		// must include it.
		PackageInfo ledger = new PackageInfo();
		ledger.packageName = "com.example.ledger";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(ledger);
		// The opening time marks where the ten-second wait below starts.
		long opened = System.currentTimeMillis();
		JFQActivity wall = openWall();
		WebView web = wall.offer.getWebView();
		// The page the wall requested must call the bridge's installed-list method, which is the
		// method the test then calls itself.
		assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("JFQ.getInstalledList()"));

		// The bridge is called from a separate thread, as page script calls arrive off the main
		// thread; the array carries both answers out of the lambda.
		String[] answers = new String[2];
		Thread page = new Thread(() -> {
			answers[0] = wall.offer.getJfq().getInstalledList();
			// The offer request gets the installed list just returned, wrapped as {"installed":
			// ...}.
			answers[1] = wall.offer.getJfq().requestOffers("{\"installed\":" + answers[0] + "}");
		});
		page.start();
		ServerTestSupport.waitFor(() -> !page.isAlive());

		assertTrue(answers[0].contains("\"com.example.ledger\""));
		assertFalse(answers[1].contains("\"id\":3001"));
		assertTrue(answers[1].contains("\"id\":3002"));
		// Once the offers are answered, the waiting dialog must be gone.
		assertFalse(((WaitingDialog) ShadowDialog.getLatestDialog()).isShowing());
		// ten seconds after opening, the wall asks to reload a page that has not loaded
		while (System.currentTimeMillis() < opened + 11000) {
			// Idling every 50 ms until eleven seconds after opening lets any task due at the
			// ten-second mark run; because the page answered, no reload prompt may appear.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt == null || !"是否重新加载".equals(shadowOf(prompt).getTitle()));
		// Back on the wall finishes it.
		wall.onBackPressed();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void aLoadErrorShowsTheErrorDialog() throws Exception {
		JFQActivity wall = openWall();
		WebView web = wall.offer.getWebView();
		WaitingDialog wait = (WaitingDialog) ShadowDialog.getLatestDialog();
		String url = shadowOf(web).getLastLoadedUrl();
		// the network breaks: every connection is closed before an answer comes
		try (ServerSocket broken = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				while (true) {
					try {
						broken.accept().close();
					} catch (IOException e) {
						return;
					}
				}
			}).start();
			// fetch goes through the proxy setting, so pointing its port at this socket makes the
			// request fail with an IOException; a fetch that succeeds fails the test.
			System.setProperty("http.proxyPort", String.valueOf(broken.getLocalPort()));
			fetch(url);
			throw new AssertionError("the page loaded with the network down");
		} catch (IOException e) {
			// The failure is handed to the wall's WebViewClient as a connect error, the way a
			// WebView would report it.
			shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
		}
		shadowOf(Looper.getMainLooper()).idle();

		// After the error, the WebView must be showing the bundled asset page with the waiting
		// dialog closed, and the error dialog's positive button must finish the wall.
		assertEquals("file:///android_asset/a.html", shadowOf(web).getLastLoadedUrl());
		assertFalse(wait.isShowing());
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络错误", shadowOf(error).getTitle());
		error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(wall.isFinishing());
	}

	/** Starts the app logged in, taps the earn tab, its 更多 page and the xiaomai wall. */
	private JFQActivity openWall() {
		MainTabActivity tabs = server.startLoggedIn("13800001234");
		MainTabActivity.mTabHost.getTabWidget().getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tabs.findViewById(R.id.indicator_more).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The wall entry is shown only after the more page has loaded, so the test waits for it
		// before clicking.
		ServerTestSupport.waitFor(() -> tabs.findViewById(R.id.interalwall_xiaomai).isShown());
		tabs.findViewById(R.id.interalwall_xiaomai).performClick();
		return (JFQActivity) ServerTestSupport.next();
	}

	/** What the WebView would load: the page at url, through the proxy setting. */
	private static String fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 fails the test at once, so fetch only returns a page that
		// loaded.
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}
}
