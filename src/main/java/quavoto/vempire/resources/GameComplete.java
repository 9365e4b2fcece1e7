/*
 * Holds a backdrop sprite and a Menu_GameComplete. Loading cuts one 480x320 frame from the yeah
 * drawable, wraps it as a centred LinkSprite and builds a new menu, and unloading drops both
 * references. One instance is created at class initialisation and returned by getSingleton.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.SingleBitmapSprite;
import quavoto.common.Sprite;
import quavoto.vempire.Menu_GameComplete;
import quavoto.vempire.R;

public class GameComplete extends ResourcePackage
{
    
    /* Public sprites */
    public Sprite sprite_backdrop;
    
    /* Public menu */
    public Menu_GameComplete menu_gameComplete;
    
    /* Private offsets */
    private Rect[] offsets =
    {
        new Rect(0, 0, 480, 320)
    };

    public static GameComplete getSingleton()
    {
        return singleton;
    }
    
    public GameComplete() { }
    
    @Override
    protected void loadPackageResources(ResourceRequirements requirements)
    {
        // The single 480x320 offset makes the drawable a one-frame sheet, and the field holds a
        // LinkSprite onto frame 0.
        SingleBitmapSprite gameCompleteSprite = loadSprite("backdrop", R.drawable.yeah, offsets);
        sprite_backdrop = new LinkSprite(gameCompleteSprite, 0);
        sprite_backdrop.setOriginToCentre();
        menu_gameComplete = new Menu_GameComplete();
    }
    
    @Override
    public void unloadPackageResources()
    {
        sprite_backdrop = null;
        menu_gameComplete = null;
    }

    private static GameComplete singleton = new GameComplete();
}
