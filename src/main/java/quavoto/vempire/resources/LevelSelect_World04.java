/*
 * Supplies world 3 to LevelSelect with the v_backs_forest backdrop and the LEAFY_FOREST name,
 * through one shared static instance.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class LevelSelect_World04 extends LevelSelect
{
	private static LevelSelect_World04 singleton = new LevelSelect_World04 ();
	
	public static LevelSelect_World04 getSingleton ()
	{
		return singleton;
	}
	
	public LevelSelect_World04 ()
	{
		super (
			R.drawable.v_backs_forest,
			3,
			R.string.LEAFY_FOREST);
	}
}
