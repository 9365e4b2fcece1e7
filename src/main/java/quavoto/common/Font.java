/*
 * Draws bitmap text: each char indexes a frame of a SingleBitmapSprite cut from one image by the
 * glyph rectangles passed to the constructor. Character widths are the frame widths plus one pixel
 * of spacing, and the line height is the tallest glyph. drawText either writes one aligned line at
 * a point, or, given a bounds rectangle, splits the text with calcLineBreaks and draws each line
 * through drawSubText. findOffsets separately scans a font bitmap for marker-coloured frames and
 * logs the glyph rectangles it finds.
 */
package quavoto.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

public class Font {
    public enum Alignment {
        TOP_LEFT,       TOP_CENTRE,     TOP_RIGHT,
        MIDDLE_LEFT,    MIDDLE_CENTRE,  MIDDLE_RIGHT,
        BOTTOM_LEFT,    BOTTOM_CENTRE,  BOTTOM_RIGHT
    }

    private SingleBitmapSprite sprite;

    public Font(Resources resources, int resID, Rect[] offsets){
        sprite = new SingleBitmapSprite(resources, resID, offsets);
        // The line height starts as the tallest frame, so lines are spaced by the tallest glyph.
        height = 0;
        for (int i = 0; i < sprite.getFrameCount(); i++){
            if (height < sprite.getHeight(i)) { height = sprite.getHeight(i); }
        }
    }

    private int height;
    public int getVerticalSpacing(){
        return this.height;
    }

    // Marker colour framing each glyph in the font bitmap
    private static final int disambig = 0xFFFF00FF;
    protected void findOffsets(Resources resources, int resID){
        String TAG = "Font.findOffsets()";
        Rect[] offsets = new Rect[256];

        Bitmap bitmap = Sprite.loadBitmapFromResource(resources, resID);

        int count = 0;
        int x = 0, y = 0;
        int left_x = -1, left_y = -1;
        int middle_x = -1, middle_y = -1;
        int right_x = -1, right_y = -1;

        // Scans pixels row by row. It stops at the second-to-last row because each test also reads
        // the row below, or after 256 glyphs.
        while ((y < bitmap.getHeight() - 1) && (count < 256)){
            // A marker pixel with a marker pixel below it and none above is the top end of a
            // vertical frame line. The first one found becomes the left corner and the next one
            // found becomes the middle corner.
            if ((middle_x < 0) && (bitmap.getPixel(x, y) == disambig) && (bitmap.getPixel(x, y + 1) == disambig) &&
                    ((y == 0) || bitmap.getPixel(x, y - 1) != disambig)){
                if (left_x < 0) {
                    left_x = x;
                    left_y = y;
                }else{
                    if (middle_x < 0){
                        middle_x = x;
                        middle_y = y;
                    }
                }
            }else{
                // Once the middle corner is known, a marker pixel whose left neighbour is also
                // marker is where the bottom line meets the frame, and it becomes the bottom-right
                // corner.
                if ((middle_x >= 0) && (x > 0) && (bitmap.getPixel(x, y) == disambig) &&
                        (bitmap.getPixel(x - 1, y) == disambig)){
                        right_x = x;
                        right_y = y;
                }
            }

            // Scanning resumes just right of the middle corner on its row. The stored rectangle
            // drops the one-pixel frame on each side: corners (0,0) and (10,12) give
            // Rect(1,1,9,11).
            if (right_x >= 0) {
                x = middle_x + 1;
                y = middle_y;

                offsets[count] = new Rect(left_x + 1, left_y + 1, right_x - 1, right_y - 1);
                if (offsets[count].height() > height){ height = offsets[count].height(); }
                count++;
                Log.i(TAG, "Found: " + count);

                left_x = left_y = middle_x = middle_y = right_x = right_y = -1;

                continue;
            }

            // While looking for the bottom corner, the scan walks straight down the middle
            // corner's column instead of across the row.
            if ((left_x >= 0) && (middle_x >= 0)){
                if (right_x < 0){
                    y++;
                    continue;
                }
            }

            x++;
            if (x >= bitmap.getWidth()){
                x = 0;
                y++;
            }
        }

        // Logs all 256 slots as a Java array initializer, with null for each slot no glyph filled.
        Log.i(TAG, "    private static final Rect[] offsets = {");
        for (int i = 0; i < offsets.length; i++){
            if (offsets[i] != null){
                Log.i(TAG, "        new Rect(" + offsets[i].left + ", " + offsets[i].top + ", " +
                      offsets[i].right + ", " + offsets[i].bottom + "),");
            }else{
                Log.i(TAG, "        null,");
            }

        }
        Log.i(TAG, "    };");
    }

    public int getCharacterWidth(char ch){
       return sprite.getWidth(ch);
    }

    public int getStringWidth(char[] text){
        return getSubStringWidth(text, 0, text.length);
    }

    private int getSubStringWidth(char[] text, int offset, int count){
        int width = 0;
        for (int i = offset; i < offset + count; i++){
            int characterWidth = getCharacterWidth(text[i]);
            // Each glyph with positive width adds that width plus a one-pixel gap, and zero-width
            // glyphs add nothing. Widths 5, 0 and 3 give 6 + 0 + 4 = 10.
            width += characterWidth > 0 ? characterWidth + 1 : 0;
        }
        return  width;
    }

    public int drawCharacter(Canvas canvas, char ch, int offsetX, int offsetY, Paint paint){
        sprite.Render(canvas, ch, offsetX, offsetY, paint);
        int dx = getCharacterWidth(ch);
        // Returns the advance to the next character, matching the per-glyph width used by
        // getSubStringWidth.
        return dx > 0 ? dx + 1 : 0;
    }

    private void drawSubText(Canvas canvas, char[] text, int offset, int count, int offsetX, int offsetY, Alignment alignment, Paint paint){
        int subStringWidth = getSubStringWidth(text, offset, count);
        int lineHeight = getVerticalSpacing();
        switch(alignment){
            // Horizontal alignment
            case TOP_CENTRE:
            case MIDDLE_CENTRE:
            case BOTTOM_CENTRE:
                // Shifts the start left by half or all of the measured width: a 21-pixel line
                // centred on x = 100 starts at 90.
                offsetX -= (subStringWidth >> 1);
                break;
            case TOP_RIGHT:
            case MIDDLE_RIGHT:
            case BOTTOM_RIGHT:
                offsetX -= subStringWidth;
                break;
        }

        switch(alignment){
            // Vertical alignment
            case MIDDLE_LEFT:
            case MIDDLE_CENTRE:
            case MIDDLE_RIGHT:
                // Moves the top up by half or all of the line height, relative to the TOP
                // alignments, which use offsetY as given.
                offsetY -= (lineHeight >> 1);
                break;
            case BOTTOM_LEFT:
            case BOTTOM_CENTRE:
            case BOTTOM_RIGHT:
                offsetY -= lineHeight;
                break;
        }

        for (int i = offset; i < offset + count; i++) { offsetX += drawCharacter(canvas, text[i], offsetX, offsetY, paint); }
    }

    public void drawText(Canvas canvas, char[] text, int left, int top, Alignment alignment, Paint paint){
        drawSubText(canvas, text, 0, text.length, left, top, alignment, paint);
    }

    public void drawText(Canvas canvas, char[] text, int left, int top, Alignment alignment){
        drawText(canvas, text, left, top, alignment, null);
    }

    public void drawText(Canvas canvas, char[] text, int left, int top){
        drawText(canvas, text, left, top, (Paint)null);
    }

    public void drawText(Canvas canvas, char[] text, int left, int top, Paint paint){
        drawSubText(canvas, text, 0, text.length, left, top, Alignment.TOP_LEFT, paint);
    }

    // Word breaks
    private static int[] wordBreaks;

    // Line breaks
    private static int[] offsets;


    /**
     * Greedily fills lines word by word and returns the line count, leaving each line's start
     * index in the static offsets array, which the bounded drawText reads right after. Both static
     * arrays are shared by every Font and only grow. Text that is empty or all spaces yields 0.
     */
    public int calcLineBreaks(char[] text, Rect bounds) {

        // Trim white space from the front of the string
        int start = 0;
        while (start < text.length && text[start] == ' ') { start++; }
        if (start >= text.length) { return 0; }

        // Trim white space from end of string
        int end = text.length -1;
        while (text[end] == ' ') { end--; }

        // Count the words
        int spaceCount = 1;
        for (int i = start + 1; i <= end; i++) {
            if (text[i] == ' '){
                spaceCount ++;
            }
        }

        if ((wordBreaks == null) || (wordBreaks.length < spaceCount)){ wordBreaks = new int[spaceCount]; }

        wordBreaks[0] = start;
        spaceCount = 1;
        for (int i = start + 1; i <= end; i++) {
            if (text[i] == ' '){
                // Skips the whole run of spaces so each entry is the index of a word's first
                // character.
                while (text[i] == ' ') { i++; }
                wordBreaks[spaceCount] = i;
                spaceCount ++;
            }
        }

        if((offsets == null) || (offsets.length < spaceCount)) { offsets = new int[spaceCount]; }

        int curLineLength = 0;
        int count = 0;
        for (int i = 0; i < spaceCount; i++){
            int length;
            if (i < spaceCount - 1) {
                // A word's measured width includes the spaces that follow it, up to the next
                // word's start. The last word stops at the trimmed end.
                length = getSubStringWidth(text, wordBreaks[i], wordBreaks[i + 1] - wordBreaks[i]);
            } else {
                length = getSubStringWidth(text, wordBreaks[i], end + 1 - wordBreaks[i]);
            }
            // The first word of a line is always placed, even if wider than the bounds, so a
            // retried word cannot loop.
            if (curLineLength == 0){
                offsets[count++] = wordBreaks[i];
                curLineLength += length + 2;
            }else {
                if (curLineLength + length < bounds.width()) {
                    curLineLength += length + 2;
                } else {
                    // A word that doesn't fit resets the line, and i-- retries it as the first
                    // word of a new line. Example with bounds width 50 and three 20-pixel words:
                    // the first gives 22, then 42 < 50 gives 44. The third gives 64, which fails,
                    // so it starts line two and the method returns 2.
                    curLineLength = 0;
                    i--;
                }
            }
        }

        return count;
    }
    /**
     * Scratch rectangle reused by the RectF overloads of drawText.
     */
    private static Rect rect = new Rect();
    public void drawText(Canvas canvas, char[] text, Rect bounds, Alignment alignment, Paint paint){
        int count = calcLineBreaks(text, bounds);

        int x = bounds.left;
        int y = bounds.top;
        Font.Alignment subTextAlignment = Font.Alignment.TOP_LEFT;
        // Each line is drawn with a TOP alignment at the left edge, centre or right edge of the
        // bounds. The vertical part is applied once to the whole block in the next switch.
        switch (alignment){
            // Line alignment
            case TOP_LEFT:
            case MIDDLE_LEFT:
            case BOTTOM_LEFT:
                subTextAlignment = Font.Alignment.TOP_LEFT;
                x = bounds.left;
                break;
            case TOP_CENTRE:
            case MIDDLE_CENTRE:
            case BOTTOM_CENTRE:
                subTextAlignment = Font.Alignment.TOP_CENTRE;
                x = bounds.left + (bounds.width() >> 1);
                break;
            case TOP_RIGHT:
            case MIDDLE_RIGHT:
            case BOTTOM_RIGHT:
                subTextAlignment = Font.Alignment.TOP_RIGHT;
                x = bounds.right;
                break;
        }
        switch (alignment){
            // Block alignment
            case TOP_LEFT:
            case TOP_CENTRE:
            case TOP_RIGHT:
                y = bounds.top;
                break;
            case MIDDLE_LEFT:
            case MIDDLE_CENTRE:
            case MIDDLE_RIGHT:
                // Centres the block: bounds height 100, line height 20 and 3 lines give y = top +
                // 20.
                y = bounds.top + ((bounds.height() - (getVerticalSpacing() * count)) >> 1);
                break;
            case BOTTOM_LEFT:
            case BOTTOM_CENTRE:
            case BOTTOM_RIGHT:
                y = bounds.bottom - (getVerticalSpacing() * count);
                break;
        }

        for (int i = 0; i < count; i++){
            // A line runs to the next line's start or to the end of the array, so the last line's
            // measured width includes any trailing spaces.
            int subLength = (i < count - 1 ? offsets[i + 1] : text.length) - offsets[i];
            drawSubText(canvas, text, offsets[i], subLength, x, y + (i * getVerticalSpacing()), subTextAlignment, paint);
        }

    }

    public void drawText(Canvas canvas, char[] text, Rect bounds, Alignment alignment){
        drawText(canvas, text, bounds, alignment, null);
    }

    public void drawText(Canvas canvas, char[] text, RectF bounds, Alignment alignment, Paint paint){
        // Truncates the float bounds to ints into the shared scratch rect.
        rect.set((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom);
        drawText(canvas, text, rect, alignment, paint);
    }

    public void drawText(Canvas canvas, char[] text, RectF bounds, Alignment alignment){
        drawText(canvas, text, bounds, alignment, null);
    }

}
