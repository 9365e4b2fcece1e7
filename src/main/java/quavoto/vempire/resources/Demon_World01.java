/*
 * Demon whose single instance, made at class initialisation and returned by getSingleton, uses the
 * dragon drawable and the vmp_s_worm sound.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class Demon_World01 extends Demon
{
    public Demon_World01()
    {
        super(R.drawable.dragon, R.raw.vmp_s_worm);
    }

    public static Demon_World01 getSingleton()
    {
        return singleton;
    }
    
    /** Singleton Pattern */
    private static Demon_World01 singleton = new Demon_World01();
}
