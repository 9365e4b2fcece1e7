/*
 * Builds game screens from a growable list of drawable backdrops and a growable list of touchable
 * buttons, and passes button clicks to a subclass hook. Each added button registers this screen as
 * its click listener, so a touch goes from onTouch to the button, back through onClick, and on to
 * onButtonClick. Render first re-anchors any corner buttons to the current canvas, then draws
 * backdrops beneath buttons. The corner setters only position a button; it is drawn and receives
 * touches only if it was also passed to addButton.
 */
package quavoto.vempire;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import quavoto.common.Button;
import quavoto.common.MessageBox;
import quavoto.common.OnClickListener;
import quavoto.common.SoundPlayer;
import quavoto.common.Sprite;
import quavoto.vempire.resources.GlobalResources;
import quavoto.vempire.resources.MenuSounds;

/*
 General structure for the game screens. Backdrops and buttons are kept in
 separate arrays since backdrops don't react to touch, but buttons do.
 */
abstract class UIScreen implements OnClickListener {
	
	private Character[] backdrops;
	private Button buttons[];

	private Button button_bottomLeft = null;
	private Button button_bottomRight = null;
	private Button button_topLeft = null;
	private Button button_topRight = null;

	/**
	 * Grows the array by one on each call and copies the old entries, so the new backdrop is last
	 * and is drawn over earlier ones.
	 */
	public Character addBackdrop( Sprite newBack ) {
		Character[] auxArray;
		if (backdrops != null) {
			auxArray = new Character[backdrops.length + 1];
			for (int i = 0; i < backdrops.length; i++) {
				auxArray[i] = backdrops[i];
			}
		} else {
			auxArray = new Character[1];
		}			
		auxArray[auxArray.length - 1] = new Character( newBack );		
		backdrops = auxArray;
		
		return backdrops[ backdrops.length-1 ];
	}
	
	/**
	 * Only replaces an existing slot, so which must be below the number of backdrops already
	 * added.
	 */
	public Character setBackdrop( int which, Sprite newBack ) {
		backdrops[which] = new Character( newBack );
		return backdrops[ which ];
	}
	
	protected abstract void onButtonClick(Button button);
	
	public Button addButton( Button newButton ) {
		Button[] auxArray;
		if( buttons == null ) {
			auxArray = new Button[1];
		}
		else {
			auxArray = new Button[buttons.length+1];
		}

		if( buttons != null ) {
			for( int i=0; i<buttons.length; i++) {
				auxArray[i] = buttons[i];
			}
		}

		auxArray [ auxArray.length-1 ] = newButton;		
		buttons = auxArray;
		// Without this listener the button's clicks would never reach onClick and so never reach
		// onButtonClick.
		newButton.setOnClickListener( this );
		
		// Every added button starts with the menu select sound, and setButtonClickSound can later
		// replace it for all of them.
		newButton.setClickSound( MenuSounds.getSingleton(), MenuSounds.getSingleton().sound_select );
		
		return( newButton );
	}
	
	public void setBottomLeftButton( Button newButton ) { button_bottomLeft = newButton; }
	public void setBottomRightButton( Button newButton ) { button_bottomRight = newButton; }
	public void setTopLeftButton( Button newButton ) { button_topLeft = newButton; }
	public void setTopRightButton( Button newButton ) { button_topRight = newButton; }

	public void setButtonClickSound( SoundPlayer resources, int sound ) {
		for( int i=0; i<buttons.length; i++ ) buttons[i].setClickSound(resources, sound);
	}
	
	public void Render( Canvas canvas ) {
		// This runs on every frame, so corner buttons follow changes in canvas size.
		if( button_bottomLeft != null ) button_bottomLeft.setRect( GlobalResources.getBottomLeftRect(canvas) );
		if( button_bottomRight != null ) button_bottomRight.setRect( GlobalResources.getBottomRightRect(canvas) );
		if( button_topLeft != null ) button_topLeft.setRect( GlobalResources.getTopLeftRect(canvas) );
		if( button_topRight != null ) button_topRight.setRect( GlobalResources.getTopRightRect(canvas) );
		
		
		if( backdrops != null ) {
			for( int i=0; i<backdrops.length; i++ ) {
				backdrops[i].Render( canvas );
			}
		}
		if( buttons != null ) {
			for( int i=0; i<buttons.length; i++ ) {
				buttons[i].Render( canvas );
			}
		}
	}
	
	public boolean onTouch( View v, MotionEvent event ) {
		// Touches are ignored while a message box is shown, and the first button that handles an
		// event stops the loop, so earlier-added buttons win.
		if( buttons != null && !MessageBox.active ) {
			for( int i=0; i<buttons.length; i++ ) {
				if( buttons[i].onTouch(v, event) ) return true;
			}
		}
		
		return( false );
	}
	
	@Override
	public boolean onClick(Button button) {
		onButtonClick( button );
		return true;
	}
}
