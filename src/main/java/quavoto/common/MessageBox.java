/*
 * Draws a single modal message box from static state. Create loads the text and up to three text
 * buttons and then sets active. Render lays out and paints the dimmed backdrop, nine-patch frame,
 * buttons and centred text on every call, and onTouch passes touches to the buttons. Every field
 * is static, so only one box exists at a time and each Create replaces the previous one. Render
 * needs Create to have run first, and reset clears active and the selection but keeps the buttons.
 */
package quavoto.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Basic message box implementation.
 */
public class MessageBox {
	
	public enum ButtonSelected { NONE, BUTTON1, BUTTON2, BUTTON3 };
	
	private static int canvasWidth;
	private static int canvasHeight;
	private static int buttonWidth_medium;
	private static int buttonHeight_medium;
	static RectF rect_backButton;
	static RectF rect_shopButton;
    
    protected static ClickListener clickListener = new ClickListener();
    
    protected static Rect rect_frame = new Rect( 0, 0, 0, 0 );
    protected static Paint paint_background;
    protected static char[] text;
    
    private static Font font;
    private static NinePatchDrawable graphics;
    protected boolean visible = false;
    
    protected static TextButton[] buttons;
    
    public static OverDrawHandler overDrawHandler = null;
    
    protected static Rect rect_text = new Rect();
    
    /**
     * Set true at the end of Create and false by reset; Render itself never reads it.
     */
    public static boolean active = false;
    
    private static int offsetX = 0;
    private static int offsetY = 0;
    
    /**
     * Applied after centring, so it moves the frame, buttons and text together; being static, it
     * stays in effect for later boxes until set again.
     */
    public static void setOffset( int x, int y ) {
    	offsetX = x;
    	offsetY = y;
    }
    
    private static void calcLayout( Canvas canvas ) {
    	// Recomputes only when the canvas size changes, so the sizes are cached between frames.
    	// Both button dimensions scale with the width: on 800x480 a medium button is 160x64, the
    	// back rect spans x 40 to 200 and the shop rect x 600 to 760, both at y 392 to 456.
    	if( canvas.getWidth() != canvasWidth || canvas.getHeight() != canvasHeight ) {
    		canvasWidth = canvas.getWidth();
    		canvasHeight = canvas.getHeight();
    		
    		buttonWidth_medium = (int) ( canvas.getWidth() * 0.2f );
    		buttonHeight_medium = (int) ( canvas.getWidth() * 0.08f );
    		    		
    		rect_backButton = new RectF( canvasWidth * 0.05f, canvasHeight * 0.95f - buttonHeight_medium, 
    				canvasWidth * 0.05f + buttonWidth_medium, canvasHeight * 0.95f );
    		rect_shopButton = new RectF( canvasWidth * 0.95f - buttonWidth_medium, canvasHeight * 0.95f - buttonHeight_medium, 
    				canvasWidth * 0.95f, canvasHeight * 0.95f );
    	}
    }
    
    private static int getMediumButtonWidth( Canvas canvas ) {
    	
    	calcLayout( canvas );
    	
    	return buttonWidth_medium;
    }
    
    private static int getMediumButtonHeight( Canvas canvas ) {
    	
    	calcLayout( canvas );
    	
    	return buttonHeight_medium;
    }
    
    public static void reset() {
    	active = false;
    	buttonSelected = ButtonSelected.NONE;
    }
    
    public static void Create(Font font, NinePatchDrawable graphics, Resources resources, int message_res, int button1_message_res, int button2_message_res, int button3_message_res) {
    	
    	buttonSelected = ButtonSelected.NONE;
    	
    	text = resources.getString(message_res).toCharArray();
    	
    	MessageBox.font = font;
    	MessageBox.graphics = graphics;
    	
    	// How many buttons ?
    	if( button3_message_res >= 0 ) {
    		// The highest non-negative id sets the count: with button3 at -1 and button2 given,
    		// two buttons are made. The shorter overloads pass -1 for the ids they omit.
    		buttons = new TextButton[3];
    	}
    	else if( button2_message_res >= 0 ) {
    		buttons = new TextButton[2];
    	}
    	else if( button1_message_res >= 0 ){
    		buttons = new TextButton[1];
    	}
    	else {
    		buttons = new TextButton[0];
    	}
    	
		if( buttons.length > 0 ) {
	        buttons[0] = new TextButton( resources, button1_message_res, font, new RectF() );
		}
		
		if( buttons.length > 1 ) {
			buttons[1] = new TextButton( resources, button2_message_res, font, new RectF() );
		}
		
		if( buttons.length > 2 ) {
			buttons[2] = new TextButton( resources, button3_message_res, font, new RectF() );
		}
		
		for( int i = 0; i < buttons.length; i++ ) {
			buttons[i].setOnClickListener( clickListener );
		}
        
        paint_background = new Paint();
        // Half-transparent black, painted over the whole canvas behind the frame.
        paint_background.setARGB( 128, 0, 0, 0 );
        
        // Set last: the render thread draws the box as soon as it is active, so the text and
        // buttons must be in place first.
        active = true;
    }
    
    public static void Create(Font font, NinePatchDrawable graphics, Resources resources, int message_res, int button1_message_res, int button2_message_res) {
    	MessageBox.Create(font, graphics, resources, message_res, button1_message_res, button2_message_res, -1);
    }
    
    public static void Create(Font font, NinePatchDrawable graphics, Resources resources, int message_res, int button1_message_res) {
    	MessageBox.Create(font, graphics, resources, message_res, button1_message_res, -1, -1);
    }
    
    public static void Render(Canvas canvas) {
    	
        // A message under 50 characters with at most two buttons gets a centred frame of 65% x 50%
        // of the canvas, otherwise 95% x 75%. On 800x480 the short frame is 520x240 at (140,120).
        if( text.length < 50 && buttons.length < 3 ) {
        	rect_frame.set( 0, 0, (int) ( canvas.getWidth() * 0.65f ), (int) ( canvas.getHeight() * 0.50f ) );
        	rect_frame.offset( ( canvas.getWidth() - rect_frame.width() ) >> 1, ( canvas.getHeight() - rect_frame.height() ) >> 1 );
        }
        else {
        	rect_frame.set( 0, 0, (int) ( canvas.getWidth() * 0.95f ), (int) ( canvas.getHeight() * 0.75f ) );
        	rect_frame.offset( ( canvas.getWidth() - rect_frame.width() ) >> 1, ( canvas.getHeight() - rect_frame.height() ) >> 1 );
        }
        rect_frame.offset( offsetX, offsetY );
        
		// header and continue buttons
		if( buttons.length >= 2 ) {
			// With two or more buttons, button 0 sits 5% of the canvas width in from the frame's
			// left and 5% of its height above the bottom. The others reuse its rect and keep its
			// top, with button 1 right-aligned and a third centred. In the short 800x480 frame,
			// with 160x64 buttons, button 0 starts at (180,272) and button 1 at x 460.
			buttons[0].setRect( 0, 0, getMediumButtonWidth( canvas ), getMediumButtonHeight( canvas) );
			buttons[0].setPos( (int) ( rect_frame.left + canvas.getWidth() * 0.05f ), (int) ( rect_frame.bottom - canvas.getHeight() * 0.05f - buttons[0].getHeight() ) );
			
			buttons[1].setRect( buttons[0].getRect() );
			buttons[1].setPos( (int) ( rect_frame.right - canvas.getWidth() * 0.05f - buttons[1].getWidth() ), buttons[1].getTop() );
			
			// A third button goes between the two, in the middle of the frame.
			if( buttons.length == 3 ) {
				buttons[2].setRect( buttons[0].getRect() );
				buttons[2].setPos( rect_frame.centerX() - ( buttons[2].getWidth() >> 1 ), buttons[2].getTop() );
			}
		}	
		else if(buttons.length == 1 ) {
			buttons[0].setRect( 0, 0, getMediumButtonWidth( canvas ), getMediumButtonHeight( canvas ) );
			// A lone button is centred in the frame at the same height above the bottom; at
			// 800x480 its left edge is 400 - 80 = 320.
			buttons[0].setPos( rect_frame.centerX() - ( buttons[0].getWidth() >> 1 ), (int) ( rect_frame.bottom - canvas.getHeight() * 0.05f - buttons[0].getHeight() ) );
		}	
    	
		// text
		rect_text.set( rect_frame.left + (int) ( canvas.getWidth() * 0.02f ), 
				rect_frame.top + (int) ( canvas.getWidth() * 0.02f ), 
				rect_frame.right - (int) ( canvas.getWidth() * 0.02f ), 
				buttons[0].getTop() - (int) ( canvas.getWidth() * 0.02f ) );
		
        // calculate ninepatch rect
        canvas.drawPaint( paint_background );
    	// The text area was taken from the unshifted frame, inset by 2% of the canvas width and
    	// ending above button 0, which gives (156,136,644,256) in the 800x480 example. The frame
    	// then moves 5 right and 11 down before it bounds the nine-patch.
    	rect_frame.offset( 5, 11 );
    	graphics.setBounds( rect_frame );

    	graphics.draw( canvas );

        for( int i = 0; i < buttons.length; i++ ) {
        	buttons[i].Render( canvas );
        }
        
        font.drawText( canvas, text, rect_text, Font.Alignment.MIDDLE_CENTRE );
        
        // Lets a caller paint over the finished box; it receives the shifted frame.
        if( overDrawHandler != null ) {
        	overDrawHandler.messageBoxOverdraw( canvas, rect_frame );
        }
    }
    
    public interface OverDrawHandler {
    	void messageBoxOverdraw( Canvas canvas, Rect rect );
    }
    
	/**
	 * Offers the event to each button in order and stops at the first that consumes it. Returns
	 * false before any Create, while buttons is still null, or when no button consumes it.
	 */
	public static boolean onTouch(View v, MotionEvent event) {
    	if( buttons != null ) {
    		for( int i = 0; i < buttons.length; i++ ) {
    			if( buttons[i].onTouch( v, event ) ) {
    				return true;
    			}
    		}
    	}
    	
		return false;
	}
    
    protected static ButtonSelected buttonSelected;
    public static ButtonSelected getButtonSelected() { return buttonSelected; }
	
}
