/*
 * Draws the title screen, with a castle backdrop, a scrolling strip of trees, the logo and a row
 * of text buttons, and sends button clicks to GameState screens. Render recomputes the button row
 * on every frame. The row centres three buttons, or four when advertising adds the upgrade button.
 * The help button starts a chain of message boxes: helpPage records which page is showing, and
 * each BUTTON1 choice seen in Render moves it to the next page.
 */
package quavoto.vempire;

import android.graphics.Canvas;
import android.graphics.Paint;

import quavoto.common.Button;
import quavoto.common.MessageBox;
import quavoto.common.TextButton;
import quavoto.vempire.resources.GlobalResources;
import quavoto.vempire.resources.Title;

public class Menu_Main extends UIScreen {
	/**
	 * -1 means no help sequence is active; 0 to 6 mean a help page is showing.
	 */
	private int helpPage = -1;
	/**
	 * Field initializers register these buttons with the base screen before the constructor body
	 * runs.
	 */
	private Button button_newGame = addButton(new TextButton(GameState.getVempireResources(), R.string.START_NEW_GAME, GlobalResources.getSingleton().font_main));
	private Button button_options = addButton(new TextButton(GameState.getVempireResources(), R.string.OPTIONS, GlobalResources.getSingleton().font_main));
	private Button button_help = addButton(new TextButton(GameState.getVempireResources(), R.string.HELP, GlobalResources.getSingleton().font_main));
	private Button button_upgrade = addButton(new TextButton(GameState.getVempireResources(), R.string.UPGRADE, GlobalResources.getSingleton().font_main));

	private Paint paint_black = new Paint();

	public Menu_Main() {
		paint_black.setARGB(255, 0, 0, 0);
	}

	@Override
	public void Render(Canvas canvas) {
		// The rects set each button's size, and setPos then places all of them along one row.
		button_newGame.setRect(GlobalResources.getBottomLeftRect(canvas));
		button_help.setRect(GlobalResources.getBottomRightRect(canvas));
		button_options.setRect(GlobalResources.getBottomRight2Rect(canvas));
		button_upgrade.setRect(GlobalResources.getBottomLeft2Rect(canvas));
		
		int buttons = 3;
		
		if(GameState.getActivity().isAdvertisingEnabled())
			buttons = 4;
		
		// The pitch is always 90% of the width divided by 4, whatever the button count. For an 800
		// px width with 150 px buttons, the pitch is 180; four buttons start at x = 400 - 360 + 15
		// = 55, and three start at x = 400 - 270 + 15 = 145.
		int buttonPitchX = (int)((canvas.getWidth() * 0.9f) / 4);
		
		int x = (canvas.getWidth() >> 1) - (((buttons * buttonPitchX) >> 1)) + ((buttonPitchX - ((int)GlobalResources.getBottomLeftRect(canvas).width())) >> 1);
		int y = (int)GlobalResources.getBottomLeftRect(canvas).top;
		
		button_newGame.setPos(x, y);
		x += buttonPitchX;
		button_options.setPos(x, y);
		x += buttonPitchX;
		button_help.setPos(x, y);
		x += buttonPitchX;
		// The upgrade slot is positioned even when the button is hidden.
		button_upgrade.setPos(x, y);

		button_upgrade.setVisible(GameState.getActivity().isAdvertisingEnabled());

		int logoX = canvas.getWidth() >> 1;
		// The logo is centred horizontally, halfway between the top of the screen and the top of
		// the button row, and it moves 15 px lower when advert display is off.
		int logoY = ((int) GlobalResources.getBottomLeftRect(canvas).top) >> 1;
		
		if(!GameState.isAdvertDisplayEnabled())
			logoY += 15;
		
		// The strip starts one tile width to the left, moved right by the time-cycle value times
		// the tile width. The loop then tiles it across the screen, so it scrolls as the cycle
		// advances.
		x = ((int) (GlobalResources.getTimeCycle(60000) * Title.getSingleton().sprite_backdrop_trees.getWidth())) - Title.getSingleton().sprite_backdrop_trees.getWidth();
		y = canvas.getHeight() - 1;
		
		// With ads, the strip is raised by the banner's height, and the gap below it is filled
		// with black further down.
		if(GameState.getActivity().isAdvertisingEnabled())
			y -= GlobalResources.getSingleton().sprite_adBanner.getHeight();
		
		Title.getSingleton().sprite_backdrop_castle.Render(canvas, 0, 0);
		
		for(; x < canvas.getWidth(); x += Title.getSingleton().sprite_backdrop_trees.getWidth())
			Title.getSingleton().sprite_backdrop_trees.Render(canvas, x, y);
		
		if(GameState.getActivity().isAdvertisingEnabled())
			canvas.drawRect(0.0f, y + 1.0f, canvas.getWidth(), canvas.getHeight(), paint_black);
		
		Title.getSingleton().sprite_logo.Render(canvas, logoX, logoY);
		Title.getSingleton().sprite_backdrop_jaws.Render(canvas, 0, 0);

		if(GameState.getActivity().isBetaVersion())
			Title.getSingleton().sprite_beta_stamp.Render(canvas, logoX - Title.getSingleton().sprite_logo.getOriginX() - 10, logoY - Title.getSingleton().sprite_logo.getOriginY() + 20);

		// The base screen draws the buttons after the backdrop and logo, so they stay on top.
		super.Render(canvas);
		
		if(helpPage >= 0) {
			if(MessageBox.getButtonSelected() == MessageBox.ButtonSelected.BUTTON1) {
				// Each confirmed page advances the counter: pages 1 to 6 open HELP_TEXT2 to
				// HELP_TEXT7, and reaching page 7 ends the sequence by setting helpPage back to
				// -1.
				helpPage++;
				
				switch(helpPage) {
				case 1:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.HELP_TEXT2, R.string.CONTINUE);
					break;
				case 2:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.HELP_TEXT3, R.string.CONTINUE);
					break;
				case 3:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.HELP_TEXT4, R.string.CONTINUE);
					break;
				case 4:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.HELP_TEXT5, R.string.CONTINUE);
					break;
				case 5:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.HELP_TEXT6, R.string.CONTINUE);
					break;
				case 6:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.HELP_TEXT7, R.string.CONTINUE);
					break;
					
				default:
					helpPage = -1;
					break;
				}
			}
		}
	}

	@Override
	protected void onButtonClick(Button button) {
		if(button == button_newGame) {
			// An expired beta shows a notice in place of level select.
			if(GameState.getActivity().isBetaVersion() && GameState.hasBetaVersionExpired())
				MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.BETA_EXPIRED, R.string.CONTINUE);
			else
				GameState.doLevelSelect();
		} else if(button == button_options) {
			GameState.doOptions();
		} else if(button == button_help) {
			// Page 0 opens HELP_TEXT, and Render follows with the later pages.
			helpPage = 0;
			MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.HELP_TEXT, R.string.CONTINUE);
		} else if(button == button_upgrade) {
			GameState.doUpgrade();
		}
	}
}
