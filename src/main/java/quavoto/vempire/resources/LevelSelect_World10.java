/*
 * Supplies world 9 to LevelSelect with the v_backs_castle backdrop and the FORKED_CASTLE name,
 * through one shared static instance.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class LevelSelect_World10 extends LevelSelect
{
	private static LevelSelect_World10 singleton = new LevelSelect_World10 ();
	
	public static LevelSelect_World10 getSingleton ()
	{
		return singleton;
	}
	
	public LevelSelect_World10 ()
	{
		super (
				R.drawable.v_backs_castle,
				9,
				R.string.FORKED_CASTLE);
	}
}
