/*
 * Loads resources that every screen shares: the message-box nine-patch, the main font, the loading
 * text, the selection arrows and padlock, the border and advert strips, a glowing paint and a
 * Random. Its static half caches button rectangles, which calcLayout rebuilds only when the canvas
 * size or the advert state changes; each layout getter calls calcLayout first. The other static
 * helpers turn the wall clock into pulse scales, cycle fractions and readable durations.
 */
package quavoto.vempire.resources;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import java.util.Random;

import quavoto.common.Font;
import quavoto.common.LinkSprite;
import quavoto.common.ResourceRequirements;
import quavoto.common.Sprite;
import quavoto.vempire.Font_Frankenstein_20;
import quavoto.vempire.GameState;
import quavoto.vempire.R;

// Resources shared by all packages
public class GlobalResources extends ResourcePackage
{
	private static GlobalResources singleton = new GlobalResources ();
	
	public static GlobalResources getSingleton ()
	{
		return singleton;
	}
	
	/**
	 * Padlock and arrow graphics
	 */
	private static final Rect[] rect_select_offsets = {
			new Rect (0, 90, 28, 127),
			new Rect (28, 90, 67, 128),
			new Rect (67, 90, 106, 128),
	};
	
	/**
	 * Border graphics with some empty space for advertisement display
	 */
	private final Rect[] rect_borders_offsets = {
			new Rect (0, 0, 480, 24),
			new Rect (0, 24, 480, 48),
			new Rect (0, 48, 480, 108),
	};
	
	/**
	 * Globally required resources
	 */
	public Font font_main;
	public char[] loadingMessage;
	public Sprite sprite_padlock;
	public Sprite sprite_left;
	public Sprite sprite_right;
    public Sprite sprite_topBorder;
    public Sprite sprite_bottomBorder;
    public Sprite sprite_adBanner;
    public NinePatchDrawable messageBox;
    public Random random;
	
	@Override
	public void loadPackageResources (ResourceRequirements resourceRequirements)
	{
		messageBox = (NinePatchDrawable)GameState.getVempireResources ().getDrawable (R.drawable.messagebox);
		
		setProgress ("Loading font");
		
		font_main = new Font_Frankenstein_20 ();
		
		loadingMessage = GameState.getVempireString (R.string.LOADING).toCharArray ();
		
		Sprite sprite_select = loadSprite ("select", R.drawable.select, rect_select_offsets);
		sprite_padlock = new LinkSprite (sprite_select, 0);
		sprite_left = new LinkSprite (sprite_select, 1);
		sprite_right = new LinkSprite (sprite_select, 2);
		sprite_padlock.setOriginToCentre ();
		sprite_left.setOriginToCentre ();
		sprite_right.setOriginToCentre ();
		
		// Frame 2 is the strip from y 48 to 108, 60 pixels high in the source image. calcLayout
		// lifts every button by this sprite's height when adverts are shown.
		Sprite sprite_borders = loadSprite ("borders", R.drawable.borders2, rect_borders_offsets);
		sprite_topBorder = new LinkSprite (sprite_borders, 0);
		sprite_bottomBorder = new LinkSprite (sprite_borders, 1);
		sprite_adBanner = new LinkSprite (sprite_borders, 2);
		
		paint_glowing = new Paint ();
		paint_glowing.setARGB (255, 0, 0, 0);
		
		random = new Random ();
	}
	
	@Override
	public void unloadPackageResources ()
	{
		messageBox = null;
		font_main = null;
		loadingMessage = null;
		sprite_padlock = null;
		sprite_left = null;
		sprite_right = null;
		sprite_topBorder = null;
		sprite_bottomBorder = null;
		sprite_adBanner = null;
		paint_glowing = null;
		random = null;
	}
	
	/**
	 * Layout cache keys start at 0, 0 and false, so the first call with a non-empty canvas
	 * computes the layout. A first call with a 0×0 canvas and adverts off matches these keys and
	 * leaves the rectangles null.
	 */
	private static int canvasWidth;
	private static int canvasHeight;
	private static boolean advertsBeingDisplayed;
	private static int buttonWidth_medium;
	private static int buttonHeight_medium;
	private static int buttonPitchHoriz_medium;
	private static int buttonPitchVert_medium;
	/**
	 * Shared, mutable results of calcLayout. The getters return these same instances, so a caller
	 * that changes one alters it for every other caller until the next recalculation.
	 */
	static RectF rect_bottomLeftButton;
	static RectF rect_bottomLeft2Button;
	static RectF rect_bottomRightButton;
	static RectF rect_bottomRight2Button;
	static RectF rect_topLeftButton;
	static RectF rect_topRightButton;
	
	/**
	 * Recomputes the sizes and rectangles only when the width, height or advert state differs from
	 * the cached values. Button width and height are 0.2 and 0.08 of the canvas width, giving a
	 * 5:2 shape whatever the height. On 480×320 without adverts: width 96, height 38, pitches
	 * 96+9=105 and 38+6=44. Bottom-left spans x 24–120 and y 266–304, bottom-right spans x
	 * 360–456, and the top row sits 44 higher at y 222–260.
	 */
	private static void calcLayout (Canvas canvas)
	{
		if ( (canvas.getWidth () != canvasWidth) || (canvas.getHeight () != canvasHeight) || (GameState.isAdvertDisplayEnabled () != advertsBeingDisplayed) )
		{
			// Save things so that check for resize above will detect a change. In case we had none and are now showing ads, or vice versa.
			canvasWidth = canvas.getWidth ();
			canvasHeight = canvas.getHeight ();
			advertsBeingDisplayed = GameState.isAdvertDisplayEnabled ();
			
			// Layout buttons
			buttonWidth_medium = (int)(canvas.getWidth () * 0.2f);
			buttonHeight_medium = (int)(canvas.getWidth () * 0.08f);
			buttonPitchHoriz_medium = buttonWidth_medium + (int)(canvas.getWidth () * 0.02f);
			buttonPitchVert_medium = buttonHeight_medium + (int)(canvas.getHeight () * 0.02f);
			
			rect_bottomLeftButton = new RectF (
					canvasWidth * 0.05f,
					(canvasHeight * 0.95f) - buttonHeight_medium,
					(canvasWidth * 0.05f) + buttonWidth_medium,
					(canvasHeight * 0.95f) ); 
			rect_bottomRightButton = new RectF (
					(canvasWidth * 0.95f) - buttonWidth_medium,
					(canvasHeight * 0.95f) - buttonHeight_medium,
					(canvasWidth * 0.95f),
					(canvasHeight * 0.95f) ); 
			rect_topLeftButton = new RectF (
					canvasWidth * 0.05f,
					rect_bottomLeftButton.top - buttonPitchVert_medium,
					(canvasWidth * 0.05f) + buttonWidth_medium,
					rect_bottomLeftButton.bottom - buttonPitchVert_medium );
			rect_topRightButton = new RectF (
					(canvasWidth * 0.95f) - buttonWidth_medium,
					rect_bottomLeftButton.top - buttonPitchVert_medium,
					(canvasWidth * 0.95f),
					rect_bottomLeftButton.bottom - buttonPitchVert_medium );
			// The gap between the outer left edges is split into thirds, so the two middle buttons
			// copy bottom-left's size and step right by equal amounts. On 480×320 the step is
			// 336/3 = 112, giving left edges 136 and 248.
			float pitchHoriz = (rect_bottomRightButton.left - rect_bottomLeftButton.left) / 3f;
			rect_bottomLeft2Button = new RectF (rect_bottomLeftButton);
			rect_bottomLeft2Button.offset (pitchHoriz, 0f);
			rect_bottomRight2Button = new RectF (rect_bottomLeft2Button);
			rect_bottomRight2Button.offset (pitchHoriz, 0f);

			
			// Each rectangle, the top row included, is raised by the banner height. The middle
			// copies were made before this block, so each is moved exactly once. sprite_adBanner
			// must already be loaded here.
			if (advertsBeingDisplayed == true)
			{
				rect_bottomLeftButton.offset (0f, -GlobalResources.getSingleton ().sprite_adBanner.getHeight ());
				rect_bottomRightButton.offset (0f, -GlobalResources.getSingleton ().sprite_adBanner.getHeight ());
				rect_topLeftButton.offset (0f, -GlobalResources.getSingleton ().sprite_adBanner.getHeight ());
				rect_topRightButton.offset (0f, -GlobalResources.getSingleton ().sprite_adBanner.getHeight ());
				rect_bottomLeft2Button.offset (0f, -GlobalResources.getSingleton ().sprite_adBanner.getHeight ());
				rect_bottomRight2Button.offset (0f, -GlobalResources.getSingleton ().sprite_adBanner.getHeight ());
			}
		}//fi
	}//end calcLayout
	
	public static int getMediumButtonWidth (Canvas canvas)
	{
		calcLayout (canvas);
		return buttonWidth_medium;
	}
	
	public static int getMediumButtonHeight (Canvas canvas)
	{
		calcLayout (canvas);
		return buttonHeight_medium;
	}
	
	public static int getMediumButtonHorizPitch (Canvas canvas)
	{
		calcLayout (canvas);
		return buttonPitchHoriz_medium;
	}
	
	public static int getMediumButtonVertPitch (Canvas canvas)
	{
		calcLayout (canvas);
		return buttonPitchVert_medium;
	}
	
	public static RectF getBottomLeftRect (Canvas canvas)
	{
		calcLayout (canvas);
		return rect_bottomLeftButton;
	}
	public static RectF getBottomLeft2Rect (Canvas canvas)
	{
		calcLayout (canvas);
		return rect_bottomLeft2Button;
	}
	public static RectF getBottomRightRect (Canvas canvas)
	{
		calcLayout (canvas);
		return rect_bottomRightButton;
	}
	public static RectF getBottomRight2Rect (Canvas canvas)
	{
		calcLayout (canvas);
		return rect_bottomRight2Button;
	}
	public static RectF getTopLeftRect (Canvas canvas)
	{
		calcLayout (canvas);
		return rect_topLeftButton;
	}
	public static RectF getTopRightRect (Canvas canvas)
	{
		calcLayout (canvas);
		return rect_topRightButton;
	}
	
    /**
     * Returns a number between 0.75 and 1.25 roughly corresponding to one wave period in one second
     */
    public static float getScaleForPulsingObjects ()
    {
    	// Triangle wave: the phase (0–1 over each second) is doubled and folded back above 1,
    	// giving 0→1→0, then mapped to 0.75–1.25. Examples: 0 ms → 0.75; 250 ms → 0.5 → 1.0; 500
    	// ms → 1.25; 750 ms → 1.5, folded to 0.5 → 1.0.
    	float scaleFactor = (System.currentTimeMillis () % 1000) / 1000f;
    	scaleFactor *= 2f;
    	if (scaleFactor > 1f)
    	{
    		scaleFactor = 1f - (scaleFactor - 1f);
    	}//fi
    	scaleFactor *= 0.5f;
    	scaleFactor += 1f;
    	scaleFactor -= 0.25f;
    	return scaleFactor;
    }
    
    /**
     * Returns a number between 0.75 and 1.25 roughly corresponding to one wave period in half a second
     */
    public static float getScaleForFranticPulsingObjects ()
    {
    	// Same fold over a 500 ms phase, so 125 ms gives 1.0 and 250 ms gives the 1.25 peak.
    	float scaleFactor = (System.currentTimeMillis () % 500) / 500f;
    	scaleFactor *= 2f;
    	if (scaleFactor > 1f)
    	{
    		scaleFactor = 1f - (scaleFactor - 1f);
    	}//fi
    	scaleFactor *= 0.5f;
    	scaleFactor += 1f;
    	scaleFactor -= 0.25f;
    	return scaleFactor;
    }//end getScaleForFranticPulsingObjects
    
    /**
     * Returns the fraction (0 to 1) of the given period that has elapsed in the current cycle
     */
    public static float getTimeCycle (int periodMilliseconds)
    {
    	// A zero period throws ArithmeticException from the long remainder. When currentTimeMillis
    	// % 2000 is 1500, a period of 2000 returns 0.75.
    	return (float)(System.currentTimeMillis () % periodMilliseconds) / (float)periodMilliseconds;
    }//fed
    
    public static float getTimeCycle (int periodMilliseconds, long zeroTime)
    {
    	// Measures the phase from zeroTime instead of the epoch, so the cycle is at 0 at that
    	// instant. A zeroTime later than now makes the remainder negative, and the result then
    	// lies in (-1, 0].
    	return (float)((System.currentTimeMillis () - zeroTime) % periodMilliseconds) / (float)periodMilliseconds;
    }//fed
    
    /**
     * Created in loadPackageResources and nulled on unload, so getPaintForGlowingObjects works
     * only while the package is loaded.
     */
    private Paint paint_glowing;
    
    public Paint getPaintForGlowingObjects ()
    {
    	// A phase below 0.5 is mirrored to 1 - phase, so alpha falls from 255 to about 128 over
    	// the first half second and climbs back over the second. For example, 200 ms → 0.8 → alpha
    	// 204, and 700 ms → alpha 178. The same Paint object is returned to every caller.
    	float glow = (System.currentTimeMillis () % 1000) / 1000f;
    	if (glow < 0.5f)
    	{
    		glow = 1f - glow;
    	}//fi
    	paint_glowing.setAlpha ((int)(255f * glow));
    	return paint_glowing;
    }
    
    public static String secondsToFriendlyTime (long seconds)
    {
    	// Truncating integer division picks out the fields: 187 → 3:07, 8259 → 2:17:39, 623354 → 7
    	// days 5:09:14. Negative input takes this first branch.
    	if (seconds < 60)
   		{
    		return "" + seconds + " sec";
   		}
    	else if (seconds < 3600)
   		{
   			return String.format ("%d:%02d", seconds/60, seconds%60);
   		}
    	else if (seconds < 24*3600)
    	{
   			return String.format ("%d:%02d:%02d", seconds/3600, (seconds/60)%60, seconds%60);
    	}
    	else 
    	{
    		return String.format ("%d days %d:%02d:%02d", seconds/(24*3600), (seconds/3600)%24, (seconds/60)%60, seconds%60);
    	}
    }//fed
    
    /**
     * Returns a string describing this many milliseconds in a friendly format.
     * Examples: "450 ms", "3.250 sec", "16 sec", "3:07", "2:17:39", "7 days 5:09:14".
     * @param milliseconds milliseconds
     * @return friendly time readout
     */
    public static String millisecondsToFriendlyTime (long milliseconds)
    {
    	// Above 5000 ms only whole seconds are used and the rest is dropped (5999 → 5 sec);
    	// exactly 5000 still gives 5.000 sec. %.3f follows the default locale, so the decimal
    	// separator may be a comma.
    	if (milliseconds > 5000L)
    	{
    		return secondsToFriendlyTime (milliseconds / 1000L);
    	}
    	else if (milliseconds < 1000L)
    	{
    		return String.format ("%d ms", milliseconds);
    	}
    	else
    	{
    		return String.format ("%.3f sec", (float)milliseconds / 1000f);
    	}
    }//fed
}
