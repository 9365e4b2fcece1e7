/*
 * Draws sprite frames cut from one decoded bitmap, with each frame a source rectangle inside it.
 * Each frame also has a destination size that starts as its source size, which Render combines
 * with the inherited origin, rotation and scale. resizeForRequirements can crop a frame to the
 * screen's aspect ratio and stretch its destination to fill the screen, while setScale multiplies
 * a frame's destination size.
 */
package quavoto.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class SingleBitmapSprite extends Sprite {
    /**
     * Shared by every instance and reset before each use in getFrame and Render, so drawing
     * allocates no new Rect.
     */
    private static Rect rect_dest = new Rect();

    private Rect[] offsets;
    private Point[] frameSizes;
    private Bitmap bitmap;
    private int maxWidth = 0;
    private int maxHeight = 0;
    public String name;

    public SingleBitmapSprite(Resources resources, int resourceId, Rect[] offsets) {
        bitmap = loadBitmapFromResource(resources, resourceId);
        // With no offsets the whole bitmap is a single frame; the clone is shallow, so Rect
        // objects stay shared with the caller until resizeForRequirements replaces one.
        if (offsets != null) this.offsets = offsets.clone();
        else this.offsets = new Rect[]{new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight())};

        enumerateFrameSizes();
    }

    /**
     * Null entries are skipped, which leaves a null destination size and has no effect on the
     * maximum width and height.
     */
    private void enumerateFrameSizes() {
        frameSizes = new Point[offsets.length];
        for (int i = 0; i < offsets.length; i++) {
            if (offsets[i] != null) {
                frameSizes[i] = new Point(offsets[i].width(), offsets[i].height());
                if (maxWidth < offsets[i].width())
                    maxWidth = offsets[i].width();
                if (maxHeight < offsets[i].height())
                    maxHeight = offsets[i].height();
            }
        }
    }

    //resize per risoluzione
    public float resizeForRequirements(int frame, ResourceRequirements rr) {
        //variabile aspetto: proporzioni, per confrontare sia la sorgente che il target
        float offAspect = offsets[frame].width() / (float) offsets[frame].height();
        float screenAspect = rr.screenWidth / (float) rr.screenHeight;
        // Example: a 200x100 frame (aspect 2.0) on a 480x272 screen (about 1.76) takes the first
        // branch, giving bestWidth 176, bestHeight 100 and bestScale 480/176, about 2.73.
        int bestWidth, bestHeight;
        float bestScale;
        //se l'aspetto dell'offset e' maggiore dello schermo si ritaglia in larghezza
        if (offAspect > screenAspect) {
            //aresto l'offset considerando la Y
            bestWidth = (int) (offsets[frame].height() * screenAspect);
            bestHeight = offsets[frame].height();
            bestScale = rr.screenWidth / (float) bestWidth;
        } else {
            //aresto l'offset considerando la X
            bestWidth = offsets[frame].width();
            bestHeight = (int) (offsets[frame].width() / screenAspect);
            bestScale = rr.screenHeight / (float) bestHeight;
        }

        //normalizzare il FrameSizes per lo scalare corretto
        frameSizes[frame].set(rr.screenWidth, rr.screenHeight);
        // Centres the cropped rectangle inside the old one: in the 200x100 example the left edge
        // moves in by 100-88=12 and the width becomes 176 pixels.
        offsets[frame] = new Rect(offsets[frame].left + (offsets[frame].width() >> 1) - (bestWidth >> 1), offsets[frame].top + (offsets[frame].height() >> 1) - (bestHeight >> 1), offsets[frame].left + (offsets[frame].width() >> 1) - (bestWidth >> 1) + bestWidth, offsets[frame].top + (offsets[frame].height() >> 1) - (bestHeight >> 1) + bestHeight);
        return bestScale;
    }

    public void setScale(int frame, float scale) {
        frameSizes[frame].set((int) (frameSizes[frame].x * scale), (int) (frameSizes[frame].y * scale));
    }

    @Override
    public int getHeight() {
        // Maximum frame size measured at construction; later cropping does not change it.
        return maxHeight;
    }

    @Override
    public int getWidth() {
        return maxWidth;
    }

    @Override
    public int getHeight(int frame) {
        return offsets[frame] == null ? 0 : offsets[frame].height();
    }

    @Override
    public int getWidth(int frame) {
        return offsets[frame] == null ? 0 : offsets[frame].width();
    }

    @Override
    public Bitmap getFrame(int frame) {
        // Copies one frame into a new bitmap of the frame's size that uses the source bitmap's
        // pixel config.
        rect_dest.set(0, 0, getWidth(frame), getHeight(frame));
        Bitmap newBitmap = Bitmap.createBitmap(getWidth(frame), getHeight(frame), bitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, offsets[frame], rect_dest, null);
        return newBitmap;
    }

    @Override
    public int getFrameCount() {
        return offsets.length;
    }

    @Override
    public void Render(Canvas canvas, int frame, int x, int y, Paint paint) {
        rect_dest.set(0, 0, frameSizes[frame].x, frameSizes[frame].y);
        // Subtracting the origin puts the sprite's origin on the point (x, y); rotation and scale
        // also pivot on (x, y).
        rect_dest.offsetTo(x - originX, y - originY);
        // Save and restore use the same condition so they stay paired, and the matrix is touched
        // only when a transform is set.
        if (rotation != 0 || scale != 1) canvas.save(Canvas.MATRIX_SAVE_FLAG);
        if (rotation != 0) canvas.rotate(rotation, x, y);
        if (scale != 1) canvas.scale(scale, scale, x, y);
        Rect rect_src = offsets[frame];
        canvas.drawBitmap(bitmap, rect_src, rect_dest, paint);
        if (rotation != 0 || scale != 1) canvas.restore();
    }
}
