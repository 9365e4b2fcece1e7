/*
 * Shows the win backdrop as its only button, re-centred every frame. On a click, artefactUnlocked
 * takes precedence over areaUnlocked in choosing the next screen, and level select follows when
 * neither is set.
 */
package quavoto.vempire;

import android.graphics.Canvas;

import quavoto.common.BitmapButton;
import quavoto.common.Button;
import quavoto.vempire.resources.GameWin;

public class Menu_GameWin extends UIScreen
{
	private BitmapButton button;
	
	/**
	 * Only read when the screen is clicked; nothing in this class sets or resets them.
	 */
	public static boolean areaUnlocked = false;
	public static boolean artefactUnlocked = false;
	
	public Menu_GameWin()
	{
  		button = (BitmapButton)addButton(new BitmapButton(GameWin.getSingleton().sprite_backdrop, 0, 0));
	}

	@Override
	public void Render(Canvas canvas)
	{
		button.setPos( canvas.getWidth()>>1, canvas.getHeight()>>1 );

    	super.Render(canvas);
	}

	@Override
	protected void onButtonClick(Button button)
	{
		if( artefactUnlocked ) GameState.doArtefactUnlocked();
		else if( areaUnlocked ) GameState.doAreaUnlocked();
		else GameState.doLevelSelect();
	}	
}
