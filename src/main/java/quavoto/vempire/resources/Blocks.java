/*
 * Loads the block sheet and builds twelve animated block sprites, one per block type, each a
 * four-frame run of a shared 48-frame table. Frames are 28 by 28 pixels in a grid of 12 columns
 * and 4 rows, stored column by column, so frame index equals column times 4 plus row; index 13 is
 * column 3, row 1, the rect (84, 28, 112, 56). Loading reports progress in two steps, then centres
 * each sprite and sets its frame time. Unloading sets each sprite field back to null.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.Sprite;
import quavoto.vempire.R;

public class Blocks extends ResourcePackage {

	private static Blocks singleton = new Blocks();

	public static Blocks getSingleton() {
		return singleton;
	}
	
	// Four frames per block type, laid out column by column
	private final Rect blockOffsets[] = {
			new Rect(  0,0, 28, 28),
			new Rect(  0,28,28, 56),
			new Rect(  0,56,28, 84),
			new Rect(  0,84,28,112),
			new Rect( 28,0, 56, 28),
			new Rect( 28,28,56, 56),
			new Rect( 28,56,56, 84),
			new Rect( 28,84,56,112),
			new Rect( 56,0, 84, 28),
			new Rect( 56,28,84, 56),
			new Rect( 56,56,84, 84),
			new Rect( 56,84,84,112),
			new Rect( 84,0,112, 28),
			new Rect( 84,28,   112, 56),
			new Rect( 84,56,112, 84),
			new Rect( 84,84,112,112),
			new Rect(112,0, 140, 28),
			new Rect(112,28,   140, 56),
			new Rect(112,56,140, 84),
			new Rect(112,84,140,112),
			new Rect(140,0, 168, 28),
			new Rect(140,28,   168, 56),
			new Rect(140,56,168, 84),
			new Rect(140,84,168,112),
			new Rect(168,0, 196, 28),
			new Rect(168,28,196, 56),
			new Rect(168,56,196, 84),
			new Rect(168,84,196,112),
			new Rect(196,0, 224, 28),
			new Rect(196,28,224, 56),
			new Rect(196,56,224, 84),
			new Rect(196,84,224,112),
			new Rect(224,0, 252, 28),
			new Rect(224,28,252, 56),
			new Rect(224,56,252, 84),
			new Rect(224,84,252,112),
			new Rect(252,0, 280, 28),
			new Rect(252,28,280, 56),
			new Rect(252,56,280, 84),
			new Rect(252,84,280,112),
			new Rect(280,0, 308, 28),
			new Rect(280,28,308, 56),
			new Rect(280,56,308, 84),
			new Rect(280,84,308,112),
			new Rect(308,0, 336, 28),
			new Rect(308,28,336, 56),
			new Rect(308,56,336, 84),
			new Rect(308,84,336,112),
	};
	
	/**
	 *  Shared sprites - should not alter these
	 */
	public Sprite sprite_block_orange;
	public Sprite sprite_block_blue;
	public Sprite sprite_block_red;
	public Sprite sprite_block_green;
	public Sprite sprite_block_green_mana;
	public Sprite sprite_block_white_mana;
	public Sprite sprite_block_blue_mana;
	public Sprite sprite_block_gold;
	public Sprite sprite_block_diamond;
	public Sprite sprite_block_bomb;
	public Sprite sprite_block_rock;
	public Sprite sprite_block_iron;

	@Override
	protected void loadPackageResources( ResourceRequirements requirements ) {
		// The label is the first progress message; setProgress then announces the second step once
		// the sheet is loaded.
		Sprite blocks = loadSprite("Loading blocks 1 of 2",R.drawable.v_blox, blockOffsets);
		
		setProgress("Loading blocks 2 of 2");
		
		// Each block takes a start frame and a count of 4, so the nth type in this list uses
		// frames 4n to 4n+3, which is one column of the sheet. Blue starts at 4, covering x 28 to
		// 56 and y 0 to 112.
		sprite_block_orange = new LinkSprite(blocks, 0, 4);
		sprite_block_blue = new LinkSprite(blocks, 4, 4);
		sprite_block_red = new LinkSprite(blocks, 8, 4);
		sprite_block_green = new LinkSprite(blocks, 12, 4);
		
		sprite_block_green_mana = new LinkSprite(blocks, 16, 4);
		sprite_block_white_mana = new LinkSprite(blocks, 20, 4);
		sprite_block_blue_mana = new LinkSprite( blocks, 24, 4);
		
		sprite_block_gold = new LinkSprite(blocks, 28,4);
		sprite_block_diamond = new LinkSprite(blocks, 32,4);
		
		sprite_block_bomb = new LinkSprite(blocks, 36,4);
		sprite_block_rock = new LinkSprite(blocks, 40,4);
		sprite_block_iron = new LinkSprite(blocks, 44,4);
		
		// All twelve sprites are centred so blocks of every type share the same anchor point when
		// placed.
		sprite_block_gold.setOriginToCentre();
		sprite_block_orange.setOriginToCentre();
		sprite_block_red.setOriginToCentre();
		sprite_block_blue.setOriginToCentre();
		sprite_block_orange.setOriginToCentre();
		sprite_block_green.setOriginToCentre();
		sprite_block_iron.setOriginToCentre();
		sprite_block_green_mana.setOriginToCentre();
		sprite_block_white_mana.setOriginToCentre();
		sprite_block_blue_mana.setOriginToCentre();
		sprite_block_diamond.setOriginToCentre();
		sprite_block_rock.setOriginToCentre();
		sprite_block_bomb.setOriginToCentre();
		
		// At 125 per frame, one pass through a block's four frames takes 500 of the same time
		// units.
		sprite_block_gold.setTimePerFrame(125);
		sprite_block_orange.setTimePerFrame(125);
		sprite_block_red.setTimePerFrame(125);
		sprite_block_blue.setTimePerFrame(125);
		sprite_block_orange.setTimePerFrame(125);
		sprite_block_green.setTimePerFrame(125);
		sprite_block_iron.setTimePerFrame(125);
		sprite_block_green_mana.setTimePerFrame(125);
		sprite_block_white_mana.setTimePerFrame(125);
		sprite_block_blue_mana.setTimePerFrame(125);
		sprite_block_diamond.setTimePerFrame(125);
		sprite_block_rock.setTimePerFrame(125);
		sprite_block_bomb.setTimePerFrame(125);
	}
	
	@Override
	public void unloadPackageResources() {
		// Unload drops the package's sprite references; the fields read as null until the next
		// load.
		sprite_block_orange = null;
		sprite_block_blue = null;
		sprite_block_red = null;
		sprite_block_green = null;
		sprite_block_green_mana = null;
		sprite_block_white_mana = null;
		sprite_block_blue_mana = null;
		sprite_block_gold = null;
		sprite_block_diamond = null;
		sprite_block_bomb = null;
		sprite_block_rock = null;
		sprite_block_iron = null;
	}
}
