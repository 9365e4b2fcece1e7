/*
 * Loads one four-frame sheet for the artefact screen and scales it to the requirements. The
 * resulting scale factor is kept for getGfxScale, and the sprites and the menu are then built from
 * the sheet. Unload clears the sprites and the menu but leaves the scale untouched.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.SingleBitmapSprite;
import quavoto.common.Sprite;
import quavoto.vempire.Menu_Artefacts;
import quavoto.vempire.R;

public class ArtefactUI extends ResourcePackage {
	
	private static ArtefactUI singleton = new ArtefactUI();
	
	public static ArtefactUI getSingleton() {
		return singleton;
	}
	
	/**
	 * Value returned by resizeForRequirements; it is 0 before the first load and keeps its last
	 * value after unload.
	 */
	private float scale;
	
	/**
	 * Frame 0 is the 480 by 272 backdrop; frames 1 to 3 lie side by side below it, starting at y
	 * 272 and shrinking in size.
	 */
	private Rect offsets_artefactUI[] = {
		new Rect(   0,   0, 480, 272),
		new Rect(   0, 272, 216, 497),
		new Rect( 216, 272, 348, 405),
		new Rect( 348, 272, 415, 338)
	};
	
	/**
	 * Scaled Sprites
	 */
	public Sprite sprite_backdrop;
	public Sprite sprite_largeCircle1;
	public Sprite sprite_largeCircle2;
	public Sprite sprite_segments;
	public Sprite sprite_smallCircle;
	
	public Menu_Artefacts menu_artefacts;
	
	public float getGfxScale() {
		return scale;
	}
	
	@Override
	protected void loadPackageResources(ResourceRequirements requirements) {
		SingleBitmapSprite spriteSheet = loadSprite( "artefact UI", R.drawable.v_artifacts_tile, offsets_artefactUI);
		// The factor the sheet was scaled by is kept so callers can size other drawing to match
		// it.
		scale = spriteSheet.resizeForRequirements(0, requirements);
		sprite_backdrop = new LinkSprite(spriteSheet,0);
		sprite_largeCircle1 = new LinkSprite(spriteSheet,1);
		sprite_largeCircle1.setOriginToCentre();
		// Both large circles wrap frame 1 as separate sprites, so each carries its own origin and
		// state while showing the same picture.
		sprite_largeCircle2 = new LinkSprite(spriteSheet,1);
		sprite_largeCircle2.setOriginToCentre();
		sprite_segments = new LinkSprite(spriteSheet,2);
		sprite_segments.setOriginToCentre();
		sprite_smallCircle = new LinkSprite(spriteSheet,3);
		sprite_smallCircle.setOriginToCentre();
		
		menu_artefacts = new Menu_Artefacts();
	}
	
	@Override
	public void unloadPackageResources() {
		sprite_backdrop = null;
		sprite_largeCircle1 = null;
		sprite_largeCircle2 = null;
		sprite_segments = null;
		sprite_smallCircle = null;
		
		menu_artefacts = null;
	}
}
