/*
 * Supplies the about screen's credit text and graphics as one loadable package. The credit lines
 * are static constants that are always available. The sprites and the menu exist only between
 * loadPackageResources and unloadPackageResources. Loading decodes two sheets, scales each to the
 * given requirements, wraps single frames in LinkSprite objects and then creates the menu, and
 * unloading sets each of those fields back to null. One shared instance is reached through
 * getSingleton.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.SingleBitmapSprite;
import quavoto.common.Sprite;
import quavoto.vempire.Menu_About;
import quavoto.vempire.R;

public class AboutScreen extends ResourcePackage {
	
	/**
	 * These strings are compile-time constants, so neither load nor unload touches them and they
	 * stay readable while the package is unloaded.
	 */
	public static final String aboutText01 = "Example Studio presents";
	public static final String aboutText02 = "Vempire";
	public static final String aboutText03 = "Developed and Published by";
	public static final String aboutText04 = "Example Games (C)2010";
	public static final String aboutText05 = "Designed by";
	public static final String aboutText06 = "Alex Example";
	public static final String aboutText07 = "Developed for Android by";
	public static final String aboutText08 = "Sam Sample";
	public static final String aboutText09 = "Artists";
	public static final String aboutText10 = "Chris Placeholder";
	public static final String aboutText11 = "Robin Demo";
	public static final String aboutText12 = "Pat Tester";
	public static final String aboutText13 = "Sound Designer";
	public static final String aboutText14 = "Jordan Sample (Example Audio)";
	public static final String aboutText15 = "Thanks to the beta testers";
	public static final String aboutText16 = "Tester A, Tester B, Tester C,";
	public static final String aboutText17 = "Tester D, Tester E, Tester F";
	public static final String aboutText18 = "Special thanks";
	public static final String aboutText19 = "Casey Example";
	public static final String aboutText20 = "Morgan Sample";
	public static final String aboutText21 = "Taylor Demo";
	public static final String aboutText22 = "Riley Placeholder";
	public static final String aboutText23 = "Drew Example";
	
	/**
	 * Created eagerly when the class initialises; construction loads nothing, so every sprite
	 * field stays null until loadPackageResources runs.
	 */
	private static AboutScreen singleton = new AboutScreen();
	
	public static AboutScreen getSingleton() {
		return singleton;
	}
	
	/**
	 * A single frame: the 480 by 272 region at the top left of the backdrop image.
	 */
	private static Rect offsets_v_backs_victory[] = {
		new Rect(0,0,480,272)};
	
	/**
	 * Frame table for the artefact sheet: entry 0 spans a 480 by 320 area at the top, and the
	 * later entries cut smaller pieces from below y 320. loadPackageResources links sprites to
	 * entries by position, so reordering entries changes which picture each sprite shows.
	 */
	private static Rect offsets_v_about[] = {
		new Rect(0,0,480,320),
		new Rect(0, 336, 59, 409),
		new Rect(71, 337, 126, 408),
		new Rect(146, 344, 194, 390),
		new Rect(7, 432, 56, 502),
		new Rect(74, 419, 128, 468),
		new Rect(151, 403, 183, 440),
		new Rect(73, 480, 140, 545),		
		new Rect(335, 350, 480, 550),
		new Rect(200, 328, 246, 376),
		new Rect(250, 328, 296, 376),
		new Rect(183, 388, 454, 550)
		};
	/**
	 * Scaled Sprites
	 */
	public Sprite sprite_backdrop;
	public Sprite sprite_jaws;
	public Sprite sprite_bag;
	public Sprite sprite_dynamite;
	public Sprite sprite_rock;
	public Sprite sprite_green_mana;
	public Sprite sprite_gold;
	public Sprite sprite_diamond;
	public Sprite sprite_skull;
	public Sprite sprite_twitterIconUp;
	public Sprite sprite_twitterIconDown;
	public Sprite sprite_logo;
	
	public Menu_About menu_About;
	
	@Override
	protected void loadPackageResources(ResourceRequirements requirements) {
		SingleBitmapSprite backdrop = loadSprite("about backdrop", R.drawable.v_backs_victory, offsets_v_backs_victory);
		backdrop.resizeForRequirements(0, requirements);		
		// The field exposes a LinkSprite over frame 0 rather than the loaded sheet object itself.
		sprite_backdrop = new LinkSprite(backdrop,0);
		
		SingleBitmapSprite artefacts = loadSprite("about gfx", R.drawable.v_about, offsets_v_about);
		artefacts.resizeForRequirements(0, requirements);
		// Each LinkSprite names its frame by index into offsets_v_about; for example sprite_gold
		// uses index 5, the region from (74, 419) to (128, 468).
		sprite_jaws 		= new LinkSprite(artefacts,0);
		sprite_bag			= new LinkSprite(artefacts,1);
		sprite_dynamite		= new LinkSprite(artefacts,2);
		sprite_rock			= new LinkSprite(artefacts,3);
		sprite_green_mana	= new LinkSprite(artefacts,4);
		sprite_gold			= new LinkSprite(artefacts,5);
		sprite_diamond		= new LinkSprite(artefacts,6);
		sprite_skull		= new LinkSprite(artefacts,7);
		sprite_twitterIconUp = new LinkSprite(artefacts,9);
		sprite_twitterIconDown = new LinkSprite(artefacts,10);
		sprite_logo			= new LinkSprite(artefacts,11);
		
		// All sprites here except the backdrop and the jaws get a centred origin, so those two
		// keep their default origin while the rest are positioned about their middle.
		sprite_bag.setOriginToCentre();
		sprite_dynamite.setOriginToCentre();
		sprite_rock.setOriginToCentre();
		sprite_green_mana.setOriginToCentre();
		sprite_gold.setOriginToCentre();
		sprite_diamond.setOriginToCentre();
		sprite_skull.setOriginToCentre();
		sprite_twitterIconUp.setOriginToCentre();
		sprite_twitterIconDown.setOriginToCentre();
		sprite_logo.setOriginToCentre();
		
		// A new menu is built on every load and dropped on unload, so each load starts with its
		// own menu instance.
		menu_About = new Menu_About();
	}
	
	@Override
	public void unloadPackageResources() {
		// This drops the package's references to the sprites and menu, and any caller reading
		// these fields after unload gets null until the next load.
		sprite_backdrop = null;
		sprite_jaws = null;
		sprite_bag = null;
		sprite_dynamite = null;
		sprite_rock = null;
		sprite_green_mana = null;
		sprite_gold = null;
		sprite_diamond = null;
		sprite_skull = null;
		sprite_twitterIconUp = null;
		sprite_twitterIconDown = null;
		sprite_logo = null;
		
		menu_About = null;
	}
}
