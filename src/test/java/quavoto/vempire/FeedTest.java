package quavoto.vempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import quavoto.common.Button;

public class FeedTest extends GameTestBase {
	/** Job 13: the stand-in feed served on loopback is parsed and saved; its Lite item fills the main menu banner, whose button views the item's URL. */
	@Test
	public void feedItemShowsInMainMenuBanner() throws Exception {
		byte[] feed = Files.readAllBytes(Paths.get("stubs/feed.xml"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed.xml", exchange -> {
			exchange.sendResponseHeaders(200, feed.length);
			exchange.getResponseBody().write(feed);
			exchange.close();
		});
		server.start();
		try {
			System.setProperty("vempire.feedUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml");
			LDFeedParser.resetFeedData();
			toMainMenu();
			assertTrue(Play.waitFor(() -> LDFeedParser.getMessage() != null && !LDFeedParser.isUpdating(), 10000));
		} finally {
			server.stop(0);
		}
		assertEquals(2, LDFeedParser.feedItems.length);
		assertEquals("lite-upgrade-offer", LDFeedParser.getMessage().guid);
		assertFalse(LDFeedParser.feedItems[0].isRelevant());
		assertEquals(3600, LDFeedParser.getUpdateInterval());

		SharedPreferences preferences = activity.getSharedPreferences("feedData", 0);
		assertEquals(2, preferences.getInt("feedCount", 0));
		LDFeedParser.LDFeed_Item saved = ((LDFeedParser) field(LDFeedParser.class, "singleton")).new LDFeed_Item();
		saved.load(preferences, 1);
		assertEquals("All ten worlds await!", saved.title);
		assertEquals("market://details?id=quavoto.vempire.full", saved.buttonUrl);
		assertTrue(saved.isRelevant());

		View ad = (View) field(activity, "adView");
		assertTrue(Play.waitFor(() -> ad.getParent() == null && field(activity, "button_feedAction") != null, 2000));
		tap((Button) field(activity, "button_feedAction"));
		assertEquals(MARKET, startedUrl());
		assertTrue(logged("FlurryAgent", "Menu - Feed Button Clicked"));
		assertNull(startedUrl());
	}
}
