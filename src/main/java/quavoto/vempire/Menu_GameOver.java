/*
 * Shows the game-over backdrop as its only button, re-centred on the canvas every frame; any click
 * returns to level select for the current world.
 */
package quavoto.vempire;

import android.graphics.Canvas;

import quavoto.common.BitmapButton;
import quavoto.common.Button;
import quavoto.vempire.resources.GameOver;

public class Menu_GameOver extends UIScreen
{
	BitmapButton button;
	
	public Menu_GameOver()
	{
  		button = (BitmapButton)addButton(new BitmapButton(GameOver.getSingleton().sprite_backdrop, 0, 0));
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
		GameState.doLevelSelect(GameState.getWorld());
	}	
	
}
