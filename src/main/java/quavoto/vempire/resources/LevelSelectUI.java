/*
 * Slices one level-select atlas image into fifteen frames and exposes each as a LinkSprite field.
 * All of them are centred except the jaws backdrop and the two column pieces. Only frame 0, the
 * full 480×272 backdrop, is passed to resizeForRequirements. Unloading nulls every field, so a
 * later load rebuilds them.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.SingleBitmapSprite;
import quavoto.common.Sprite;
import quavoto.vempire.R;

public class LevelSelectUI extends ResourcePackage
{
	private static LevelSelectUI singleton = new LevelSelectUI ();
	
	public static LevelSelectUI getSingleton ()
	{
		return singleton;
	}
	
	/**
	 * Frame index equals array position. Frame 0 is the 480×272 backdrop, and 1–4 are roughly
	 * square level icons 82, 69, 68 and 68 pixels wide. Frames 5–8 are a 2×2 block of arrow-button
	 * states, each about 39×40. Frames 9 and 10 measure 77×78 and 28×37, and 11–14 are the column,
	 * icon and highlight pieces below them.
	 */
	private static Rect[] offsets_v_levelselect_tile= {
		new Rect (0, 0, 480, 272),
		new Rect (0, 272, 82, 354),
		new Rect (91, 272, 160, 340),
		new Rect (162, 272, 230, 340),
		new Rect (232, 272, 300, 340),
		new Rect (302, 272, 340, 312),
		new Rect (340, 272, 379, 312),
		new Rect (301, 312, 340, 352),
		new Rect (340, 312, 379, 352),
		new Rect (379, 272, 456, 350),
		new Rect (456, 272, 484, 309),
		new Rect (0, 354, 74, 386),
		new Rect (78, 354, 98, 382),
		new Rect (0, 386, 32, 460),
		new Rect (37, 391, 106, 460),
	};
	
	public Sprite sprite_jaws;
	public Sprite sprite_level1;
	public Sprite sprite_level2;
	public Sprite sprite_level3;
	public Sprite sprite_level4;
	public Sprite sprite_leftButtonDown;
	public Sprite sprite_leftButtonUp;
	public Sprite sprite_rightButtonDown;
	public Sprite sprite_rightButtonUp;
	public Sprite sprite_highlight;
	public Sprite sprite_padlock;
    public Sprite sprite_column_vertical;
    public Sprite sprite_v_icon;
    public Sprite sprite_column_horizontal;
    public Sprite sprite_button_highlight;
	
	@Override
	protected void loadPackageResources (ResourceRequirements resourceRequirements)
	{
		SingleBitmapSprite sprite_v_levelselect_tile = loadSprite ("level select UI", R.drawable.v_levelselect_tile, offsets_v_levelselect_tile);
		sprite_v_levelselect_tile.resizeForRequirements (0, resourceRequirements);
				
		// Level numbers run against frame order: level1 is frame 4, and level4 is frame 1, the
		// largest at 82×82. In the 2×2 button block, the left pair takes the top row with down
		// first, and the right pair takes the bottom row with up first.
		sprite_jaws = new LinkSprite (sprite_v_levelselect_tile, 0);
		sprite_level1 = new LinkSprite (sprite_v_levelselect_tile, 4);
		sprite_level2 = new LinkSprite (sprite_v_levelselect_tile, 3);
		sprite_level3 = new LinkSprite (sprite_v_levelselect_tile, 2);
		sprite_level4 = new LinkSprite (sprite_v_levelselect_tile, 1);
		sprite_leftButtonDown = new LinkSprite (sprite_v_levelselect_tile, 5);
		sprite_leftButtonUp = new LinkSprite (sprite_v_levelselect_tile, 6);
		sprite_rightButtonDown = new LinkSprite (sprite_v_levelselect_tile, 8);
		sprite_rightButtonUp = new LinkSprite (sprite_v_levelselect_tile, 7);
		sprite_highlight = new LinkSprite (sprite_v_levelselect_tile, 9);
		sprite_padlock = new LinkSprite (sprite_v_levelselect_tile, 10);
        sprite_column_vertical = new LinkSprite (sprite_v_levelselect_tile, 11);
        sprite_v_icon = new LinkSprite (sprite_v_levelselect_tile, 12);
        sprite_column_horizontal = new LinkSprite (sprite_v_levelselect_tile, 13);
        sprite_button_highlight = new LinkSprite (sprite_v_levelselect_tile, 14);
		sprite_level1.setOriginToCentre ();
		sprite_level2.setOriginToCentre ();
		sprite_level3.setOriginToCentre ();
		sprite_level4.setOriginToCentre ();
		sprite_leftButtonDown.setOriginToCentre ();
		sprite_leftButtonUp.setOriginToCentre ();
		sprite_rightButtonDown.setOriginToCentre ();
		sprite_rightButtonUp.setOriginToCentre ();
		sprite_highlight.setOriginToCentre ();
		sprite_padlock.setOriginToCentre ();
		sprite_v_icon.setOriginToCentre ();
		sprite_button_highlight.setOriginToCentre ();
	}
	
	@Override
	public void unloadPackageResources ()
	{
		sprite_jaws = null;
		sprite_level1 = null;
		sprite_level2 = null;
		sprite_level3 = null;
		sprite_level4 = null;
		sprite_leftButtonDown = null;
		sprite_leftButtonUp = null;
		sprite_rightButtonDown = null;
		sprite_rightButtonUp = null;
		sprite_highlight = null;
		sprite_padlock = null;
		sprite_column_vertical = null;
		sprite_v_icon = null;
		sprite_column_horizontal = null;
		sprite_button_highlight = null;
	}
}
