/*
 * Base for resource packages that each own one creature graphic and one sound effect, given as
 * resource ids at construction. Loading builds the sprite with its origin at bottom centre and
 * stores the sound handle that playSound replays; unloading drops the sprite.
 */
package quavoto.vempire.resources;

import quavoto.common.ResourceRequirements;
import quavoto.common.Sprite;

public abstract class Demon extends ResourcePackage
{
    /**
     * Returns null before loadPackageResources has run and again after unloadPackageResources.
     */
    public Sprite getSprite()
    {
        return this.sprite;
    }
    
    public void playSound()
    {
        this.playSound(this.soundHandle);
    }
    
    public Demon(int graphicResourceId, int soundResourceId)
    {
        this.graphicResourceId = graphicResourceId;
        this.soundResourceId = soundResourceId;
    }
    
    /* Private objects */
    private Sprite sprite;
    private int soundHandle;
    
    /* Private variables */
    private int graphicResourceId;
    private int soundResourceId;
    
    @Override
    protected void loadPackageResources(ResourceRequirements requirements)
    {
        // Sprite
        sprite = loadSprite("demon graphic", this.graphicResourceId);
        sprite.setOrigin(sprite.getWidth() >> 1, sprite.getHeight() - 1);
        
        // Sound effect
        soundHandle = loadSound("demon sound", this.soundResourceId);
    }
    
    @Override
    public void unloadPackageResources()
    {
        sprite = null;
    }
}
