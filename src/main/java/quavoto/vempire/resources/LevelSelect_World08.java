/*
 * Supplies world 7 to LevelSelect with the v_backs_house backdrop and the HAUNTED_HOUSE name,
 * through one shared static instance.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class LevelSelect_World08 extends LevelSelect
{
	private static LevelSelect_World08 singleton = new LevelSelect_World08 ();
	
	public static LevelSelect_World08 getSingleton ()
	{
		return singleton;
	}
	
	public LevelSelect_World08 ()
	{
		super (
				R.drawable.v_backs_house,
				7,
				R.string.HAUNTED_HOUSE);
	}
}
