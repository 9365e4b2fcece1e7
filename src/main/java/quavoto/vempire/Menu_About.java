/*
 * Builds the About screen, whose credits scroll slowly upward over a backdrop, and adds buttons to
 * continue to the main menu, upgrade, or open Twitter. The constructor sets up the buttons, three
 * tinted paints and the version text once. Each Render call lays the buttons out against the
 * canvas corners, then redraws the whole credit roll from a y position worked out from elapsed
 * time. The lazily set offset and startTime fields link frames together, so the scroll starts
 * counting on the first frame drawn. Clicks come back through onButtonClick, which hands off to
 * GameState.
 */
package quavoto.vempire;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import quavoto.common.BitmapButton;
import quavoto.common.Button;
import quavoto.common.Font;
import quavoto.common.Sprite;
import quavoto.common.TextButton;
import quavoto.vempire.resources.AboutScreen;
import quavoto.vempire.resources.GlobalResources;

public class Menu_About extends UIScreen
{

/**
 * Identity colour matrix: each RGBA channel passes through unchanged, so body text keeps the
 * font's own colours.
 */
private static final float[] bodyColorMatrix = { 1f,0f,0f,0f,0f,
												0f,1f,0f,0f,0f,
												0f,0f,1f,0f,0f,
												0f,0f,0f,1f,0f };

/**
 * Scales red, green and blue to 43% and keeps alpha, which dims text without making it more
 * transparent; headings and the version label both use it.
 */
private static final float[] greyColorMatrix = { 0.43f,0f,0f,0f,0f,
												0f,0.43f,0f,0f,0f,
												0f,0f,0.43f,0f,0f,
												0f,0f,0f,1f,0f };

private TextButton button_continue;
private TextButton button_upgrade;
private Button button_twitter;
private Paint paint_body;
private Paint paint_headings;
private Paint paint_grey;
/**
 * Wall-clock time of the first Render, used as time zero for the scroll.
 */
private long startTime;
/**
 * Kept as a char array because Font.drawText is called with char arrays; it keeps the placeholder
 * text if reading the package fails.
 */
private char[] text_version;


/////////////////////////////////////////////////////////////////Constructor
public Menu_About()
{
	super();

	addBackdrop(AboutScreen.getSingleton().sprite_jaws);

	button_continue = (TextButton)addButton(new TextButton(GameState.getVempireResources(),R.string.CONTINUE,GlobalResources.getSingleton().font_main));
	button_upgrade = (TextButton)addButton(new TextButton(GameState.getVempireResources(),R.string.UPGRADE,GlobalResources.getSingleton().font_main));
	// Created at 0,0 because Render moves it into place every frame.
	button_twitter = addButton(new BitmapButton(AboutScreen.getSingleton().sprite_twitterIconUp,AboutScreen.getSingleton().sprite_twitterIconDown,0,0));

	paint_body = new Paint();
	paint_headings = new Paint();
	paint_grey = new Paint();
	paint_body.setColorFilter(new ColorMatrixColorFilter(bodyColorMatrix));
	paint_headings.setColorFilter(new ColorMatrixColorFilter(greyColorMatrix));
	paint_grey.setColorFilter(new ColorMatrixColorFilter(greyColorMatrix));

	// The placeholder is set before the try so that either caught exception leaves readable text
	// on screen.
	text_version = "No version info".toCharArray();
	try
	{
    	PackageInfo packageInfo = GameState.getPackageInfo();
    	// Test mode shows the package name in front of the version name, separated by a space.
    	if (GameState.getActivity().isTestModeEnabled())
		{
    		String testVersion = packageInfo.packageName + " " + packageInfo.versionName;
    		text_version = testVersion.toCharArray();
		}
    	else
    	{
    		text_version = packageInfo.versionName.toCharArray();
    	}
	}
	catch (PackageManager.NameNotFoundException ex)
	{
		// Carry on
	}
	catch (Resources.NotFoundException ex)
	{
		// Carry on
	}

		
}


//////////////////////////////////////////////////////////////////////Render
@Override
public void Render(Canvas canvas)
{
	button_continue.setRect(GlobalResources.getBottomRightRect(canvas));
	button_upgrade.setRect(GlobalResources.getTopRightRect(canvas));
	button_twitter.setRect(GlobalResources.getBottomLeftRect(canvas));
	// Overrides the rect set just above, pinning the icon to the bottom-left corner at the up
	// sprite's own width and height rather than the full corner rect.
	button_twitter.setRect((int)GlobalResources.getBottomLeftRect(canvas).left, (int)(GlobalResources.getBottomLeftRect(canvas).bottom - AboutScreen.getSingleton().sprite_twitterIconUp.getHeight()), (int)(GlobalResources.getBottomLeftRect(canvas).left + AboutScreen.getSingleton().sprite_twitterIconUp.getWidth()), (int)GlobalResources.getBottomLeftRect(canvas).bottom);
	// Re-checked every frame, so the upgrade button shows or hides as soon as the advertising
	// state changes.
	button_upgrade.setVisible(GameState.getActivity().isAdvertisingEnabled());
	AboutScreen.getSingleton().sprite_backdrop.Render(canvas,0,0);

	// The field starts at -1, so this branch runs only on the first frame: scrolling begins at the
	// top of the bottom-left rect.
	if (offset < 0)
	{
		offset = (int) GlobalResources.getBottomLeftRect(canvas).top;
		startTime = System.currentTimeMillis();
	}

	int y;
	int lineSpace = GlobalResources.getSingleton().font_main.getVerticalSpacing();
	// Moves up one pixel per 75 ms by integer division; for example, after 1500 ms the first line
	// sits 20 px above offset.
	y = (int)(offset - (System.currentTimeMillis() - startTime)/75);
	// Half the canvas width is the horizontal centre that every line and sprite uses.
	GlobalResources.getSingleton().font_main.drawText(canvas,"Sample Studio presents".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Vempire".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE);

	y += lineSpace;
	y += lineSpace;

	GlobalResources.getSingleton().font_main.drawText(canvas,"Developed and Published by".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_headings);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Example Games (C)2010".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;

	Sprite sprite = AboutScreen.getSingleton().sprite_gold;
	// y moves on by half the sprite height before the render point and by the other half plus a
	// line afterwards; with a 40 px sprite and 20 px spacing, y gains 60 in total.
	y += sprite.getHeight()>>1;
	sprite.Render(canvas,canvas.getWidth() >> 1,y);
	y += (sprite.getHeight()>>1) + lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Designed by".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_headings);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Jordan Smith".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;

	sprite = AboutScreen.getSingleton().sprite_dynamite;
	y += sprite.getHeight()>>1;
	sprite.Render(canvas,canvas.getWidth() >> 1,y);
	y += (sprite.getHeight()>>1) + lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Developed for Android by".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_headings);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Taylor Brown".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;

	sprite = AboutScreen.getSingleton().sprite_diamond;
	y += sprite.getHeight()>>1;
	sprite.Render(canvas,canvas.getWidth() >> 1,y);
	y += (sprite.getHeight()>>1) + lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Artists".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_headings);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Morgan Lee".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Riley Chen".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Quinn Adams".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;

	sprite = AboutScreen.getSingleton().sprite_rock;
	y += sprite.getHeight()>>1;
	sprite.Render(canvas,canvas.getWidth() >> 1,y);
	y += (sprite.getHeight()>>1) + lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Sound Designer".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_headings);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Sam Taylor (Example Audio)".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;

	sprite = AboutScreen.getSingleton().sprite_green_mana;
	y += sprite.getHeight()>>1;
	sprite.Render(canvas,canvas.getWidth() >> 1,y);
	y += (sprite.getHeight()>>1) + lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Thanks to the beta testers".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_headings);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Alex A, Blair B, Casey C,".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Dana D, Eli E, Frankie F".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;

	sprite = AboutScreen.getSingleton().sprite_bag;
	y += sprite.getHeight()>>1;
	sprite.Render(canvas,canvas.getWidth() >> 1,y);
	y += (sprite.getHeight()>>1) + lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Special thanks".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_headings);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Robin Clark".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Avery Hall".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Drew Young".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Jesse King".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;
	GlobalResources.getSingleton().font_main.drawText(canvas,"Parker Wright".toCharArray(),canvas.getWidth() >> 1,y,Font.Alignment.MIDDLE_CENTRE,paint_body);
	y += lineSpace;

	sprite = AboutScreen.getSingleton().sprite_skull;
	y += sprite.getHeight()>>1;
	sprite.Render(canvas,canvas.getWidth() >> 1,y);

	// True only once the skull's lower half plus one line spacing lies more than 30 px above the
	// top edge, meaning the whole roll has scrolled off.
	if (y + (sprite.getHeight()>>1) + lineSpace < -30)
	{
		// Render the logo
		if (!GameState.getActivity().isAdvertisingEnabled())
		{
			// Logo is centred on screen when no ad banner is shown.
			AboutScreen.getSingleton().sprite_logo.Render(canvas,canvas.getWidth() >> 1,canvas.getHeight() >> 1);
		}
		else
		{
			// With ads on, the logo is raised by the banner height so it stays clear of the banner
			// area.
			AboutScreen.getSingleton().sprite_logo.Render(canvas,canvas.getWidth() >> 1,(canvas.getHeight() >> 1) - GlobalResources.getSingleton().sprite_adBanner.getHeight());
		}
	}
	// Called after the credits, so anything the base class draws appears on top of them.
	super.Render(canvas);
	if (!GameState.getActivity().isAdvertisingEnabled())
	{
		// Version text sits 1 px in from the bottom-left corner, drawn after the base render so
		// nothing covers it.
		GlobalResources.getSingleton().font_main.drawText(canvas,text_version,1,canvas.getHeight() - 1,Font.Alignment.BOTTOM_LEFT,paint_grey);
	}
	else
	{
		// Raised by the ad banner height so the label sits above the banner.
		GlobalResources.getSingleton().font_main.drawText(canvas,text_version,1,canvas.getHeight() - 1 - GlobalResources.getSingleton().sprite_adBanner.getHeight(),Font.Alignment.BOTTOM_LEFT,paint_grey);
	}
}

/**
 * -1 marks that the scroll start has not been captured yet; it is never reset, so reusing the same
 * instance keeps the old start time.
 */
private int offset = -1;


////////Buttons
@Override
protected void onButtonClick(Button button)
{
	// Each check compares references, so only the button instance that matches triggers its
	// GameState action.
	if (button == button_continue)					GameState.doMainMenu();
	if (button == button_twitter)					GameState.doTwitter();
	if (button == button_upgrade)					GameState.doUpgrade();		
}



}
