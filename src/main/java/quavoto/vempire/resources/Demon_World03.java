/*
 * Demon whose single instance, made at class initialisation and returned by getSingleton, uses the
 * frankie drawable and vmp_s_franky sound.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class Demon_World03 extends Demon
{
    public Demon_World03()
    {
        super(R.drawable.frankie, R.raw.vmp_s_franky);
    }

    public static Demon_World03 getSingleton()
    {
        return singleton;
    }
    
    private static Demon_World03 singleton = new Demon_World03();
}
