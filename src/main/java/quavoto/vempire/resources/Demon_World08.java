/*
 * Demon whose single instance, made at class initialisation and returned by getSingleton, uses the
 * ropeguy drawable and sound.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class Demon_World08 extends Demon
{
    public Demon_World08()
    {
        super(R.drawable.ropeguy, R.raw.vmp_s_ropeguy);
    }

    public static Demon_World08 getSingleton()
    {
        return singleton;
    }
    
    private static Demon_World08 singleton = new Demon_World08();
}
