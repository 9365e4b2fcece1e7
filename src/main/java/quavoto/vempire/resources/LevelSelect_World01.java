/*
 * Supplies world 0 to LevelSelect with the v_backs_forest2 backdrop and the WOLF_PASS name,
 * through one shared static instance.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class LevelSelect_World01 extends LevelSelect
{
	private static LevelSelect_World01 singleton = new LevelSelect_World01 ();
	
	public static LevelSelect_World01 getSingleton ()
	{
		return singleton;
	}
	
	public LevelSelect_World01 ()
	{
		super (
			R.drawable.v_backs_forest2,
			0,
			R.string.WOLF_PASS);
	}
}
