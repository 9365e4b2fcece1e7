/*
 * Holds the title screen's assets in one shared instance. Two title sheets are cut into backdrop,
 * logo and stamp sprites, and a separate main-menu image becomes the options backdrop. The main
 * and options menus are then built. On unload every reference is dropped, and the bitmaps behind
 * the two title sheets are recycled.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.SingleBitmapSprite;
import quavoto.common.Sprite;
import quavoto.vempire.Menu_Main;
import quavoto.vempire.Menu_Options;
import quavoto.vempire.R;

public class Title extends ResourcePackage
{
	private static Title singleton = new Title();
	
	public static Title getSingleton()
	{
		return singleton;
	}
	
	public Sprite sprite_backdrop_castle;
	public Sprite sprite_backdrop_trees;
	public Sprite sprite_backdrop_jaws;
	public SingleBitmapSprite sprite_backdrop_horns;
	
	public Sprite sprite_logo;
	public Sprite sprite_beta_stamp;
	
	/**
	 * The two sheets are kept as fields so that unload can reach their bitmaps and recycle them.
	 */
	private SingleBitmapSprite sprite_v_titles_00;
	private SingleBitmapSprite sprite_v_titles_01;
	
	public Menu_Main menu_main;
	public Menu_Options menu_options;
	
	private static Rect[] offsets_v_titles_00 = {
		new Rect(0, 0, 480, 272),
		new Rect(0, 272, 271, 440),
		new Rect(282, 276, 456, 391)
	};
	/**
	 * The second sheet holds a 480 by 178 strip above a 480 by 320 region that runs from 178 to
	 * 498.
	 */
	private static Rect[] offsets_v_titles_01 = {
		new Rect(0, 0, 480, 178),
		new Rect(0, 178, 480, 498)
	};
	private static Rect[] offsets_mainmenu = {
		new Rect(0, 0, 480, 320)
	};
	
	@Override
	protected void loadPackageResources(ResourceRequirements resourceRequirements)
	{
		sprite_v_titles_00 = loadSprite("Titles 1 of 2", R.drawable.v_titles_00, offsets_v_titles_00);
		sprite_v_titles_00.resizeForRequirements(
				0,
				resourceRequirements
				);
		
		sprite_backdrop_castle = new LinkSprite(sprite_v_titles_00, 0, 1);

		sprite_beta_stamp = new LinkSprite(sprite_v_titles_00, 2);
		
		sprite_logo = new LinkSprite(sprite_v_titles_00, 1, 1);
		sprite_logo.setOriginToCentre();
		
		sprite_v_titles_01 = loadSprite("Titles 2 of 2", R.drawable.v_titles_01, offsets_v_titles_01);
		sprite_v_titles_01.resizeForRequirements(
				1,
				resourceRequirements
				);
		
		sprite_backdrop_trees = new LinkSprite(sprite_v_titles_01, 0, 1);
		// This sets the origin on the bottom pixel row: for an unresized height of 178, y is 177,
		// so the trees are placed by their base.
		sprite_backdrop_trees.setOrigin(0, sprite_backdrop_trees.getHeight() - 1);
		sprite_backdrop_jaws = new LinkSprite(sprite_v_titles_01, 1, 1);
		
		// The image is loaded as a one-region sheet, so it carries its own 480 by 320 frame.
		sprite_backdrop_horns = loadSprite("options backdrop", R.drawable.mainmenu, offsets_mainmenu);
		
		sprite_backdrop_horns.resizeForRequirements(
				0,
				resourceRequirements
				);

		menu_main = new Menu_Main();
		menu_options = new Menu_Options();
	}
	
	@Override
	public void unloadPackageResources()
	{
		sprite_backdrop_castle = null;
		sprite_beta_stamp = null;
		sprite_logo = null;
		sprite_backdrop_trees = null;
		sprite_backdrop_jaws = null;
		sprite_backdrop_horns = null;

		menu_main = null;
		menu_options = null;
		
		// free the bitmaps behind the title sheets
		sprite_v_titles_00.getFrame(0).recycle();
		// Unload requires a prior load, because both sheet fields are read here without a null
		// check.
		sprite_v_titles_00 = null;
		sprite_v_titles_01.getFrame(0).recycle();
		sprite_v_titles_01 = null;
	}

}
