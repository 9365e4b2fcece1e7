/*
 * Holds a backdrop sprite and a Menu_GameOver. Loading cuts one 480x320 frame from the v_gameover
 * drawable, wraps it as a centred LinkSprite and builds a new menu, and unloading drops both
 * references. One instance is created at class initialisation and returned by getSingleton.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.Sprite;
import quavoto.vempire.Menu_GameOver;
import quavoto.vempire.R;

/**
 * Resource package specific to the Game Over screen.
 */
public class GameOver extends ResourcePackage
{
    
    /* Public sprites */
    public Sprite sprite_backdrop;
    
    /* Public menu */
    public Menu_GameOver menu_gameOver;
    
    /* Private offsets */
    private Rect[] offsets =
    {
        new Rect(0, 0, 480, 320)
    };

    public static GameOver getSingleton()
    {
        return singleton;
    }
    
    public GameOver() { }
    
    @Override
    protected void loadPackageResources(ResourceRequirements requirements)
    {
        // The single 480x320 offset makes the drawable a one-frame sheet, and the field holds a
        // LinkSprite onto frame 0.
        Sprite gameOverSprite = loadSprite("backdrop", R.drawable.v_gameover, offsets);
        sprite_backdrop = new LinkSprite(gameOverSprite, 0);
        sprite_backdrop.setOriginToCentre();
        menu_gameOver = new Menu_GameOver();
    }
    
    @Override
    public void unloadPackageResources()
    {
        sprite_backdrop = null;
        menu_gameOver = null;
    }

    private static GameOver singleton = new GameOver();
}
