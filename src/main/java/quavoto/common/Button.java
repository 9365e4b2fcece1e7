/*
 * Implements a rectangular touch button drawn as a translucent rounded box with a lighter outline.
 * Geometry lives in three rectangles: the visible rect, an inset rect for the fill and a touch
 * rect scaled around the centre. Every geometry setter recomputes the latter two through
 * calcSmallRect. Instances act as View.OnTouchListener: onTouch tracks a press from down through
 * move to up. On release inside the touch rect it plays the optional click sound and calls the
 * OnClickListener.
 */
package quavoto.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class Button implements View.OnTouchListener {

    /**
     * These three paints are static: the first constructor call creates them and every later
     * button reuses them.
     */
    static Paint paint_buttonUp = null;
    static Paint paint_buttonDown = null;
    static Paint paint_outline = null;

    private RectF rectF; // The button's rectangle
    private RectF smallRect; // The button's rectangle inset inside the outline
    private boolean visible = true;

    private boolean buttonDown = false;

    protected RectF touchRect;
    private float touchRectBoost; // Scales the touch area around the button's centre
    /**
     * downX of NaN means the last press did not start on this button: no touchRect contains it.
     */
    private float downX = Float.NaN, downY;
    public Button(){
        create();
        setRect(0, 0, 50, 25);
    }

    public Button(RectF rect){
        create();
        setRect(rect);
    }

    private void create(){
        if (paint_buttonUp == null) {
            paint_buttonUp = new Paint();
            paint_buttonUp.setARGB(64, 0, 0, 0);
            paint_buttonUp.setAntiAlias(true);

            paint_buttonDown = new Paint();
            paint_buttonDown.setARGB(128, 0, 0, 0);
            paint_buttonDown.setAntiAlias(true);

            paint_outline = new Paint();
            paint_outline.setARGB(128, 255, 255, 255);
            paint_outline.setAntiAlias(true);
        }

        rectF = new RectF();
        smallRect = new RectF();
        touchRect = new RectF();
        // The click sound stays off until setClickSound supplies a player.
        soundPlayer = null;
        // A boost of 1 makes the touch rect equal to the visible rect.
        touchRectBoost = 1;
    }

    public boolean isVisible(){ return visible; }
    public void setVisible(boolean visible){ this.visible = visible; }
    public RectF getRect(){ return rectF; }
    public int getWidth(){ return (int)getRect().width(); }
    public int getHeight(){ return (int)getRect().height(); }
    public void setRect(RectF rect){
        this.rectF.set(rect);
        calcSmallRect();
    }
    public void setRect(int left, int top, int right, int bottom){
        this.rectF.set(left, top, right, bottom);
        calcSmallRect();
    }
    public void setPos(int left, int top){
        rectF.offsetTo(left, top);
        calcSmallRect();
    }
    public void setPos(float x, float y){
        setPos((int)x, (int)y);
    }
    public void setTouchRectBoost(float scale){
        touchRectBoost = scale;
        calcSmallRect();
    }
    public int getLeft(){
        return (int)getRect().left;
    }
    public int getTop(){
        return (int)getRect().top;
    }
    public int getRight(){
        return (int)getRect().right;
    }
    public int getBottom(){
        return (int)getRect().bottom;
    }
    public int getCentreX(){
        return (int)getRect().centerX();
    }
    public int getCentreY(){
        return (int)getRect().centerY();
    }

    private void calcSmallRect(){
        // The inset is 3 pixels per side, so a 50x25 button at the origin gets a fill rect of
        // (3,3,47,22). The touch rect keeps the centre and scales both sides by touchRectBoost:
        // with boost 1.5 the same button accepts touches in (-12.5,-6.25,62.5,31.25).
        smallRect.set(rectF.left + 3, rectF.top + 3, rectF.right - 3, rectF.bottom - 3);
        touchRect.set(rectF.centerX() - (rectF.width() * touchRectBoost / 2), rectF.centerY() - (rectF.height() * touchRectBoost / 2),
                rectF.centerX() + (rectF.width() * touchRectBoost / 2), rectF.centerY() + (rectF.height() * touchRectBoost / 2));
    }

    public int clickSoundId;
    public SoundPlayer soundPlayer;
    public void setClickSound(SoundPlayer soundPlayer, int soundId){
        this.soundPlayer = soundPlayer;
        clickSoundId = soundId;
    }

    protected boolean isButtonDown(){ return  buttonDown; }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }
    private OnClickListener onClickListener = null;

    public void Render(Canvas canvas){
        if (visible) {
            // Recomputed each frame so the inset rect follows any direct change made to the RectF
            // returned by getRect.
            calcSmallRect();
            canvas.drawRoundRect (getRect(), 5, 5, Button.paint_outline);
            canvas.drawRoundRect (smallRect, 5, 5, buttonDown ? Button.paint_buttonDown : Button.paint_buttonUp);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (visible) {

            // On touch down
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Returning true claims the gesture. A press that starts outside sets downX to
                // NaN, so no contains test passes and later MOVE and UP events are ignored by this
                // button.
                if (touchRect.contains(event.getX(), event.getY())) {
                    buttonDown = true;
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                } else {
                    downX = Float.NaN;
                    buttonDown = false;
                    return false;
                }
            }

            // On hover
            if (event.getAction() == MotionEvent.ACTION_MOVE){
                // Only a press that began on this button is tracked. Dragging off the touch rect
                // lifts the button visually, and dragging back presses it again.
                if (touchRect.contains(downX, downY)) {
                    buttonDown = touchRect.contains(event.getX(), event.getY());
                    return true;
                }
            }

            // On touch up
            if (event.getAction() == MotionEvent.ACTION_UP){
                // Both the down point and the release point are tested against the current touch
                // rect, so moving the button mid-press changes the outcome.
                if (touchRect.contains(downX, downY)) {
                    buttonDown = false;
                    if (touchRect.contains(event.getX(), event.getY())){
                        // The sound plays only when a listener is set, just before the listener
                        // runs.
                        if (onClickListener != null){
                            if (soundPlayer != null) { soundPlayer.playSound(clickSoundId); }
                            onClickListener.onClick(this);
                        }
                    }
                    return true;
                }
            }
        }

        // Hidden buttons, and events not claimed above, fall through without consuming the touch.
        return false;
    }
}
