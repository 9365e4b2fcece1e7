/*
 * Loads and releases the board's graphics. One GUI sheet is cut into 24 rectangles and shared by
 * index through LinkSprite views, while the explosion and block sheets are loaded as framed
 * sprites and the characters, spiral and web as whole drawables. Every public sprite field is null
 * until loadPackageResources assigns it, and null again after unloadPackageResources. The class
 * also holds three static level tables of 40 entries each and one instance reached through
 * getSingleton, and the first load creates the shared Board.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;

import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.Sprite;
import quavoto.vempire.Board;
import quavoto.vempire.R;

public class BoardResources extends ResourcePackage
{
    /* All the resources for this resource package */
    // misc.
    public Sprite sprite_board;
    /**
     * Rects 13 to 16 of the board sheet, four 36x64 cells side by side, back this sprite.
     */
    public Sprite sprite_dracula;
    /**
     * A single 29x29 frame from the block_x drawable, centred, with its time per frame set to 250.
     */
    public Sprite sprite_block_mystery;
    /**
     * Eleven frames from the explosion sheet, set to repeat and centred.
     */
    public Sprite sprite_block_exploding;
    // characters
    public Sprite sprite_blob;
    public Sprite sprite_devileeno;
    public Sprite sprite_zombie;
    public Sprite sprite_pendulo;
    public Sprite sprite_fairy;
    public Sprite sprite_jeweller;
    // liquids
    public Sprite sprite_blueLiquid;
    public Sprite sprite_purpleLiquid;
    /**
     * The top and bottom caps are separate frames from the middle strips, rects 8 and 9, which are
     * only 1 pixel wide.
     */
    public Sprite sprite_blueLiquidTop;
    public Sprite sprite_blueLiquidBottom;
    public Sprite sprite_purpleLiquidTop;
    public Sprite sprite_purpleLiquidBottom;
    // gui
    public Sprite sprite_skull;
    public Sprite sprite_percent;
    public Sprite sprite_highlight;
    // spider web stuff
    public Sprite sprite_spiral;
    public Sprite sprite_web;
    // tubes and clock
    public Sprite sprite_blueTube;
    public Sprite sprite_purpleTube;
    /**
     * The origin is (6, 23) inside its 13x29 frame, so its draw position refers to that point
     * rather than the centre.
     */
    public Sprite sprite_clockHand;
    // buttons
    public Sprite sprite_right_up;
    /**
     * Each button has separate up and down frames, and every button frame is centred.
     */
    public Sprite sprite_right_down;
    public Sprite sprite_left_up;
    public Sprite sprite_left_down;
    public Sprite sprite_web_button_up;
    public Sprite sprite_web_button_down;
    public Sprite sprite_button_highlight;
    
    /* Private objects */
    private Sprite sprite_boardGfx;
    
    /* Private constants */
    // offsets
    private final Rect[] offsets_boardGfx =
    {
        new Rect(0,0,480,320), // board
        new Rect(0,320,103,349), // purple tube
        new Rect(1,353,104,382), // blue tube
        new Rect(104,320,132,350), // skull
        new Rect(133,320,156,344), // percentage icon
        new Rect(156,320,169,349), // clock hand
        new Rect(170,320,179,335), // purple liquid bottom
        new Rect(179,320,189,335), // blue liquid bottom
        new Rect(189,320,190,335), // purple liquid
        new Rect(192,320,193,335), // blue liquid
        new Rect(195,320,261,386), // highlight
        new Rect(261,320,275,335), // blue liquid top
        new Rect(276,320,289,335), // purple liquid top
        new Rect(289,320,325,384), // dracula frame 1
        new Rect(325,320,361,384), // dracula frame 2
        new Rect(361,320,397,384), // dracula frame 3
        new Rect(397,320,433,384), // dracula frame 4
        new Rect(7,391,64,448), // left - down
        new Rect(7,450,64,507), // left - up
        new Rect(125,391,182,448), // right - down
        new Rect(125,450,182,507), // right - up
        new Rect(66,391,123,448), // web button down
        new Rect(66,450,123,507), // web button up
        new Rect(189,391,257,459), // button highlight
    };
    /**
     * One 29x29 frame at the top-left of the block_x drawable.
     */
    private final Rect[] offsets_block_x =
    {
        new Rect(0,0,29,29)
    };
    /**
     * Two rows of frames on the explosion sheet, six across the top and five below, kept in array
     * order.
     */
    private final Rect[] explodingBlockOffsets =
    {
        new Rect(0,0,42,42),
        new Rect(42,0,84,42),
        new Rect(84,0,126,42),
        new Rect(126,0,168,42),
        new Rect(168,0,210,42),
        new Rect(210,0,254,42),
        new Rect(0,41,42,84),
        new Rect(42,41,84,84),
        new Rect(84,41,126,84),
        new Rect(126,41,168,84),
        new Rect(168,41,210,84)
    };
    
    /**
     * Twelve rows of 40 values each, the same length as game_level_scores and game_enemy_timeouts,
     * so a column index lines up with their indices. In column 0 only rows 0, 1 and 7 are
     * non-zero: 40 + 40 + 20 = 100.
     */
    public static final int[][] game_block_prob =
    {
        new int[]{40, 40, 40, 25, 0, 0, 0, 0, 0, 0, 0, 0, 26, 25, 25, 20, 28, 26, 23, 27, 0, 0, 0, 0, 30, 30, 32, 30, 0, 0, 0, 0, 15, 14, 13, 13, 13, 13, 12, 10},
        new int[]{40, 40, 40, 40, 26, 25, 25, 27, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30, 30, 30, 30, 0, 0, 0, 0, 5, 5, 5, 3, 15, 14, 13, 13, 13, 13, 12, 10},
        new int[]{0, 0, 0, 0, 26, 25, 25, 27, 26, 25, 25, 26, 0, 0, 0, 0, 28, 26, 23, 27, 0, 0, 0, 0, 11, 9, 7, 5, 26, 25, 26, 26, 15, 14, 13, 4, 13, 13, 13, 10},
        new int[]{0, 0, 0, 0, 0, 0, 0, 0, 26, 25, 25, 26, 26, 25, 25, 20, 0, 0, 0, 0, 10, 8, 6, 10, 0, 0, 0, 0, 5, 5, 5, 3, 0, 0, 0, 0, 13, 13, 13, 10},
        new int[]{0, 0, 0, 20, 23, 25, 27, 0, 0, 0, 0, 0, 0, 0, 0, 20, 21, 22, 24, 0, 0, 0, 0, 20, 14, 16, 19, 22, 13, 13, 13, 13, 20, 20, 20, 20, 12, 11, 11, 10},
        new int[]{0, 0, 0, 0, 0, 0, 0, 20, 23, 25, 27, 0, 0, 0, 0, 0, 0, 0, 0, 20, 21, 22, 24, 20, 14, 16, 19, 22, 13, 13, 13, 13, 20, 20, 20, 20, 12, 11, 11, 10},
        new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 20, 23, 25, 27, 20, 21, 22, 24, 20, 21, 22, 24, 0, 0, 0, 0, 0, 13, 13, 13, 13, 8, 10, 10, 20, 12, 11, 11, 10},
        new int[]{20, 20, 20, 15, 25, 25, 23, 24, 23, 23, 21, 23, 20, 20, 18, 12, 0, 0, 0, 0, 8, 8, 6, 10, 0, 0, 0, 0, 25, 25, 23, 25, 0, 0, 0, 0, 0, 0, 0, 0},
        new int[]{0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 5, 5, 5, 5, 8, 0, 0, 0, 0, 10, 10, 10, 10, 11, 20, 14, 12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 4, 6, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 4, 4, 0, 0, 0, 4},
        new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8, 9, 9, 9, 0, 0, 0, 0, 0, 0, 0, 0, 5, 7, 8, 13},
        new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 2, 5, 6, 7, 8, 9, 7, 8, 9, 13},
    };
    /**
     * Forty values read by index, running in blocks of four; for example, indices 16 to 19 hold
     * 1275, 1275, 1290 and 1300.
     */
    public static final int[] game_level_scores =
    {
        825, 875, 910, 1025, 800, 800, 800, 850, 500, 500, 600, 600, 710, 750, 750, 760, 1275, 1275, 1290, 1300, 635, 650, 650, 660, 635, 650, 650, 660, 700, 700, 700, 700, 840, 840, 840, 840, 475, 475, 475, 575
    };
    /**
     * Forty values: 30 for the first three of each block of four and 20 for the fourth, except
     * indices 36 to 39, which are all 20.
     */
    public static final int[] game_enemy_timeouts = { 30, 30, 30, 20, 30, 30, 30, 20, 30, 30, 30, 20, 30, 30, 30, 20,
        30, 30, 30, 20, 30, 30, 30, 20, 30, 30, 30, 20, 30, 30, 30, 20, 30, 30, 30, 20, 20, 20, 20, 20 };
        
    /**
     * Returns the instance built at class initialisation without loading anything, so its sprites
     * stay null until loadPackageResources has run.
     */
    public static BoardResources getSingleton()
    {
        return singleton;
    }
        
    public BoardResources() { }
    
    /**
     * Builds every public sprite; the requirements argument is not read here.
     */
    @Override
    protected void loadPackageResources(ResourceRequirements requirements)
    {
        // Load sprites
        sprite_block_mystery = new LinkSprite(loadSprite("mystery block", R.drawable.block_x, offsets_block_x), 0);
        sprite_block_mystery.setOriginToCentre();
        sprite_block_mystery.setTimePerFrame(250);
        // The order of offsets_boardGfx fixes the frame indices used below. Index 0 is the full
        // 480x320 board, and the rest sit in strips below y=320, so reordering that array changes
        // which picture each LinkSprite shows.
        sprite_boardGfx = loadSprite("Loading board", R.drawable.v_gui_tile, offsets_boardGfx);
        // Each LinkSprite names one rect of sprite_boardGfx by index, so the sheet is loaded once
        // and shared. For example, 1 is the 103x29 rect at (0,320), and 20 is the 57x57 rect at
        // (125,450).
        sprite_board = new LinkSprite(sprite_boardGfx, 0);
        sprite_purpleTube = new LinkSprite(sprite_boardGfx, 1);
        sprite_purpleLiquid = new LinkSprite(sprite_boardGfx, 8);
        sprite_purpleLiquidBottom = new LinkSprite(sprite_boardGfx, 6);
        sprite_purpleLiquidTop = new LinkSprite(sprite_boardGfx, 12);
        sprite_blueTube = new LinkSprite(sprite_boardGfx, 2);
        sprite_skull = new LinkSprite(sprite_boardGfx, 3);
        sprite_percent = new LinkSprite(sprite_boardGfx, 4);
        sprite_blueLiquid = new LinkSprite(sprite_boardGfx, 9);
        sprite_blueLiquidBottom = new LinkSprite(sprite_boardGfx, 7);
        sprite_blueLiquidTop = new LinkSprite(sprite_boardGfx, 11);
        sprite_clockHand = new LinkSprite(sprite_boardGfx, 5);
        sprite_highlight = new LinkSprite(sprite_boardGfx, 10);
        sprite_left_up = new LinkSprite(sprite_boardGfx, 18);
        sprite_left_down = new LinkSprite(sprite_boardGfx, 17);
        sprite_right_up = new LinkSprite(sprite_boardGfx, 20);
        sprite_right_down = new LinkSprite(sprite_boardGfx, 19);
        sprite_web_button_up = new LinkSprite(sprite_boardGfx, 22);
        sprite_web_button_down = new LinkSprite(sprite_boardGfx, 21);
        sprite_button_highlight = new LinkSprite(sprite_boardGfx, 23);
        // Starts at rect 13 and passes 4 as the third argument, matching the four equal cells at
        // rects 13 to 16.
        sprite_dracula = new LinkSprite(sprite_boardGfx, 13, 4);
        sprite_dracula.setAnimationSpeed(1);
        sprite_clockHand.setOrigin(6, 23);
        sprite_skull.setOriginToCentre();
        sprite_percent.setOriginToCentre();
        sprite_left_up.setOriginToCentre();
        sprite_left_down.setOriginToCentre();
        sprite_right_up.setOriginToCentre();
        sprite_right_down.setOriginToCentre();
        sprite_web_button_up.setOriginToCentre();
        sprite_web_button_down.setOriginToCentre();
        sprite_button_highlight.setOriginToCentre();
        // Loaded from its own sheet with the eleven explosionBlockOffsets frames, not linked to
        // sprite_boardGfx.
        sprite_block_exploding = loadSprite("Loading board", R.drawable.v_exp_tile, explodingBlockOffsets);
        sprite_block_exploding.setAnimationSpeed(30);
        sprite_block_exploding.setAnimationType(Sprite.AnimationType.REPEAT);
        sprite_block_exploding.setOriginToCentre();
        // The spiral, the web and the six characters are loaded without offsets, as whole
        // drawables.
        sprite_spiral = loadSprite("spiral", R.drawable.spiral);
        sprite_spiral.setOriginToCentre();
        sprite_web = loadSprite("web", R.drawable.spiderweb_small);
        sprite_web.setOriginToCentre();
        sprite_blob = loadSprite("blob", R.drawable.dablob);
        sprite_devileeno = loadSprite("devileeno", R.drawable.diablo);
        sprite_zombie = loadSprite("zombie", R.drawable.zombie);
        sprite_pendulo = loadSprite("pendulo", R.drawable.pendoolo);
        sprite_fairy = loadSprite("fairy", R.drawable.fairy);
        sprite_jeweller = loadSprite("jeweller", R.drawable.jeweler);
        // Characters are anchored at horizontal centre and bottom row: width >> 1 halves the width
        // and height - 1 is the last pixel row, so a 40x60 image gets origin (20, 59).
        sprite_blob.setOrigin(sprite_blob.getWidth() >> 1, sprite_blob.getHeight() - 1);
        sprite_devileeno.setOrigin(sprite_devileeno.getWidth() >> 1, sprite_devileeno.getHeight() - 1);
        sprite_zombie.setOrigin(sprite_zombie.getWidth() >> 1, sprite_zombie.getHeight() - 1);
        sprite_pendulo.setOrigin(sprite_pendulo.getWidth() >> 1, sprite_pendulo.getHeight() - 1);
        sprite_fairy.setOrigin(sprite_fairy.getWidth() >> 1, sprite_fairy.getHeight() - 1);
        sprite_jeweller.setOrigin(sprite_jeweller.getWidth() >> 1, sprite_jeweller.getHeight() - 1);
        
        // Finally, if the board hasn't already been created, create it.
        if (Board.boardSingleton == null)
            Board.boardSingleton = new Board();
    }
    
    /**
     * Clears each sprite field, including the shared sheet sprite_boardGfx. The offsets arrays,
     * the static tables and Board.boardSingleton stay as they are, so a later load reuses the
     * existing Board.
     */
    @Override
    public void unloadPackageResources()
    {
        /* Garbage collection - dereference all loaded data */
        sprite_block_mystery = null;
        // Dropping sprite_boardGfx along with the LinkSprites below removes this package's
        // references to the board sheet.
        sprite_boardGfx = null;
        sprite_board = null;
        sprite_purpleTube = null;
        sprite_purpleLiquid = null;
        sprite_purpleLiquidBottom = null;
        sprite_purpleLiquidTop = null;
        sprite_blueTube = null;
        sprite_skull = null;
        sprite_percent = null;
        sprite_blueLiquid = null;
        sprite_blueLiquidBottom = null;
        sprite_blueLiquidTop = null;
        sprite_clockHand = null;
        sprite_highlight = null;
        sprite_left_up = null;
        sprite_left_down = null;
        sprite_right_up = null;
        sprite_right_down = null;
        sprite_web_button_up = null;
        sprite_web_button_down = null;
        sprite_button_highlight = null;
        sprite_dracula = null;
        sprite_block_exploding = null;
        sprite_spiral = null;
        sprite_web = null;
        sprite_blob = null;
        sprite_devileeno = null;
        sprite_zombie = null;
        sprite_pendulo = null;
        sprite_fairy = null;
        sprite_jeweller = null;
    }
    
    /** Singleton class instance */
    private static BoardResources singleton = new BoardResources();

}
