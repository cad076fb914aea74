/*
 * Drives the ads library's AdsActivity under Robolectric. setUp serves a temporary folder through
 * AdsFeedStub and routes plain HTTP through it with the JDK proxy properties, so feed and icon
 * requests read local files. AsyncTasks go to a paused executor, so each test decides when loading
 * runs by calling load. feed writes the JSON the server returns, entry builds one record, and the
 * tests cover the normal grid, a screen recreated mid-load, and feeds that fail to load or to
 * parse.
 */
package com.example.adslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedor.skylovephotocollage.StageScreen;
import com.galtedor.skylovephotocollage.ads.AdHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The ads screen against the feed stand-in, reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	/**
	 * Tasks wait here until runAll, which is why the loading dialog can be seen before load.
	 */
	private PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		// Must come before any activity starts an AsyncTask, or that task would take the default
		// executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		// Port 0 lets the system pick a free port; the real one is read back from getAddress.
		server = AdsFeedStub.start(tmp.getRoot(), 0);
		// Through a proxy the request line holds the full URL, but the server only uses its path,
		// so the host written in the app's URLs does not matter.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		// Every entry names icon.png as its filename, so this 8x8 PNG under uploads is the icon
		// for all of them.
		File icon = new File(tmp.newFolder("uploads"), "icon.png");
		FileOutputStream out = new FileOutputStream(icon);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@After
	public void tearDown() {
		// Clearing the proxy keeps later tests in the same JVM from being routed to a stopped
		// server.
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void feed(String json) throws Exception {
		// The feed's file inside the served folder; its path must match the path of the app's feed
		// request exactly.
		File file = new File(tmp.getRoot(), "webController/page_details_on_json/3");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), json.getBytes("UTF-8"));
	}

	private static String entry(String name, String description) {
		// Field names are the ones the feed parser reads; description carries the store package id
		// and may end in <br>.
		return "{\"id\":\"1\",\"Message\":\"m\",\"curdate\":\"d\",\"imagename\":\"" + name
				+ "\",\"filename\":\"icon.png\",\"description\":\"" + description
				+ "\",\"pagename\":\"p\"}";
	}

	/** Opens the ads screen as the save does; it is loading until the background runs. */
	private AdsActivity open() {
		// Starts the ads the same way a save does, then builds AdsActivity from the intent
		// StageScreen really fired.
		StageScreen stage = Robolectric.buildActivity(StageScreen.class).setup().get();
		AdHelper.showInterstitial(stage);
		return Robolectric.buildActivity(AdsActivity.class,
				shadowOf(stage).getNextStartedActivity()).setup().get();
	}

	private void load() {
		// Runs the queued feed request, then idles the main looper so the task's result and
		// anything posted with a short delay reach the UI.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void adsScreenShowsOtherAppsAndOpensTheirStorePage() throws Exception {
		// Three entries, one carrying this app's own package id.
		feed("[" + entry("Alpha", "com.alpha") + "," + entry("Self",
				"com.galtedor.skylovephotocollage<br>") + "," + entry("Beta", "com.beta<br>") + "]");
		AdsActivity ads = open();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		load();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		GridView grid = ads.findViewById(R.id.gridview_ads);
		// Only Alpha and Beta reach the grid: the entry with this app's package is left out.
		assertEquals(2, grid.getChildCount());
		View beta = grid.getChildAt(1);
		assertEquals("Beta", ((TextView) beta.findViewById(R.id.textview_app_name)).getText());
		ImageView icon = beta.findViewById(R.id.imageview_icon);
		// The icon is not in place after load; the loop allows up to 100 rounds of 50 ms real
		// time, idling the main looper each round so posted results can apply.
		for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(icon.getDrawable());

		icon.performClick();
		// Tapping an icon opens the store with the description as package id, with the trailing
		// <br> removed.
		assertEquals("market://details?id=com.beta",
				shadowOf(ads).getNextStartedActivity().getDataString());
		ads.onBackPressed();
		// Back leaves the screen open; only the view next to the grid in its parent closes it.
		assertFalse(ads.isFinishing());
		((ViewGroup) grid.getParent()).getChildAt(1).performClick();
		assertTrue(ads.isFinishing());
	}

	@Test
	public void screenTurnedWhileLoadingGetsTheListOnlyOnce() throws Exception {
		feed("[" + entry("Alpha", "com.alpha") + "]");
		// Built directly rather than through StageScreen; setup starts the load, which stays
		// queued.
		ActivityController<AdsActivity> controller = Robolectric.buildActivity(AdsActivity.class).setup();
		GridView turnedAway = controller.get().findViewById(R.id.gridview_ads);
		// Recreated before the task runs: the old grid must get no adapter and the new one exactly
		// one entry.
		controller.recreate();
		load();
		assertNull(turnedAway.getAdapter());
		assertEquals(1, ((GridView) controller.get().findViewById(R.id.gridview_ads)).getCount());
	}

	@Test
	public void failedLoadClosesTheScreen() throws Exception {
		// A single object where a list of records is expected fails to parse, and the screen
		// finishes instead of showing an empty grid.
		feed("{\"id\":\"1\"}");
		AdsActivity ads = open();
		load();
		assertTrue(ads.isFinishing());

		// With the server stopped the proxy refuses the connection, ServiceHandler returns null,
		// and the screen finishes as well.
		server.stop(0);
		ads = open();
		load();
		assertTrue(ads.isFinishing());

		// one record without a field fails the whole feed
		assertNull(JsonParseUtil.parseJson("[" + entry("Alpha", "com.alpha") + ","
				+ entry("Beta", "com.beta").replace(",\"pagename\":\"p\"", "") + "]", "x"));
	}
}
