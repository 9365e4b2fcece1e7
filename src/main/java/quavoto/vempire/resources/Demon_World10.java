/*
 * Demon whose single instance, made at class initialisation and returned by getSingleton, uses the
 * redknight drawable and sound.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class Demon_World10 extends Demon
{
    public Demon_World10()
    {
        super(R.drawable.redknight, R.raw.vmp_s_redknight);
    }

    public static Demon_World10 getSingleton()
    {
        return singleton;
    }
    
    private static Demon_World10 singleton = new Demon_World10();
}
