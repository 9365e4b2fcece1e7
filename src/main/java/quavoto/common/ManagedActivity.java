/*
 * Hosts a full-screen surface view in a relative layout and, while resumed in landscape, runs a
 * background thread that renders it in a tight loop. Two flags share the activity's monitor: the
 * thread loops while the running flag holds and sets the stopped flag on exit. onPause clears the
 * running flag and then waits on the stopped flag. Each frame the view calls back into render with
 * a locked canvas.
 */
package quavoto.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Android activity class, which deals with the basics, creates
 * a view and constantly repaints it.
 * 
 */
public class ManagedActivity extends Activity implements Renderer, View.OnTouchListener, View.OnKeyListener {

	// Display
	private ManagedSurfaceView managedSurfaceView;
	private RelativeLayout relativeLayout;
	
	/**
	 * Loop condition for the render thread; onPause clears it so the thread finishes its current
	 * frame and exits.
	 */
	private boolean renderThreadRunning = false;
	
	public synchronized boolean isRenderThreadRunning() {
		return renderThreadRunning;
	}
	
	public synchronized void setRenderThreadRunning(boolean renderThreadRunning) {
		this.renderThreadRunning = renderThreadRunning;
	}
	
	public int getFramesPerSecond() {
		// Returns 0 before onCreate has built the view.
		if( managedSurfaceView == null ) return 0;
		
		return managedSurfaceView.getFramesPerSecond();
	}
	
	private boolean showMemoryUsage;
	
	public boolean getShowMemoryUsage() { return showMemoryUsage; }
	public void setShowMemoryUsage(boolean value) { showMemoryUsage = value; }
	
	public void addView( View v, RelativeLayout.LayoutParams params ) {
		// Works only after onCreate has created the layout.
		relativeLayout.addView( v, params );
	}
	
	public void removeView( View v ) {
		relativeLayout.removeView( v );
	}
	
	/**
	 * Initialises resources and assets.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialise the view
		managedSurfaceView = new ManagedSurfaceView( this );
		managedSurfaceView.setOnTouchListener( this );
		managedSurfaceView.setOnKeyListener( this );

		relativeLayout = new RelativeLayout( this );
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT );
		layoutParams.addRule( RelativeLayout.ALIGN_PARENT_TOP );
		relativeLayout.addView( managedSurfaceView, layoutParams );

		setContentView( relativeLayout );
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private boolean renderThreadStopped;
	
	private synchronized boolean isRenderThreadStopped() {
		return renderThreadStopped;
	}
	
	private synchronized void setRenderThreadStopped( boolean renderThreadStopped ) {
		this.renderThreadStopped = renderThreadStopped;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Marked stopped up front so that in portrait, where no thread starts, the wait in onPause
		// ends at once.
		setRenderThreadStopped( true );
		
		// If we have just resumed into landscape mode then start the render
		// thread.
		if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			// Set before the thread starts, so a pause that comes before its first statement
			// still stops it and waits for it.
			setRenderThreadStopped( false );
			setRenderThreadRunning( true );
			new Thread( "Render thread"  ) {
				@Override
				public void run() {
					
					while( isRenderThreadRunning() ) {
						managedSurfaceView.render();
					}
					
					// Tells onPause that the last frame is done and the thread no longer draws on
					// the view.
					setRenderThreadStopped( true );
				}
			}.start();
			
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stop rendering thread
		setRenderThreadRunning( false );
		
		// Holds the UI thread until the render thread has left its loop, so no frame is drawn once
		// the activity is paused.
		while( ! isRenderThreadStopped() ) {
			Thread.yield();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The surface view calls this once per frame with the locked canvas; the base draws nothing.
	 */
	@Override
	public void render(Canvas canvas) {
	}

	/**
	 * Registered on the surface view in onCreate; returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

}
