/*
 * Checks the board's rules on a real level. Each test starts a level through the game, stops its
 * render thread and lays the 7 x 7 board in a pattern with no runs. It then sets chosen blocks,
 * with block (x, y) at array index y * 7 + x, and calls Board methods directly. Animations finish
 * only when the test draws a frame with render, after a sleep wherever time must pass.
 */
package quavoto.vempire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;


/** The board's rules, on a level started by the game, with frames drawn by the test. */
public class BoardTest extends GameTestBase {
	private Board board;
	private Block[] blocks;

	/** Starts the level and lays its board without any run. */
	private void startBoard(int level) throws InterruptedException {
		// The render thread is stopped before the board is laid, so no game frame can clear or
		// move blocks while the test edits them.
		startLevel(level);
		stopRenderThread();
		board = Board.boardSingleton;
		blocks = layBoardWithoutRuns();
	}

	private void set(int x, int y, int type) {
		blocks[y * 7 + x].setBlockType(type);
	}

	private int type(int x, int y) {
		return blocks[y * 7 + x].getBlockType();
	}

	/**
	 * Reads the 2 x 2 group at the board's top-left corner, the group turned by the rotate calls
	 * here, in reading order.
	 */
	private void assertCursorTypes(int tl, int tr, int bl, int br) {
		assertArrayEquals(new int[] { tl, tr, bl, br }, new int[] { type(0, 0), type(1, 0), type(0, 1), type(1, 1) });
	}

	/**
	 * The sleep lets the animation's time run out, so the frame drawn afterwards leaves the blocks
	 * in their final places.
	 */
	private void renderAfter(long ms) throws InterruptedException {
		Thread.sleep(ms);
		render(480, 320);
	}

	@Test
	public void runsAcrossAndDownExplodeAndFall() throws Exception {
		startBoard(0);
		// The laid value (x + 2y) % 4 differs between all neighbours, so no run exists. Three
		// diamonds down column 6 then make a run of 3 but not of 4, so the argument is the
		// shortest run that counts.
		assertFalse(board.getMatches(4));
		for (int y = 0; y < 3; y++) set(6, y, Block.DIAMOND);
		assertFalse(board.getMatches(4));
		assertTrue(board.getMatches(3));
		set(6, 3, Block.DIAMOND);
		assertTrue(board.getMatches(4));

		// (6 + 2y) % 4 is the laid value for column 6, which undoes the column run before a row
		// run of four is made at indices 42 to 45.
		for (int y = 0; y < 4; y++) set(6, y, (6 + 2 * y) % 4);
		for (int x = 0; x < 4; x++) set(x, 6, Block.DIAMOND);
		int[] above = { type(0, 5), type(1, 5), type(2, 5), type(3, 5) };
		board.clearMatches();
		assertTrue(blocks[42].isExploding() && blocks[45].isExploding() && !blocks[46].isExploding());
		// A single run of four scores 20.
		assertEquals(20, field(board, "score"));
		renderAfter(600);
		for (int x = 0; x < 4; x++) assertEquals(above[x], type(x, 6));
	}

	@Test
	public void turnsClockwiseAndBackUnlessIron() throws Exception {
		startBoard(0);
		int tl = type(0, 0), tr = type(1, 0), bl = type(0, 1), br = type(1, 1);
		// A clockwise turn moves bottom-left to top-left, top-left to top-right, top-right to
		// bottom-right and bottom-right to bottom-left; the counterclockwise turn restores them.
		board.rotateClockwise();
		renderAfter(300);
		assertCursorTypes(bl, tl, br, tr);
		board.rotateCounterclockwise();
		renderAfter(300);
		assertCursorTypes(tl, tr, bl, br);

		set(1, 1, Block.IRON);
		// With iron in the group the turn is refused and every block stays in place, the iron one
		// included.
		board.rotateClockwise();
		renderAfter(300);
		assertEquals(tl, type(0, 0));
		assertEquals(Block.IRON, type(1, 1));
	}

	@Test
	public void demonReversesTurnsInTheNinthWorld() throws Exception {
		startBoard(32);
		// Passing the difference to stealTime moves the game clock forward to 30500 ms, where the
		// enemy is active. The clockwise request then turns the group the other way, yet it is
		// still counted as clockwise.
		board.stealTime(30500 - (int) board.getGameTime());
		assertTrue(board.isGameUnderEnemyInfluence());
		int tl = type(0, 0), tr = type(1, 0);
		board.rotateClockwise();
		renderAfter(300);
		assertEquals(tr, type(0, 0));
		assertEquals(tl, type(0, 1));
		assertEquals(1, field(board, "clockwiseRotateCount"));
	}

	@Test
	public void demonWebsNeedZapping() throws Exception {
		startBoard(12);
		board.stealTime(30200 - (int) board.getGameTime());
		// Two frames at 30200 ms of game time show every web and the web button; three zaps then
		// hide only the first web.
		render(480, 320);
		render(480, 320);
		Character[] webs = (Character[]) field(board, "webs");
		for (Character web : webs) assertTrue(web.isVisible());
		assertTrue(((quavoto.common.Button) field(board, "bitmapButton_web_button")).isVisible());
		for (int i = 0; i < 3; i++) board.zapWeb();
		assertFalse(webs[0].isVisible());
		assertTrue(webs[1].isVisible());
	}

	@Test
	public void clockTicksInTheLastFiveSeconds() throws Exception {
		startBoard(0);
		// Frames at 110000 ms and then 116000 ms of game time find the clock first silent and then
		// ticking.
		board.stealTime(110000 - (int) board.getGameTime());
		render(480, 320);
		assertFalse((Boolean) field(board, "clockTicking"));
		board.stealTime(6000);
		render(480, 320);
		assertTrue((Boolean) field(board, "clockTicking"));
	}

	@Test
	public void comboMultiplierGoldAndBombs() throws Exception {
		startBoard(0);
		for (int x = 0; x < 4; x++) set(x, 6, Block.GOLD);
		set(4, 6, Block.BOMB);
		// Four gold blocks in row 6 with a bomb at (4, 6) pay one coin. The bomb also explodes the
		// three blocks above it, 38 to 40, but not 37.
		int money = GameSettings.getSingleton().money;
		board.clearMatches();
		assertEquals(money + 1, GameSettings.getSingleton().money);
		assertTrue(blocks[46].isExploding() && blocks[39].isExploding() && blocks[40].isExploding() && blocks[38].isExploding());
		assertFalse(blocks[37].isExploding());
		assertEquals(20, field(board, "score"));
		// A second clear in a row adds 2 x 90 = 180, which brings the score to 200, and the combo
		// record reaches 3.
		board.clearMatches();
		assertEquals(20 + 2 * 90, field(board, "score"));
		assertEquals(3, field(board, "highestCombo"));
	}

	@Test
	public void manaPairSummonsABoughtHelper() throws Exception {
		startBoard(0);
		for (int x = 0; x < 4; x++) set(x, 6, Block.TUBE);
		board.clearMatches();
		// Clearing the tube run sets the first green mana stage, and a second clear completes the
		// pair. With no helper bought no minion appears (-1), while once helper 0 is owned the
		// same pair summons minion 0.
		assertTrue(board.greenManaStage1);
		board.clearMatches();
		assertEquals(-1, field(board, "minion"));

		GameSettings.getSingleton().helperPurchased[0] = true;
		board.clearMatches();
		board.clearMatches();
		assertEquals(0, field(board, "minion"));

		// a double helper's second run comes on a frame with no match: its row still clears
		for (Block block : layBoardWithoutRuns()) block.setExploding(false);
		// The exploding flags are cleared and the state is forced to READY with the minion not set
		// up, so the clear below runs without any match.
		setField(board, "animationState", Board.AnimationState.READY);
		setField(board, "minionInitialised", false);
		board.clearMatches();
		assertEquals(Board.AnimationState.CLEARING_BLOCKS, field(board, "animationState"));
	}

	@Test
	public void jumbleLeavesNoRun() throws Exception {
		startBoard(0);
		for (int x = 0; x < 5; x++) set(x, 3, Block.RED);
		for (int y = 0; y < 4; y++) set(5, y, Block.GOLD);
		// A run of five across row 3 and a run of four down column 5 must both be broken up by the
		// jumble.
		board.jumbleBlockMatches(4);
		assertFalse(board.getMatches(4));
	}

	@Test
	public void artefactsChangeOddsAndTimes() throws Exception {
		GameSettings settings = GameSettings.getSingleton();
		// The artefacts are equipped after the base class resets the settings and before the level
		// starts. The board then reports a duration of 132000 ms, an enemy timeout of 43, and odds
		// for block 7 equal to the base odds times 1.1, truncated.
		settings.artefact1 = 8;
		settings.artefact2 = 5;
		settings.artefact3 = 3;
		startBoard(0);
		assertEquals(132000, field(board, "gameDuration"));
		assertEquals(43, field(board, "enemyTimeout"));
		int[] odds = (int[]) field(board, "blockProbabilities");
		assertEquals((int) (quavoto.vempire.resources.BoardResources.game_block_prob[7][0] * 1.1f), odds[7]);
	}
}
