/*
 * Runs the game's feed fetch against a local HTTP server. serve starts the server on a free
 * loopback port and points the vempire.feedUrl property at it. Each test then resets the feed
 * data, goes to the main menu, where the fetch starts, and waits for the parser to finish. Results
 * are checked in the parser's statics, the feedData preferences and the main menu's banner button.
 */
package quavoto.vempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import quavoto.common.Button;

public class FeedTest extends GameTestBase {
	/** Serves body[0] at /feed.xml on loopback and points the game at it. */
	private static HttpServer serve(byte[][] body) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed.xml", exchange -> {
			exchange.sendResponseHeaders(200, body[0].length);
			exchange.getResponseBody().write(body[0]);
			exchange.close();
		});
		server.start();
		System.setProperty("vempire.feedUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml");
		return server;
	}

	/** Job 13: the stand-in feed served on loopback is parsed and saved; its Lite item fills the main menu banner, whose button views the item's URL. */
	@Test
	public void feedItemShowsInMainMenuBanner() throws Exception {
		// The feed file is read relative to the working directory.
		HttpServer server = serve(new byte[][] { Files.readAllBytes(Paths.get("stubs/feed.xml")) });
		try {
			LDFeedParser.resetFeedData();
			toMainMenu();
			assertTrue(Play.waitFor(() -> LDFeedParser.getMessage() != null && !LDFeedParser.isUpdating(), 10000));
		} finally {
			// Stopping the server in finally frees the port even when the wait fails.
			server.stop(0);
		}
		assertEquals(2, LDFeedParser.feedItems.length);
		assertEquals("lite-upgrade-offer", LDFeedParser.getMessage().guid);
		assertFalse(relevant(LDFeedParser.feedItems[0]));
		assertEquals(3600, LDFeedParser.getUpdateInterval());

		SharedPreferences preferences = activity.getSharedPreferences("feedData", 0);
		assertEquals(2, preferences.getInt("feedCount", 0));
		// LDFeed_Item is an inner class, so an empty one is made on the parser's singleton and
		// then loaded from saved index 1.
		LDFeedParser.LDFeed_Item saved = ((LDFeedParser) field(LDFeedParser.class, "singleton")).new LDFeed_Item();
		saved.load(preferences, 1);
		assertEquals("All ten worlds await!", saved.title);
		assertEquals("market://details?id=quavoto.vempire.full", saved.buttonUrl);
		assertTrue(relevant(saved));

		View ad = (View) field(activity, "adView");
		// The banner takes the place of the ad view, so the test waits until the ad is detached
		// and the feed button exists.
		assertTrue(Play.waitFor(() -> ad.getParent() == null && field(activity, "button_feedAction") != null, 2000));
		tap((Button) field(activity, "button_feedAction"));
		assertEquals(MARKET, startedUrl());
		assertTrue(logged("FlurryAgent", "Menu - Feed Button Clicked"));
		// Only one activity was started, so a second read finds none.
		assertNull(startedUrl());
	}

	/** A button with no platform is left out of its item, and a feed with no items leaves none saved. */
	@Test
	public void buttonWithoutPlatformAndFeedWithoutItems() throws Exception {
		byte[][] body = { "<ldfeed><item guid=\"plain\"><title>News</title><text>Plain text.</text><button text=\"Web\" url=\"http://example.org/\"/></item></ldfeed>".getBytes() };
		HttpServer server = serve(body);
		SharedPreferences preferences = activity.getSharedPreferences("feedData", 0);
		try {
			LDFeedParser.resetFeedData();
			toMainMenu();
			assertTrue(Play.waitFor(() -> preferences.getInt("feedCount", 0) == 1 && !LDFeedParser.isUpdating(), 10000));
			assertEquals("plain", LDFeedParser.getMessage().guid);
			assertNull(LDFeedParser.getMessage().buttonUrl);

			body[0] = "<ldfeed/>".getBytes();
			// Clearing lastUpdate lets the parser fetch again, this time getting the empty feed.
			// The wait uses -1 as its default so that a missing count is not taken for 0.
			find(LDFeedParser.class, "lastUpdate").set(null, null);
			assertTrue(Play.waitFor(() -> preferences.getInt("feedCount", -1) == 0, 10000));
			assertNull(LDFeedParser.getMessage());
		} finally {
			server.stop(0);
		}
	}
}
