/*
 * Supplies world 2 to LevelSelect with the v_backs_stairs backdrop and the DEADLY_STAIRS name,
 * through one shared static instance.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class LevelSelect_World03 extends LevelSelect
{
	private static LevelSelect_World03 singleton = new LevelSelect_World03 ();
	
	public static LevelSelect_World03 getSingleton ()
	{
		return singleton;
	}
	
	public LevelSelect_World03 ()
	{
		super (
				R.drawable.v_backs_stairs,
				2,
				R.string.DEADLY_STAIRS);
	}
}
