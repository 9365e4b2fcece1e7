/*
 * Holds a screen size and its scale factor against a 480x272 base layout.
 */
package quavoto.common;

public class ResourceRequirements {
    public int screenWidth;
    public int screenHeight;
    private float scale;

    public ResourceRequirements(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Scales by the dimension farther from the base: for 800x480, 320 beats 208, so the scale
        // is 800/480, about 1.67.
        if (Math.abs(screenWidth - 480) > Math.abs(screenHeight - 272)) {
            scale = screenWidth / 480f;
        } else {
            scale = screenHeight / 272f;
        }
    }

    public float getScale() {
        return scale;
    }
}
