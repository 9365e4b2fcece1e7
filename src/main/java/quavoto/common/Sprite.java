/*
 * Base for frame-based sprites, holding the origin, rotation, scale and animation timing shared by
 * every subclass. Subclasses supply frame sizes, frame bitmaps and the five-argument Render. The
 * shorter Render overloads choose a frame and a paint and then delegate to it. Frame choice
 * depends on the animation type and on the time elapsed since setAnimationType last changed that
 * type.
 */
package quavoto.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Sprite {
    /**
     * Created on the first timed Render call with anti-aliasing on, then shared by all sprites.
     */
    private static Paint paint_default;
    protected int originX = 0;
    protected int originY = 0;
    protected int rotation = 0;
    protected float scale = 1f;


    public int getTimePerFrame() {
        return timePerFrame;
    }

    public void setTimePerFrame(int timePerFrame) {
        this.timePerFrame = timePerFrame;
    }

    /**
     * Used as a divisor when picking frames, so it must stay above zero.
     */
    protected int timePerFrame = 1; //un milliseconde altrimenti crash
    private long animationStart;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getOriginX() {
        return originX;
    }

    public int getOriginY() {
        return originY;
    }

    public void setOrigin(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public void setOriginToCentre() {
        this.originX = getWidth() >> 1;
        this.originY = getHeight() >> 1;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setAnimationType(AnimationType animationType) {
        // Setting the same type again keeps the current start time, so a running animation is not
        // restarted.
        if (animationType != this.animationType) {
            this.animationStart = System.currentTimeMillis();
            this.animationType = animationType;
        }
    }

    private AnimationType animationType = AnimationType.NONE;

    public void setAnimationSpeed(int fps) {
        // Integer division: 30 fps gives 33 ms per frame, and an fps of zero throws
        // ArithmeticException.
        timePerFrame = 1000 / fps;
    }

    public int getAnimationLength() {
        return getFrameCount() * getTimePerFrame();
    }

    public abstract int getWidth();

    public abstract int getWidth(int n);

    public abstract int getHeight();

    public abstract int getHeight(int n);

    public abstract void Render(Canvas canvas, int frame, int x, int y, Paint paint);

    public abstract int getFrameCount();

    public abstract Bitmap getFrame(int n);

    protected static Bitmap loadBitmapFromResource(Resources resources, int resourceId) {
        return BitmapFactory.decodeResource(resources, resourceId);
    }

    public void Render(Canvas canvas) {
        // Halves the canvas width and height to draw the current animation frame at the canvas
        // centre.
        Render(canvas, canvas.getWidth() >> 1, canvas.getHeight() >> 1);
    }

    public void Render(Canvas canvas, int x, int y) {
        if (paint_default == null) {
            paint_default = new Paint();
            paint_default.setAntiAlias(true);
        }
        int n = 0;
        switch (animationType) {
            default:
                break;
            case ONCE:
                // ONCE shows the frames in order, then falls back to frame 0 once the elapsed time
                // passes the last frame.
                n = (int) ((System.currentTimeMillis() - animationStart) / timePerFrame);
                if (n >= getFrameCount())
                    n = 0;
                break;
            case REPEAT:
                // REPEAT wraps around: with 100 ms per frame, 4 frames and 950 ms elapsed, 9 % 4
                // gives frame 1.
                n = (int) ((System.currentTimeMillis() - animationStart) / timePerFrame) % getFrameCount();
                break;
        }
        Render(canvas, n, x, y, paint_default);
    }

    public void Render(Canvas canvas, int frame, int x, int y) {
        Render(canvas, frame, x, y, paint_default);
    }

    public void Render(Canvas canvas, int x, int y, Paint paint) {
        // Always draws frame 0 with the given paint.
        Render(canvas, 0, x, y, paint);
    }

    public enum AnimationType {
        NONE, ONCE, REPEAT
    }

}
