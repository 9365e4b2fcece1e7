/*
 * Demon whose single instance, made at class initialisation and returned by getSingleton, uses the
 * mummy drawable and vmp_s_moommy sound.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class Demon_World09 extends Demon
{
    public Demon_World09()
    {
        super(R.drawable.mummy, R.raw.vmp_s_moommy);
    }

    public static Demon_World09 getSingleton()
    {
        return singleton;
    }
    
    private static Demon_World09 singleton = new Demon_World09();
}
