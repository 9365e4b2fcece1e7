/*
 * Supplies world 6 to LevelSelect with the v_backs_swamp backdrop and the DRY_SWAMP name, through
 * one shared static instance.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class LevelSelect_World07 extends LevelSelect
{
	private static LevelSelect_World07 singleton = new LevelSelect_World07 ();
	
	public static LevelSelect_World07 getSingleton ()
	{
		return singleton;
	}
	
	public LevelSelect_World07 ()
	{
		super (
				R.drawable.v_backs_swamp,
				6,
				R.string.DRY_SWAMP);
	}
}
