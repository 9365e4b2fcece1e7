package quavoto.vempire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;

import quavoto.common.BitmapButton;
import quavoto.common.Button;
import quavoto.common.MessageBox;
import quavoto.vempire.GameState.EngineState;
import quavoto.vempire.resources.ArtefactUI;
import quavoto.vempire.resources.ArtefactUnlock;
import quavoto.vempire.resources.GameComplete;
import quavoto.vempire.resources.GameOver;
import quavoto.vempire.resources.GameWin;
import quavoto.vempire.resources.LevelSelect_World01;
import quavoto.vempire.resources.LevelSelect_World02;
import quavoto.vempire.resources.LevelSelect_World06;
import quavoto.vempire.resources.Shop;

public class LevelTest extends GameTestBase {
	private static void complete(int from, int to) {
		for (int i = from; i <= to; i++) GameSettings.getSingleton().levelCompleted[i] = true;
	}

	private static void reachTarget() {
		setField(Board.boardSingleton, "score", field(Board.boardSingleton, "levelScore"));
	}

	/** Job 7: a locked level is denied, an unlocked one starts, the next arrow shows only for an unlocked world. */
	@Test
	public void levelSelectOpensUnlockedLevels() {
		setTutorialsSeen();
		GameState.doLevelSelect(0);
		waitState(EngineState.LEVEL_SELECT);
		Menu_LevelSelect menu = LevelSelect_World01.getSingleton().menu_levelSelect;
		assertEquals(string(R.string.WOLF_PASS), new String((char[]) field(menu, "name")));
		assertFalse(((Button) field(menu, "button_next")).isVisible());
		tap(menu, "button_level4");
		Play.waitMs(300);
		assertEquals(EngineState.LEVEL_SELECT, GameState.getGameState());
		tap(menu, "button_level1");
		waitState(EngineState.GAME);
		assertEquals(0, GameState.level);

		complete(0, 3);
		GameState.doLevelSelect(0);
		waitState(EngineState.LEVEL_SELECT);
		menu = LevelSelect_World01.getSingleton().menu_levelSelect;
		tap(menu, "button_next");
		waitState(EngineState.LEVEL_SELECT);
		assertEquals(1, GameState.getWorld());
		tap(LevelSelect_World02.getSingleton().menu_levelSelect, "button_level1");
		waitState(EngineState.ARTEFACTS);
		assertEquals(4, GameState.level);
	}

	/** Job 7 in Lite: worlds from the sixth on show END_OF_LITE, whose Upgrade opens the market. */
	@Test
	public void liteStopsAtTheSixthWorld() {
		complete(0, 19);
		GameState.doLevelSelect(5);
		waitState(EngineState.LEVEL_SELECT);
		tap(LevelSelect_World06.getSingleton().menu_levelSelect, "button_level1");
		assertEquals(string(R.string.END_OF_LITE), message());
		tapMessageButton(0);
		Play.waitMs(300);
		assertEquals(MARKET, startedUrl());
		assertEquals(EngineState.LEVEL_SELECT, GameState.getGameState());
	}

	/** Job 8: the intro once, Buy only when affordable and not owned, the wrapping arrows, Info with its mana, Back. */
	@Test
	public void shopBuysAffordableHelpers() {
		GameSettings settings = GameSettings.getSingleton();
		settings.money = 60;
		GameState.doShop();
		waitState(EngineState.SHOP);
		continueMessage(R.string.SHOP_INTRO);
		Menu_Shop shop = Shop.getSingleton().menu_shop;
		Button buy = (Button) field(shop, "button_buy");
		assertTrue(buy.isVisible());
		tap(buy);
		assertEquals(35, settings.money);
		assertTrue(settings.helperPurchased[0]);
		assertEquals(35, GameState.getPreferences().getInt("AL", 0));
		assertTrue(logged("FlurryAgent", "Menu - Shop - Bought Item"));
		Play.waitFor(() -> true, 500);
		assertFalse(buy.isVisible());

		tap(shop, "button_info");
		assertEquals(string(R.string.BLOB_DESC), message());
		assertTrue(((Character) field(shop, "character_mana1")).isVisible());
		tapMessageButton(0);
		tap(shop, "button_previous");
		assertEquals(5, field(shop, "currentCharacter"));
		tap(shop, "button_next");
		tap(shop, "button_next");
		assertEquals(1, field(shop, "currentCharacter"));
		Play.waitFor(() -> true, 500);
		assertFalse(buy.isVisible() || ((Button) field(shop, "button_info")).isVisible());
		tap(shop, "button_back");
		waitState(EngineState.LEVEL_SELECT);
		assertFalse(MessageBox.active);
	}

	/** Job 9: the intro, Equip and Remove for an unlocked artefact only, Back drops changes, Continue saves and plays. */
	@Test
	public void artefactsEquipRemoveAndPlay() {
		GameSettings settings = GameSettings.getSingleton();
		complete(0, 3);
		GameState.level = 0;
		GameState.doArtefacts();
		waitState(EngineState.ARTEFACTS);
		continueMessage(R.string.ARTIFACT_INTRO);
		Menu_Artefacts menu = ArtefactUI.getSingleton().menu_artefacts;
		tap(menu, "button_equip");
		assertEquals(0, settings.artefact1);
		tap(menu, "button_remove");
		assertEquals(-1, settings.artefact1);
		tap(((BitmapButton[]) field(menu, "artefactButtons"))[1]);
		Play.waitFor(() -> true, 500);
		assertFalse(((Button) field(menu, "button_equip")).isVisible());
		tap(((BitmapButton[]) field(menu, "artefactButtons"))[0]);
		tap(menu, "button_equip");
		tap(menu, "button_back");
		waitState(EngineState.LEVEL_SELECT);
		assertEquals(-1, settings.artefact1);

		GameState.doArtefacts();
		waitState(EngineState.ARTEFACTS);
		menu = ArtefactUI.getSingleton().menu_artefacts;
		tap(menu, "button_equip");
		tap(menu, "button_play");
		waitState(EngineState.GAME);
		assertEquals(0, GameState.getPreferences().getInt("AH", -1));
	}

	/** Equip fills the first empty of the four slots and never a fifth; Remove empties only the artefact's slot. */
	@Test
	public void artefactsFillFourSlots() {
		GameSettings settings = GameSettings.getSingleton();
		setTutorialsSeen();
		complete(0, 19);
		GameState.level = 0;
		GameState.doArtefacts();
		waitState(EngineState.ARTEFACTS);
		Menu_Artefacts menu = ArtefactUI.getSingleton().menu_artefacts;
		BitmapButton[] artefacts = (BitmapButton[]) field(menu, "artefactButtons");
		for (int i = 0; i < 5; i++) {
			tap(artefacts[i]);
			tap(menu, "button_equip");
		}
		assertArrayEquals(new int[] { 0, 1, 2, 3 }, new int[] { settings.artefact1, settings.artefact2, settings.artefact3, settings.artefact4 });
		assertFalse(settings.isArtefactEquipped(4));
		tap(artefacts[1]);
		tap(menu, "button_remove");
		assertArrayEquals(new int[] { 0, -1, 2, 3 }, new int[] { settings.artefact1, settings.artefact2, settings.artefact3, settings.artefact4 });
		tap(artefacts[4]);
		tap(menu, "button_equip");
		assertEquals(4, settings.artefact2);
	}

	/** Job 10: a tap places the cursor, the rotate button turns the four blocks, the menu key pauses and Exit leaves. */
	@Test
	public void playLevelTapsTurnAndPause() throws Exception {
		startLevel(0);
		stopRenderThread();
		Board board = Board.boardSingleton;
		Block[] blocks = layBoardWithoutRuns();
		render(480, 320);
		Play.tap(230, 170);
		assertEquals(23, field(board, "cursor"));
		int tl = blocks[23].getBlockType(), tr = blocks[24].getBlockType(), bl = blocks[30].getBlockType(), br = blocks[31].getBlockType();
		Play.tap(444, 284);
		Thread.sleep(300);
		render(480, 320);
		assertEquals(bl, blocks[23].getBlockType());
		assertEquals(tl, blocks[24].getBlockType());
		assertEquals(tr, blocks[31].getBlockType());
		assertEquals(br, blocks[30].getBlockType());

		Play.key("MENU");
		assertEquals(string(R.string.PAUSE), message());
		render(480, 320);
		tap(((Button[]) field(MessageBox.class, "buttons"))[1]);
		render(480, 320);
		assertEquals(EngineState.MENUS, GameState.requestedGameState);
	}

	/** Job 10: the first level played shows the three tutorial pages, one after another. */
	@Test
	public void playLevelFirstTimeShowsTutorial() {
		setTutorialsSeen();
		GameSettings.getSingleton().tutorial_seen_first_play = false;
		GameState.level = 0;
		GameState.doNewGame();
		waitState(EngineState.GAME);
		for (int page : new int[] { R.string.GAME_INTRO, R.string.GAME_INTRO2, R.string.GAME_INTRO3 }) {
			continueMessage(page);
		}
		Play.waitMs(300);
		assertFalse(MessageBox.active);
		assertTrue(GameState.getPreferences().getBoolean("AN", false));
	}

	/** Job 11: a win shows Well done, then the area unlocked screen, then level select; time up shows Game over. */
	@Test
	public void levelEndWinOrGameOver() {
		complete(0, 1);
		startLevel(2);
		reachTarget();
		waitState(EngineState.GAMEWIN);
		assertTrue(logged("FlurryAgent", "Level End - Win"));
		tap(GameWin.getSingleton().menu_gameWin, "button");
		waitState(EngineState.AREA_UNLOCKED);
		tap(ArtefactUnlock.getSingleton().menu_unlockArea, "button");
		waitState(EngineState.LEVEL_SELECT);

		startLevel(4);
		Board.boardSingleton.stealTime(125000);
		waitState(EngineState.GAMEOVER);
		assertTrue(logged("FlurryAgent", "Level End - Fail"));
		tap(GameOver.getSingleton().menu_gameOver, "button");
		waitState(EngineState.LEVEL_SELECT);
		assertEquals(1, GameState.getWorld());
	}

	/** Job 11: winning the last level completes the game, which leads to About. */
	@Test
	public void levelEndLastWinCompletesGame() {
		complete(0, 38);
		startLevel(39);
		reachTarget();
		waitState(EngineState.GAME_COMPLETE);
		tap(GameComplete.getSingleton().menu_gameComplete, "button");
		waitState(EngineState.ABOUT);
	}

	/** Job 12: settings are saved on pause, and a new activity in the same process comes back to the shop, or to the game while its board exists. */
	@Test
	public void savingRestoresScreenAfterPause() throws InterruptedException {
		setTutorialsSeen();
		GameState.doShop();
		waitState(EngineState.SHOP);
		GameSettings.getSingleton().money = 12;
		Play.stop();
		SharedPreferences preferences = GameState.getPreferences();
		assertEquals(12, preferences.getInt("AL", 0));
		Play.start();
		waitState(EngineState.SHOP);

		startLevel(0);
		Play.stop();
		Play.start();
		waitState(EngineState.GAME);
		assertEquals(string(R.string.PAUSE), message());
	}
}
