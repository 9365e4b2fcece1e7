/*
 * Demon whose single instance, made at class initialisation and returned by getSingleton, uses the
 * arachno drawable and vmp_s_aracnoman sound.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class Demon_World04 extends Demon
{
    public Demon_World04()
    {
        super(R.drawable.arachno, R.raw.vmp_s_aracnoman);
    }

    public static Demon_World04 getSingleton()
    {
        return singleton;
    }
    
    private static Demon_World04 singleton = new Demon_World04();
}
