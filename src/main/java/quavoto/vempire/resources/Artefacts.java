/*
 * Loads the artefact icon sheet and exposes one centred sprite per artefact. getArtefactSprite
 * maps the public artefact ids to those sprites. The ids are not frame positions in the sheet, so
 * the link from id to frame is fixed only by the LinkSprite calls in loadPackageResources. After
 * unload every sprite field is null, so getArtefactSprite then returns null for every id.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.Sprite;
import quavoto.vempire.R;

public class Artefacts extends ResourcePackage {

	private static Artefacts singleton = new Artefacts();
	
	/**
	 * Ids 0 to 8 are the values getArtefactSprite accepts; any other value there gives null.
	 */
	public static final int FANGS = 0;
	public static final int AMULET = 1;
	public static final int AXE = 2;
	public static final int POISON = 3;
	public static final int PUMPKIN = 4;
	public static final int HELM = 5;
	public static final int LUCKY_CHARM = 6;
	public static final int ROPE = 7;
	public static final int BANDAGES = 8;
	
	
	public static Artefacts getSingleton() {
		return singleton;
	}
	
	/**
	 * Nine icon frames of differing sizes on two rows, one per artefact; which artefact uses which
	 * frame is set in loadPackageResources.
	 */
	private Rect offsets_artefactIcons[] = {
		new Rect(  0,  0,  41,  44),
		new Rect( 41,  0,  81,  35),
		new Rect( 81,  0, 128,  71),
		new Rect(128,  0, 180,  47),
		new Rect(180,  0, 227,  40),
		new Rect(  0, 71,  31, 121),
		new Rect( 30, 71,  68, 112),
		new Rect( 67, 71, 124, 107),
		new Rect(124, 70, 170, 111)
	};
	
	public Sprite sprite_artefact_fangs;
	public Sprite sprite_artefact_amulet;
	public Sprite sprite_artefact_axe;
	public Sprite sprite_artefact_poison;
	public Sprite sprite_artefact_pumpkin;
	public Sprite sprite_artefact_helm;
	public Sprite sprite_artefact_luckycharm;
	public Sprite sprite_artefact_ropeofmagic;
	public Sprite sprite_artefact_bandages;
	
	@Override
	protected void loadPackageResources(ResourceRequirements requirements) {
		// The sheet is used at its loaded size; requirements is not applied to it here.
		Sprite artefacts = loadSprite("artefact icons", R.drawable.arts, offsets_artefactIcons);
		// Frame indices differ from the id constants: FANGS (id 0) shows frame 6, the region from
		// (30, 71) to (68, 112). Frames 0 to 8 are each used exactly once across the nine sprites.
		sprite_artefact_fangs = new LinkSprite(artefacts, 6);
		sprite_artefact_amulet = new LinkSprite(artefacts, 2);
		sprite_artefact_axe = new LinkSprite(artefacts, 0);
		sprite_artefact_poison = new LinkSprite(artefacts, 4);
		sprite_artefact_pumpkin = new LinkSprite(artefacts, 1);
		sprite_artefact_helm = new LinkSprite(artefacts, 5);
		sprite_artefact_luckycharm = new LinkSprite(artefacts, 3);
		sprite_artefact_ropeofmagic = new LinkSprite(artefacts, 8);
		sprite_artefact_bandages = new LinkSprite(artefacts, 7);
		
		sprite_artefact_fangs.setOriginToCentre();
		sprite_artefact_amulet.setOriginToCentre();
		sprite_artefact_axe.setOriginToCentre();
		sprite_artefact_poison.setOriginToCentre();
		sprite_artefact_pumpkin.setOriginToCentre();
		sprite_artefact_helm.setOriginToCentre();
		sprite_artefact_luckycharm.setOriginToCentre();
		sprite_artefact_ropeofmagic.setOriginToCentre();
		sprite_artefact_bandages.setOriginToCentre();
	}
	
	@Override
	public void unloadPackageResources() {
		sprite_artefact_fangs = null;
		sprite_artefact_amulet = null;
		sprite_artefact_axe = null;
		sprite_artefact_poison = null;
		sprite_artefact_pumpkin = null;
		sprite_artefact_helm = null;
		sprite_artefact_luckycharm = null;
		sprite_artefact_ropeofmagic = null;
		sprite_artefact_bandages = null;
	}
	
	/**
	 * Picks the sprite through the switch on the id constants. The result is null for ids outside
	 * 0 to 8 and also while the package is unloaded. For example, getArtefactSprite(AXE), id 2,
	 * yields the sprite on frame 0.
	 */
	public Sprite getArtefactSprite(int index) {
		switch( index ) {
			case FANGS:       return sprite_artefact_fangs;
			case AMULET:      return sprite_artefact_amulet;
			case AXE:         return sprite_artefact_axe;
			case POISON:      return sprite_artefact_poison;
			case PUMPKIN:     return sprite_artefact_pumpkin;
			case HELM:        return sprite_artefact_helm;
			case LUCKY_CHARM: return sprite_artefact_luckycharm;
			case ROPE:		  return sprite_artefact_ropeofmagic;
			case BANDAGES:    return sprite_artefact_bandages;
			default:          return null;
		}
	}
}
