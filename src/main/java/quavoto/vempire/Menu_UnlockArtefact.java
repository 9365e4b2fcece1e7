/*
 * Presents the artefact-unlock message: a backdrop button centred on the canvas leads back to
 * level select when pressed, and each Render call draws the artefact text at the top left of a box
 * running from 10% of the width and 15% of the height to the centre, then the merchant sprite at
 * 90% of the width along the bottom row.
 */
package quavoto.vempire;

import android.graphics.Canvas;
import android.graphics.Rect;

import quavoto.common.BitmapButton;
import quavoto.common.Button;
import quavoto.common.Font;
import quavoto.vempire.resources.ArtefactUnlock;
import quavoto.vempire.resources.GlobalResources;

public class Menu_UnlockArtefact extends UIScreen {
	
	BitmapButton button;
	Rect rect_text = new Rect();

	public Menu_UnlockArtefact() {
		
		button = (BitmapButton)addButton(
				new BitmapButton( ArtefactUnlock.getSingleton().sprite_backdrop, 0, 0 ) );
	}
	
	@Override
	public void Render(Canvas canvas) {
		
		button.setPos( canvas.getWidth() >> 1, canvas.getHeight() >> 1 );
		rect_text.set( (int)(canvas.getWidth() * 0.1f), (int)(canvas.getHeight() * .15f), canvas.getWidth() >> 1, canvas.getHeight() >> 1 );
		
		super.Render(canvas);
		
		// The text is drawn after super.Render, so it sits on top of the backdrop button.
		GlobalResources.getSingleton().font_main.drawText(canvas, ArtefactUnlock.getSingleton().text_unlock_artefact, rect_text, Font.Alignment.TOP_LEFT);
		ArtefactUnlock.getSingleton().sprite_mercante.Render(canvas, (int)(canvas.getWidth() * 0.9f), canvas.getHeight() - 1);
	}

	@Override
	protected void onButtonClick(Button button) {
		GameState.doLevelSelect();
	}
}
