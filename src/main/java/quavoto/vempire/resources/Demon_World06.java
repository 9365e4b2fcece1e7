/*
 * Demon whose single instance, made at class initialisation and returned by getSingleton, uses the
 * icyman drawable and sound.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class Demon_World06 extends Demon
{
    public Demon_World06()
    {
        super(R.drawable.icyman, R.raw.vmp_s_icyman);
    }

    public static Demon_World06 getSingleton()
    {
        return singleton;
    }
    
    private static Demon_World06 singleton = new Demon_World06();
}
