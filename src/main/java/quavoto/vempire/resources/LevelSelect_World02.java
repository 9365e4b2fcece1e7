/*
 * Supplies world 1 to LevelSelect with the v_backs_plane backdrop and the PLAIN_DEAD name, through
 * one shared static instance.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class LevelSelect_World02 extends LevelSelect
{
	private static LevelSelect_World02 singleton = new LevelSelect_World02 ();
	
	public static LevelSelect_World02 getSingleton ()
	{
		return singleton;
	}
	
	public LevelSelect_World02 ()
	{
		super (
			R.drawable.v_backs_plane,
			1,
			R.string.PLAIN_DEAD);
	}
}
