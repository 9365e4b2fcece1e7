/*
 * Loads the unlock screen's backdrop, a character sprite and two texts taken from the game's
 * string resources. It then creates the two unlock menus, and unload sets each of these fields to
 * null.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.ResourceRequirements;
import quavoto.common.SingleBitmapSprite;
import quavoto.common.Sprite;
import quavoto.vempire.GameState;
import quavoto.vempire.Menu_UnlockArea;
import quavoto.vempire.Menu_UnlockArtefact;
import quavoto.vempire.R;

public class ArtefactUnlock extends ResourcePackage {
	
	private static ArtefactUnlock singleton = new ArtefactUnlock();
	
	public static ArtefactUnlock getSingleton() {
		return singleton;
	}
	
	private Rect offsets[] = { new Rect(0,0,480,320) };
	
	public SingleBitmapSprite sprite_backdrop;
	public Sprite sprite_mercante;
	
	public char[] text_unlock_artefact;
	public char[] text_unlock_area;
	
	public Menu_UnlockArtefact menu_unlockArtefact;
	public Menu_UnlockArea menu_unlockArea;
	
	@Override
	protected void loadPackageResources(ResourceRequirements requirements) {
		sprite_backdrop = loadSprite("backdrop", R.drawable.unlock, offsets);
		sprite_backdrop.resizeForRequirements(0, requirements);
		
		// This overload takes no frame table, and unlike the backdrop the sprite is not resized
		// for the requirements.
		sprite_mercante = loadSprite("Mercante", R.drawable.mercante_small);
		// The origin moves to the last pixel in each direction, so the sprite is placed by its
		// bottom-right corner; a 64 by 48 image gets origin (63, 47).
		sprite_mercante.setOrigin(sprite_mercante.getWidth()-1,sprite_mercante.getHeight()-1);
		
		sprite_backdrop.setOriginToCentre();
		
		// Both strings are fetched and converted to char arrays once per load; they are null after
		// unload.
		text_unlock_artefact = GameState.getVempireString(R.string.UNLOCK_ARTIFACT).toCharArray();
		text_unlock_area = GameState.getVempireString(R.string.UNLOCK_NEW_AREA).toCharArray();
		
		menu_unlockArtefact = new Menu_UnlockArtefact();
	    menu_unlockArea = new Menu_UnlockArea();
	}
	
	@Override
	public void unloadPackageResources() {
		sprite_backdrop = null;
		sprite_mercante = null;
		text_unlock_artefact = null;
		menu_unlockArtefact = null;
		
		text_unlock_area = null;
		menu_unlockArea = null;
	}
}
