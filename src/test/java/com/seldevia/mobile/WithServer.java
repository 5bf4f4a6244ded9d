package com.seldevia.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ApiServer;

/**
 * Runs each test against a fresh stub server, with api.server pointing at it and AsyncTasks run
 * inside execute().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithServer {

	static final String NPWZ = "317100000000001";
	static final String PASSWORD = "rahasia";

	HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start(0);
		System.setProperty("api.server", "http://127.0.0.1:" + server.getAddress().getPort());
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("api.server");
	}

	/** Asks the stub server, as the app would, for path and query. */
	static JSONObject api(String path) {
		return new JSONParser().getJSONFromUrl("https://api.example/apiv1a/" + path);
	}

	/** Logs in as user 1 and stores the session where the app keeps it. */
	static String login() throws Exception {
		String session = api("authentication/login.php?npwz=" + NPWZ + "&password=" + PASSWORD)
				.getString("session");
		RuntimeEnvironment.getApplication().getSharedPreferences("mysession", Context.MODE_PRIVATE)
				.edit().putString("s", session).commit();
		return session;
	}

	/** Takes the device's network away, as the app's ConnectionDetector sees it. */
	static void noConnection() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until condition holds, for work the app hands to other threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Rows shown, without the Load More footer. */
	static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static void loadMore(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		idle();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
