/*
 * Holds one board cell's type and draws it through a Character, whose sprite and animation chance
 * follow that type. getBlockSprite maps type codes to shared sprites, and setBlockType also sets
 * the animation rate; unlisted codes such as NONE get a null sprite. Render draws an offset
 * explosion animation while the block is exploding, the shared mystery sprite while the static
 * mystery flag is on, and the block's own sprite otherwise. setExploding(true) resets the
 * explosion start time, and the next Render call takes a fresh start time and offset.
 */
package quavoto.vempire;

import android.graphics.Canvas;

import quavoto.common.Sprite;
import quavoto.vempire.resources.Blocks;
import quavoto.vempire.resources.BoardResources;
import quavoto.vempire.resources.GlobalResources;

public class Block
{
	public static final int ORANGE = 0;
	public static final int BLUE = 1;
	public static final int RED = 2;
	public static final int GREEN = 3;
	
	public static final int GOLD = 7;
	public static final int DIAMOND = 8;
	public static final int BOMB = 9;
	
	public static final int ROCK = 10;
	public static final int IRON = 11;
	
	public static final int NONE = -1;
	
	public static final int TUBE = 4;
	public static final int ROUND_FLASK = 5;
	public static final int CONICAL_FLASK = 6;
	
	private int blockType;
	public int falling = 0;
	public int nextBlockType;
	private boolean exploding = false;
	private Character character;
	private int explodeOffsetX;
	private int explodeOffsetY;
	private long animateStartTime;
	/**
	 * Static, so turning mystery mode on or off changes how every Block draws at once.
	 */
	private static boolean mysteryMode = false;
	
	public Block(int blockType)
	{
		this.character = new Character(getBlockSprite(blockType));
		setBlockType(blockType);
	}
	
	public static void setMysteryMode(boolean mysteryMode)
	{
		Block.mysteryMode = mysteryMode;
	}
	
	public static Sprite getBlockSprite(int blockType)
	{
		Sprite sprite = null;
		
		switch (blockType)
		{
		case Block.ORANGE:
			sprite = Blocks.getSingleton().sprite_block_orange;
			break;
		case Block.BLUE:
			sprite = Blocks.getSingleton().sprite_block_blue;
			break;
		case Block.RED:
			sprite = Blocks.getSingleton().sprite_block_red;
			break;
		case Block.GREEN:
			sprite = Blocks.getSingleton().sprite_block_green;
			break;
		case Block.ROUND_FLASK:
			sprite = Blocks.getSingleton().sprite_block_white_mana;
			break;
		case Block.CONICAL_FLASK:
			sprite = Blocks.getSingleton().sprite_block_blue_mana;
			break;
		case Block.TUBE:
			sprite = Blocks.getSingleton().sprite_block_green_mana;
			break;
		case Block.GOLD:
			sprite = Blocks.getSingleton().sprite_block_gold;
			break;
		case Block.DIAMOND:
			sprite = Blocks.getSingleton().sprite_block_diamond;
			break;
		case Block.BOMB:
			sprite = Blocks.getSingleton().sprite_block_bomb;
			break;
		case Block.ROCK:
			sprite = Blocks.getSingleton().sprite_block_rock;
			break;
		case Block.IRON:
			sprite = Blocks.getSingleton().sprite_block_iron;
			break;
		}

		return sprite;
	}
	
	public int getBlockType()
	{
		return blockType;
	}
	
	public void setBlockType(int blockType)
	{
		this.blockType = blockType;
		character.setSprite(getBlockSprite(blockType));

		// The rate is the chance, rolled at most once a second in Character.Render, that an idle
		// block starts animating: 0.075 rarely, 0.9 nearly every second, and 0 never.
		switch (blockType)
		{
		case Block.ORANGE:
		case Block.BLUE:
		case Block.RED:
		case Block.GREEN:
		case Block.GOLD:
		case Block.DIAMOND:
		case Block.BOMB:
		case Block.IRON:
			character.animateFrequency = 0.075f;
			break;
		case Block.ROUND_FLASK:
		case Block.CONICAL_FLASK:
		case Block.TUBE:
			character.animateFrequency = 0.9f;
			break;
		case Block.ROCK:
			character.animateFrequency = 0.0f;
			break;
		}
	}
	
	public void setPos(int x, int y)
	{
		character.setPos(x, y);
	}

	public void setRotation(int rotation)
	{
		character.getSprite().setRotation(rotation);
	}
	
	public void Render(Canvas canvas)
	{
		Sprite oldSprite = character.getSprite();

		if (isExploding())
		{
			if (animateStartTime == 0)
			{
				animateStartTime = System.currentTimeMillis();
				// Using the same start time as the Character's frame clock makes the explosion
				// frames count from this moment.
				character.timeOffset = animateStartTime;
				// nextInt(11) - 5 gives an offset from -5 to +5 pixels; it is added to the
				// position on every drawn frame, so an offset of 3 moves the explosion 30 pixels
				// over ten frames.
				explodeOffsetX = GlobalResources.getSingleton().random.nextInt(11) - 5;
				explodeOffsetY = GlobalResources.getSingleton().random.nextInt(11) - 5;
			}
			
			// After the exploding sprite's animation length has passed, nothing is drawn for this
			// block.
			if (System.currentTimeMillis() - animateStartTime < BoardResources.getSingleton().sprite_block_exploding.getAnimationLength())
			{
				character.setSprite(BoardResources.getSingleton().sprite_block_exploding);
				character.setPos(character.getX() + explodeOffsetX, character.getY() + explodeOffsetY);
				character.Render(canvas);
			}
		}
	// if we're in mystery mode, we draw a mystery cube instead of the block
		else if (mysteryMode)
		{
			character.setSprite(BoardResources.getSingleton().sprite_block_mystery);
			// set the rotation of the mystery block to the rotation of the real block
			BoardResources.getSingleton().sprite_block_mystery.setRotation(oldSprite.getRotation());
			character.Render(canvas);
		}
		else
			character.Render(canvas);

		// Puts the block's own sprite back so getSprite and setRotation act on it again; setSprite
		// also undoes the origin shift that swapping in the mystery sprite applied to the
		// position.
		if (mysteryMode)
			character.setSprite(oldSprite);
	}
	
	public void setExploding(boolean exploding)
	{
		this.exploding = exploding;
		if (exploding)
		{
			// A frequency of 1.0 makes Character.Render start the animation on the next draw
			// without a random roll.
			character.animateFrequency = 1.0f;
			// Zero tells Render to take a new start time and offset on its next call.
			animateStartTime = 0;
		}
	}

	public boolean isExploding()
	{
		return exploding;
	}
}
