/*
 * Builds the loading screen's sprites and animated characters once, in the constructor, from
 * sheets cut by fixed rectangles. One logos sheet is shared by three centred link sprites, while
 * the skeleton walk and the nine-frame logo are wrapped in characters.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.SingleBitmapSprite;
import quavoto.common.Sprite;
import quavoto.vempire.Character;
import quavoto.vempire.GameState;
import quavoto.vempire.R;

/**
 * Resources shown during the loading screen: the three logo sprites,
 * and the walking skeleton and logo animations.
 */
public class Loading extends ResourcePackage {

    /**
     * Rectangles are left, top, right, bottom; the three logos have different sizes, and their
     * order matches link indices 0 to 2.
     */
    private static final Rect[] offsets_logos = {
            new Rect(0, 0, 187, 120),
            new Rect(0, 133, 187, 320),
            new Rect(209, 151, 480, 320)
    };
    /**
     * Three 58 by 64 frames side by side, each left edge 58 past the previous.
     */
    private static final Rect[] offset_loading_man = {
            new Rect(0, 0, 58, 64),
            new Rect(58, 0, 116, 64),
            new Rect(116, 0, 174, 64)
    };
    /**
     * A 3 by 3 grid of 187-pixel cells read row by row, e.g. the fifth frame spans 187 to 374 on
     * both axes.
     */
    private static final Rect[] offset_ld_logo = {
            new Rect(0, 0, 187, 187),
            new Rect(187, 0, 374, 187),
            new Rect(374, 0, 561, 187),

            new Rect(0, 187, 187, 374),
            new Rect(187, 187, 374, 374),
            new Rect(374, 187, 561, 374),

            new Rect(0, 374, 187, 561),
            new Rect(187, 374, 374, 561),
            new Rect(374, 374, 561, 561),
    };

    public Sprite sprite_impressionware;
    public Sprite sprite_quavoto;
    public Sprite sprite_vempire;
    public Character walkingSkeleton;
    public Character character_ld_logo;

    public Loading() {
        Sprite sprite_loading_man = new SingleBitmapSprite(GameState.getVempireResources(), R.drawable.sk_walk, offset_loading_man);
        sprite_loading_man.setAnimationSpeed(5);
        walkingSkeleton = new Character(sprite_loading_man);
        walkingSkeleton.animateFrequency = 1f;

        Sprite sprite_logos = loadSprite("logos", R.drawable.logos, offsets_logos);
        sprite_impressionware = new LinkSprite(sprite_logos, 0);
        sprite_quavoto = new LinkSprite(sprite_logos, 1);
        sprite_vempire = new LinkSprite(sprite_logos, 2);
        sprite_impressionware.setOriginToCentre();
        sprite_quavoto.setOriginToCentre();
        sprite_vempire.setOriginToCentre();

        // The variable is reused; the three link sprites keep the earlier logos sprite.
        sprite_logos = loadSprite("Loaded Dice logo", R.drawable.ld_logo, offset_ld_logo);
        sprite_logos.setAnimationSpeed(5);
        sprite_logos.setOriginToCentre();
        sprite_logos.setAnimationType(Sprite.AnimationType.ONCE);
        character_ld_logo = new Character(sprite_logos);
        character_ld_logo.animateFrequency = 1f;
    }

    /**
     * Everything is created in the constructor, so loading does nothing here.
     */
    @Override
    public void loadPackageResources(ResourceRequirements resourceRequirements) {

    }

    @Override
    public void unloadPackageResources() {
    }

}
