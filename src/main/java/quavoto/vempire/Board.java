/*
 * Runs one level of a 7x7 block-matching puzzle on an Android canvas: the player turns a 2x2
 * square of blocks, runs of four or more equal blocks explode, blocks above drop, new random ones
 * fill in, and the score must reach the level target before the game clock runs out. Render is the
 * frame loop and owns the state machine. Each frame it advances the clock (held still while paused
 * or frozen), finishes any rotation or clearing animation whose time is up, draws the board and
 * gauges, then calls clearMatches while READY and checks for a win or game over. Input callbacks
 * move the cursor, start a rotation or shrink webs but change no block types themselves; the swap
 * happens when Render finds the rotation finished. After each enemyTimeout seconds of game time a
 * demon applies a per-world effect for a few seconds, and exploding mana blocks can summon
 * purchased helpers whose effects also run from clearMatches.
 */
package quavoto.vempire;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import quavoto.common.BitmapButton;
import quavoto.common.Button;
import quavoto.common.Font;
import quavoto.common.MessageBox;
import quavoto.common.OnClickListener;
import quavoto.vempire.resources.Artefacts;
import quavoto.vempire.resources.Blocks;
import quavoto.vempire.resources.BoardResources;
import quavoto.vempire.resources.Demon;
import quavoto.vempire.resources.Demon_World01;
import quavoto.vempire.resources.Demon_World02;
import quavoto.vempire.resources.Demon_World03;
import quavoto.vempire.resources.Demon_World04;
import quavoto.vempire.resources.Demon_World05;
import quavoto.vempire.resources.Demon_World06;
import quavoto.vempire.resources.Demon_World07;
import quavoto.vempire.resources.Demon_World08;
import quavoto.vempire.resources.Demon_World09;
import quavoto.vempire.resources.Demon_World10;
import quavoto.vempire.resources.GameSounds;
import quavoto.vempire.resources.GlobalResources;
import quavoto.vempire.resources.Shop;

/**
 * Serves as the touch listener for board taps and as the click listener for its three
 * BitmapButtons; the constructor registers it with each button.
 */
public class Board implements View.OnTouchListener, OnClickListener {

    public static Board boardSingleton;

    private final int blocksX = 25, blocksY = 48; // location of top left block
    private final int blockPitch = 32; // block spacing
    private final int rotateAnimationDuration = 250; // in ms
    /**
     * Top-left corners of the backdrop and of the board area in canvas pixels, recomputed on
     * landscape frames; touch mapping and every drawing offset build on them.
     */
    private int backdropX, backdropY;
    private int boardX, boardY;

    /**
     * Points for one clearing pass, indexed by how many cells are exploding in that pass (49
     * entries, 0 to 48); clearMatches multiplies the entry by the combo multiplier, and passes of
     * fewer than three cells score nothing.
     */
    private static final int[] clear_points = { 0, 0, 0, 20, 20, 30, 40, 50, 70, 90,
            110, 130, 150, 170, 190, 250, 300, 350, 400, 450, 500, 550, 600,
            650, 700, 750, 800, 850, 900, 950, 1000, 1000, 1000, 1000, 1000,
            1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000,
            1000, 1000, 1000 };

    /**
     * Wall-clock ms at which game time zero falls. Render sets it on the first frame and pushes it
     * forward while paused or frozen, and stealTime pulls it back, so getGameTime counts play time
     * only.
     */
    private long startTime;
    /**
     * Wall-clock ms when the last freeze began; the freeze ends 10 s later, and pauses shift this
     * forward so they don't use up freeze time.
     */
    private long freezeTime;

    /**
     * Before the first Render call startTime is 0, so until then this returns the raw wall clock.
     */
    public long getGameTime() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Fraction of the current enemy interval already passed, e.g. with a 20 s interval, game time
     * 25000 ms gives 5000 / 20000 = 0.25; it drops back to 0 each time a new interval starts.
     * enemyTimeout must be positive, as the long modulo throws ArithmeticException at zero.
     */
    public float getPurpleLiquidLevel() {
        return (float) (getGameTime() % (enemyTimeout * 1000))
                / (float) (enemyTimeout * 1000);
    }

    /**
     * Fraction of the level target reached, e.g. 300 of 1000 gives 0.3; it passes 1 once score
     * exceeds levelScore.
     */
    public float getBlueLiquidLevel() {
        return (float) score / (float) levelScore;
    }

    /**
     * Integer weights per block type, indexed by the Block type constants, taken from the level
     * table and adjusted by artefacts; probabilitiesSum is their total, which getRandBlock draws
     * against.
     */
    private int[] blockProbabilities;
    private int probabilitiesSum;

    private int score;
    private int cursor;
    private boolean timeFrozen;

    private int enemyTimeout;
    private int gameDuration;
    private int levelScore;
    /**
     * Combo multiplier: every rotation resets it to 1 and each scoring pass in clearMatches raises
     * it by 1, so chain reactions with no player input score more with each pass.
     */
    private int multiplier;

    /**
     * -1 while no page is up; otherwise the page that the next BUTTON1 press, seen in Render,
     * advances from. clearMatches sets the mana one to 0 the first time a mana block explodes.
     */
    private int showingFirstPlayTutorialPage;
    private int showingManaTutorialPage;
    /**
     * Latches so that each demon appearance runs its start-up once (bossInitialised, cleared when
     * the demon leaves the screen) and its end effect once (bossDeinitialised, cleared at the
     * appearance and set when the influence window closes).
     */
    private boolean bossInitialised;
    private boolean bossDeinitialised;

    /**
     * Stats passed to GameState when the level is won or lost.
     */
    private int cursorMoves, clockwiseRotateCount, counterClockwiseRotateCount,
            highestCombo;

    private boolean paused;

    private long animateStartTime;
    private long lastFrameTime;

    private boolean clockTicking;

    private EnemyEffect enemyEffect;

    Paint paint_spiral;

    /**
     * Mana colours from the first mana-bearing explosion since the last summon attempt; the next
     * explosion pairs with these to choose a helper in clearMatches.
     */
    boolean blueManaStage1;
    boolean greenManaStage1;
    boolean whiteManaStage1;

    /**
     * Shop id of the active helper, or -1. minionStartDisplayTime is wall clock for the 2 s
     * sprite, minionStartEffectTime is game time for the minionDuration lifetime, and
     * minionInitialised false means the effect fires on the next clearMatches call.
     */
    private int minion;
    private long minionDuration;
    private long minionStartDisplayTime;
    private long minionStartEffectTime;
    private boolean minionInitialised;
    private boolean doubleMinion;

    /**
     * Row-major 7x7 grid: index = y*7 + x, so index 17 is x 3, y 2. The Block objects are created
     * once and reused; only their types and animation fields change.
     */
    private Block[] blocks = new Block[49];

    /**
     * Web sprites laid over the board by the WEBS effect; zapWeb shrinks or hides the first
     * visible one, and the web button shows while any is visible.
     */
    private Character[] webs;

    /**
     * Per-cell match ids written by getMatches, nonzero where the cell lies in a vertical or
     * horizontal run at least the requested length; the composite array holds a snapshot of either
     * being set, taken by jumbleBlockMatches.
     */
    private int[] blockMatchesVert = new int[blocks.length];
    private int[] blockMatchesHorz = new int[blocks.length];
    private boolean[] blockMatchesComposite = new boolean[blocks.length];

    private BitmapButton bitmapButton_left;
    private BitmapButton bitmapButton_right;
    private BitmapButton bitmapButton_web_button;

    /**
     * Glow over both rotate buttons, which the first rotation of the level turns off.
     */
    private boolean showButtonHighlights;

    /**
     * Board animation phase. Cursor moves, rotations and taps take effect only in READY; the
     * rotation states last rotateAnimationDuration, and CLEARING_BLOCKS lasts until the explosion
     * or fall animation ends. fromInt maps an id back and gives READY for an unknown id.
     */
    enum AnimationState {

        READY(0), ROTATING_CLOCKWISE(1), ROTATING_COUNTERCLOCKWISE(2), CLEARING_BLOCKS(
                3);

        private final int id;

        AnimationState(int id) {
            this.id = id;
        }

        public static AnimationState fromInt(int id) {
            for (AnimationState p : values()) {
                if (p.id == id)
                    return p;
            }
            return READY;
        }

    }

    private AnimationState animationState;

    /**
     * Demon effect for the current world: newBoard picks one per world, and world 9 re-rolls it at
     * each appearance. fromInt gives ROTATE_BLOCKS for an unknown id.
     */
    enum EnemyEffect {
        ROTATE_BLOCKS(0), BLIND_BLOCKS(1), DESTROY_THREEBLOCK_SETUPS(2), WEBS(
                3), SPIN(4), LOCK_HELPERS_OUT(5), RANDOM_ROCK_BLOCKS(6), STEAL_TIME(
                7), REVERSE_ROTATION(8);

        private final int id;

        EnemyEffect(int id) {
            this.id = id;
        }

        public static EnemyEffect fromInt(int id) {
            for (EnemyEffect p : values()) {
                if (p.id == id)
                    return p;
            }
            return ROTATE_BLOCKS;
        }
    }

    /**
     * The blocks must exist before newBoard runs, since newBoard only sets types on existing Block
     * objects. Button positions start at 0,0 and Render sets them every frame; the sprites come
     * from BoardResources, which must already be loaded.
     */
    public Board() {
        for (int i = 0; i < this.blocks.length; ++i)
            this.blocks[i] = new Block(0);
        newBoard();

        this.bitmapButton_left = new BitmapButton(BoardResources.getSingleton().sprite_left_up,
                BoardResources.getSingleton().sprite_left_down, 0, 0);
        this.bitmapButton_right = new BitmapButton(BoardResources.getSingleton().sprite_right_up,
                BoardResources.getSingleton().sprite_right_down, 0, 0);
        this.bitmapButton_web_button = new BitmapButton(
                BoardResources.getSingleton().sprite_web_button_up, BoardResources.getSingleton().sprite_web_button_down, 0, 0);
        this.bitmapButton_left.setOnClickListener(this);
        this.bitmapButton_right.setOnClickListener(this);
        this.bitmapButton_web_button.setOnClickListener(this);
        this.bitmapButton_left.setTouchRectBoost(2);
        this.bitmapButton_right.setTouchRectBoost(2);
        this.bitmapButton_web_button.setTouchRectBoost(2);

        // A saturation-0 colour matrix draws the spiral in greyscale, and alpha 180 of 255 leaves
        // it partly see-through.
        this.paint_spiral = new Paint();
        this.paint_spiral.setARGB(180, 0, 0, 0);
        ColorMatrix ma = new ColorMatrix();
        ma.setSaturation(0);
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(ma);
        this.paint_spiral.setColorFilter(cf);

        // Webs start hidden; the WEBS effect's start-up is what shows them.
        this.webs = new Character[5];
        for (int i = 0; i < this.webs.length; ++i) {
            this.webs[i] = new Character(BoardResources.getSingleton().sprite_web);
            this.webs[i].setVisible(false);
        }

    }

    /**
     * Resets per-level state from GameState.level and GameState.getWorld(). startTime goes to 0 so
     * the clock restarts on the next Render rather than now.
     */
    public void newBoard() {
        this.lastFrameTime = 0;

        this.score = 0;
        this.cursor = 0;
        this.startTime = 0;

        this.animationState = AnimationState.READY;

        this.bossDeinitialised = true; // no enemy effect to finish before the
                                        // first boss appears
        this.paused = false;
        this.timeFrozen = false;

        this.showingFirstPlayTutorialPage = -1;
        this.showingManaTutorialPage = -1;
        this.greenManaStage1 = false;
        this.blueManaStage1 = false;
        this.whiteManaStage1 = false;
        // minion -1 with minionInitialised true means no helper effect is pending.
        this.minion = -1;
        this.minionInitialised = true;

        this.showButtonHighlights = true;

        this.text_money = null;

        this.startTime = 0;
        gameDuration = 120000;

        this.animationState = AnimationState.READY;

        multiplier = 1;
        cursorMoves = 0;
        clockwiseRotateCount = 0;
        counterClockwiseRotateCount = 0;
        highestCombo = 1;

        // adjust difficulty for current level
        this.levelScore = BoardResources.game_level_scores[GameState.level];
        // enemyTimeout is in seconds: each use multiplies it by 1000 to compare with game-time
        // milliseconds. gameDuration, set above, is already in ms.
        this.enemyTimeout = BoardResources.game_enemy_timeouts[GameState.level];

        // adjust this level's block probabilities for game state
        blockProbabilities = new int[12];

        // Copies twelve weights, one per block type, from the level's column of the table.
        for (int i = 0; i < blockProbabilities.length; ++i)
            this.blockProbabilities[i] = BoardResources.game_block_prob[i][GameState.level];

        // Each weight is an int, so the compound *= truncates: a weight of 20 becomes 22, but 5
        // times 1.1 gives 5.5 and stays 5.
        if (GameSettings.getSingleton().isArtefactEquipped(Artefacts.FANGS))
            blockProbabilities[Block.TUBE] *= 1.1f;
        if (GameSettings.getSingleton().isArtefactEquipped(Artefacts.AMULET))
            blockProbabilities[Block.CONICAL_FLASK] *= 1.1f;
        if (GameSettings.getSingleton().isArtefactEquipped(Artefacts.AXE))
            blockProbabilities[Block.ROUND_FLASK] *= 1.1f;
        if (GameSettings.getSingleton().isArtefactEquipped(Artefacts.POISON))
            blockProbabilities[Block.GOLD] *= 1.1f;

        // Cuts the two types that clearMatches never explodes by matching, e.g. a weight of 10
        // becomes 7.
        if (GameSettings.getSingleton().isArtefactEquipped(Artefacts.LUCKY_CHARM)) {
            this.blockProbabilities[Block.ROCK] *= 0.7f;
            this.blockProbabilities[Block.IRON] *= 0.7f;
        }
        // 120000 ms becomes 132000, and a 20 s enemy interval becomes 22 s (truncated to an int).
        if (GameSettings.getSingleton().isArtefactEquipped(Artefacts.BANDAGES)) {
            this.gameDuration *= 1.1f;
            this.enemyTimeout *= 1.1f;
        }
        // Adds ten seconds to the interval between demons.
        if (GameSettings.getSingleton().isArtefactEquipped(Artefacts.HELM))
            this.enemyTimeout += 10;

        // run these last so they pick up any game changes/disturbances
        for (int i = 0; i < this.blockProbabilities.length; ++i)
            this.probabilitiesSum += this.blockProbabilities[i];
        // World index 0 to 9 picks the effect; world 9 starts with ROTATE_BLOCKS, but Render
        // replaces it at random at each demon appearance.
        switch (GameState.getWorld()) {
        case 0:
            this.enemyEffect = EnemyEffect.ROTATE_BLOCKS;
            break;
        case 1:
            this.enemyEffect = EnemyEffect.BLIND_BLOCKS;
            break;
        case 2:
            this.enemyEffect = EnemyEffect.DESTROY_THREEBLOCK_SETUPS;
            break;
        case 3:
            this.enemyEffect = EnemyEffect.WEBS;
            break;
        case 4:
            this.enemyEffect = EnemyEffect.SPIN;
            break;
        case 5:
            this.enemyEffect = EnemyEffect.LOCK_HELPERS_OUT;
            break;
        case 6:
            this.enemyEffect = EnemyEffect.RANDOM_ROCK_BLOCKS;
            break;
        case 7:
            this.enemyEffect = EnemyEffect.STEAL_TIME;
            break;
        case 8:
            this.enemyEffect = EnemyEffect.REVERSE_ROTATION;
            break;
        case 9:
            this.enemyEffect = EnemyEffect.ROTATE_BLOCKS;
            break;
        }

        // set board state
        for (int i = 0; i < this.blocks.length; ++i)
            this.blocks[i].setBlockType(getRandBlock());
        // jumbleBlockMatches loops until getMatches(4) finds nothing, so the level starts with no
        // run of four and nothing explodes before the player's first move.
        jumbleBlockMatches(4);
    }

    /**
     * Called once per frame, and the order matters: clock bookkeeping first so every later
     * getGameTime sees this frame's value, then finishing animations (the only place block types
     * are moved or swapped), then drawing, then clearMatches and the win check while READY, then
     * demon start and end effects and tutorials.
     */
    public void Render(Canvas pCanvas) {
        long timeNow = System.currentTimeMillis();

        // Starts the clock lazily on the first frame after newBoard, so time before the board is
        // first drawn isn't counted.
        if (this.startTime == 0)
            this.startTime = System.currentTimeMillis();

        // track play time
        if (paused == false && lastFrameTime > 0)
            GameSettings.getSingleton().addPlayTime(timeNow - lastFrameTime);

        // freeze game clock while paused
        if (paused) {
            // Moving startTime forward by the frame gap keeps getGameTime constant, and freezeTime
            // moves with it so a pause doesn't use up a freeze. The pause ends once the message
            // box closes, which is how both the pause box and the tutorial boxes resume play.
            startTime += timeNow - lastFrameTime;
            freezeTime += timeNow - lastFrameTime;
            if (MessageBox.active == false)
                paused = false;
        } else if (timeFrozen) {
            // A freeze stops the game clock the same way, but freezeTime stays put, so the freeze
            // runs out 10 s of wall time after it began.
            startTime += timeNow - lastFrameTime;
        }
        // Updated only after the shifts above, which rely on the previous frame's value.
        lastFrameTime = timeNow;

        // deal with the freeze time effect expiring
        if (timeFrozen && timeNow - freezeTime >= 10000)
            timeFrozen = false;

        // SPIN turns the whole canvas about its centre once the demon has gone (2 s into the
        // interval). The angle grows with the cube of time in 5000 ms cycles, up to 720 degrees:
        // 2500 ms into a cycle gives 0.125 of 720, or 90 degrees.
        float globalRotate = 0;
        if (isGameUnderEnemyInfluence()
                && enemyEffect == EnemyEffect.SPIN
                && getGameTime() % (enemyTimeout * 1000) >= 2000) {
            globalRotate = (float) (Math.pow(
                    (getGameTime() - 2000) % 5000, 3) / Math.pow(5000, 3)
                    * 2 * 360);
            pCanvas.rotate(globalRotate, pCanvas.getWidth() >> 1,
                    pCanvas.getHeight() >> 1);
        }

        // landscape backdrop
        if (pCanvas.getWidth() > pCanvas.getHeight()) {
            // Only in landscape is the backdrop centred and drawn; otherwise the backdrop and
            // board offsets keep their previous values, which are 0 until a landscape frame.
            backdropX = (pCanvas.getWidth() - BoardResources.getSingleton().sprite_board
                    .getWidth()) >> 1;
            backdropY = 0;
            boardX = backdropX + 114;
            boardY = backdropY;
            BoardResources.getSingleton().sprite_board.Render(pCanvas, backdropX, backdropY);
        }

        // block animations
        int animationLength = 0;

        // work out how long this animation takes if a track related animation
        int longestTrackMissing = 0;
        // A clearing animation lasts as long as its longest fall at 150 ms per row, so a block
        // dropping three rows makes it 450 ms; with no falls it lasts as long as the explosion
        // sprite's animation.
        for (int i = 0; i < this.blocks.length; ++i) {
            if (this.blocks[i].falling > longestTrackMissing)
                longestTrackMissing = this.blocks[i].falling;
        }

        final int fallTimePerRow = 150;
        if (longestTrackMissing > 0)
            animationLength = longestTrackMissing * fallTimePerRow;
        else
            animationLength = BoardResources.getSingleton().sprite_block_exploding.getAnimationLength();

        long curTime = System.currentTimeMillis();
        // Once the clearing animation has run its length the board settles: fallen blocks move to
        // their new cells and emptied cells take their queued types.
        if (animationState == AnimationState.CLEARING_BLOCKS
                && curTime - animateStartTime > animationLength) {
            // book keeping
            setAnimationState(AnimationState.READY);

            // drop blocks
            for (int x = 0; x < 7; ++x) {
                // process exploders
                for (int y = 6; y >= 0; --y) {
                    // Scanning each column bottom-up matters: the lower target cell has already
                    // handed its own block on, so overwriting it loses nothing. The source is then
                    // flagged exploding so the pass below refills it. Example: y 6 exploded and y
                    // 5 has falling 1, so y 5's type moves to y 6 and y 5 is refilled.
                    int blockIndex = getBlockIndex(x, y);
                    if (this.blocks[blockIndex].falling > 0
                            && this.blocks[blockIndex].isExploding() == false) {
                        this.blocks[getBlockIndex(x, y
                                + this.blocks[blockIndex].falling)]
                                .setBlockType(this.blocks[blockIndex]
                                        .getBlockType());
                        this.blocks[getBlockIndex(x, y
                                + this.blocks[blockIndex].falling)]
                                .setExploding(false);
                        this.blocks[getBlockIndex(x, y
                                + this.blocks[blockIndex].falling)].falling = 0;
                        this.blocks[blockIndex].setExploding(true);
                    }
                }

                // process droppers
                for (int y = 0; y < 7; ++y) {
                    // Every cell still flagged exploding, whether it matched, was hit by a helper,
                    // bomb or enemy, or was vacated by a fall, takes the nextBlockType queued for
                    // it and clears its animation state.
                    int blockIndex = getBlockIndex(x, y);
                    if (this.blocks[blockIndex].isExploding()) {
                        this.blocks[blockIndex]
                                .setBlockType(this.blocks[blockIndex].nextBlockType);
                        this.blocks[blockIndex].falling = 0;
                        this.blocks[blockIndex].setExploding(false);
                    }
                }
            }
        }

        // do block animations
        int timeIntoRotateAnimation = (int) (curTime - animateStartTime);
        // When the rotation finishes, the four types are permuted clockwise: top-left takes
        // bottom-left's type, top-right takes top-left's, bottom-right takes top-right's and
        // bottom-left takes bottom-right's. Until then the blocks only move on screen.
        if (this.animationState == AnimationState.ROTATING_CLOCKWISE) {
            if (timeIntoRotateAnimation >= this.rotateAnimationDuration) {
                // book keeping
                setAnimationState(AnimationState.READY);

                // swap blocks
                int block_type_tl = this.blocks[getBlockIndexCursorTL()]
                        .getBlockType(), block_type_tr = this.blocks[getBlockIndexCursorTR()]
                        .getBlockType(), block_type_bl = this.blocks[getBlockIndexCursorBL()]
                        .getBlockType(), block_type_br = this.blocks[getBlockIndexCursorBR()]
                        .getBlockType();
                this.blocks[getBlockIndexCursorTL()]
                        .setBlockType(block_type_bl);
                this.blocks[getBlockIndexCursorTR()]
                        .setBlockType(block_type_tl);
                this.blocks[getBlockIndexCursorBL()]
                        .setBlockType(block_type_br);
                this.blocks[getBlockIndexCursorBR()]
                        .setBlockType(block_type_tr);
            }
        } else if (this.animationState == AnimationState.ROTATING_COUNTERCLOCKWISE) {
            // Counter-clockwise permutation: top-left takes top-right's type, top-right takes
            // bottom-right's, bottom-right takes bottom-left's and bottom-left takes top-left's.
            // cursor, cursor+1, cursor+7 and cursor+8 are the same four cells the
            // getBlockIndexCursor helpers return.
            if (timeIntoRotateAnimation >= this.rotateAnimationDuration) {
                // book keeping
                setAnimationState(AnimationState.READY);

                // swap blocks
                int block_type_tl = this.blocks[cursor].getBlockType(), block_type_tr = this.blocks[cursor + 1]
                        .getBlockType(), block_type_bl = this.blocks[cursor + 7]
                        .getBlockType(), block_type_br = this.blocks[cursor + 8]
                        .getBlockType();
                this.blocks[getBlockIndexCursorTL()]
                        .setBlockType(block_type_tr);
                this.blocks[getBlockIndexCursorTR()]
                        .setBlockType(block_type_br);
                this.blocks[getBlockIndexCursorBL()]
                        .setBlockType(block_type_tl);
                this.blocks[getBlockIndexCursorBR()]
                        .setBlockType(block_type_bl);
            }
        }

        // do block positions
        float lerpToRotator = (float) (curTime - animateStartTime)
                / (float) this.rotateAnimationDuration;
        // Clamped to 0..1 so a late frame draws a turning block exactly on its neighbour's cell
        // rather than past it.
        if (lerpToRotator > 1)
            lerpToRotator = 1;
        else if (lerpToRotator < 0)
            lerpToRotator = 0;

        // Each block is placed at its cell centre: index 8 (x 1, y 1) gives boardX+25+32+16 =
        // boardX+73 and boardY+48+32+16 = boardY+96. Animation offsets are then added.
        for (int i = 0; i < this.blocks.length; ++i) {
            int x = boardX + blocksX + (i % 7 * blockPitch)
                    + (blockPitch >> 1), y = boardY + blocksY
                    + (i / 7 * blockPitch) + (blockPitch >> 1);

            // A block slides down linearly by falling rows times 32 px over falling times 150 ms,
            // so all falls move at the same speed and longer ones finish later.
            if (this.animationState == AnimationState.CLEARING_BLOCKS) {
                int totalFallDistancePx = this.blocks[i].falling * blockPitch; // fall
                                                                                // distance
                                                                                // in
                                                                                // pixels
                int totalFallTime = fallTimePerRow * this.blocks[i].falling; // milliseconds

                float currentFallTime = (float) (curTime - animateStartTime)
                        / totalFallTime;
                if (currentFallTime > 1)
                    currentFallTime = 1;
                else if (currentFallTime < 0)
                    currentFallTime = 0;

                y += totalFallDistancePx * currentFallTime;
            } else if (this.animationState == AnimationState.ROTATING_CLOCKWISE) {
                // During a clockwise turn each of the four blocks moves one pitch toward the next
                // corner clockwise (top-left right, top-right down, bottom-right left, bottom-left
                // up), matching the swap made when the animation ends.
                if (i == getBlockIndexCursorTL())
                    x += blockPitch * lerpToRotator;
                else if (i == getBlockIndexCursorTR())
                    y += blockPitch * lerpToRotator;
                else if (i == getBlockIndexCursorBR())
                    x -= blockPitch * lerpToRotator;
                else if (i == getBlockIndexCursorBL())
                    y -= blockPitch * lerpToRotator;
            } else if (this.animationState == AnimationState.ROTATING_COUNTERCLOCKWISE) {
                // Counter-clockwise moves: top-left down, top-right left, bottom-right up,
                // bottom-left right.
                if (i == getBlockIndexCursorTL())
                    y += blockPitch * lerpToRotator;
                else if (i == getBlockIndexCursorTR())
                    x -= blockPitch * lerpToRotator;
                else if (i == getBlockIndexCursorBR())
                    y -= blockPitch * lerpToRotator;
                else if (i == getBlockIndexCursorBL())
                    x += blockPitch * lerpToRotator;
            }

            this.blocks[i].setPos(x, y);
        }

        // block rotations
        Block.setMysteryMode(this.isGameUnderEnemyInfluence()
                && this.enemyEffect == EnemyEffect.BLIND_BLOCKS);
        // While ROTATE_BLOCKS is active, each block's rotation is
        // GlobalResources.getTimeCycle(2000) scaled by 360; otherwise it is set back to 0 every
        // frame.
        float blockRotate = (this.isGameUnderEnemyInfluence()
                && this.enemyEffect == EnemyEffect.ROTATE_BLOCKS ? GlobalResources.getTimeCycle(2000) * 360
                : 0);

        // render blocks
        for (int i = 0; i < this.blocks.length; ++i) {
            this.blocks[i].setRotation((int) blockRotate);
            this.blocks[i].Render(pCanvas);
        }

        // render cursor
        BoardResources.getSingleton().sprite_highlight.Render(pCanvas, boardX + blocksX - 3
                + (cursor % 7 * blockPitch),
                boardY + blocksY - 3 + (cursor / 7 * blockPitch),
                GlobalResources.getSingleton().getPaintForGlowingObjects());

        // do clock hand
        int clockHandX = backdropX + 420, clockHandY = backdropY + 72;
        // Under STEAL_TIME the hand's scale jitters randomly between 0.75 and 1.25 each frame;
        // during a freeze it pulses instead.
        if (this.enemyEffect == EnemyEffect.STEAL_TIME
                && this.isGameUnderEnemyInfluence())
            BoardResources.getSingleton().sprite_clockHand.setScale(1
                    + (GlobalResources.getSingleton().random.nextFloat() * .5f - .25f));
        else if (this.timeFrozen)
            BoardResources.getSingleton().sprite_clockHand
                    .setScale(GlobalResources.getScaleForPulsingObjects());
        else
            BoardResources.getSingleton().sprite_clockHand.setScale(1);
        // The hand's angle is the share of gameDuration used times 360: 60 s into a 120 s game
        // gives 180, then the offset makes it 161.
        BoardResources.getSingleton().sprite_clockHand
                .setRotation((int) ((float) getGameTime() / (float) this.gameDuration * 360) - 19); // adjust
                                                                                    // initial
                                                                                    // position
                                                                                    // to
                                                                                    // point
                                                                                    // at
                                                                                    // 12
        BoardResources.getSingleton().sprite_clockHand.Render(pCanvas, clockHandX, clockHandY);

        // render time
        if (GameState.getActivity().isTestModeEnabled()
                && GameSettings.getSingleton().diagnosticsOn) {
            // Test-mode readout of elapsed and total seconds, such as 45.3/120.
            String text = String.format("%3.1f/%d", this.getGameTime()
                    / (float) 1000, this.gameDuration / 1000);
            GlobalResources
                    .getSingleton().font_main.drawText(pCanvas, text.toCharArray(),
                            clockHandX, clockHandY,
                            Font.Alignment.MIDDLE_CENTRE);
        }

        // check for game over
        if (this.getGameTime() > this.gameDuration) {
            // Game over fires once game time passes gameDuration; paused or frozen time doesn't
            // count, while stealTime brings it nearer.
            GameSounds.getSingleton().stopClockTicking();
            GameSounds.getSingleton().stopMusic();
            GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_fail);
            GameState.doGameOver(this.score, this.levelScore,
                    this.cursorMoves, this.clockwiseRotateCount,
                    this.counterClockwiseRotateCount, this.highestCombo);
        }

        // check for beginning of clock ticks(5 second marker)
        if (this.getGameTime() > this.gameDuration - 5000 && !this.clockTicking) {
            // clockTicking latches so the ticking sound starts once, in the last 5 s of
            // gameDuration.
            GameSounds.getSingleton().startClockTicking();
            clockTicking = true;
        }

        // render purple liquid
        int purpleTubeX = backdropX + 10, purpleTubeY = backdropY + 190;
        // The purple gauge fills leftward from purpleTubeX+88 by up to 60 px, drawn one sprite
        // column per pixel: at level 0.5 the fill spans 30 px. It empties each time a new enemy
        // interval starts.
        int purpleLiquidLevel = (int) (purpleTubeX + 88 - (60 * getPurpleLiquidLevel()));
        for (int i = purpleLiquidLevel; i <= purpleTubeX + 88; ++i)
            BoardResources.getSingleton().sprite_purpleLiquid.Render(pCanvas, i, purpleTubeY + 7);
        BoardResources.getSingleton().sprite_purpleLiquidBottom.Render(pCanvas,
                purpleTubeX + 88, purpleTubeY + 7);
        BoardResources.getSingleton().sprite_purpleLiquidTop.Render(pCanvas,
                purpleLiquidLevel - 8, purpleTubeY + 7);
        BoardResources.getSingleton().sprite_purpleTube.Render(pCanvas, purpleTubeX, purpleTubeY);

        // render blue liquid
        int blueTubeX = backdropX + 11, blueTubeY = backdropY + 223;
        // The blue gauge fills rightward from blueTubeX+16 by up to 59 px; score 300 of 1000 adds
        // 17.7 px, and the whole sum is truncated to an int.
        int blueLiquidLevel = (int) (blueTubeX + 16 + (59 * getBlueLiquidLevel()));
        for (int i = blueTubeX + 16; i <= blueLiquidLevel; ++i)
            BoardResources.getSingleton().sprite_blueLiquid.Render(pCanvas, i, blueTubeY + 7);
        BoardResources.getSingleton().sprite_blueLiquidBottom.Render(pCanvas, blueTubeX
                + 6, blueTubeY + 7);
        BoardResources.getSingleton().sprite_blueLiquidTop.Render(pCanvas,
                blueLiquidLevel - 4, blueTubeY + 7);
        BoardResources.getSingleton().sprite_blueTube.Render(pCanvas, blueTubeX, blueTubeY);

        // The skull and percent icons pulse once their gauges pass 0.8.
        if (getPurpleLiquidLevel() > 0.8f)
            BoardResources.getSingleton().sprite_skull.setScale(GlobalResources.getScaleForPulsingObjects());
        else
            BoardResources.getSingleton().sprite_skull.setScale(1);
        BoardResources.getSingleton().sprite_skull.Render(pCanvas, purpleTubeX + 5,
                purpleTubeY + BoardResources.getSingleton().sprite_purpleTube.getHeight());

        if (getBlueLiquidLevel() > 0.8f)
            BoardResources.getSingleton().sprite_percent.setScale(GlobalResources.getScaleForPulsingObjects());
        else
            BoardResources.getSingleton().sprite_percent.setScale(1);
        BoardResources.getSingleton().sprite_percent.Render(
                pCanvas,
                blueTubeX + BoardResources.getSingleton().sprite_blueTube.getWidth() - 5,
                blueTubeY + BoardResources.getSingleton().sprite_blueTube.getHeight());

        // diagnostics
        if (GameSettings.getSingleton().diagnosticsOn)
            GlobalResources.getSingleton().font_main
                    .drawText(pCanvas, String.format("%d/%d x%d", score,
                                    levelScore, multiplier).toCharArray(),
                            new Rect(blueTubeX, blueTubeY,
                                    blueTubeX
                                            + BoardResources.getSingleton().sprite_blueTube
                                                    .getWidth(), blueTubeY
                                            + BoardResources.getSingleton().sprite_blueTube
                                                    .getHeight()),
                            Font.Alignment.MIDDLE_CENTRE);

        // render gold count
        if (this.text_money == null)
            this.text_money = String.format("%05d",
                    GameSettings.getSingleton().money).toCharArray();
        // The money text is cached as chars and rebuilt only after something nulls it (newBoard,
        // or gold exploding in clearMatches); %05d pads 42 to 00042.
        GlobalResources.getSingleton().font_main.drawText(pCanvas, this.text_money, backdropX
                + 63, backdropY + 139);

        // render artefacts
        int artefactX = backdropX + 388 + 17, artefactY = backdropY + 121 + 16;
        // Four artefact slots in a 2x2 grid, 35 px apart across and 33 px down; a negative slot
        // value means empty.
        if (GameSettings.getSingleton().artefact1 >= 0)
            Artefacts.getSingleton()
                    .getArtefactSprite(GameSettings.getSingleton().artefact1)
                    .Render(pCanvas, artefactX, artefactY);
        if (GameSettings.getSingleton().artefact2 >= 0)
            Artefacts.getSingleton()
                    .getArtefactSprite(GameSettings.getSingleton().artefact2)
                    .Render(pCanvas, artefactX + 35, artefactY);
        if (GameSettings.getSingleton().artefact3 >= 0)
            Artefacts.getSingleton()
                    .getArtefactSprite(GameSettings.getSingleton().artefact3)
                    .Render(pCanvas, artefactX, artefactY + 33);
        if (GameSettings.getSingleton().artefact4 >= 0)
            Artefacts.getSingleton()
                    .getArtefactSprite(GameSettings.getSingleton().artefact4)
                    .Render(pCanvas, artefactX + 35, artefactY + 33);

        // display mana types
        int manaStartX = artefactX, manaStartY = 224;
        // Up to two mana icons, 35 px apart. Each shows the second mana that would summon an owned
        // helper, given the stage-1 colour: green after green for BLOB; green or blue after blue
        // for DEVILEENO or ZOMBIE; white, green or blue after white for PENDULO, FAIRY or
        // JEWELLER.
        int manaLevel = 0;

        // stage 1
        if (greenManaStage1 && GameSettings.getSingleton().helperPurchased[Shop.BLOB]) {
            if (manaLevel < 2) {
                Blocks.getSingleton().sprite_block_green_mana
                        .setScale(GlobalResources.getScaleForPulsingObjects());
                Blocks.getSingleton().sprite_block_green_mana
                        .Render(pCanvas, manaStartX + ((manaLevel++) * 35)
                                + 0, manaStartY);
            }
        }
        if (blueManaStage1) {
            if (GameSettings.getSingleton().helperPurchased[Shop.DEVILEENO]) {
                if (manaLevel < 2) {
                    Blocks.getSingleton().sprite_block_green_mana
                            .setScale(GlobalResources.getScaleForPulsingObjects());
                    Blocks.getSingleton().sprite_block_green_mana
                            .Render(pCanvas, manaStartX + ((manaLevel++) * 35),
                                    manaStartY);
                }
            }
            if (GameSettings.getSingleton().helperPurchased[Shop.ZOMBIE]) {
                if (manaLevel < 2) {
                    Blocks.getSingleton().sprite_block_blue_mana
                            .setScale(GlobalResources.getScaleForPulsingObjects());
                    Blocks.getSingleton().sprite_block_blue_mana
                            .Render(pCanvas, manaStartX + ((manaLevel++) * 35),
                                    manaStartY);
                }
            }
        }
        if (whiteManaStage1) {
            if (GameSettings.getSingleton().helperPurchased[Shop.PENDULO]) {
                if (manaLevel < 2) {
                    Blocks.getSingleton().sprite_block_white_mana
                            .setScale(GlobalResources.getScaleForPulsingObjects());
                    Blocks.getSingleton().sprite_block_white_mana
                            .Render(pCanvas, manaStartX + ((manaLevel++) * 35),
                                    manaStartY);
                }
            }
            if (GameSettings.getSingleton().helperPurchased[Shop.FAIRY]) {
                if (manaLevel < 2) {
                    Blocks.getSingleton().sprite_block_green_mana
                            .setScale(GlobalResources.getScaleForPulsingObjects());
                    Blocks.getSingleton().sprite_block_green_mana
                            .Render(pCanvas, manaStartX + ((manaLevel++) * 35),
                                    manaStartY);
                }
            }
            if (GameSettings.getSingleton().helperPurchased[Shop.JEWELLER]) {
                if (manaLevel < 2) {
                    Blocks.getSingleton().sprite_block_blue_mana
                            .setScale(GlobalResources.getScaleForPulsingObjects());
                    Blocks.getSingleton().sprite_block_blue_mana
                            .Render(pCanvas, manaStartX + ((manaLevel++) * 35),
                                    manaStartY);
                }
            }
        }

        // render padlock if there's an enemy present that disables
        // helpers/minions
        if (this.areHelpersLockedOut()) {
            // Drawn while LOCK_HELPERS_OUT is active, the window in which clearMatches skips all
            // mana and helper handling.
            GlobalResources.getSingleton().sprite_padlock
                    .setScale(GlobalResources.getScaleForPulsingObjects());
            GlobalResources.getSingleton().sprite_padlock.Render(pCanvas,
                    manaStartX + 17, manaStartY);
        }

        // render webs
        boolean anyWebsPresent = false;
        // Webs are drawn after the blocks so they cover them; any visible web makes the web button
        // appear.
        for (int i = 0; i < this.webs.length; ++i) {
            this.webs[i].Render(pCanvas);
            if (this.webs[i].isVisible())
                anyWebsPresent = true;
        }

        // show minion, if there is one
        if (this.minion >= 0
                && System.currentTimeMillis() - this.minionStartDisplayTime < 2000) {
            // The helper sprite stays up for 2 s of wall time from showMinion, however long its
            // effect lasts in game time.
            switch (minion) {
            case Shop.BLOB:
                BoardResources.getSingleton().sprite_blob.Render(pCanvas,
                        pCanvas.getWidth() >> 1, pCanvas.getHeight() - 1);
                break;
            case Shop.DEVILEENO:
                BoardResources.getSingleton().sprite_devileeno.Render(pCanvas,
                        pCanvas.getWidth() >> 1, pCanvas.getHeight() - 1);
                break;
            case Shop.ZOMBIE:
                BoardResources.getSingleton().sprite_zombie.Render(pCanvas,
                        pCanvas.getWidth() >> 1, pCanvas.getHeight() - 1);
                break;
            case Shop.PENDULO:
                BoardResources.getSingleton().sprite_pendulo.Render(pCanvas,
                        pCanvas.getWidth() >> 1, pCanvas.getHeight() - 1);
                break;
            case Shop.FAIRY:
                BoardResources.getSingleton().sprite_fairy.Render(pCanvas,
                        pCanvas.getWidth() >> 1, pCanvas.getHeight() - 1);
                break;
            case Shop.JEWELLER:
                BoardResources.getSingleton().sprite_jeweller.Render(pCanvas,
                        pCanvas.getWidth() >> 1, pCanvas.getHeight() - 1);
                break;
            }
        }

        // Undoes the SPIN rotation so the buttons, spiral and demon drawn after this point are
        // upright.
        if (globalRotate > 0)
            pCanvas.rotate(-globalRotate, pCanvas.getWidth() >> 1,
                    pCanvas.getHeight() >> 1);

        // Each rotate button sits in a bottom corner of the backdrop, inset by half the highlight
        // sprite plus 2 px; positions are recomputed every frame because the backdrop moves with
        // the canvas width.
        int buttonX = backdropX
                + (BoardResources.getSingleton().sprite_button_highlight.getWidth() >> 1)
                + 2, buttonY = backdropY
                + BoardResources.getSingleton().sprite_board.getHeight()
                - (BoardResources.getSingleton().sprite_button_highlight.getHeight() >> 1)
                - 2;

        int buttonX_right = backdropX + BoardResources.getSingleton().sprite_board.getWidth()
                - (BoardResources.getSingleton().sprite_button_highlight.getWidth() >> 1)
                - 2;

        this.bitmapButton_left.setPos(buttonX, buttonY);
        this.bitmapButton_right.setPos(buttonX_right, buttonY);
        BoardResources.getSingleton().sprite_web_button_up
                .setScale(GlobalResources.getScaleForFranticPulsingObjects());
        BoardResources.getSingleton().sprite_web_button_down
                .setScale(GlobalResources.getScaleForFranticPulsingObjects());
        this.bitmapButton_web_button.setPos(pCanvas.getWidth() >> 1,
                (int) (pCanvas.getHeight() * .9f));
        this.bitmapButton_web_button.setVisible(anyWebsPresent);

        this.bitmapButton_left.Render(pCanvas);
        this.bitmapButton_right.Render(pCanvas);
        this.bitmapButton_web_button.Render(pCanvas);

        if (this.showButtonHighlights) {
            BoardResources.getSingleton().sprite_button_highlight.Render(pCanvas, buttonX,
                    buttonY, GlobalResources.getSingleton()
                            .getPaintForGlowingObjects());
            BoardResources.getSingleton().sprite_button_highlight.Render(pCanvas, buttonX_right,
                    buttonY, GlobalResources.getSingleton()
                            .getPaintForGlowingObjects());
        }

        // Matches are looked for only when no animation is running, so a rotation's swap, made
        // earlier in this frame, is checked at once, and chain reactions run one settle at a time.
        if (this.animationState == AnimationState.READY)
            clearMatches();

        // level complete
        if (this.animationState == AnimationState.READY
                && this.score >= this.levelScore) {
            // The win check follows clearMatches and needs READY, so when that call starts a
            // clearing, the whole chain of clears finishes before the win is reported.
            GameSounds.getSingleton().stopClockTicking();
            GameSounds.getSingleton().stopMusic();
            GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_win);
            GameState.doGameWin(this.score, this.levelScore, this.getGameTime(),
                    this.cursorMoves, this.clockwiseRotateCount,
                    this.counterClockwiseRotateCount, this.highestCombo);
        }

        // render enemies
        if (this.isEnemyOnScreen()) {
            // For the first 2 s of each enemy interval, a greyscale spiral and the world's demon
            // are drawn over the board.
            BoardResources.getSingleton().sprite_spiral.setRotation((int) (GlobalResources.getTimeCycle(5000) * 360));
            BoardResources.getSingleton().sprite_spiral.Render(pCanvas,
                    pCanvas.getWidth() >> 1, pCanvas.getHeight() >> 1,
                    this.paint_spiral);

            // get this world's Demon
            Demon demon = null;
            switch (GameState.getWorld()) {
            case 0:
                demon = Demon_World01.getSingleton();
                break;
            case 1:
                demon = Demon_World02.getSingleton();
                break;
            case 2:
                demon = Demon_World03.getSingleton();
                break;
            case 3:
                demon = Demon_World04.getSingleton();
                break;
            case 4:
                demon = Demon_World05.getSingleton();
                break;
            case 5:
                demon = Demon_World06.getSingleton();
                break;
            case 6:
                demon = Demon_World07.getSingleton();
                break;
            case 7:
                demon = Demon_World08.getSingleton();
                break;
            case 8:
                demon = Demon_World09.getSingleton();
                break;
            case 9:
                demon = Demon_World10.getSingleton();
                break;
            }

            demon.getSprite().Render(pCanvas, pCanvas.getWidth() >> 1,
                    pCanvas.getHeight() - 1);

            // Runs once per appearance: plays the demon's sound, rolls world 9's effect and sets
            // up webs, and arms the end-of-effect latch.
            if (this.bossInitialised == false) {
                this.bossInitialised = true;
                this.bossDeinitialised = false;
                demon.playSound();

                // the last world picks a random enemy effect each time
                if (GameState.getWorld() == 9) {
                    switch (GlobalResources.getSingleton().random.nextInt(9)) {
                    case 0:
                        this.enemyEffect = EnemyEffect.ROTATE_BLOCKS;
                        break;
                    case 1:
                        this.enemyEffect = EnemyEffect.BLIND_BLOCKS;
                        break;
                    case 2:
                        this.enemyEffect = EnemyEffect.DESTROY_THREEBLOCK_SETUPS;
                        break;
                    case 3:
                        this.enemyEffect = EnemyEffect.WEBS;
                        break;
                    case 4:
                        this.enemyEffect = EnemyEffect.SPIN;
                        break;
                    case 5:
                        this.enemyEffect = EnemyEffect.LOCK_HELPERS_OUT;
                        break;
                    case 6:
                        this.enemyEffect = EnemyEffect.RANDOM_ROCK_BLOCKS;
                        break;
                    case 7:
                        this.enemyEffect = EnemyEffect.STEAL_TIME;
                        break;
                    case 8:
                        this.enemyEffect = EnemyEffect.REVERSE_ROTATION;
                        break;
                    }
                }

                // init enemy effect
                if (this.enemyEffect == EnemyEffect.WEBS) {
                    // Each web is reset to full size at a random offset of 0 to 223 px (7 x 32) in
                    // x and y from the top-left corner of the block grid.
                    for (int i = 0; i < this.webs.length; ++i) {
                        this.webs[i].setVisible(true);
                        this.webs[i].setScale(1);
                        this.webs[i]
                                .setPos(boardX + blocksX
                                        + GlobalResources.getSingleton().random.nextInt(blockPitch * 7),
                                        boardY + blocksY
                                                + GlobalResources.getSingleton().random.nextInt(blockPitch * 7));
                    }
                }
            }
        } else
            this.bossInitialised = false;

        // calculate enemy effect
        if (!bossDeinitialised && !isGameUnderEnemyInfluence()) {
            // Runs once, when the influence window ends after an appearance; these effects act at
            // its end rather than during it.
            bossDeinitialised = true;

            if (this.enemyEffect == EnemyEffect.REVERSE_ROTATION) {
                GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_explode);
            } else if (this.enemyEffect == EnemyEffect.RANDOM_ROCK_BLOCKS) {
                GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_demon_off);

                // The five distinct cells explode and turn into ROCK blocks when the clearing
                // animation ends. clearMatches only runs in READY, so it cannot overwrite these
                // nextBlockType values in the meantime.
                int[] blockIndices = this.getRandomBlockIndices(5);
                for (int i = 0; i < blockIndices.length; ++i) {
                    this.blocks[blockIndices[i]].setExploding(true);
                    this.blocks[blockIndices[i]].nextBlockType = Block.ROCK;
                }
                this.setAnimationState(AnimationState.CLEARING_BLOCKS);
            } else if (this.enemyEffect == EnemyEffect.STEAL_TIME) {
                GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_demon_off);
                // Takes 10% of the enemy interval from the clock: with a 20 s interval, 2000 ms
                // are added to game time.
                stealTime((int) ((enemyTimeout * 1000) * .1f));
            } else if (this.enemyEffect == EnemyEffect.DESTROY_THREEBLOCK_SETUPS) {
                GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_demon_off);
                // Rerolls the cells of every run of three or more until none is left on the board.
                jumbleBlockMatches(3);
            }
        }

        // first play tutorial
        if (GameSettings.getSingleton().tutorial_seen_first_play == false) {
            // The tutorials form one else-if chain, so at most one message box opens per frame.
            // Each seen-flag is saved before its box shows, so a page appears once across
            // sessions; the first-play and mana pages advance when MessageBox reports BUTTON1.
            GameSettings.getSingleton().tutorial_seen_first_play = true;
            GameSettings.getSingleton().save();

            this.showingFirstPlayTutorialPage = 0;
            this.paused = true;
            MessageBox.Create(GlobalResources.getSingleton().font_main,
                    GlobalResources.getSingleton().messageBox, GameState.getVempireResources(),
                    R.string.GAME_INTRO, R.string.CONTINUE);
        } else if (this.showingFirstPlayTutorialPage == 0
                && MessageBox.getButtonSelected() == MessageBox.ButtonSelected.BUTTON1) {
            this.showingFirstPlayTutorialPage = 1;
            this.paused = true;
            MessageBox.Create(GlobalResources.getSingleton().font_main,
                    GlobalResources.getSingleton().messageBox, GameState.getVempireResources(),
                    R.string.GAME_INTRO2, R.string.CONTINUE);
        } else if (this.showingFirstPlayTutorialPage == 1
                && MessageBox.getButtonSelected() == MessageBox.ButtonSelected.BUTTON1) {
            this.showingFirstPlayTutorialPage = 2;
            this.paused = true;
            MessageBox.Create(GlobalResources.getSingleton().font_main,
                    GlobalResources.getSingleton().messageBox, GameState.getVempireResources(),
                    R.string.GAME_INTRO3, R.string.CONTINUE);
        } else if (this.getPurpleLiquidLevel() >= .5f
                && GameSettings.getSingleton().tutorial_seen_purple_tube == false) {
            GameSettings.getSingleton().tutorial_seen_purple_tube = true;
            GameSettings.getSingleton().save();

            this.paused = true;
            MessageBox.Create(GlobalResources.getSingleton().font_main,
                    GlobalResources.getSingleton().messageBox, GameState.getVempireResources(),
                    R.string.ENEMIES_INTRO, R.string.CONTINUE);
        } else if (this.showingManaTutorialPage == 0) {
            // clearMatches sets this page to 0 the first time a mana block explodes; two pages
            // follow.
            this.showingManaTutorialPage++;
            this.paused = true;
            MessageBox.Create(GlobalResources.getSingleton().font_main,
                    GlobalResources.getSingleton().messageBox, GameState.getVempireResources(),
                    R.string.CREATURES_INTRO, R.string.CONTINUE);
        } else if (this.showingManaTutorialPage == 1
                && MessageBox.getButtonSelected() == MessageBox.ButtonSelected.BUTTON1) {
            this.showingManaTutorialPage++;
            this.paused = true;
            MessageBox.Create(GlobalResources.getSingleton().font_main,
                    GlobalResources.getSingleton().messageBox, GameState.getVempireResources(),
                    R.string.CREATURES_INTRO2, R.string.CONTINUE);
        }

    }

    private char[] text_money;

    // ******************************************************************************
    //
    // private machinery
    //
    // ******************************************************************************

    private void setCursor(int pIndex) {
        // cursorMoves counts only real moves, so tapping the square already selected isn't
        // counted.
        if (this.cursor != pIndex) {
            this.cursor = pIndex;
            ++this.cursorMoves;
        }
    }

    // ******************************************************************************
    //
    // public interface
    //
    // ******************************************************************************

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Taps are ignored while animating. A tap on the board picks the 2x2 square whose centre
        // is nearest: subtracting half a pitch before dividing means a tap 70 px into the grid
        // gives (70-16)/32 = 1, the square over columns 1 and 2 centred at 64 px. Clamping to 0..5
        // keeps the square inside the grid.
        if (this.animationState == AnimationState.READY) {
            this.bitmapButton_left.onTouch(v, event);
            this.bitmapButton_right.onTouch(v, event);
            this.bitmapButton_web_button.onTouch(v, event);

            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && event.getX() >= boardX + blocksX
                    && event.getX() <= boardX + blocksX + blockPitch * 7
                    && event.getY() >= boardY + blocksY
                    && event.getY() <= boardY + blocksY + blockPitch * 7) {
                int cx = (int) ((event.getX() - blocksX - boardX - (blockPitch >> 1)) / blockPitch), cy = (int) ((event
                        .getY() - blocksY - boardY - (blockPitch >> 1)) / blockPitch);

                if (cx < 0)
                    cx = 0;
                else if (cx > 5)
                    cx = 5;
                if (cy < 0)
                    cy = 0;
                else if (cy > 5)
                    cy = 5;

                setCursor(cy * 7 + cx);
            }
        }

        // Always reports the event as handled.
        return true;
    }

    /**
     * Handles key-down only. MENU pauses. In test mode BACK and SEARCH set the score to the
     * target, which wins on the next READY frame, and the d-pad, Q, W and SPACE drive the cursor,
     * the rotations and web zapping. Outside test mode SEARCH, the d-pad, Q, W and SPACE are
     * consumed with no effect; other keys return false.
     */
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (GameState.getActivity().isTestModeEnabled()
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                this.score = levelScore;
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                pauseGame();
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                if (GameState.getActivity().isTestModeEnabled())
                    this.score = levelScore;
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (GameState.getActivity().isTestModeEnabled())
                    this.cursorLeft();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if (GameState.getActivity().isTestModeEnabled())
                    this.cursorRight();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (GameState.getActivity().isTestModeEnabled())
                    this.cursorUp();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (GameState.getActivity().isTestModeEnabled())
                    this.cursorDown();
                return true;
            }

            else if (keyCode == KeyEvent.KEYCODE_Q) {
                if (GameState.getActivity().isTestModeEnabled())
                    this.rotateCounterclockwise();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_W) {
                if (GameState.getActivity().isTestModeEnabled())
                    this.rotateClockwise();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                if (GameState.getActivity().isTestModeEnabled())
                    this.zapWeb();
                return true;
            }

        }

        return false;
    }

    /**
     * The left button turns counter-clockwise and the right one clockwise. Only the two rotate
     * buttons return true; the web button zaps a web but returns false, as does any other button.
     */
    @Override
    public boolean onClick(Button button) {
        boolean clicked = true;

        if (button == this.bitmapButton_left)
            rotateCounterclockwise();
        else if (button == this.bitmapButton_right)
            rotateClockwise();
        else if (button == this.bitmapButton_web_button) {
            zapWeb();
            clicked = false;
        } else
            clicked = false;

        return clicked;
    }

    /**
     * Opens the pause box once; Render then holds the clock until MessageBox.active goes false.
     */
    public void pauseGame() {
        if (!paused) {
            paused = true;
            MessageBox.Create(
                    GlobalResources.getSingleton().font_main,
                    GlobalResources.getSingleton().messageBox,
                    GameState.getVempireResources(),
                    R.string.PAUSE,
                    R.string.CONTINUE, R.string.EXIT);
        }
    }

    /**
     * Moves the cursor one column left (x - 1) unless it is already at column 0, and plays the
     * move sound.
     */
    public void cursorDown() {
        if (this.animationState == AnimationState.READY
                && getBlockX(cursor) > 0) {
            setCursor(getBlockIndex(getBlockX(cursor) - 1, getBlockY(cursor)));
            GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_move);
        }
    }

    /**
     * Moves one column right, stopping at column 5 so the square's right half stays on the board.
     */
    public void cursorUp() {
        if (this.animationState == AnimationState.READY
                && getBlockX(cursor) < 5) {
            setCursor(getBlockIndex(getBlockX(cursor) + 1, getBlockY(cursor)));
            GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_move);
        }
    }

    /**
     * Moves one row up (y - 1), stopping at row 0.
     */
    public void cursorLeft() {
        if (this.animationState == AnimationState.READY
                && getBlockY(cursor) > 0) {
            setCursor(getBlockIndex(getBlockX(cursor), getBlockY(cursor) - 1));
            GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_move);
        }
    }

    /**
     * Moves one row down, stopping at row 5 so the square's lower half stays on the board.
     */
    public void cursorRight() {
        if (this.animationState == AnimationState.READY
                && getBlockY(cursor) < 5) {
            setCursor(getBlockIndex(getBlockX(cursor), getBlockY(cursor) + 1));
            GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_move);
        }
    }

    /**
     * Starts a turn if the board is READY and none of the four cells is IRON. Under
     * REVERSE_ROTATION the turn goes the other way but still counts as clockwise in the stats. Any
     * rotation resets the combo multiplier to 1; the block swap happens in Render when the
     * animation ends.
     */
    public void rotateClockwise() {
        // IRON blocks can't be rotated
        if (this.animationState == AnimationState.READY
                && this.blocks[getBlockIndexCursorTL()].getBlockType() != Block.IRON
                && this.blocks[getBlockIndexCursorTR()].getBlockType() != Block.IRON
                && this.blocks[getBlockIndexCursorBL()].getBlockType() != Block.IRON
                && this.blocks[getBlockIndexCursorBR()].getBlockType() != Block.IRON) {
            this.setAnimationState(AnimationState.ROTATING_CLOCKWISE);
            if (isGameUnderEnemyInfluence()
                    && enemyEffect == EnemyEffect.REVERSE_ROTATION)
                setAnimationState(AnimationState.ROTATING_COUNTERCLOCKWISE);
            GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_rotate);
            multiplier = 1;
            showButtonHighlights = false;
            clockwiseRotateCount++;
        }
    }

    /**
     * Mirror of rotateClockwise: same IRON and READY checks, and REVERSE_ROTATION turns it
     * clockwise instead.
     */
    public void rotateCounterclockwise() {
        if (this.animationState == AnimationState.READY
                && this.blocks[getBlockIndexCursorTL()].getBlockType() != Block.IRON
                && this.blocks[getBlockIndexCursorTR()].getBlockType() != Block.IRON
                && this.blocks[getBlockIndexCursorBL()].getBlockType() != Block.IRON
                && this.blocks[getBlockIndexCursorBR()].getBlockType() != Block.IRON) {
            this.setAnimationState(AnimationState.ROTATING_COUNTERCLOCKWISE);
            if (isGameUnderEnemyInfluence()
                    && enemyEffect == EnemyEffect.REVERSE_ROTATION)
                setAnimationState(AnimationState.ROTATING_CLOCKWISE);
            GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_rotate);
            multiplier = 1;
            showButtonHighlights = false;
            counterClockwiseRotateCount++;
        }
    }

    /**
     * Each call acts on the first visible web only: its scale drops by 0.3, and once below 0.5 it
     * is hidden instead. From full size that is 1.0 to 0.7, then 0.7 to 0.4, then hidden on the
     * third call.
     */
    public void zapWeb() {
        for (int i = 0; i < this.webs.length; ++i) {
            if (this.webs[i].isVisible()) {
                if (webs[i].getScale() < .5f) {
                    webs[i].setVisible(false);
                    GameSounds.getSingleton().playSound(
                            GameSounds.getSingleton().sound_web_erase);
                } else
                    webs[i].setScale(webs[i].getScale() - .3f);
                break;
            }
        }
    }

    // ******************************************************************************
    //
    // board functions
    //
    // ******************************************************************************

    private void setAnimationState(AnimationState state) {
        // Every animation measures its progress from this timestamp, so setting a state again
        // restarts its timer.
        animateStartTime = System.currentTimeMillis();
        animationState = state;
    }

    /**
     * Row-major conversion for the 7x7 grid with no bounds check; callers clamp coordinates or
     * check the resulting index.
     */
    int getBlockIndex(int x, int y) {
        return y * 7 + x;
    }

    int getBlockX(int i) {
        return i % 7;
    }

    int getBlockY(int i) {
        return i / 7;
    }

    /**
     * Coordinates outside the grid give Block.NONE, so the match scans and bomb checks can look
     * past the edges without index errors.
     */
    int getBlockType(int x, int y) {
        return x < 0 || x > 6 || y < 0 || y > 6 ? Block.NONE : blocks[y * 7
                + x].getBlockType();
    }

    /**
     * The cursor is the top-left cell of the 2x2 square, and the other cells are +1, +7 and +8.
     * Cursor x and y stay within 0..5, so the largest, 40 + 8 = 48, is the last cell.
     */
    int getBlockIndexCursorTL() {
        return cursor;
    }

    int getBlockIndexCursorTR() {
        return cursor + 1;
    }

    int getBlockIndexCursorBL() {
        return cursor + 7;
    }

    int getBlockIndexCursorBR() {
        return cursor + 8;
    }

    /**
     * Weighted pick: draw below probabilitiesSum and walk the running total of weights. With
     * weights 10, 20, 30 and a draw of 25, the totals 10 then 30 stop at type 1. A draw past every
     * earlier total lands on the last type without checking its weight. probabilitiesSum must be
     * positive, since Random.nextInt throws otherwise.
     */
    public int getRandBlock() {
        int rand = GlobalResources.getSingleton().random.nextInt(this.probabilitiesSum);

        // falls through to the last block type if no earlier one is picked
        int block = -1, total = 0;
        for (block = 0; block < this.blockProbabilities.length - 1; ++block) {
            total += this.blockProbabilities[block];
            if (rand < total)
                break;
        }

        return block;
    }

    /**
     * Redraws until the type differs from notThis, so a rerolled cell always changes type.
     */
    public int getRandBlock(int notThis) {
        // don't return this block
        int block = notThis;
        while (block == notThis)
            block = this.getRandBlock();
        return block;
    }

    /**
     * Returns distinct cell indices by redrawing any repeat; numIndices must not exceed the 49
     * cells, or the redraw loop cannot end.
     */
    public int[] getRandomBlockIndices(int numIndices) {
        int[] blockIndices = new int[numIndices];

        for (int i = 0; i < blockIndices.length; ++i) {
            boolean repeat = true;
            int blockIndex = 0;

            while (repeat) {
                blockIndex = GlobalResources.getSingleton().random.nextInt(this.blocks.length);

                repeat = false;
                for (int j = 0; j < i; ++j) {
                    if (blockIndices[j] == blockIndex)
                        repeat = true;
                }
            }

            blockIndices[i] = blockIndex;
        }

        return blockIndices;
    }

    /**
     * True in the opening part of each enemy interval after the first, before 120000 ms of game
     * time. The part lasts 7 s for SPIN, 10 s for REVERSE_ROTATION, 2.5 s for RANDOM_ROCK_BLOCKS
     * and DESTROY_THREEBLOCK_SETUPS, 4 s for STEAL_TIME and 5 s otherwise. With a 20 s interval
     * and SPIN that covers 20001-26999 ms, 40000-46999 ms and so on.
     */
    public boolean isGameUnderEnemyInfluence() {
        long currentTime = getGameTime();

        long durationOfDemonEffect = 5000;
        if (this.enemyEffect == EnemyEffect.SPIN)
            durationOfDemonEffect = 7000;
        else if (this.enemyEffect == EnemyEffect.REVERSE_ROTATION)
            durationOfDemonEffect = 10000;
        else if (this.enemyEffect == EnemyEffect.RANDOM_ROCK_BLOCKS)
            durationOfDemonEffect = 2500;
        else if (this.enemyEffect == EnemyEffect.STEAL_TIME)
            durationOfDemonEffect = 4000;
        else if (this.enemyEffect == EnemyEffect.DESTROY_THREEBLOCK_SETUPS)
            durationOfDemonEffect = 2500;

        return currentTime > enemyTimeout * 1000 && currentTime < 120000
                && currentTime % ((enemyTimeout) * 1000) < durationOfDemonEffect;
    }

    /**
     * Same schedule, but only the first 2 s of each interval, when the demon is drawn and its
     * start-up runs.
     */
    public boolean isEnemyOnScreen() {
        long currentTime = getGameTime();

        return currentTime > enemyTimeout * 1000 && currentTime < 120000
                && currentTime % ((enemyTimeout) * 1000) < 2000;
    }

    public boolean areHelpersLockedOut() {
        return enemyEffect == EnemyEffect.LOCK_HELPERS_OUT
                && isGameUnderEnemyInfluence();
    }

    // returns true if found any matches
    public boolean getMatches(int minMatchLength) {
        // Run-length scan: walk each column, extending a run while the next cell matches; when it
        // breaks, write the current id into the run's cells if the run is long enough, else 0.
        // Rows are scanned the same way. A column A,A,A,A,B,C,C with minimum 4 marks cells 0-3 and
        // zeroes 4-6. Every cell is rewritten on each call, and ROCK and IRON match like any type.
        boolean anyMatches = false;

        // find matches
        int matchid = 1;
        for (int x = 0; x < 7; ++x) {
            int matchlength = 1;
            for (int y = 0; y < 6; ++y) {
                if (getBlockType(x, y) != getBlockType(x, y + 1)) {
                    for (int yy = 0; yy < matchlength; ++yy)
                        blockMatchesVert[getBlockIndex(x, y - yy)] = matchlength >= minMatchLength ? matchid
                                : 0;
                    if (matchlength > 1)
                        ++matchid;
                    matchlength = 1;
                } else {
                    ++matchlength;
                }
            }
            // The run still open at the column end is written after the loop.
            for (int yy = 0; yy < matchlength; ++yy)
                blockMatchesVert[getBlockIndex(x, 6 - yy)] = matchlength >= minMatchLength ? matchid
                        : 0;
            if (matchlength >= 4)
                ++matchid;
        }
        for (int y = 0; y < 7; ++y) {
            int matchlength = 1;
            for (int x = 0; x < 6; ++x) {
                if (getBlockType(x, y) != getBlockType(x + 1, y)) {
                    for (int xx = 0; xx < matchlength; ++xx)
                        blockMatchesHorz[getBlockIndex(x - xx, y)] = matchlength >= minMatchLength ? matchid
                                : 0;
                    if (matchlength > 1)
                        ++matchid;
                    matchlength = 1;
                } else {
                    ++matchlength;
                }
            }
            for (int xx = 0; xx < matchlength; ++xx)
                blockMatchesHorz[getBlockIndex(6 - xx, y)] = matchlength >= minMatchLength ? matchid
                        : 0;
            if (matchlength >= 4)
                ++matchid;
        }

        // return true if any matches were found
        for (int i = 0; i < this.blocks.length; ++i) {
            if (blockMatchesHorz[i] != 0 || blockMatchesVert[i] != 0) {
                anyMatches = true;
                break;
            }
        }
        return anyMatches;
    }

    /**
     * Called every READY frame from Render. It marks matched cells exploding, computes fall
     * distances and queues replacement types, then handles mana and helpers, bombs, money, score
     * and the mana tutorial. Any explosion it flags takes effect when Render settles the board.
     */
    public void clearMatches() {
        this.getMatches(4);

        // assign explosions
        boolean didExploberation = false;
        for (int x = 0; x < 7; ++x) {
            int numToFall = 0;
            // Bottom-up, numToFall counts the exploding matched cells found so far in the column;
            // each surviving block adds that count to falling. If y 5 and y 6 explode, the block
            // at y 4 gets falling 2. Every cell also gets a fresh nextBlockType, which an
            // exploding cell takes when the clear ends.
            for (int y = 6; y >= 0; --y) {
                int blockIndex = this.getBlockIndex(x, y);
                if ((blockMatchesHorz[blockIndex] > 0 || blockMatchesVert[blockIndex] > 0)
                        && this.blocks[blockIndex].getBlockType() != Block.ROCK
                        && this.blocks[blockIndex].getBlockType() != Block.IRON) {
                    ++numToFall;
                    this.blocks[blockIndex].setExploding(true);
                    didExploberation = true;
                }

                this.blocks[blockIndex].nextBlockType = this.getRandBlock();

                if (!this.blocks[blockIndex].isExploding())
                    this.blocks[blockIndex].falling += numToFall;
            }
        }
        if (didExploberation) {
            setAnimationState(AnimationState.CLEARING_BLOCKS);
            GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_explode);
        }

        // did other exploding busy work
        boolean goldExploded = false, greenManaExploded = false, blueManaExploded = false, whiteManaExploded = false;
        int numToExplode = 0;
        // Counts every cell now exploding, including any flagged before this call, and notes
        // whether gold or each mana colour is among them.
        for (int i = 0; i < this.blocks.length; ++i) {
            if (this.blocks[i].isExploding()) {
                ++numToExplode;

                switch (this.blocks[i].getBlockType()) {
                case Block.GOLD: // money
                    goldExploded = true;
                    this.text_money = null;
                    break;
                case Block.TUBE: // green mana
                    greenManaExploded = true;
                    break;
                case Block.CONICAL_FLASK: // blue mana
                    blueManaExploded = true;
                    break;
                case Block.ROUND_FLASK: // white mana
                    whiteManaExploded = true;
                    break;
                }
            }
        }

        int numGoldProc = 0;
        // During LOCK_HELPERS_OUT no mana is recorded, no helper fires and helper lifetimes aren't
        // checked.
        if (areHelpersLockedOut() == false) {
            // minions
            if (numToExplode > 0) {
                // Two-step summon: an explosion with no stage-1 flag set records which mana
                // colours blew up. The next explosion pairs with them in the order below; the
                // first owned helper that matches is summoned, and all flags clear whether or not
                // one came.
                if (!greenManaStage1 && !blueManaStage1 && !whiteManaStage1) {
                    greenManaStage1 = greenManaExploded;
                    blueManaStage1 = blueManaExploded;
                    whiteManaStage1 = whiteManaExploded;
                } else {
                    if (this.greenManaStage1 && greenManaExploded
                            && GameSettings.getSingleton().helperPurchased[Shop.BLOB]) {
                        minion = Shop.BLOB; // summon blob
                        minionInitialised = false;
                    } else if (this.blueManaStage1 && greenManaExploded
                            && GameSettings.getSingleton().helperPurchased[Shop.DEVILEENO]) {
                        minion = Shop.DEVILEENO; // summon devileeno
                        minionInitialised = false;
                    } else if (this.blueManaStage1 && blueManaExploded
                            && GameSettings.getSingleton().helperPurchased[Shop.ZOMBIE]) {
                        minion = Shop.ZOMBIE; // summon zombie
                        minionInitialised = false;
                    } else if (this.whiteManaStage1 && whiteManaExploded
                            && GameSettings.getSingleton().helperPurchased[Shop.PENDULO]) {
                        minion = Shop.PENDULO; // summon pendulo
                        minionInitialised = false;
                    } else if (this.whiteManaStage1 && greenManaExploded
                            && GameSettings.getSingleton().helperPurchased[Shop.FAIRY]) {
                        minion = Shop.FAIRY; // summon fairy
                        minionInitialised = false;
                    } else if (this.whiteManaStage1 && blueManaExploded
                            && GameSettings.getSingleton().helperPurchased[Shop.JEWELLER]) {
                        minion = Shop.JEWELLER; // summon jeweller
                        minionInitialised = false;
                    }

                    greenManaStage1 = blueManaStage1 = whiteManaStage1 = false;

                    // calculate double-mana bonus
                    if (minion != -1
                            && GameSettings.getSingleton().isArtefactEquipped(Artefacts.ROPE))
                        this.doubleMinion = GlobalResources.getSingleton().random
                                .nextInt(100) < 50;
                }
            }

            // Fires the pending helper effect. Cells flagged here keep the nextBlockType queued
            // above, so they refill in place rather than letting blocks drop; gold hit by BLOB,
            // DEVILEENO or ZOMBIE adds to numGoldProc.
            if (minionInitialised == false) {
                switch (minion) {
                case Shop.BLOB: // blob
                    showMinion(Shop.BLOB);
                    minionDuration = 3000;

                    int row = GlobalResources.getSingleton().random.nextInt(7);
                    for (int x = 0; x < 7; ++x) {
                        if (this.blocks[getBlockIndex(x, row)].getBlockType() == Block.GOLD)
                            ++numGoldProc;

                        this.blocks[getBlockIndex(x, row)].setExploding(true);
                    }
                    numToExplode += 7;
                    // A second run can come on a frame with no match, so the effect starts its own
                    // clearing.
                    setAnimationState(AnimationState.CLEARING_BLOCKS);
                    break;
                case Shop.DEVILEENO: // devil
                    showMinion(Shop.DEVILEENO);
                    minionDuration = 3000;

                    int[] randomBlockIndices = this.getRandomBlockIndices(10);

                    for (int i = 0; i < randomBlockIndices.length; ++i) {
                        if (this.blocks[randomBlockIndices[i]].getBlockType() == Block.GOLD)
                            ++numGoldProc;
                        this.blocks[randomBlockIndices[i]].setExploding(true);
                    }
                    setAnimationState(AnimationState.CLEARING_BLOCKS);
                    break;
                case Shop.ZOMBIE: // zombie
                    showMinion(Shop.ZOMBIE);
                    minionDuration = 3000;

                    int col = GlobalResources.getSingleton().random.nextInt(7);
                    for (int y = 0; y < 7; ++y) {
                        if (this.blocks[getBlockIndex(col, y)].getBlockType() == Block.GOLD)
                            ++numGoldProc;

                        this.blocks[getBlockIndex(col, y)].setExploding(true);
                    }
                    numToExplode += 7;
                    setAnimationState(AnimationState.CLEARING_BLOCKS);
                    break;
                case Shop.PENDULO: // pendulo
                    showMinion(Shop.PENDULO);
                    // Freezing stops game time, and helper lifetimes are measured in game time, so
                    // this 1000 ms lifetime only starts to run once the freeze ends.
                    minionDuration = 1000;
                    freezeTime();
                    break;
                case Shop.FAIRY: // fairy
                    showMinion(Shop.FAIRY);
                    minionDuration = 3000;

                    for (int i = 0; i < this.blocks.length; ++i) {
                        if (this.blocks[i].getBlockType() == Block.ROCK)
                            this.blocks[i].setBlockType(Block.GOLD);
                    }
                    break;
                case Shop.JEWELLER: // jeweller
                    showMinion(Shop.JEWELLER);
                    minionDuration = 3000;

                    for (int i = 0; i < this.blocks.length; ++i) {
                        if (this.blocks[i].getBlockType() == Block.IRON)
                            this.blocks[i].setBlockType(Block.DIAMOND);
                    }
                    break;
                }
            }

            // maintain minion effect lifetime
            if (minion >= 0
                    && getGameTime() - minionStartEffectTime > minionDuration) {
                // When the lifetime ends, a ROPE double re-arms the effect for the next call;
                // otherwise the helper is cleared.
                if (doubleMinion) {
                    minionInitialised = false;
                    doubleMinion = false;
                } else
                    minion = -1;
            }
        }

        // do bombs
        for (int y = 0; y < 7; ++y) {
            // A BOMB next to an exploding cell, horizontally or vertically, goes off too. The scan
            // is row-major, so a bomb set off here can trigger another one later in the scan, to
            // its right or below, but not one already passed.
            for (int x = 0; x < 7; ++x) {
                if (this.getBlockType(x, y) == Block.BOMB) {
                    boolean explode = false;

                    if (getBlockType(x - 1, y) != Block.NONE
                            && blocks[getBlockIndex(x - 1, y)].isExploding())
                        explode = true;
                    if (getBlockType(x + 1, y) != Block.NONE
                            && blocks[getBlockIndex(x + 1, y)].isExploding())
                        explode = true;
                    if (getBlockType(x, y - 1) != Block.NONE
                            && blocks[getBlockIndex(x, y - 1)].isExploding())
                        explode = true;
                    if (getBlockType(x, y + 1) != Block.NONE
                            && blocks[getBlockIndex(x, y + 1)].isExploding())
                        explode = true;

                    if (explode) {
                        this.blocks[getBlockIndex(x, y)].setExploding(true);
                        this.blocks[getBlockIndex(x, y)].nextBlockType = getRandBlock();
                    }
                }
            }
        }

        // do explode explodemines
        for (int y = 0; y < 7; ++y) {
            for (int x = 0; x < 7; ++x) {
                // Each exploding BOMB then sets off its eight surrounding cells with fresh
                // types.
                if (this.getBlockType(x, y) == Block.BOMB
                        && this.blocks[getBlockIndex(x, y)].isExploding()) {
                    // The index check keeps each neighbour within the array, and each struck cell
                    // gets its own random replacement.
                    int i = getBlockIndex(x - 1, y - 1);
                    if (i >= 0 && i < blocks.length) {
                        blocks[i].setExploding(true);
                        blocks[i].nextBlockType = getRandBlock();
                    }

                    i = getBlockIndex(x, y - 1);
                    if (i >= 0 && i < blocks.length) {
                        blocks[i].setExploding(true);
                        blocks[i].nextBlockType = getRandBlock();
                    }

                    i = getBlockIndex(x + 1, y - 1);
                    if (i >= 0 && i < blocks.length) {
                        blocks[i].setExploding(true);
                        blocks[i].nextBlockType = getRandBlock();
                    }

                    i = getBlockIndex(x - 1, y);
                    if (i >= 0 && i < blocks.length) {
                        blocks[i].setExploding(true);
                        blocks[i].nextBlockType = getRandBlock();
                    }

                    i = getBlockIndex(x + 1, y);
                    if (i >= 0 && i < blocks.length) {
                        blocks[i].setExploding(true);
                        blocks[i].nextBlockType = getRandBlock();
                    }

                    i = getBlockIndex(x - 1, y + 1);
                    if (i >= 0 && i < blocks.length) {
                        blocks[i].setExploding(true);
                        blocks[i].nextBlockType = getRandBlock();
                    }

                    i = getBlockIndex(x, y + 1);
                    if (i >= 0 && i < blocks.length) {
                        blocks[i].setExploding(true);
                        blocks[i].nextBlockType = getRandBlock();
                    }

                    i = getBlockIndex(x + 1, y + 1);
                    if (i >= 0 && i < blocks.length) {
                        blocks[i].setExploding(true);
                        blocks[i].nextBlockType = getRandBlock();
                    }
                }
            }
        }

        // Money: one coin if any gold exploded in this pass, however many, plus one for each gold
        // cell hit by a row, column or random-cell helper.
        if (goldExploded)
            GameSettings.getSingleton().money++;
        GameSettings.getSingleton().money += numGoldProc;
        if (numGoldProc > 0)
            this.text_money = null;

        // Adds clear_points for this pass times the multiplier, which then rises. Five cells after
        // a rotation score 30 x 1 = 30, and a follow-up pass of four scores 20 x 2 = 40.
        // highestCombo keeps the largest multiplier reached.
        if (numToExplode > 0) {
            score += clear_points[numToExplode] * multiplier;
            multiplier++;

            if (multiplier > highestCombo)
                highestCombo = multiplier;
        }

        // PUMPKIN: with more than four cells exploding, nextInt(100) <= 15 gives a 16 in 100
        // chance to freeze the clock.
        if (numToExplode > 4
                && GameSettings.getSingleton().isArtefactEquipped(Artefacts.PUMPKIN)
                && GlobalResources.getSingleton().random.nextInt(100) <= 15)
            freezeTime();

        // combo tutorial
        if ((greenManaExploded || whiteManaExploded || blueManaExploded)
                && GameSettings.getSingleton().tutorial_seen_mana_combo == false) {
            GameSettings.getSingleton().tutorial_seen_mana_combo = true;
            GameSettings.getSingleton().save();

            this.showingManaTutorialPage = 0;
        }
    }

    /**
     * Moving startTime back makes game time jump forward by ms, which advances the clock hand, the
     * game-over point and the enemy intervals alike.
     */
    public void stealTime(int ms) {
        startTime -= ms;
    }

    /**
     * Marks the effect as fired so it won't repeat until re-armed, and starts both timers: wall
     * clock for the sprite and game time for the lifetime.
     */
    public void showMinion(int minion) {
        this.minionStartDisplayTime = System.currentTimeMillis();
        this.minionStartEffectTime = getGameTime();
        this.minion = minion;
        this.minionInitialised = true;
    }

    /**
     * Starts a 10 s freeze, during which Render halts the game clock; calling it again while
     * frozen restarts the 10 s from the new call.
     */
    public void freezeTime() {
        GameSounds.getSingleton().playSound(GameSounds.getSingleton().sound_clock_freeze);
        timeFrozen = true;
        freezeTime = System.currentTimeMillis();
    }

    /**
     * Snapshots the cells in runs of at least min_match_length, then rerolls each snapshotted cell
     * to a different type until getMatches finds no run of that length. newBoard uses 4 so the
     * board starts free of matches, and the DESTROY_THREEBLOCK_SETUPS effect uses 3.
     */
    public void jumbleBlockMatches(int min_match_length) {
        getMatches(min_match_length);
        for (int i = 0; i < blocks.length; ++i)
            blockMatchesComposite[i] = blockMatchesHorz[i] != 0
                    || blockMatchesVert[i] != 0;

        while (getMatches(min_match_length))
            for (int i = 0; i < blocks.length; ++i)
                if (blockMatchesComposite[i])
                    blocks[i].setBlockType(getRandBlock(blocks[i]
                            .getBlockType()));
    }

}
