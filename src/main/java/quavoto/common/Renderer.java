/*
 * Contract for objects that draw themselves onto a supplied Android Canvas.
 */
package quavoto.common;

import android.graphics.Canvas;

public interface Renderer {
	void render(Canvas canvas);
}
