/*
 * Loads the win-screen backdrop as a single 480×320 frame, exposes it as a centred LinkSprite on
 * frame 0, and creates the win menu. Unloading drops both references, so the next load rebuilds
 * them.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.SingleBitmapSprite;
import quavoto.common.Sprite;
import quavoto.vempire.Menu_GameWin;
import quavoto.vempire.R;

public class GameWin extends ResourcePackage
{
	private static GameWin singleton = new GameWin ();
	
	public static GameWin getSingleton ()
	{
		return singleton;
	}
	
	public Sprite sprite_backdrop;
	
	public Menu_GameWin menu_gameWin;
	
	/**
	 * One frame covering the whole 480×320 source image.
	 */
	private Rect[] offsets = {
			new Rect (0, 0, 480, 320),
	};
	
	@Override
	protected void loadPackageResources (ResourceRequirements resourceRequirements)
	{
		SingleBitmapSprite sprite = loadSprite ("backdrop", R.drawable.v_welldone, offsets);

		sprite_backdrop = new LinkSprite (sprite, 0);
		sprite_backdrop.setOriginToCentre ();
		
		menu_gameWin = new Menu_GameWin ();
	}

	@Override
	public void unloadPackageResources ()
	{
		sprite_backdrop = null;
		
		menu_gameWin = null;
	}
}
