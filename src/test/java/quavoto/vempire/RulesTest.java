/*
 * Checks the game's rules in a started game, one test per rule: unlocking from completed levels,
 * what a full reset keeps, when a saved engine state is restored, where adverts show, the flags a
 * win sets, which packages a resource mask loads, and feed item relevance and saving. Most tests
 * call stopRenderThread first, then set static fields of GameState, GameSettings or
 * ResourceManager directly and read the results back.
 */
package quavoto.vempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.util.EnumSet;

import org.junit.Test;

import quavoto.common.ResourceRequirements;
import quavoto.vempire.GameState.EngineState;
import quavoto.vempire.resources.AboutScreen;
import quavoto.vempire.resources.BoardResources;
import quavoto.vempire.resources.GlobalResources;
import quavoto.vempire.resources.MenuSounds;
import quavoto.vempire.resources.ResourceManager;
import quavoto.vempire.resources.Shop;
import quavoto.vempire.resources.Title;

/** The rules of GameSettings, GameState, ResourceManager and the feed items, in a started game. */
public class RulesTest extends GameTestBase {
	@Test
	public void unlockingFollowsCompletedLevels() throws Exception {
		GameSettings settings = GameSettings.getSingleton();
		// With nothing completed, levels 0 to 2 of world 0 are open and level 3 is not; no world
		// past 0 is open.
		assertTrue(settings.isLevelUnlocked(0, 2));
		assertFalse(settings.isLevelUnlocked(0, 3) || settings.isWorldUnlocked(1) || settings.isWorldUnlocked(10));
		assertEquals(0, settings.nextLevelToTackle());
		// Completing levels 0, 1 and 2 opens world 1 up to its level 2 and makes level 3 the next
		// to tackle; artefact 0 still waits for level 3.
		for (int i = 0; i < 3; i++) settings.levelCompleted[i] = true;
		assertTrue(settings.isLevelUnlocked(0, 3) && settings.isWorldUnlocked(1) && settings.isLevelUnlocked(1, 2));
		assertFalse(settings.isArtefactUnlocked(0) || settings.isLevelUnlocked(1, 3) || settings.isLevelUnlocked(2, 0));
		assertEquals(3, settings.nextLevelToTackle());
		settings.levelCompleted[3] = true;
		assertTrue(settings.isArtefactUnlocked(0));
		assertEquals(4, settings.nextLevelToTackle());
		// With all 40 levels done the game counts as complete and nextLevelToTackle wraps to 0.
		for (int i = 0; i < 40; i++) settings.levelCompleted[i] = true;
		assertTrue(settings.isGameComplete());
		assertEquals(0, settings.nextLevelToTackle());
	}

	@Test
	public void resetAllKeepsUserIdAndStatistics() throws Exception {
		GameSettings settings = GameSettings.getSingleton();
		settings.levelCompleted[5] = true;
		settings.helperPurchased[2] = true;
		settings.artefact2 = 4;
		settings.money = 99;
		settings.levelsStarted = 7;
		settings.levelsLost = 2;
		settings.sfxOn = false;
		settings.save();
		String user = settings.uuid_userId.toString();
		// resetAll restores defaults (artefact2 to -1, sfx back on) but keeps the user id and the
		// started and lost counts, also after a load.
		GameSettings.resetAll();
		GameSettings reset = GameSettings.getSingleton();
		assertFalse(reset.levelCompleted[5] || reset.helperPurchased[2]);
		assertEquals(-1, reset.artefact2);
		assertEquals(0, reset.money);
		assertTrue(reset.sfxOn);
		assertEquals(user, reset.uuid_userId.toString());
		assertEquals(7, reset.levelsStarted);
		assertEquals(2, reset.levelsLost);
		reset.load();
		assertEquals(user, reset.uuid_userId.toString());
		assertEquals(7, reset.levelsStarted);
	}

	@Test
	public void stateIsRestoredOnlyWithinTheProcess() throws Exception {
		stopRenderThread();
		GameState.requestedGameState = EngineState.OPTIONS;
		GameState.level = 9;
		GameState.save();
		GameState.requestedGameState = null;
		GameState.level = 0;
		GameState.load();
		assertEquals(EngineState.OPTIONS, GameState.requestedGameState);
		assertEquals(9, GameState.level);

		// GAMEWIN is not restored as saved; a load brings back MENUS.
		GameState.requestedGameState = EngineState.GAMEWIN;
		GameState.save();
		GameState.load();
		assertEquals(EngineState.MENUS, GameState.requestedGameState);

		// With no board in memory, a saved GAME state restores to null rather than to GAME.
		Board.boardSingleton = null;
		GameState.requestedGameState = EngineState.GAME;
		GameState.save();
		GameState.requestedGameState = null;
		GameState.load();
		assertNull(GameState.requestedGameState);

		SharedPreferences preferences = GameState.getPreferences();
		// A saved state with a process id other than the current one is ignored, so the state
		// comes back null; an ordinal past the end of EngineState maps to INTROS.
		preferences.edit().putInt(GameSettings.GAMESTATE, EngineState.SHOP.ordinal()).putInt(GameSettings.PID, android.os.Process.myPid() + 1).commit();
		GameState.load();
		assertNull(GameState.requestedGameState);
		assertEquals(EngineState.INTROS, EngineState.fromInt(42));
	}

	@Test
	public void advertsShowOnMenuScreensOnly() throws Exception {
		stopRenderThread();
		// Every state but these five shows adverts; gameState is set directly to ask about each
		// value.
		EnumSet<EngineState> without = EnumSet.of(EngineState.INTROS, EngineState.LOADING, EngineState.GAME, EngineState.HELP,
				EngineState.ARTEFACTS);
		for (EngineState state : EngineState.values()) {
			GameState.gameState = state;
			assertEquals(state.toString(), !without.contains(state), GameState.isAdvertDisplayEnabled());
		}
	}

	@Test
	public void winFlagsMarkOnlyNewUnlocks() throws Exception {
		stopRenderThread();
		GameSettings settings = GameSettings.getSingleton();
		// With levels 0 and 1 done, winning level 2 first completes levels 0 to 2, which opens
		// world 1 and sets areaUnlocked.
		settings.levelCompleted[0] = settings.levelCompleted[1] = true;
		GameState.level = 2;
		GameState.doGameWin(900, 910, 60000, 1, 1, 1, 2);
		assertTrue(Menu_GameWin.areaUnlocked);
		assertFalse(Menu_GameWin.artefactUnlocked);
		assertEquals(EngineState.GAMEWIN, GameState.requestedGameState);
		// Winning level 2 again opens nothing new, so areaUnlocked falls back to false.
		GameState.doGameWin(900, 910, 60000, 1, 1, 1, 2);
		assertFalse(Menu_GameWin.areaUnlocked);
		// Level 3 unlocks artefact 0, so this win sets artefactUnlocked; three wins leave a streak
		// of 3.
		GameState.level = 3;
		GameState.doGameWin(900, 910, 60000, 1, 1, 1, 2);
		assertTrue(Menu_GameWin.artefactUnlocked);
		assertEquals(3, settings.winningStreak);
	}

	@Test
	public void maskLoadsExactlyItsPackages() throws Exception {
		stopRenderThread();
		assertTrue(Play.waitFor(() -> !ResourceManager.isLoading(), 10000));
		// Packages are chosen by OR-ing bit flags; after the pass only masked packages stay
		// loaded, so Title and BoardResources are unloaded.
		ResourceManager.setRequiredResources(ResourceManager.GLOBAL | ResourceManager.SHOP | ResourceManager.BLOCKS
				| ResourceManager.LEVEL_SELECT_UI | ResourceManager.MENU_SOUNDS);
		ResourceManager.startUnloadLoad(new ResourceRequirements(480, 320));
		assertTrue(Play.waitFor(() -> !ResourceManager.isLoading(), 10000));
		assertTrue(Shop.getSingleton().isPackageLoaded() && GlobalResources.getSingleton().isPackageLoaded());
		assertFalse(Title.getSingleton().isPackageLoaded() || BoardResources.getSingleton().isPackageLoaded());
		assertFalse(ResourceManager.loadingRequired());

		// A changed mask makes loadingRequired true until the next pass ends.
		ResourceManager.setRequiredResources(ResourceManager.GLOBAL | ResourceManager.ABOUT);
		assertTrue(ResourceManager.loadingRequired());
		ResourceManager.startUnloadLoad(new ResourceRequirements(480, 320));
		assertTrue(Play.waitFor(() -> !ResourceManager.isLoading(), 10000));
		assertTrue(AboutScreen.getSingleton().isPackageLoaded() && GlobalResources.getSingleton().isPackageLoaded());
		assertFalse(Shop.getSingleton().isPackageLoaded() || MenuSounds.getSingleton().isPackageLoaded());
		assertFalse(ResourceManager.loadingRequired());
	}

	@Test
	public void feedItemRelevanceAndSaving() throws Exception {
		LDFeedParser.LDFeed_Item item = ((LDFeedParser) field(LDFeedParser.class, "singleton")).new LDFeed_Item();
		// An empty item is never relevant; it needs a title and text, and validApps, when set,
		// must name the lite package.
		assertFalse(relevant(item));
		item.title = "Title";
		item.text = "Text";
		assertTrue(relevant(item));
		item.validApps = new String[] { "quavoto.vempire.full" };
		assertFalse(relevant(item));
		item.validApps = new String[] { "quavoto.vempire.full", "quavoto.vempire.lite" };
		assertTrue(relevant(item));
		// A past end date rules it out but an unparsable one is ignored; a future start date or
		// minVersion 2 also rule it out.
		item.validToDate = "Fri, 01 Jan 2010 00:00:00 +0000";
		assertFalse(relevant(item));
		item.validToDate = "not a date";
		assertTrue(relevant(item));
		item.validFromDate = "Thu, 31 Dec 2099 23:59:59 +0000";
		assertFalse(relevant(item));
		item.validFromDate = "Mon, 01 Jan 2024 00:00:00 +0000";
		item.minVersion = 2;
		assertFalse(relevant(item));
		item.minVersion = 1;
		item.maxVersion = 1;
		assertTrue(relevant(item));
		item.buttonUrl = "market://details?id=quavoto.vempire.full";

		SharedPreferences preferences = activity.getSharedPreferences("test", 0);
		SharedPreferences.Editor editor = preferences.edit();
		// Slot 3 round trip: the fields set come back, and buttonText, never set, loads as null.
		item.save(editor, 3);
		editor.commit();
		LDFeedParser.LDFeed_Item loaded = ((LDFeedParser) field(LDFeedParser.class, "singleton")).new LDFeed_Item();
		loaded.load(preferences, 3);
		assertEquals("Title", loaded.title);
		assertEquals(item.buttonUrl, loaded.buttonUrl);
		assertEquals(2, loaded.validApps.length);
		assertEquals(1, loaded.maxVersion);
		assertNull(loaded.buttonText);
		assertTrue(relevant(loaded));
	}
}
