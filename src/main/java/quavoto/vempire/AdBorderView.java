/*
 * Paints this surface view once for each Render call: it fills the surface green, draws a 50-pixel
 * purple square at the top-left corner and posts the frame.
 */
package quavoto.vempire;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AdBorderView extends SurfaceView
{
	private SurfaceHolder surfaceHolder;
	
	public AdBorderView(Context context) 
	{
		super(context);
	}
	
	public void Render()
	{
		if (surfaceHolder == null)
			surfaceHolder = getHolder();
		// lockCanvas gives null while the surface is not ready, so that frame is skipped.
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas != null)
		{
			canvas.drawRGB(0, 255, 30);
			Paint paint = new Paint();
			paint.setARGB(255, 128, 0, 255);
			canvas.drawRect(new Rect(0, 0, 50, 50), paint);
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
}
