/*
 * Base for one world's level-select package. Each subclass passes a backdrop image, a world number
 * and a name string, and loading turns them into a 480×272 backdrop sprite, a char[] name and a
 * Menu_LevelSelect set up with all three. The sprite and name are loaded before the menu because
 * both are handed to its setters. Unloading drops all three, so the next load rebuilds them.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.ResourceRequirements;
import quavoto.common.SingleBitmapSprite;
import quavoto.common.Sprite;
import quavoto.vempire.Menu_LevelSelect;

public abstract class LevelSelect extends ResourcePackage
{
	/**
	 * Backdrop for this set of levels
	 */
	private static final Rect[] offsets = {
		new Rect (0, 0, 480, 272),
	};
	
	private SingleBitmapSprite sprite_backdrop;
	
	/**
	 * Name of this set of levels
	 */
	public char[] name;
	
	public Menu_LevelSelect menu_levelSelect;
	
	private int nameStringId;
	private int backdropResourceId;
	private int world;
	
	public LevelSelect (int backdropResourceId, int world, int nameStringId)
	{
		this.backdropResourceId = backdropResourceId;
		this.world = world;
		this.nameStringId = nameStringId;
	}
	
	@Override
	protected void loadPackageResources (ResourceRequirements resourceRequirements)
	{
		sprite_backdrop = loadSprite ("level backdrop", backdropResourceId, offsets);
		sprite_backdrop.resizeForRequirements (0, resourceRequirements);
		
		name = loadString (nameStringId);

		setProgress ("Creating level select menu");
		menu_levelSelect = new Menu_LevelSelect ();
		menu_levelSelect.setWorld (world);
		menu_levelSelect.setBackdrop (0, getBackdrop ());
		menu_levelSelect.setName (name);
	}
	
	@Override
	public void unloadPackageResources ()
	{
		sprite_backdrop = null;
		name = null;
		menu_levelSelect = null;
	}
	
	public Sprite getBackdrop ()
	{
		return sprite_backdrop;
	}
}
