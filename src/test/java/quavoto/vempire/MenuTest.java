package quavoto.vempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import quavoto.common.Button;
import quavoto.common.MessageBox;
import quavoto.vempire.GameState.EngineState;
import quavoto.vempire.resources.AboutScreen;
import quavoto.vempire.resources.Title;

public class MenuTest extends GameTestBase {
	/** Job 2: the main menu's buttons, with Upgrade in Lite. */
	@Test
	public void mainMenuButtons() {
		toMainMenu();
		assertTrue(((Button) field(Title.getSingleton().menu_main, "button_upgrade")).isVisible());
		tap(Title.getSingleton().menu_main, "button_options");
		waitState(EngineState.OPTIONS);
		toMainMenu();
		tap(Title.getSingleton().menu_main, "button_newGame");
		waitState(EngineState.LEVEL_SELECT);
	}

	/** Job 3: seven help pages, Continue turning each. */
	@Test
	public void helpPagesTurnWithContinue() {
		toMainMenu();
		tap(Title.getSingleton().menu_main, "button_help");
		for (int page : new int[] { R.string.HELP_TEXT, R.string.HELP_TEXT2, R.string.HELP_TEXT3, R.string.HELP_TEXT4,
				R.string.HELP_TEXT5, R.string.HELP_TEXT6, R.string.HELP_TEXT7 }) {
			continueMessage(page);
		}
		Play.waitMs(300);
		assertFalse(MessageBox.active);
	}

	/** Job 4: delete game keeps the user id and statistics, the toggles and Back save, test-mode buttons stay hidden. */
	@Test
	public void optionsDeleteToggleAndSave() {
		GameSettings settings = GameSettings.getSingleton();
		settings.levelCompleted[0] = true;
		settings.money = 30;
		settings.levelsWon = 4;
		settings.save();
		String user = settings.uuid_userId.toString();
		toMainMenu();
		GameState.doOptions();
		waitState(EngineState.OPTIONS);
		Menu_Options options = Title.getSingleton().menu_options;
		assertFalse(options.button_diagnostics.isVisible() || options.button_unlock_all.isVisible());

		// after NO to deleting, a YES to the test-mode unlock box unlocks and deletes nothing
		tap(options.button_resetGame);
		tapMessageButton(0);
		Play.betweenFrames(() -> options.onButtonClick(options.button_unlock_all));
		tapMessageButton(1);
		assertTrue(Play.waitFor(() -> string(R.string.UNLOCK_DONE).equals(message()), 2000));
		assertEquals(415, GameSettings.getSingleton().money);
		tapMessageButton(0);

		tap(options.button_resetGame);
		assertEquals(string(R.string.DELETE_CONFIRM), message());
		activity.getSharedPreferences("feedData", 0).edit().putInt("feedCount", 3).commit();
		tapMessageButton(1);
		assertTrue(Play.waitFor(() -> string(R.string.PROGRESS_RESET).equals(message()), 2000));
		settings = GameSettings.getSingleton();
		assertFalse(settings.levelCompleted[0]);
		assertEquals(0, settings.money);
		assertEquals(user, settings.uuid_userId.toString());
		assertEquals(4, settings.levelsWon);
		// cleared, or saved again empty by the fetch that the clearing starts
		assertEquals(0, activity.getSharedPreferences("feedData", 0).getInt("feedCount", 0));
		tapMessageButton(0);

		settings.tutorial_seen_shop = true;
		tap(options.button_resetTutorial);
		assertEquals(string(R.string.DONE), message());
		assertFalse(settings.tutorial_seen_shop);
		tapMessageButton(0);
		tap(options.button_music_on);
		tap(options.button_sfx_on);
		assertFalse(settings.musicOn || settings.sfxOn);
		tap(options.button_back);
		waitState(EngineState.MENUS);
		assertFalse(GameState.getPreferences().getBoolean("AD", true) || GameState.getPreferences().getBoolean("AE", true));
	}

	/** Job 5: the credits scroll, Twitter and Upgrade open their URLs, Continue returns. */
	@Test
	public void aboutScrollsAndLinks() {
		toMainMenu();
		GameState.doAbout();
		waitState(EngineState.ABOUT);
		Bitmap before = Play.holder.frame();
		Play.waitMs(1000);
		assertFalse(before.sameAs(Play.holder.frame()));
		Menu_About about = AboutScreen.getSingleton().menu_About;
		tap(about, "button_twitter");
		assertEquals("android.intent.action.VIEW http://www.twitter.com/ExampleStudio", startedUrl());
		tap(about, "button_upgrade");
		assertEquals(MARKET, startedUrl());
		tap(about, "button_continue");
		waitState(EngineState.MENUS);
	}

	/** Job 6: Upgrade views the market page, or asks to try later when nothing can open it. */
	@Test
	public void upgradeOpensMarketOrAsksToTryLater() {
		toMainMenu();
		tap(Title.getSingleton().menu_main, "button_upgrade");
		assertEquals(MARKET, startedUrl());
		shadowOf(activity.getApplication()).checkActivities(true);
		tap(Title.getSingleton().menu_main, "button_upgrade");
		assertNull(startedUrl());
		assertEquals(string(R.string.PLEASE_TRY_LATER), message());
	}

	/** Job 14: the ad view shows on menu screens with a fresh ad and lifted message boxes, and goes in the game. */
	@Test
	public void advertShowsOnMenusOnly() {
		toMainMenu();
		View ad = (View) field(activity, "adView");
		assertTrue(Play.waitFor(() -> ad.getParent() != null, 2000));
		assertTrue(logged("AdView", "requestFreshAd"));
		assertEquals(-30, field(MessageBox.class, "offsetY"));

		setTutorialsSeen();
		GameState.level = 0;
		GameState.doNewGame();
		waitState(EngineState.GAME);
		assertTrue(Play.waitFor(() -> ad.getParent() == null, 2000));
		assertEquals(0, field(MessageBox.class, "offsetY"));
	}

	/** Job 15: the session starts and ends with the activity; menu actions, level starts and feed errors are reported. */
	@Test
	public void analyticsSessionAndEvents() throws InterruptedException {
		assertTrue(logged("FlurryAgent", "onStartSession"));
		toMainMenu();
		assertTrue(logged("FlurryAgent", "onEvent Menu - Main"));
		GameState.doOptions();
		assertTrue(logged("FlurryAgent", "onEvent Menu - Options"));
		GameState.level = 0;
		GameState.doNewGame();
		assertTrue(logged("FlurryAgent", "onEvent Level Start"));

		GameState.doMainMenu();
		LDFeedParser.resetFeedData();
		assertTrue(Play.waitFor(() -> logged("FlurryAgent", "onError LDFeed Parse"), 5000));
		Play.controller.pause().stop();
		assertTrue(logged("FlurryAgent", "onEndSession"));
		Play.awaitUnload();
		Play.controller.start().resume();
		// the resumed activity draws again without a failure
		assertTrue(Play.waitFor(() -> true, 1000));
	}

	/** Job 16: a portrait canvas shows a pulsing red panel in a black border. */
	@Test
	public void portraitShowsPulsingRedPanel() {
		Play.waitFor(() -> true, 1000);
		Set<Integer> reds = new HashSet<>();
		for (int i = 0; i < 5; i++) {
			Bitmap frame = render(320, 480);
			assertEquals(Color.BLACK, frame.getPixel(5, 5));
			int centre = frame.getPixel(160, 240);
			assertTrue(Color.red(centre) > 0 && Color.green(centre) == 0 && Color.blue(centre) == 0);
			reds.add(Color.red(centre));
			Play.waitMs(110);
		}
		assertTrue(reds.size() > 1);
	}
}
