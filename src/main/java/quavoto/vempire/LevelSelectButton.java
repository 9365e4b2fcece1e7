/*
 * Button for the level-select screen that draws a shared highlight sprite centred over its own
 * image, using the glow paint.
 */
package quavoto.vempire;

import android.graphics.Canvas;

import quavoto.common.BitmapButton;
import quavoto.common.Sprite;
import quavoto.vempire.resources.GlobalResources;
import quavoto.vempire.resources.LevelSelectUI;

public class LevelSelectButton extends BitmapButton {
	protected Sprite sprite_highlight;
	
	public LevelSelectButton(Sprite sprite) {
		// Position starts at 0,0; the highlight follows wherever the rectangle later moves.
		super(sprite, 0, 0);
		
		this.sprite_highlight = LevelSelectUI.getSingleton().sprite_highlight;
	}
	
	public void Render(Canvas c) {
		super.Render(c);
		
		sprite_highlight.Render(c, (int) getRect().centerX(), (int) getRect().centerY(), GlobalResources.getSingleton().getPaintForGlowingObjects());
	}
	
}
