package quavoto.vempire;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import quavoto.common.ManagedSurfaceView;
import quavoto.vempire.lite.VempireLite;
import quavoto.vempire.resources.ResourceManager;
import quavoto.vempire.resources.Title;

/**
 * The start: runs VempireLite in its host, Robolectric, doing only the host's part. It gives the
 * surface view a holder over a 480x320 bitmap so the activity's own render thread draws, and
 * follows the steps of -Dplay, separated by ';': wait MS, tap X Y, key NAME, pause, resume,
 * shot NAME. With no steps it waits for the main menu and takes one shot.
 *
 *   mvn -q test -Dtest=Play -Dplay="wait 11000; shot menu; tap 70 240; wait 2000; shot levels"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	static ActivityController<VempireLite> controller;
	static VempireLite activity;
	static ManagedSurfaceView view;
	static BitmapHolder holder;
	static volatile Throwable renderError;

	/**
	 * The host's SurfaceHolder: frames are drawn into one bitmap and posted by swapping it with the
	 * other. A frame holds the drawing lock from lockCanvas to its post, so input is given between frames.
	 */
	static class BitmapHolder implements SurfaceHolder {
		private Bitmap back = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		private Bitmap front = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		final ReentrantLock drawing = new ReentrantLock();
		volatile int frames;

		public Canvas lockCanvas() {
			drawing.lock();
			return new Canvas(back);
		}
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (this) {
				Bitmap posted = back;
				back = front;
				front = posted;
				frames++;
			}
			drawing.unlock();
		}
		public synchronized Bitmap frame() { return front.copy(Bitmap.Config.ARGB_8888, false); }
		public void addCallback(Callback callback) { }
		public void removeCallback(Callback callback) { }
		public boolean isCreating() { return false; }
		public void setType(int type) { }
		public void setFixedSize(int width, int height) { }
		public void setSizeFromLayout() { }
		public void setFormat(int format) { }
		public void setKeepScreenOn(boolean screenOn) { }
		public Rect getSurfaceFrame() { return new Rect(0, 0, 480, 320); }
		public Surface getSurface() { return null; }
	}

	/** Starts VempireLite through the activity lifecycle and hands its surface view the bitmap holder. */
	static VempireLite start() {
		// A track no session reaches the end of: each loop of a looping player doubles the shadow's queued events.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
		renderError = null;
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { renderError = e; e.printStackTrace(); });
		controller = Robolectric.buildActivity(VempireLite.class).create().start().resume();
		activity = controller.get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		view = (ManagedSurfaceView) layout.getChildAt(0);
		holder = new BitmapHolder();
		view.surfaceCreated(holder);
		view.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 320);
		waitFor(() -> holder.frames > 0, 5000);
		return activity;
	}

	static void stop() throws InterruptedException {
		controller.pause().stop().destroy();
		awaitUnload();
	}

	/** onPause leaves its unload pass running; the activity must not resume before it ends. */
	static void awaitUnload() throws InterruptedException {
		for (int i = 0; i < 1000 && ResourceManager.isLoading(); i++) Thread.sleep(10);
	}

	/** Lets MS pass, on the host's clock and the real one, running what is posted to the main looper. */
	static void waitMs(long ms) {
		waitFor(() -> false, ms);
	}

	/** Waits until the condition holds and a few more frames were drawn; false if MS passed first. */
	static boolean waitFor(BooleanSupplier condition, long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		while (SystemClock.uptimeMillis() < end) {
			if (renderError != null) throw new AssertionError("render thread failed", renderError);
			if (condition.getAsBoolean()) {
				int frames = holder.frames;
				while (holder.frames < frames + 3 && SystemClock.uptimeMillis() < end) step();
				return true;
			}
			step();
		}
		return false;
	}

	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
	}

	/** Runs input between two frames, as the render thread moves buttons while it draws. */
	static void betweenFrames(Runnable input) {
		boolean locked = false;
		try {
			locked = holder.drawing.tryLock(2, TimeUnit.SECONDS);
			input.run();
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} finally {
			if (locked) holder.drawing.unlock();
		}
	}

	static void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		betweenFrames(() -> {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		});
		waitMs(100);
	}

	static void key(String name) {
		int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
		betweenFrames(() -> {
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		});
		waitMs(100);
	}

	static void shot(String name) throws Exception {
		File file = new File("target/play/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			holder.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shot " + file);
	}

	static boolean onMainMenu() {
		return GameState.getGameState() == GameState.EngineState.MENUS && Title.getSingleton().isPackageLoaded();
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		start();
		String steps = System.getProperty("play", "").trim();
		if (steps.isEmpty()) {
			if (!waitFor(Play::onMainMenu, 30000)) throw new AssertionError("no main menu");
			shot("menu");
		}
		for (String step : steps.split(";")) {
			String[] w = step.trim().split("\\s+");
			switch (w[0]) {
				case "": continue;
				case "wait": waitMs(Long.parseLong(w[1])); break;
				case "tap": tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
				case "key": key(w[1]); break;
				case "pause": controller.pause(); awaitUnload(); break;
				case "resume": controller.resume(); break;
				case "shot": shot(w[1]); break;
				default: throw new IllegalArgumentException("unknown step: " + step);
			}
			System.out.println(step.trim() + " -> " + GameState.getGameState());
			Intent intent;
			while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
				System.out.println("intent: " + intent.getAction() + " " + intent.getData());
			}
		}
		stop();
	}
}
