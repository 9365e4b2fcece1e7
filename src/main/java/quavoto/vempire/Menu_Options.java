/*
 * Builds the options screen: the constructor registers two backdrops and ten text buttons, and
 * each Render call lays them out, draws them through UIScreen, then acts on any answer to a
 * pending message box. Music and sound each have an ON and an OFF button at the same spot, and
 * only the one matching the current GameSettings flag is shown. Deleting progress and unlocking
 * levels take two steps: onButtonClick raises a flag and opens a NO/YES box, and a later Render
 * call sees the YES answer and does the work. Settings are saved here only when leaving through
 * the back button.
 */
package quavoto.vempire;

import android.graphics.Canvas;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quavoto.common.Button;
import quavoto.common.MessageBox;
import quavoto.common.TextButton;
import quavoto.vempire.resources.GlobalResources;
import quavoto.vempire.resources.MenuSounds;
import quavoto.vempire.resources.Title;

public class Menu_Options extends UIScreen {	
	
	TextButton button_back;
	TextButton button_music_off;
	TextButton button_music_on;
	TextButton button_sfx_off;
	TextButton button_sfx_on;
	TextButton button_resetGame;
	TextButton button_resetTutorial;
	TextButton button_about;
	TextButton button_diagnostics;
	TextButton button_unlock_all;
	
	/**
	 * Records which confirmation box is open, so that Render can tell whose YES answer it is
	 * reading; cleared once that answer is handled.
	 */
	boolean messageBox_resetGame = false;
	boolean messageBox_unlockLevels = false;

	public Menu_Options () {
		
		addBackdrop(Title.getSingleton().sprite_backdrop_horns);
		addBackdrop(Title.getSingleton().sprite_backdrop_jaws);
		button_back = (TextButton)addButton(new TextButton( GameState.getVempireResources(), R.string.BACK, GlobalResources.getSingleton().font_main ));
		button_music_off = (TextButton)addButton(new TextButton( GameState.getVempireResources(), R.string.MUSIC_OFF, GlobalResources.getSingleton().font_main ));
		button_music_on = (TextButton)addButton(new TextButton( GameState.getVempireResources(), R.string.MUSIC_ON, GlobalResources.getSingleton().font_main ));
		button_sfx_off = (TextButton)addButton(new TextButton( GameState.getVempireResources(), R.string.SFX_OFF, GlobalResources.getSingleton().font_main ));
		button_sfx_on = (TextButton)addButton(new TextButton( GameState.getVempireResources(), R.string.SFX_ON, GlobalResources.getSingleton().font_main ));
		button_resetGame = (TextButton)addButton(new TextButton( GameState.getVempireResources(), R.string.DELETE_GAME, GlobalResources.getSingleton().font_main ));
		button_resetTutorial = (TextButton)addButton(new TextButton( GameState.getVempireResources(), R.string.RESET_TUTORIAL, GlobalResources.getSingleton().font_main ));
		button_about = (TextButton)addButton(new TextButton( GameState.getVempireResources(), R.string.ABOUT, GlobalResources.getSingleton().font_main ));
		// The label follows the diagnostics setting as it is when the screen is built;
		// onButtonClick relabels it whenever the setting is flipped.
		button_diagnostics = (TextButton)addButton(new TextButton( GameState.getVempireResources(), GameSettings.getSingleton().diagnosticsOn ? R.string.DIAGNOSTICS_ON : R.string.DIAGNOSTICS_OFF, GlobalResources.getSingleton().font_main ));
		button_unlock_all = (TextButton)addButton(new TextButton( GameState.getVempireResources(), R.string.UNLOCK_ALL, GlobalResources.getSingleton().font_main ));
	}
	
	@Override
	public void Render(Canvas canvas) {
		
		// set music and sfx button visibility
		button_music_off.setVisible(!GameSettings.getSingleton().musicOn);
		button_music_on.setVisible(GameSettings.getSingleton().musicOn);
		button_sfx_off.setVisible(!GameSettings.getSingleton().sfxOn);
		button_sfx_on.setVisible(GameSettings.getSingleton().sfxOn);
		
		// set button rects
		button_back.setRect(GlobalResources.getBottomLeftRect(canvas));
		button_music_off.setRect(GlobalResources.getBottomLeftRect(canvas));
		button_music_on.setRect(GlobalResources.getBottomLeftRect(canvas));
		button_sfx_off.setRect(GlobalResources.getBottomLeftRect(canvas));
		button_sfx_on.setRect(GlobalResources.getBottomLeftRect(canvas));
		button_resetGame.setRect(GlobalResources.getBottomLeftRect(canvas));
		button_resetTutorial.setRect(GlobalResources.getBottomLeftRect(canvas));
		button_about.setRect(GlobalResources.getBottomLeftRect(canvas));
		button_diagnostics.setRect(GlobalResources.getTopRightRect(canvas));
		button_unlock_all.setRect(GlobalResources.getBottomRightRect(canvas));
		
		
		// The menu grid is three columns pitchX apart, with rows pitchY apart; e.g. a 480x320
		// canvas gives pitchY = (int)(57.6) = 57 and pitchX = 108.
		int pitchY = (int)(canvas.getHeight() * 0.9f / 5f);
		int pitchX = (int)(canvas.getWidth() * 0.9f / 4f);
		
		// Starts one pitch left of a centred button, so the middle column is centred; e.g. width
		// 480 and rect width 100 give x = (240 - 50) - 108 = 82, then 190 and 298.
		int x = ((canvas.getWidth() >> 1) - ((int)GlobalResources.getBottomLeftRect(canvas).width() >> 1)) - pitchX;
		// Puts the top row a third of the way down to the bottom-left rect, lifted by half a
		// button height; e.g. top 270 and height 40 give (int)(89.1 - 20) = 69.
		int y = (int)(GlobalResources.getBottomLeftRect(canvas).top * 0.33f - ((int)GlobalResources.getBottomLeftRect(canvas).height() >> 1));
		
		// position buttons
		button_music_off.setPos(x, y);
		button_music_on.setPos(x, y);
		button_sfx_off.setPos(x, y + pitchY);
		button_sfx_on.setPos(x, y + pitchY);
		x += pitchX;
		button_resetGame.setPos(x, y);
		button_resetTutorial.setPos(x, y + pitchY);
		x += pitchX;
		button_about.setPos(x, y);
		// The diagnostics and unlock-all buttons are shown only while the activity reports test
		// mode.
		button_diagnostics.setVisible(GameState.getActivity().isTestModeEnabled());
		button_unlock_all.setVisible(GameState.getActivity().isTestModeEnabled());
		
		super.Render(canvas);
		
		// handle message box results
		if (MessageBox.getButtonSelected() != MessageBox.ButtonSelected.NONE) {
			if (messageBox_resetGame && MessageBox.getButtonSelected() == MessageBox.ButtonSelected.BUTTON2) {
				GameSettings.resetAll();
				// The flag is cleared before the follow-up box opens, so the answer to that box
				// cannot trigger a second reset.
				messageBox_resetGame = false;
				MessageBox.Create(	GlobalResources.getSingleton().font_main, 
									GlobalResources.getSingleton().messageBox, 
									GameState.getVempireResources(),
									R.string.PROGRESS_RESET, 
									R.string.CONTINUE);
				// Flurry
				Map<String, String> parameters = new HashMap<String, String>();
				// uuid_userId must be non-null here, because toString is called on it directly.
				parameters.put( "User ID", GameSettings.getSingleton().uuid_userId.toString() );
				FlurryAgent.onEvent( "Menu - Options - Game Deleted", parameters );
				// reset feed data too
				LDFeedParser.resetFeedData();
				return;
			}
			if (messageBox_unlockLevels && MessageBox.getButtonSelected() == MessageBox.ButtonSelected.BUTTON2) {
				// Marks exactly entries 0 to 39 as completed, whatever the array's length.
				for (int i = 0; i < 40; i++) {
					GameSettings.getSingleton().levelCompleted[i] = true;
				}
				// Replaces the balance rather than adding to it.
				GameSettings.getSingleton().money = 415;
				messageBox_unlockLevels = false;
				MessageBox.Create(	GlobalResources.getSingleton().font_main, 
									GlobalResources.getSingleton().messageBox, 
									GameState.getVempireResources(),
									R.string.UNLOCK_DONE, 
									R.string.CONTINUE);
				return;				
			}
			// Any other answer, such as NO, closes the box without acting on it.
			messageBox_resetGame = false;
			messageBox_unlockLevels = false;
		}
	}

	@Override
	protected void onButtonClick(Button button) {
		if (button == button_back) {
			// Settings changed on this screen, such as music, sound and diagnostics, are written
			// out here before returning to the main menu.
			GameSettings.getSingleton().save();
			GameState.doMainMenu();
			return;
		}
		// The button shown names the current state, so pressing MUSIC_ON turns music off and shows
		// MUSIC_OFF in its place; Render recomputes the same visibility on its next call.
		if (button == button_music_on) {
			GameSettings.getSingleton().musicOn = false;
			MenuSounds.getSingleton().stopMusic();
			button_music_off.setVisible(true);
			button_music_on.setVisible(false);
			return;
		}
		if (button == button_music_off) {
			GameSettings.getSingleton().musicOn = true;
			MenuSounds.getSingleton().playMusic();
			button_music_off.setVisible(false);
			button_music_on.setVisible(true);
			return;
		}
		// Only the setting changes here; no sound is started or stopped.
		if (button == button_sfx_on) {
			GameSettings.getSingleton().sfxOn = false;
			button_sfx_off.setVisible(true);
			button_sfx_on.setVisible(false);
			return;
		}
		if (button == button_sfx_off) {
			GameSettings.getSingleton().sfxOn = true;
			button_sfx_off.setVisible(false);
			button_sfx_on.setVisible(true);
			return;
		}
		if (button == button_resetGame) {
			// Nothing is deleted yet; Render does the reset once YES comes back.
			messageBox_resetGame = true;
			MessageBox.Create(GlobalResources.getSingleton().font_main,
					GlobalResources.getSingleton().messageBox,
					GameState.getVempireResources(), R.string.DELETE_CONFIRM,
					R.string.NO, R.string.YES);
			return;
		}
		if (button == button_resetTutorial) {
			// Unlike a full reset, this acts at once and needs no confirmation.
			GameSettings.getSingleton().resetTutorial();
			MessageBox.Create(	GlobalResources.getSingleton().font_main, 
					GlobalResources.getSingleton().messageBox, 
					GameState.getVempireResources(),
					R.string.DONE, 
					R.string.CONTINUE);
			// Flurry
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put( "User ID", GameSettings.getSingleton().uuid_userId.toString() );
			FlurryAgent.onEvent( "Menu - Options - Tutorial Reset", parameters );
			return;
		}	
		if (button == button_about) {
			GameState.doAbout();
			return;
		}
		if (button == button_diagnostics) {
			// The new value is kept in memory and only saved if the player leaves through the back
			// button.
			GameSettings.getSingleton().diagnosticsOn = !GameSettings.getSingleton().diagnosticsOn;
			button_diagnostics.setText(GameState.getVempireResources(), GameSettings.getSingleton().diagnosticsOn ? R.string.DIAGNOSTICS_ON : R.string.DIAGNOSTICS_OFF);
			return;
		}
		if (button == button_unlock_all) {
			messageBox_unlockLevels = true;
			MessageBox.Create(GlobalResources.getSingleton().font_main,
					GlobalResources.getSingleton().messageBox,
					GameState.getVempireResources(), R.string.UNLOCK_CONFIRM,
					R.string.NO, R.string.YES);
			return;
		}
	}
}
