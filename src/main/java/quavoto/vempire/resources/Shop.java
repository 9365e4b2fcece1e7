/*
 * Holds the shop screen's graphics in one shared instance. loadPackageResources cuts a single
 * sheet into fifteen regions, wraps them as sprites, including a six-entry character array, and
 * builds the shop menu. unloadPackageResources drops all of those references. The int constants
 * and prices are static, so they stay available while the graphics are unloaded.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.SingleBitmapSprite;
import quavoto.common.Sprite;
import quavoto.vempire.Menu_Shop;
import quavoto.vempire.R;

public class Shop extends ResourcePackage
{
	private static Shop singleton = new Shop();
	
	public static Shop getSingleton()
	{
		return singleton;
	}
	
	public Sprite sprite_backdrop;
	public Sprite sprite_logo;
	public Sprite sprite_frame;
	public Sprite sprite_goldBars;
	public Sprite sprite_leftButtonDown;
	public Sprite sprite_leftButtonUp;
	public Sprite sprite_rightButtonDown;
	public Sprite sprite_rightButtonUp;
	public Sprite[] sprite_characters;
	
	public Menu_Shop menu_shop;
	
	/**
	 * Six constants, 0 to 5, the same count as the entries in prices and the slots in
	 * sprite_characters.
	 */
	public static final int
		BLOB = 0,
		DEVILEENO = 1,
		ZOMBIE = 2,
		PENDULO = 3,
		FAIRY = 4,
		JEWELLER = 5;

	public static final int[] prices = {
		25, 40, 50, 70, 80, 150
	};
	
	/**
	 * Source rectangles on the shop sheet, given as left, top, right and bottom, and referred to
	 * below by list index. For example, entry 0 is 472 by 272 pixels, and entry 14, from 349 to
	 * 410 across and 421 to 489 down, is 61 by 68.
	 */
	private static Rect[] offsets_v_shop_tile = {
		new Rect(0, 0, 472, 272),
		new Rect(0, 272, 154, 419),
		new Rect(154, 272, 193, 312),
		new Rect(193, 272, 232, 312),
		new Rect(154, 312, 193, 352),
		new Rect(193, 312, 232, 352),
		new Rect(154, 352, 228, 417),
		new Rect(275, 272, 327, 324),
		new Rect(387, 272, 447, 326),
		new Rect(0, 421, 60, 492),
		new Rect(59, 421, 124, 485),
		new Rect(124, 421, 177, 496),
		new Rect(177, 421, 235, 481),
		new Rect(235, 421, 287, 486),
		new Rect(349, 421, 410, 489)
	};
	
	@Override
	protected void loadPackageResources(ResourceRequirements resourceRequirements)
	{
		SingleBitmapSprite sprites;
		sprites = loadSprite("shop gfx", R.drawable.v_shop_tile, offsets_v_shop_tile);
		// The sheet is resized before any LinkSprite wraps it.
		sprites.resizeForRequirements(
				0,
				resourceRequirements
				);
		
		sprite_backdrop = new LinkSprite(sprites, 0);
		
		sprite_logo = new LinkSprite(sprites, 6);
		sprite_frame = new LinkSprite(sprites, 1);
		
		sprite_goldBars = new LinkSprite(sprites, 7);
		
		sprite_leftButtonDown = new LinkSprite(sprites, 2);
		sprite_leftButtonUp = new LinkSprite(sprites, 3);
		sprite_rightButtonDown = new LinkSprite(sprites, 4);
		sprite_rightButtonUp = new LinkSprite(sprites, 5);
		
		// Character slots do not follow sheet order: slot 1 uses region 14, slot 2 uses region 9,
		// and slot 3 uses region 12.
		sprite_characters = new Sprite[6];
		sprite_characters[0] = new LinkSprite(sprites, 8);
		sprite_characters[1] = new LinkSprite(sprites, 14);
		sprite_characters[2] = new LinkSprite(sprites, 9);
		sprite_characters[3] = new LinkSprite(sprites, 12);
		sprite_characters[4] = new LinkSprite(sprites, 10);
		sprite_characters[5] = new LinkSprite(sprites, 13);
		
		// Centred origins let these sprites be placed by their middle, while the backdrop and logo
		// are left as LinkSprite made them.
		sprite_frame.setOriginToCentre();
		sprite_goldBars.setOriginToCentre();
		sprite_leftButtonDown.setOriginToCentre();
		sprite_leftButtonUp.setOriginToCentre();
		sprite_rightButtonDown.setOriginToCentre();
		sprite_rightButtonUp.setOriginToCentre();
		sprite_frame.setOriginToCentre();
		for (int i = 0; i < sprite_characters.length; i++)
		{
			sprite_characters[i].setOriginToCentre();
		}
		
		// The menu is created along with the sprites and dropped with them on unload.
		menu_shop = new Menu_Shop();
	}
	
	@Override
	public void unloadPackageResources()
	{
		// Nulling these references lets the sprites and the menu be garbage collected.
		sprite_backdrop = null;
		sprite_logo = null;
		sprite_frame = null;
		sprite_goldBars = null;
		sprite_leftButtonDown = null;
		sprite_leftButtonUp = null;
		sprite_rightButtonDown = null;
		sprite_rightButtonUp = null;
		sprite_characters = null;

		menu_shop = null;
	}

}
