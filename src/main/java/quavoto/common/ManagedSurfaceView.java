/*
 * Draws one frame per call to render: it locks the canvas, lets the owning activity paint it,
 * optionally overlays a memory bar, posts the canvas and counts frames. The surface callbacks
 * switch a validity flag so that render skips frames while no surface exists.
 */
package quavoto.common;

import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ManagedSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	
	ManagedActivity managedActivity;
	
	// surface
	private SurfaceHolder surfaceHolder;

	/**
	 * Set by surfaceCreated and surfaceChanged, cleared by surfaceDestroyed; render draws nothing
	 * while it is false.
	 */
	private boolean surfaceValid;

	// fps
	private int fps;
	private long lastFpsCheck = 0;
	private int framesThisSecond = 0;

	public ManagedSurfaceView( ManagedActivity managedActivity ) {
		super(managedActivity);

		this.managedActivity = managedActivity;
		
		surfaceValid = false;

		// Create a surface holder to provide access and control over this surface
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		
	}
	
	public int getFramesPerSecond() {
		return fps;
	}
	
	public void render() {
		if (!surfaceValid) {
			return;
		}

		// Get the surface to draw on
		Canvas c = surfaceHolder.lockCanvas();
		if (c == null) {
			return;
		}
		
		managedActivity.render(c);

		if (managedActivity.getShowMemoryUsage()) {
			// Draws a 9-pixel strip at the top: a translucent white border, blue inside, then red
			// up to the fraction of the heap in use, so with width 800 and half the heap used the
			// red ends near x 400. Each clipRect narrows the previous clip.
			c.clipRect(0f, 0f, c.getWidth(), 9f);
			c.drawARGB(128, 255, 255, 255);
			c.clipRect(1f, 1f, c.getWidth() - 1, 8f);
			c.drawARGB(128, 0, 0, 255);
			c
					.clipRect(1f,
							1f,
							(float) (c.getWidth() - 1)
									* (Runtime.getRuntime().totalMemory() - Runtime
											.getRuntime().freeMemory()) / Runtime
									.getRuntime().totalMemory(), 9f);
			c.drawARGB(128, 255, 0, 0);
		}

		surfaceHolder.unlockCanvasAndPost(c);

		// Calculate frame rate
		framesThisSecond++;
		// Publishes the count once a second has passed since the last check; because lastFpsCheck
		// starts at 0, the first frame sets fps to 1.
		if ((System.currentTimeMillis() - lastFpsCheck) >= 1000) {
			fps = framesThisSecond;
			framesThisSecond = 0;
			lastFpsCheck = System.currentTimeMillis();
		}
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ) {
		synchronized (this) {
			surfaceHolder = holder;
			this.surfaceValid = true;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (this) {
			surfaceHolder = holder;
			this.surfaceValid = true;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (this) {
			surfaceHolder = null;
			this.surfaceValid = false;
		}
	}
}
