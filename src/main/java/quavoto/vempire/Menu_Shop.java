package quavoto.vempire;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quavoto.common.BitmapButton;
import quavoto.common.Button;
import quavoto.common.Font;
import quavoto.common.MessageBox;
import quavoto.common.TextButton;
import quavoto.vempire.resources.Blocks;
import quavoto.vempire.resources.GlobalResources;
import quavoto.vempire.resources.LevelSelectUI;
import quavoto.vempire.resources.MenuSounds;
import quavoto.vempire.resources.Shop;

/**
 * Runs a shop carousel over helper characters, where currentCharacter indexes
 * GameSettings.helperPurchased, Shop.prices and Shop.sprite_characters together. Render lays out
 * the frame and arrows, works out whether buy and info are shown, and draws the name, the
 * character (greyed when not owned), a padlock, the price and the balance. Text is kept as cached
 * char arrays; a click sets a cache to null and the next Render rebuilds it. The info button opens
 * a description box, and messageBoxOverdraw, called as the box's OverDrawHandler, draws two mana
 * blocks inside it. On the first visit ever, an intro box opens and the seen flag is saved.
 */
public class Menu_Shop extends UIScreen implements MessageBox.OverDrawHandler {
	
	private Character character_logo;
	private Character character_frame;
	private Character character_goldBars;
	private Button button_previous;
	private Button button_next;
	private TextButton button_back;
	private TextButton button_info;
	private TextButton button_buy;
	
	private Rect rect_title = new Rect();
	private Rect rect_costText = new Rect();
	private Rect rect_moneyText = new Rect();
	
	/**
	 * Kept between 0 and sprite_characters.length - 1 by the wrap-around in onButtonClick.
	 */
	private int currentCharacter = 0;
	
	/**
	 * Null means rebuild on the next Render; next and previous clear the title and cost, and a
	 * purchase clears the money text.
	 */
	private char[] text_title = null;
	private char[] text_cost = null;
	private char[] text_moneyText = null;
	
	private Paint paint_notPurchased;
	
	/**
	 * Drawn only by messageBoxOverdraw; hidden until info is pressed, and hidden again by Render
	 * once no box is active.
	 */
	private Character character_mana1;
	private Character character_mana2;

	public Menu_Shop () {
		
		addBackdrop( Shop.getSingleton().sprite_backdrop );
		character_logo = addBackdrop(Shop.getSingleton().sprite_logo);
		character_frame = addBackdrop(Shop.getSingleton().sprite_frame);
		character_goldBars = addBackdrop(Shop.getSingleton().sprite_goldBars);
		
		// The position given here is replaced on every Render call by the one computed from the
		// frame.
		button_previous = addButton(
				new BitmapButton(Shop.getSingleton().sprite_leftButtonUp,
						Shop.getSingleton().sprite_leftButtonDown, 20, 116));
		
		button_next = addButton(
				new BitmapButton(Shop.getSingleton().sprite_rightButtonUp,
						Shop.getSingleton().sprite_rightButtonDown, 420, 116));
		
		button_previous.setTouchRectBoost(2);
		button_next.setTouchRectBoost(2);
		
		button_previous.setClickSound( MenuSounds.getSingleton(), MenuSounds.getSingleton().sound_move );
		button_next.setClickSound( MenuSounds.getSingleton(), MenuSounds.getSingleton().sound_move );
		
		button_back = (TextButton)addButton(new TextButton(GameState.getVempireResources(), R.string.BACK, GlobalResources.getSingleton().font_main));
		button_info = (TextButton)addButton(new TextButton(GameState.getVempireResources(), R.string.INFO, GlobalResources.getSingleton().font_main));
		button_buy = (TextButton)addButton(new TextButton(GameState.getVempireResources(), R.string.BUY, GlobalResources.getSingleton().font_main));

		setBottomLeftButton(button_back);
		setBottomRightButton(button_info);
		setTopRightButton(button_buy);
		
		paint_notPurchased = new Paint();
		// Half-transparent grey, used to draw characters the player has not bought.
		paint_notPurchased.setARGB(128, 128, 128, 128);
		
		character_mana1 = new Character( Blocks.getSingleton().sprite_block_blue );
		character_mana1.animateFrequency = 1;
		character_mana2 = new Character( Blocks.getSingleton().sprite_block_blue );
		character_mana2.animateFrequency = 1;
		
		character_mana1.setVisible(false);
		character_mana2.setVisible(false);
	}
	
	@Override
	public void Render(Canvas canvas) {
		// Keeps the mana blocks from showing on a later box, such as the shop intro, after the
		// info box has closed.
		if (!MessageBox.active) {
			character_mana1.setVisible(false);
			character_mana2.setVisible(false);
		}
		
		int x = (int)(canvas.getWidth() * 0.5f); // center x position
		// The frame sits lower when advertising is on, at 40% of the height instead of 35%.
		int y = GameState.getActivity().isAdvertisingEnabled() ? (int)(canvas.getHeight() * 0.4f) : (int)(canvas.getHeight() * 0.35f); // center y position
		
		int bx = (int)(canvas.getWidth() * 0.15f);
		int by = (int)(canvas.getHeight() * 0.25f);
		
		character_logo.setPos(canvas.getWidth() * 0.8f, canvas.getHeight() * 0.05f);
		character_frame.setPos(x, y);
		character_goldBars.setPos(bx, by);
		// Arrows sit just outside the frame's half-width; e.g. x = 240, frame width 200 and arrow
		// width 40 place previous at 240 - 100 + 20 - 40 = 120 and next at 240 + 100 + 20 = 360.
		button_previous.setPos(x - (Shop.getSingleton().sprite_frame.getWidth() >> 1) + 20 - Shop.getSingleton().sprite_leftButtonUp.getWidth(), y);
		button_next.setPos(x + (Shop.getSingleton().sprite_frame.getWidth() >> 1) + 20, y);
		
		// Buy needs an unowned, affordable character; info needs one that is owned or affordable.
		// E.g. price 100 with money 80 and not owned hides both, and the padlock below is drawn
		// instead.
		button_buy.setVisible(!GameSettings.getSingleton().helperPurchased[currentCharacter] && GameSettings.getSingleton().money >= Shop.prices[currentCharacter]);
		button_info.setVisible(GameSettings.getSingleton().helperPurchased[currentCharacter] || GameSettings.getSingleton().money >= Shop.prices[currentCharacter]);
		
		// The title band is 200 wide and 20 tall, 100 above the frame centre; the cost band is the
		// same size 80 below it.
		rect_title.set(character_frame.getX() - 100, character_frame.getY() - 100, character_frame.getX() + 100, character_frame.getY() - 80);
		rect_costText.set(character_frame.getX() - 100, character_frame.getY() + 80, character_frame.getX() + 100, character_frame.getY() + 100);
		rect_moneyText.set(character_goldBars.getX() - 100, character_goldBars.getY() + 40, character_goldBars.getX() + 100, character_goldBars.getY() + 60);
		
		// Called before the text and character drawing, so those appear on top of the backdrops
		// and buttons.
		super.Render(canvas);
		
		if (text_title == null) {
			int resource = 0;
			switch (currentCharacter) {
				case Shop.BLOB:
					resource = R.string.BLOB;
					break;
				case Shop.DEVILEENO:
					resource = R.string.DEVILEENO;
					break;
				case Shop.ZOMBIE:
					resource = R.string.ZOMBIE;
					break;
				case Shop.PENDULO:
					resource = R.string.PENDULO;
					break;
				case Shop.FAIRY:
					resource = R.string.FAIRY;
					break;
				case Shop.JEWELLER:
					resource = R.string.JEWELLER;
					break;
			}
			// Title is looked up once per character change, not on every call.
			text_title = GameState.getVempireString(resource).toCharArray();
		}
		GlobalResources.getSingleton().font_main.drawText(canvas, text_title, rect_title, Font.Alignment.MIDDLE_CENTRE);
		
		if (GameSettings.getSingleton().helperPurchased[currentCharacter]) {
			Shop.getSingleton().sprite_characters[currentCharacter].Render(canvas, character_frame.getX(), character_frame.getY());
		} else {
			Shop.getSingleton().sprite_characters[currentCharacter].Render(canvas, character_frame.getX(), character_frame.getY(), paint_notPurchased);			
		}
		// This is the same not-owned and unaffordable case in which both buttons are hidden.
		if (!button_buy.isVisible() && !GameSettings.getSingleton().helperPurchased[currentCharacter]) {
			LevelSelectUI.getSingleton().sprite_padlock.setScale(GlobalResources.getScaleForPulsingObjects());
			LevelSelectUI.getSingleton().sprite_padlock.Render(canvas,character_frame.getX(), character_frame.getY());
		}
		
		if (!GameSettings.getSingleton().helperPurchased[currentCharacter]) {
			if (text_cost == null) {
				text_cost = String.valueOf(Shop.prices[currentCharacter]).toCharArray();
			}
			GlobalResources.getSingleton().font_main.drawText(canvas, text_cost, rect_costText, Font.Alignment.MIDDLE_CENTRE);
		}
		
		// Built from money at first draw and rebuilt only after a purchase clears it.
		if (text_moneyText == null) {
			text_moneyText = String.valueOf(GameSettings.getSingleton().money).toCharArray();
		}
		GlobalResources.getSingleton().font_main.drawText(canvas, text_moneyText, rect_moneyText, Font.Alignment.MIDDLE_CENTRE);
		
		if (!GameSettings.getSingleton().tutorial_seen_shop) {
			// The flag is saved before the box opens, so the intro appears only once across
			// sessions.
			GameSettings.getSingleton().tutorial_seen_shop = true;
			GameSettings.getSingleton().save();
			MessageBox.Create(	GlobalResources.getSingleton().font_main, 
					GlobalResources.getSingleton().messageBox, 
					GameState.getVempireResources(),
					R.string.SHOP_INTRO, 
					R.string.CONTINUE);
		}
	}
	
	@Override
	protected void onButtonClick(Button button) {
		if (button == button_next) {
			// Wraps both ways; e.g. with six sprites, next from 5 gives 0 and previous from 0
			// gives 5.
			currentCharacter++;
			if (currentCharacter >= Shop.getSingleton().sprite_characters.length) {
				currentCharacter = 0;
			}
			text_title = null;
			text_cost = null;
		} else if (button == button_previous) {
			currentCharacter--;
			if (currentCharacter < 0) {
				currentCharacter = Shop.getSingleton().sprite_characters.length - 1;
			}
			text_title = null;
			text_cost = null;
		} else if (button == button_back) {
			GameState.doLevelSelect();
		} else if (button == button_info) {
			// Each character gets its own description and a pair of mana block sprites, shown
			// inside the box by messageBoxOverdraw.
			int resource = 0;
			switch (currentCharacter) {
				case Shop.BLOB:
					resource = R.string.BLOB_DESC;
					character_mana1.setSprite( Blocks.getSingleton().sprite_block_green_mana );
					character_mana2.setSprite( Blocks.getSingleton().sprite_block_green_mana );
					break;
				case Shop.DEVILEENO:
					resource = R.string.DEVILEENO_DESC;
					character_mana1.setSprite( Blocks.getSingleton().sprite_block_blue_mana );
					character_mana2.setSprite( Blocks.getSingleton().sprite_block_green_mana );
					break;
				case Shop.ZOMBIE:
					resource = R.string.ZOMBIE_DESC;
					character_mana1.setSprite( Blocks.getSingleton().sprite_block_blue_mana );
					character_mana2.setSprite( Blocks.getSingleton().sprite_block_blue_mana );
					break;
				case Shop.PENDULO:
					resource = R.string.PENDULO_DESC;
					character_mana1.setSprite( Blocks.getSingleton().sprite_block_white_mana );
					character_mana2.setSprite( Blocks.getSingleton().sprite_block_white_mana );
					break;
				case Shop.FAIRY:
					resource = R.string.FAIRY_DESC;
					character_mana1.setSprite( Blocks.getSingleton().sprite_block_white_mana );
					character_mana2.setSprite( Blocks.getSingleton().sprite_block_green_mana );
					break;
				case Shop.JEWELLER:
					resource = R.string.JEWELLER_DESC;
					character_mana1.setSprite( Blocks.getSingleton().sprite_block_white_mana );
					character_mana2.setSprite( Blocks.getSingleton().sprite_block_blue_mana );
					break;
			}
			MessageBox.Create(	GlobalResources.getSingleton().font_main, 
					GlobalResources.getSingleton().messageBox, 
					GameState.getVempireResources(),
					resource, 
					R.string.CONTINUE);
			// Made visible once the box is active, since Render hides them while no box is.
			character_mana1.setVisible(true);
			character_mana2.setVisible(true);
		} else if (button == button_buy) {
			// There is no balance check here; the buy button is only shown when money covers the
			// price, and once the item is marked owned the next Render hides it.
			GameSettings.getSingleton().money -= Shop.prices[currentCharacter];
			GameSettings.getSingleton().helperPurchased[currentCharacter] = true;
			GameSettings.getSingleton().save();
			// refresh the cached money text
			text_moneyText = null;
			
			// Flurry
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put( "User ID", GameSettings.getSingleton().uuid_userId.toString() );
			parameters.put( "Minion", Integer.toString(currentCharacter) );
			FlurryAgent.onEvent( "Menu - Shop - Bought Item", parameters );
		}
	}

	@Override
	public void messageBoxOverdraw(Canvas canvas, Rect messageBoxRect) {
		// All mana blocks are laid out using the green block's width.
		int blockSize = Blocks.getSingleton().sprite_block_green_mana.getWidth();
		
		// Places the pair in the box's bottom-left corner; e.g. a block size of 32 with left 40
		// and bottom 280 gives (66, 244) and (98, 244).
		int x = messageBoxRect.left + 10 + (blockSize >> 1);
		int y = messageBoxRect.bottom - 20 - (blockSize >> 1);
		
		character_mana1.setPos( x, y );
		character_mana2.setPos( x + blockSize, y );

		character_mana1.Render(canvas);
		character_mana2.Render(canvas);
	}
}
