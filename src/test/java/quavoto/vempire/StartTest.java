/*
 * Runs the startup path: a white intro screen, then after at least ten seconds the main menu with
 * its global, menu-sound and title packages loaded and music playing, then a shop request that
 * passes through the LOADING state before reaching SHOP.
 */
package quavoto.vempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;

import quavoto.vempire.GameState.EngineState;
import quavoto.vempire.resources.GlobalResources;
import quavoto.vempire.resources.MenuSounds;
import quavoto.vempire.resources.Title;

public class StartTest extends GameTestBase {
	/** Job 1: a white intro, the main menu after ten seconds with its packages and music, and the loading screen while packages load. */
	@Test
	public void introLeadsToMainMenu() {
		assertTrue(Play.waitFor(() -> GameState.getGameState() == EngineState.INTROS && Play.holder.frames > 0, 5000));
		assertEquals(Color.WHITE, Play.holder.frame().getPixel(5, 5));

		assertTrue(Play.waitFor(Play::onMainMenu, 30000));
		assertTrue(System.currentTimeMillis() - ((VempireCoreActivity) activity).introStart >= 10000);
		assertTrue(GlobalResources.getSingleton().isPackageLoaded() && MenuSounds.getSingleton().isPackageLoaded()
				&& Title.getSingleton().isPackageLoaded());
		assertTrue(MenuSounds.getSingleton().isMusicPlaying());

		GameState.doShop();
		long end = System.currentTimeMillis() + 5000;
		while (GameState.getGameState() != EngineState.LOADING && System.currentTimeMillis() < end) Thread.yield();
		assertEquals(EngineState.LOADING, GameState.getGameState());
		waitState(EngineState.SHOP);
	}
}
