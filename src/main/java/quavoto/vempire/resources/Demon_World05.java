/*
 * Demon whose single instance, made at class initialisation and returned by getSingleton, uses the
 * pumpking drawable and sound.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class Demon_World05 extends Demon
{
    public Demon_World05()
    {
        super(R.drawable.pumpking, R.raw.vmp_s_pumpking);
    }

    public static Demon_World05 getSingleton()
    {
        return singleton;
    }
    
    private static Demon_World05 singleton = new Demon_World05();
}
