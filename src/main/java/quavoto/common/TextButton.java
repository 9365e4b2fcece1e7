/*
 * Button whose label, loaded from a string resource, is drawn centred in the button's rectangle
 * over whatever the Button superclass renders.
 */
package quavoto.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.RectF;

public class TextButton extends Button {
    private char[] text;
    private Font font;

    public TextButton(Resources resources, int textStringId, Font font, RectF position) {
        super(position);
        text = resources.getString(textStringId).toCharArray();
        this.font = font;
    }

    /**
     * Passes no position, so the Button no-argument constructor runs.
     */
    public TextButton(Resources resources, int textStringId, Font font) {
        text = resources.getString(textStringId).toCharArray();
        this.font = font;
    }

    @Override
    public void Render(Canvas canvas) {
        super.Render(canvas);
        // Text is drawn only while the button is visible and after the superclass has rendered, so
        // it sits on top.
        if (isVisible())
            this.font.drawText(canvas, text, getRect(), Font.Alignment.MIDDLE_CENTRE);
    }

    public char[] getText() {
        return text;
    }

    public void setText(char[] text) {
        this.text = text;
    }

    public void setText(Resources resources, int resourceId) {
        this.text = resources.getString(resourceId).toCharArray();
    }
}
