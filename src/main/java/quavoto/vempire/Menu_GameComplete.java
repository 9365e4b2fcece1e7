/*
 * Shows the complete-screen backdrop as its only button, re-centred on the canvas every frame; a
 * click anywhere on this screen goes to the about screen.
 */
package quavoto.vempire;

import android.graphics.Canvas;

import quavoto.common.BitmapButton;
import quavoto.common.Button;
import quavoto.vempire.resources.GameComplete;

public class Menu_GameComplete extends UIScreen
{
	BitmapButton button;
	
	public Menu_GameComplete()
	{
  		button = (BitmapButton)addButton(new BitmapButton(GameComplete.getSingleton().sprite_backdrop, 0, 0));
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
		GameState.doAbout();
	}	
	
}
