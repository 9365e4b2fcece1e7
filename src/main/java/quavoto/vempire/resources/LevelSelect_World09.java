/*
 * Supplies world 8 to LevelSelect with the v_backs_desert backdrop and the POINTY_PYRAMIDS name,
 * through one shared static instance.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class LevelSelect_World09 extends LevelSelect
{
	private static LevelSelect_World09 singleton = new LevelSelect_World09 ();
	
	public static LevelSelect_World09 getSingleton ()
	{
		return singleton;
	}
	
	public LevelSelect_World09 ()
	{
		super (
				R.drawable.v_backs_desert,
				8,
				R.string.POINTY_PYRAMIDS);
	}
}
