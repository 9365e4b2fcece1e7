package quavoto.vempire;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import quavoto.common.Button;
import quavoto.common.MessageBox;
import quavoto.vempire.GameState.EngineState;
import quavoto.vempire.lite.VempireLite;
import quavoto.vempire.resources.ResourceManager;

/**
 * Starts VempireLite through Play for each test, after clearing what the game's statics kept
 * from an earlier test in this JVM, and stops it afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	static final String REFUSED_FEED = "http://127.0.0.1:1/feed.xml";
	static final String MARKET = "android.intent.action.VIEW market://details?id=quavoto.vempire.full";
	protected VempireLite activity;

	@Before
	public void startGame() {
		GameState.requestedGameState = null;
		MessageBox.reset();
		// no screen saved by an earlier test is restored
		RuntimeEnvironment.getApplication().getSharedPreferences("VempireLite", 0).edit().clear().commit();
		// no feed server here: fetches are refused unless a test serves one
		System.setProperty("vempire.feedUrl", REFUSED_FEED);
		ShadowLog.clear();
		activity = Play.start();
		GameSettings.resetAll();
		synchronized (field(LDFeedParser.class, "singleton")) {
			LDFeedParser.feedItems = null;
		}
	}

	@After
	public void stopGame() throws InterruptedException {
		// after a failed frame the render thread is gone, and onPause would wait for it forever
		if (Play.renderError == null) Play.stop();
	}

	static void setTutorialsSeen() {
		GameSettings s = GameSettings.getSingleton();
		s.tutorial_seen_artefacts = s.tutorial_seen_first_play = s.tutorial_seen_purple_tube = true;
		s.tutorial_seen_shop = s.tutorial_seen_mana_combo = true;
	}

	/** Waits until the state is shown with its packages loaded, and still is a few frames later. */
	static void waitState(EngineState state) {
		BooleanSupplier shown = () -> GameState.getGameState() == state && !ResourceManager.isLoading() && !ResourceManager.loadingRequired();
		long end = System.currentTimeMillis() + 20000;
		while (!(Play.waitFor(shown, 20000) && shown.getAsBoolean())) {
			assertTrue("no " + state + ", still " + GameState.getGameState(), System.currentTimeMillis() < end);
		}
	}

	/** Skips the intro as a restored screen does. */
	static void toMainMenu() {
		GameState.doMainMenu();
		waitState(EngineState.MENUS);
	}

	static Field find(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) { }
		}
		throw new AssertionError("no field " + name);
	}

	/** Reads a field of an object, or a static one of a class. */
	static Object field(Object target, String name) {
		boolean isStatic = target instanceof Class;
		try {
			return find(isStatic ? (Class<?>) target : target.getClass(), name).get(isStatic ? null : target);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	/** Items parse dates with the parser's one formatter, which the render thread uses under the singleton's lock. */
	static boolean relevant(LDFeedParser.LDFeed_Item item) {
		synchronized (field(LDFeedParser.class, "singleton")) {
			return item.isRelevant();
		}
	}

	static void setField(Object target, String name, Object value) {
		try {
			find(target.getClass(), name).set(target, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static void tap(Button button) {
		int[] centre = new int[2];
		Play.betweenFrames(() -> {
			centre[0] = button.getCentreX();
			centre[1] = button.getCentreY();
		});
		Play.tap(centre[0], centre[1]);
	}

	/** Taps the named button of a screen, after a frame has placed it. */
	static void tap(Object screen, String button) {
		Play.waitFor(() -> true, 1000);
		tap((Button) field(screen, button));
	}

	static String message() {
		return MessageBox.active ? new String((char[]) field(MessageBox.class, "text")) : null;
	}

	static String string(int id) {
		return GameState.getVempireString(id);
	}

	/** Waits for the message with this string id and taps its Continue. */
	static void continueMessage(int id) {
		assertTrue(Play.waitFor(() -> string(id).equals(message()), 2000));
		tapMessageButton(0);
	}

	/** Starts a level through the game, with the tutorials already seen. */
	static void startLevel(int level) {
		setTutorialsSeen();
		GameState.level = level;
		GameState.doNewGame();
		waitState(EngineState.GAME);
	}

	/** Taps button i of the message box once a frame has drawn it. */
	static void tapMessageButton(int i) {
		Play.waitFor(() -> true, 1000);
		tap(((Button[]) field(MessageBox.class, "buttons"))[i]);
	}

	/** The URL of the next activity the game asked the system to start, or null. */
	String startedUrl() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getAction() + " " + intent.getData();
	}

	static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
	}

	/** Lays the started level's board without any run: neighbours across and down always differ. */
	static Block[] layBoardWithoutRuns() {
		Block[] blocks = (Block[]) field(Board.boardSingleton, "blocks");
		for (int i = 0; i < 49; i++) blocks[i].setBlockType((i % 7 + 2 * (i / 7)) % 4);
		return blocks;
	}

	/** Stops the render thread, so the test can draw frames itself. */
	void stopRenderThread() throws InterruptedException {
		activity.setRenderThreadRunning(false);
		for (int i = 0; i < 200 && !(Boolean) field(activity, "renderThreadStopped"); i++) Thread.sleep(10);
		assertTrue((Boolean) field(activity, "renderThreadStopped"));
	}

	/** Draws one frame of the game on a bitmap of this size. */
	Bitmap render(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		activity.render(new Canvas(bitmap));
		return bitmap;
	}
}
