/*
 * Checks the update check at start against a real HTTP server on the loopback address, which
 * serves one fixed update.json body. serve() points the app's UPDATE_INFO_URL manifest meta-data
 * at that server before opening MainActivity, so every test must call it first. served counts
 * requests made on the server's own threads, which is why it is an AtomicInteger.
 */
package com.elralio.gcs_gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.elralio.gcs_gm.comms.UpdateManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** The update check at start, against an update server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	private HttpServer server;
	private final AtomicInteger served = new AtomicInteger();
	private MainActivity main;

	@After
	public void tearDown() throws Exception {
		server.stop(0);
		AppState.end();
	}

	private void serve(final String info) throws IOException {
		AppState.reset();
		// Port 0 lets the system pick a free port; a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/update.json", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] body = info.getBytes("UTF-8");
				// The declared length is the UTF-8 byte count, which can differ from the string's
				// character count.
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
				// Counted after close, so served reaching 1 means a whole response was written.
				served.incrementAndGet();
			}
		});
		server.start();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Set before MainActivity opens, so the check it makes at start already sees this server's
		// URL.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
				.applicationInfo.metaData.putString(UpdateManager.UPDATE_INFO_URL,
						"http://localhost:" + server.getAddress().getPort() + "/update.json");
		main = AppState.open(MainActivity.class, null);
		// Discards the first started activity, the G-box search, so the next one read is the
		// download intent.
		shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void newerVersionOffersTheDownload() throws Exception {
		// versionCode 2 counts as newer: sameVersionShowsNothing serves 1 and expects no dialog.
		serve("{\"versionCode\": 2, \"versionName\": \"1.1\", \"url\": \"http://localhost/gcs_gm.apk\"}");
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GHOST 1.1 is available. Download it now?", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting the offer opens the apk URL as an ACTION_VIEW intent.
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://localhost/gcs_gm.apk", download.getDataString());
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		serve("{\"versionCode\": 1, \"versionName\": \"1.0\", \"url\": \"http://localhost/gcs_gm.apk\"}");
		Link.until(new Callable<Boolean>() {
			public Boolean call() {
				return served.get() == 1;
			}
		});
		// After the response is served, a further Link.run(300) gives the app time to react before
		// asserting that no dialog appeared.
		Link.run(300);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
