/*
 * Supplies world 5 to LevelSelect with the v_backs_mountains backdrop and the FROZEN_PEAKS name,
 * through one shared static instance.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class LevelSelect_World06 extends LevelSelect
{
	private static LevelSelect_World06 singleton = new LevelSelect_World06 ();
	
	public static LevelSelect_World06 getSingleton ()
	{
		return singleton;
	}
	
	public LevelSelect_World06 ()
	{
		super (
				R.drawable.v_backs_mountains,
				5,
				R.string.FROZEN_PEAKS);
	}
}
