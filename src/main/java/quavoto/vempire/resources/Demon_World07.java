/*
 * Demon whose single instance, made at class initialisation and returned by getSingleton, uses the
 * witch drawable and vmp_s_medoosa sound.
 */
package quavoto.vempire.resources;

import quavoto.vempire.R;

public class Demon_World07 extends Demon
{
    public Demon_World07()
    {
        super(R.drawable.witch, R.raw.vmp_s_medoosa);
    }

    public static Demon_World07 getSingleton()
    {
        return singleton;
    }
    
    private static Demon_World07 singleton = new Demon_World07();
}
