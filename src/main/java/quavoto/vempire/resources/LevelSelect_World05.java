/*
 * Supplies world 4 to LevelSelect with the v_backs_sunset backdrop and the FIELDS_GORE name,
 * through one shared static instance.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class LevelSelect_World05 extends LevelSelect
{
	private static LevelSelect_World05 singleton = new LevelSelect_World05 ();
	
	public static LevelSelect_World05 getSingleton ()
	{
		return singleton;
	}
	
	public LevelSelect_World05 ()
	{
		super (
				R.drawable.v_backs_sunset,
				4,
				R.string.FIELDS_GORE);
	}
}
