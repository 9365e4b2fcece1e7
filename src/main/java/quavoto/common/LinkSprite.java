/*
 * Presents a contiguous range of another sprite's frames as a sprite of its own, shifting every
 * frame number by startFrame before passing it to the wrapped sprite. Width and height without a
 * frame number are the largest over the range. Rendering borrows the wrapped sprite: it swaps in
 * this sprite's scale, rotation and origin for one call, then puts the old values back. Several
 * views can thus share one sprite's bitmaps while each keeps its own transform.
 */
package quavoto.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class LinkSprite extends Sprite {
    private Sprite sprite;

    private int startFrame = 0;
    private int frameCount = 0;

    private int maxWidth = 0;
    private int maxHeight = 0;

    public LinkSprite(Sprite sprite, int startFrame){
        this.sprite  = sprite;
        this.startFrame = startFrame;
        this.frameCount = 1;
        // A single-frame view takes its size from that frame alone.
        maxWidth = sprite.getWidth(startFrame);
        maxHeight = sprite.getHeight(startFrame);
    }

    public LinkSprite(Sprite sprite, int startFrame, int frameCount){
        this.sprite  = sprite;
        this.startFrame = startFrame;
        this.frameCount = frameCount;
        // The sizes start at 0, so a frameCount of 0 leaves both maxima at 0.
        for (int i = startFrame; i < startFrame + frameCount; i++){
            if (maxWidth < sprite.getWidth(i)) { maxWidth = sprite.getWidth(i); }
            if (maxHeight < sprite.getHeight(i)) { maxHeight = sprite.getHeight(i); }
        }
    }

    @Override
    public void Render(Canvas canvas, int frameNumber, int x, int y, Paint paint) {
        float scale = sprite.scale;
        int rotation = sprite.rotation;
        int originX = sprite.originX;
        int originY = sprite.originY;

        sprite.scale = this.scale;
        sprite.rotation = this.rotation;
        sprite.originX = this.originX;
        sprite.originY = this.originY;

        sprite.Render(canvas, startFrame + frameNumber, x, y, paint);

        // Restores the saved values in reverse order so the wrapped sprite keeps its own transform
        // for other users.
        sprite.originY = originY;
        sprite.originX = originX;
        sprite.rotation = rotation;
        sprite.scale = scale;
    }

    @Override
    public int getHeight(){
        return  maxHeight;
    }

    @Override
    public int getWidth(){
        return maxWidth;
    }

    @Override
    public int getHeight(int frameNumber) {
        return sprite.getHeight(startFrame + frameNumber);
    }

    @Override
    public int getWidth(int frameNumber) {
        return sprite.getWidth(startFrame + frameNumber);
    }

    @Override
    public int getFrameCount() {
        return frameCount;
    }

    @Override
    public Bitmap getFrame(int frameNumber) {
        return sprite.getFrame(startFrame + frameNumber);
    }
}
