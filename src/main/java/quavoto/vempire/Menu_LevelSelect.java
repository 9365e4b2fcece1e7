/*
 * Shows the level-select screen for one world: four level buttons, left and right arrows to change
 * world, and back and shop buttons. Callers must call setWorld and setName before the first
 * Render, because setWorld sets the world index, which arrows are visible and each level button's
 * click sound, and Render draws the name array. Render lays everything out again on each frame.
 * The level buttons go in a vertical column, or in a horizontal row when advertising is enabled,
 * and each is marked complete or locked. The level buttons are not registered through addButton,
 * so this class passes touches to them and draws them itself. Clicks become GameState transitions.
 */
package quavoto.vempire;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import quavoto.common.BitmapButton;
import quavoto.common.Button;
import quavoto.common.Font;
import quavoto.common.MessageBox;
import quavoto.common.TextButton;
import quavoto.vempire.resources.GlobalResources;
import quavoto.vempire.resources.LevelSelectUI;
import quavoto.vempire.resources.MenuSounds;

public class Menu_LevelSelect extends UIScreen {
	/**
	 * Zero-based world index. Both setWorld and onButtonClick keep it within 0 to 9, and level
	 * numbers are derived from it as world * 4 + slot.
	 */
	private int world;
	/**
	 * Text drawn at the top right on each frame; it stays null until setName is called.
	 */
	private char name[];
	private Button button_previous;
	private Button button_next;
	/**
	 * The four level buttons are kept out of addButton, so onTouch and Render handle them directly
	 * rather than through the base screen.
	 */
	private Button button_level1;
	private Button button_level2;
	private Button button_level3;
	private Button button_level4;
	private TextButton button_back;
	private TextButton button_shop;

	public Menu_LevelSelect() {
		addBackdrop(LevelSelectUI.getSingleton().sprite_v_icon);
		addBackdrop(LevelSelectUI.getSingleton().sprite_jaws);

		// These coordinates are only starting values; Render moves both arrows on every frame, and
		// the 2.0 boost widens the area that accepts their touches.
		button_previous = addButton(new BitmapButton(LevelSelectUI.getSingleton().sprite_leftButtonUp, LevelSelectUI.getSingleton().sprite_leftButtonDown, 20, 116));
		button_next = addButton(new BitmapButton(LevelSelectUI.getSingleton().sprite_rightButtonUp, LevelSelectUI.getSingleton().sprite_rightButtonDown, 420, 116));
		button_previous.setTouchRectBoost(2.0f);
		button_next.setTouchRectBoost(2.0f);

		button_level1 = new LevelSelectButton(LevelSelectUI.getSingleton().sprite_level1);
		button_level2 = new LevelSelectButton(LevelSelectUI.getSingleton().sprite_level2);
		button_level3 = new LevelSelectButton(LevelSelectUI.getSingleton().sprite_level3);
		button_level4 = new LevelSelectButton(LevelSelectUI.getSingleton().sprite_level4);

		// Setting this screen as the listener sends level button clicks to this screen, even
		// though the base screen never registered these buttons.
		button_level1.setOnClickListener(this);
		button_level2.setOnClickListener(this);
		button_level3.setOnClickListener(this);
		button_level4.setOnClickListener(this);

		button_back = (TextButton)addButton(new TextButton(GameState.getVempireResources(), R.string.BACK, GlobalResources.getSingleton().font_main));
		button_shop = (TextButton)addButton(new TextButton(GameState.getVempireResources(), R.string.SHOP, GlobalResources.getSingleton().font_main));

		// Clears any pending message box choice, so a BUTTON1 left over from another screen does
		// not trigger an upgrade on this screen's first Render.
		MessageBox.reset();
	}

	public void setWorld(int world) {
		this.world = world;
		// Previous is hidden on world 0. Next is shown only below world 9 when the following world
		// is unlocked, so on world 9 it is always hidden.
		button_previous.setVisible(world > 0);
		button_next.setVisible((world < 9) && GameSettings.getSingleton().isWorldUnlocked(world + 1));

		// Locked levels get the denied sound. Unlock state is read only here, so setWorld must be
		// called again after a level unlocks.
		button_level1.setClickSound(MenuSounds.getSingleton(),
				GameSettings.getSingleton().isLevelUnlocked(world, 0) ? MenuSounds.getSingleton().sound_select : MenuSounds.getSingleton().sound_denied);
		button_level2.setClickSound(MenuSounds.getSingleton(),
				GameSettings.getSingleton().isLevelUnlocked(world, 1) ? MenuSounds.getSingleton().sound_select :  MenuSounds.getSingleton().sound_denied);
		button_level3.setClickSound(MenuSounds.getSingleton(),
				GameSettings.getSingleton().isLevelUnlocked(world, 2) ? MenuSounds.getSingleton().sound_select : MenuSounds.getSingleton().sound_denied);
		button_level4.setClickSound(MenuSounds.getSingleton(),
				GameSettings.getSingleton().isLevelUnlocked(world, 3) ? MenuSounds.getSingleton().sound_select :  MenuSounds.getSingleton().sound_denied);
	}

	public void setName(char name[]) {
		this.name = name;
	}

	@Override
	public void Render(Canvas canvas) {
		// Layout is worked out on every frame from the canvas, because the canvas size is only
		// known here.
		button_back.setRect(GlobalResources.getBottomLeftRect(canvas));
		button_shop.setRect(GlobalResources.getBottomRightRect(canvas));
		// Both arrows sit halfway down the screen, with their centres 10 px plus half a sprite
		// width in from the edges.
		button_previous.setPos((LevelSelectUI.getSingleton().sprite_leftButtonUp.getWidth() >> 1) + 10, canvas.getHeight() >> 1);
		button_next.setPos(canvas.getWidth() - 10 - (LevelSelectUI.getSingleton().sprite_leftButtonUp.getWidth() >> 1), canvas.getHeight() >> 1);

		int x;
		int y;

		if(!GameState.getActivity().isAdvertisingEnabled()) {
			// Without ads, the buttons form a column whose x is 30% of the width plus half the
			// column sprite's width. For example, an 800 px width and a 40 px sprite give x = 240
			// + 20 = 260, and the buttons sit at 15%, 38%, 61% and 85% of the height.
			x = ((int) (canvas.getWidth() * 0.3f)) + (LevelSelectUI.getSingleton().sprite_column_vertical.getWidth() >> 1);
			button_level1.setPos(x, (int)(canvas.getHeight() * 0.15f));
			button_level2.setPos(x, (int)(canvas.getHeight() * 0.38f));
			button_level3.setPos(x, (int)(canvas.getHeight() * 0.61f));
			button_level4.setPos(x, (int)(canvas.getHeight() * 0.85f));
		} else {
			// With ads, the buttons form a row at 15% of the height plus half the column sprite's
			// height. On an 800 px width the buttons are at x = 120, 304, 488 and 680.
			y = ((int) (canvas.getHeight() * 0.15f)) + (LevelSelectUI.getSingleton().sprite_column_horizontal.getHeight() >> 1);
			button_level1.setPos((int) (canvas.getWidth() * 0.15f), y);
			button_level2.setPos((int) (canvas.getWidth() * 0.38f), y);
			button_level3.setPos((int) (canvas.getWidth() * 0.61f), y);
			button_level4.setPos((int) (canvas.getWidth() * 0.85f), y);
		}

		// The base screen draws its backdrops and registered buttons first, so the column tiles
		// and the level buttons that follow are drawn over them.
		super.Render(canvas);
		
		if(!GameState.getActivity().isAdvertisingEnabled()) {
			x = ((int) (canvas.getWidth() * 0.3f)) + (LevelSelectUI.getSingleton().sprite_column_vertical.getWidth() >> 1);
			// The same centre is worked out again and then shifted back by half a sprite, so the
			// tiles start at the column's left edge. In the example above, that gives 260 - 20 =
			// 240.
			x -= LevelSelectUI.getSingleton().sprite_column_vertical.getWidth() >> 1;
			// Tiles are repeated down from y = 0 until they pass the canvas height, and the last
			// tile may run past the bottom.
			for(y = 0; y < canvas.getHeight(); y += LevelSelectUI.getSingleton().sprite_column_vertical.getHeight())
				LevelSelectUI.getSingleton().sprite_column_vertical.Render(canvas, x, y);
		} else {
			y = ((int) (canvas.getHeight() * 0.15f)) + (LevelSelectUI.getSingleton().sprite_column_horizontal.getHeight() >> 1);
			y -= LevelSelectUI.getSingleton().sprite_column_horizontal.getHeight() >> 1;
			for(x = 0; x < canvas.getWidth(); x += LevelSelectUI.getSingleton().sprite_column_horizontal.getWidth())
				LevelSelectUI.getSingleton().sprite_column_horizontal.Render(canvas, x, y);
		}

		GlobalResources.getSingleton().font_main.drawText(canvas, name, (int) (canvas.getWidth() * 0.95f), (int) (canvas.getHeight() * 0.05f), Font.Alignment.TOP_RIGHT);

		// The level buttons are drawn after the column so that they appear on top of it.
		button_level1.Render(canvas);
		button_level2.Render(canvas);
		button_level3.Render(canvas);
		button_level4.Render(canvas);

		// The pulse scale is set again on each frame so that both markers keep animating.
		LevelSelectUI.getSingleton().sprite_v_icon.setScale(GlobalResources.getScaleForPulsingObjects());
		LevelSelectUI.getSingleton().sprite_padlock.setScale(GlobalResources.getScaleForPulsingObjects());

		// A completed level shows the sprite_v_icon marker and a locked level shows a padlock;
		// completion is checked first. Unlocked but unfinished levels get no marker, and each
		// marker sits a quarter of the way into the button from its top-left corner.
		if(GameSettings.getSingleton().isLevelComplete(world, 0))
			LevelSelectUI.getSingleton().sprite_v_icon.Render(canvas, button_level1.getLeft() + (int) (button_level1.getWidth() * 0.25f), button_level1.getTop() + (button_level1.getHeight() >> 2));
		else if(!GameSettings.getSingleton().isLevelUnlocked(world, 0))
			LevelSelectUI.getSingleton().sprite_padlock.Render(canvas, button_level1.getLeft() + (int) (button_level1.getWidth() * 0.25f), button_level1.getTop() + (button_level1.getHeight() >> 2));

		if(GameSettings.getSingleton().isLevelComplete(world, 1))
			LevelSelectUI.getSingleton().sprite_v_icon.Render(canvas, button_level2.getLeft() + (int) (button_level1.getWidth() * 0.25f), button_level2.getTop() + (button_level2.getHeight() >> 2));
		else if(!GameSettings.getSingleton().isLevelUnlocked(world, 1))
			LevelSelectUI.getSingleton().sprite_padlock.Render(canvas, button_level2.getLeft() + (int) (button_level1.getWidth() * 0.25f), button_level2.getTop() + (button_level2.getHeight() >> 2));

		if(GameSettings.getSingleton().isLevelComplete(world, 2))
			LevelSelectUI.getSingleton().sprite_v_icon.Render(canvas, button_level3.getLeft() + (int) (button_level1.getWidth() * 0.25f), button_level3.getTop() + (button_level3.getHeight() >> 2));
		else if(!GameSettings.getSingleton().isLevelUnlocked(world, 2))
			LevelSelectUI.getSingleton().sprite_padlock.Render(canvas, button_level3.getLeft() + (int) (button_level1.getWidth() * 0.25f), button_level3.getTop() + (button_level3.getHeight() >> 2));

		if(GameSettings.getSingleton().isLevelComplete(world, 3))
			LevelSelectUI.getSingleton().sprite_v_icon.Render(canvas, button_level4.getLeft() + (int) (button_level1.getWidth() * 0.25f), button_level4.getTop() + (button_level4.getHeight() >> 2));
		else if(!GameSettings.getSingleton().isLevelUnlocked(world, 3))
			LevelSelectUI.getSingleton().sprite_padlock.Render(canvas, button_level4.getLeft() + (int) (button_level1.getWidth() * 0.25f), button_level4.getTop() + (button_level4.getHeight() >> 2));

		GlobalResources.getSingleton().font_main.drawText(canvas, name, (int) (canvas.getWidth() * 0.95f), (int) (canvas.getHeight() * 0.05f), Font.Alignment.TOP_RIGHT);

		// The box is reset before doUpgrade so the action runs once, not on every following frame.
		if(MessageBox.getButtonSelected() == MessageBox.ButtonSelected.BUTTON1) {
			MessageBox.reset();
			GameState.doUpgrade();
		}
	}

	/**
	 * Touches go to the level buttons in order and stop at the first one that consumes the event;
	 * only unconsumed touches reach the base screen's buttons.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(button_level1.onTouch(v, event))
			return true;
		if(button_level2.onTouch(v, event))
			return true;
		if(button_level3.onTouch(v, event))
			return true;
		if(button_level4.onTouch(v, event))
			return true;

		return super.onTouch(v, event);
	}

	@Override
	protected void onButtonClick(Button button) {
		// The world bounds are checked again here, so a click on a hidden arrow cannot leave the 0
		// to 9 range.
		if(button == button_back)
			GameState.doMainMenu();
		else if(button == button_shop)
			GameState.doShop();
		else if((button == button_next) && (world < 9))
			GameState.doLevelSelect(world + 1);
		else if((button == button_previous) && (world > 0))
			GameState.doLevelSelect(world - 1);
		else if(button == button_level1) {
			// In a non-beta build with ads enabled, worlds 5 and up show the upgrade message
			// whether or not the level is unlocked. A locked level otherwise does nothing beyond
			// its denied sound.
			if(!GameState.getActivity().isBetaVersion() && GameState.getActivity().isAdvertisingEnabled() && (world >= 5))
				GameState.doUpgradeMessage();
			else if(GameSettings.getSingleton().isLevelUnlocked(world, 0)) {
				// The global level index is world * 4 + slot; for example, world 2 in slot 0 gives
				// 8.
				GameState.level = (world * 4) + 0;
				GameState.doArtefacts();
			}
		} else if(button == button_level2) {
			if(!GameState.getActivity().isBetaVersion() && GameState.getActivity().isAdvertisingEnabled() && (world >= 5))
				GameState.doUpgradeMessage();
			else if(GameSettings.getSingleton().isLevelUnlocked(world, 1)) {
				GameState.level = (world * 4) + 1;
				GameState.doArtefacts();
			}
		} else if(button == button_level3) {
			if(!GameState.getActivity().isBetaVersion() && GameState.getActivity().isAdvertisingEnabled() && (world >= 5))
				GameState.doUpgradeMessage();
			else if(GameSettings.getSingleton().isLevelUnlocked(world, 2)) {
				GameState.level = (world * 4) + 2;
				GameState.doArtefacts();
			}
		} else if(button == button_level4) {
			if(!GameState.getActivity().isBetaVersion() && GameState.getActivity().isAdvertisingEnabled() && (world >= 5))
				GameState.doUpgradeMessage();
			else if(GameSettings.getSingleton().isLevelUnlocked(world, 3)) {
				GameState.level = (world * 4) + 3;
				GameState.doArtefacts();
			}
		}
	}
}
