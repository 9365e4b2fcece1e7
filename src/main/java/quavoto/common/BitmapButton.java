/*
 * Wraps Button with sprite drawing. The hit rectangle is built from the up sprite's size, offset
 * by its origin. While pressed it draws the down sprite, falling back to the up sprite when none
 * was given, at the centre of that rectangle. Press tracking and click dispatch stay in
 * Button.onTouch.
 */
package quavoto.common;

import android.graphics.Canvas;
import android.graphics.RectF;

public class BitmapButton extends Button {
    private Sprite sprite_up;
    private Sprite sprite_down;

    public BitmapButton(Sprite sprite, int x, int y){
        // Example: a 40x20 sprite with origin (-20,-10) placed at (100,50) yields
        // RectF(80,40,120,60), whose centre (100,50) is the point Render draws at.
        super(new RectF(
                sprite.getOriginX() + x, sprite.getOriginY() + y,
                sprite.getWidth() + x + sprite.getOriginX(), sprite.getHeight() + y + sprite.getOriginY()));
        sprite_up = sprite;
    }

    public BitmapButton(Sprite sprite_up, Sprite sprite_down, int x, int y){
        super(new RectF(
                sprite_up.getOriginX() + x, sprite_up.getOriginY() + y,
                sprite_up.getWidth() + x + sprite_up.getOriginX(), sprite_up.getHeight() + y + sprite_up.getOriginY()));
        this.sprite_up = sprite_up;
        this.sprite_down = sprite_down;
    }

    public Sprite getUpSprite() { return sprite_up; }
    public Sprite getDownSprite() { return sprite_down; }

    @Override
    public void setPos(int left, int top){
        // Only the up sprite's origin is subtracted; the down sprite's size and origin never
        // affect the rectangle.
        super.setPos(left - sprite_up.getOriginX(), top - sprite_up.getOriginY());
    }

    @Override
    public void Render(Canvas canvas){
        if (isVisible()) {
            if (isButtonDown() && sprite_down != null){ sprite_down.Render(canvas, (int)getRect().centerX(), (int)getRect().centerY()); }
            else { sprite_up.Render(canvas, (int)getRect().centerX(), (int)getRect().centerY()); }
        }
    }
}
