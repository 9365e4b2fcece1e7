/*
 * Demon whose single instance, made at class initialisation and returned by getSingleton, uses the
 * skeleton drawable and sound.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class Demon_World02 extends Demon
{
    public Demon_World02()
    {
        super(R.drawable.skeleton, R.raw.vmp_s_skeleton);
    }

    public static Demon_World02 getSingleton()
    {
        return singleton;
    }
    
    private static Demon_World02 singleton = new Demon_World02();
}
