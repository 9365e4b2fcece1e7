/*
 * Lets the player pick one of nine artefacts placed on a ring around the screen centre, read its
 * description, and equip it into one of four slots in the GameSettings singleton or take it out
 * again. The constructor registers the backdrops and buttons once. Render lays everything out
 * again each frame from the canvas size, and reads the shared cursor field and GameSettings to
 * decide which buttons show and what is drawn. onButtonClick moves the cursor or edits the slot
 * fields artefact1 to artefact4; the continue button saves settings before starting a game, while
 * the back button calls load before returning to level select.
 */
package quavoto.vempire;

import android.graphics.Canvas;

import quavoto.common.BitmapButton;
import quavoto.common.Button;
import quavoto.common.Font;
import quavoto.common.MessageBox;
import quavoto.common.TextButton;
import quavoto.vempire.resources.ArtefactUI;
import quavoto.vempire.resources.Artefacts;
import quavoto.vempire.resources.GlobalResources;

public class Menu_Artefacts extends UIScreen
{	
	private TextButton button_back;
	private TextButton button_info;
	private TextButton button_play;
	private TextButton button_equip;
	private TextButton button_remove;
	private BitmapButton[] artefactButtons;	
	
	private Character character_largeCircle1;
	private Character character_largeCircle2;

	/* Positions of the nine artefacts around the circle, 40 degrees apart */
	private static double[] sinTable = { Math.sin( 2 * Math.PI * 200.0 / 360), Math.sin( 2 * Math.PI * 160.0 / 360), Math.sin( 2 * Math.PI * 120.0 / 360), Math.sin( 2 * Math.PI * 80.0 / 360), Math.sin( 2 * Math.PI * 40.0 / 360), Math.sin( 2 * Math.PI * 360.0 / 360), Math.sin( 2 * Math.PI * 320.0 / 360), Math.sin( 2 * Math.PI * 280.0 / 360), Math.sin( 2 * Math.PI * 240.0 / 360) };
	/**
	 * Artefact i sits at the centre plus (sinTable[i], cosTable[i]) times 100 times the gfx scale,
	 * so sine gives x and cosine gives y. Because screen y grows downwards, index 5 (360 degrees)
	 * sits straight below the centre. Example for index 0 at scale 1 on an 800x480 canvas: sin
	 * 200° ≈ -0.342 and cos 200° ≈ -0.940 give x = 400 + (int)-34.2 = 366 and y = 240 +
	 * (int)-93.97 = 147, since the cast truncates toward zero.
	 */
	private static double[] cosTable = { Math.cos( 2 * Math.PI * 200.0 / 360), Math.cos( 2 * Math.PI * 160.0 / 360), Math.cos( 2 * Math.PI * 120.0 / 360), Math.cos( 2 * Math.PI * 80.0 / 360), Math.cos( 2 * Math.PI * 40.0 / 360), Math.cos( 2 * Math.PI * 360.0 / 360), Math.cos( 2 * Math.PI * 320.0 / 360), Math.cos( 2 * Math.PI * 280.0 / 360), Math.cos( 2 * Math.PI * 240.0 / 360) };
	
	/**
	 * Index 0 to 8 of the selected artefact, shared by Render and onButtonClick. Only a click on
	 * an artefact button changes it. It indexes the angle tables and the GameSettings unlock and
	 * equip queries, and it selects the name and description cases.
	 */
	private int cursor = 0;
	
	public Menu_Artefacts()
	{	
  		addBackdrop(ArtefactUI.getSingleton().sprite_backdrop);
  		// The two circle Characters returned by addBackdrop are kept so Render can centre and
  		// scale them every frame.
  		character_largeCircle1 = addBackdrop(ArtefactUI.getSingleton().sprite_largeCircle1);
  		character_largeCircle2 = addBackdrop(ArtefactUI.getSingleton().sprite_largeCircle2);

		// Buttons are created without a position; Render assigns their rectangles from the canvas
		// size.
		button_back = (TextButton)addButton(new TextButton(GameState.getVempireResources(), R.string.BACK, GlobalResources.getSingleton().font_main));
		button_info = (TextButton)addButton(new TextButton(GameState.getVempireResources(), R.string.INFO, GlobalResources.getSingleton().font_main));
   		button_play = (TextButton)addButton(new TextButton(GameState.getVempireResources(), R.string.CONTINUE, GlobalResources.getSingleton().font_main));
   		button_equip = (TextButton)addButton(new TextButton(GameState.getVempireResources(), R.string.EQUIP, GlobalResources.getSingleton().font_main));
  		button_remove = (TextButton)addButton(new TextButton(GameState.getVempireResources(), R.string.REMOVE, GlobalResources.getSingleton().font_main));

  		// Button i shows artefact sprite i, so a button's array index is the artefact index that
  		// onButtonClick stores in cursor and in the GameSettings slots.
  		artefactButtons = new BitmapButton[9];
  		artefactButtons[0] = new BitmapButton(Artefacts.getSingleton().getArtefactSprite(0), 0, 0);
  		artefactButtons[1] = new BitmapButton(Artefacts.getSingleton().getArtefactSprite(1), 0, 0);
  		artefactButtons[2] = new BitmapButton(Artefacts.getSingleton().getArtefactSprite(2), 0, 0);
  		artefactButtons[3] = new BitmapButton(Artefacts.getSingleton().getArtefactSprite(3), 0, 0);
  		artefactButtons[4] = new BitmapButton(Artefacts.getSingleton().getArtefactSprite(4), 0, 0);
  		artefactButtons[5] = new BitmapButton(Artefacts.getSingleton().getArtefactSprite(5), 0, 0);
  		artefactButtons[6] = new BitmapButton(Artefacts.getSingleton().getArtefactSprite(6), 0, 0);
  		artefactButtons[7] = new BitmapButton(Artefacts.getSingleton().getArtefactSprite(7), 0, 0);
  		artefactButtons[8] = new BitmapButton(Artefacts.getSingleton().getArtefactSprite(8), 0, 0);

  		// Adding them as screen buttons is what lets onButtonClick see their clicks and move the
  		// cursor.
  		for( int i = 0; i < artefactButtons.length; i++ ) {
  			addButton(artefactButtons[i]);
  		}
	}
	
	@Override
	public void Render(Canvas canvas)
	{
		// Equip and remove share the top-right rectangle and their tests exclude each other, so an
		// unlocked artefact shows exactly one of them. A locked artefact shows neither, and no
		// info button.
		button_equip.setVisible(GameSettings.getSingleton().isArtefactUnlocked(cursor) && !GameSettings.getSingleton().isArtefactEquipped(cursor));
		button_remove.setVisible(GameSettings.getSingleton().isArtefactUnlocked(cursor) && GameSettings.getSingleton().isArtefactEquipped(cursor));
		button_info.setVisible(GameSettings.getSingleton().isArtefactUnlocked(cursor));
		
		button_back.setRect(GlobalResources.getBottomLeftRect(canvas));
  		button_play.setRect(GlobalResources.getBottomRightRect(canvas));
  		button_info.setRect(GlobalResources.getTopLeftRect(canvas));
  		button_equip.setRect(GlobalResources.getTopRightRect(canvas));
  		button_remove.setRect(GlobalResources.getTopRightRect(canvas));
  		
  		// Same position formula as the padlock and the selection ring below, recomputed each frame
  		// so it follows canvas size and gfx scale.
  		for( int i = 0; i < artefactButtons.length; i++ )
  		{
  			artefactButtons[i].setPos(
  					(canvas.getWidth()>>1)+(int)(sinTable[i] * 100 * ArtefactUI.getSingleton().getGfxScale()),
  					(canvas.getHeight()>>1)+(int)(cosTable[i] * 100 * ArtefactUI.getSingleton().getGfxScale()));
  		}
  		
		// The time cycle over 4000 is turned into whole degrees; the two large circles get
		// opposite signs so they spin against each other.
		final int rotation = (int)(GlobalResources.getTimeCycle(4000) * 360);
		
  		character_largeCircle1.centre(canvas);
  		character_largeCircle2.centre(canvas);
  		
  		ArtefactUI.getSingleton().sprite_largeCircle1.setRotation(rotation);
  		ArtefactUI.getSingleton().sprite_largeCircle2.setRotation(-rotation);
  		
  		character_largeCircle1.setScale(ArtefactUI.getSingleton().getGfxScale());
  		character_largeCircle2.setScale(ArtefactUI.getSingleton().getGfxScale());

    	// Later draws paint over earlier ones, so everything below appears on top of what the base
    	// screen draws.
    	super.Render(canvas);
  		
		for( int i = 0; i < artefactButtons.length; i++ )
  		{
  			artefactButtons[i].Render(canvas);
  			// A locked artefact gets a pulsing padlock at its own ring position, drawn after the
  			// artefact so the padlock covers it.
  			if( !GameSettings.getSingleton().isArtefactUnlocked(i) ) {
  				GlobalResources.getSingleton().sprite_padlock.setScale(GlobalResources.getScaleForPulsingObjects());
  				GlobalResources.getSingleton().sprite_padlock.Render(canvas, 
  				 (canvas.getWidth()>>1)+(int)(sinTable[i] * 100 * ArtefactUI.getSingleton().getGfxScale()),
  				 (canvas.getHeight()>>1)+(int)(cosTable[i] * 100 * ArtefactUI.getSingleton().getGfxScale()));
  			}
  		}
		// The selection ring is drawn at the cursor's ring position and turns with the first large
		// circle.
		ArtefactUI.getSingleton().sprite_smallCircle.setRotation(rotation);
		ArtefactUI.getSingleton().sprite_smallCircle.Render(canvas, 
  				(canvas.getWidth()>>1)+(int)(sinTable[cursor] * 100 * ArtefactUI.getSingleton().getGfxScale()),
  				(canvas.getHeight()>>1)+(int)(cosTable[cursor] * 100 * ArtefactUI.getSingleton().getGfxScale()));
		
		final int segmentsX = canvas.getWidth()>>1;
		final int segmentsY = canvas.getHeight()>>1;
		ArtefactUI.getSingleton().sprite_segments.Render(canvas, segmentsX, segmentsY);
		// A negative slot value means empty, and remove writes -1; any other value is used
		// directly as an index into artefactButtons. Slot 1 is drawn a quarter of the segment
		// sprite's height above the centre, slot 2 a quarter of its width to the right, slot 3
		// below and slot 4 to the left. For example, a 200 pixel high sprite puts slot 1 at 50
		// pixels above the centre.
		if( GameSettings.getSingleton().artefact1 >= 0 ) {
			artefactButtons[GameSettings.getSingleton().artefact1].getUpSprite().Render(canvas, segmentsX, segmentsY - (ArtefactUI.getSingleton().sprite_segments.getHeight()>>2));
		}
		if( GameSettings.getSingleton().artefact2 >= 0 ) {
			artefactButtons[GameSettings.getSingleton().artefact2].getUpSprite().Render(canvas, segmentsX + (ArtefactUI.getSingleton().sprite_segments.getWidth()>>2), segmentsY);
		}
		if( GameSettings.getSingleton().artefact3 >= 0 ) {
			artefactButtons[GameSettings.getSingleton().artefact3].getUpSprite().Render(canvas, segmentsX, segmentsY + (ArtefactUI.getSingleton().sprite_segments.getHeight()>>2));
		}
		if( GameSettings.getSingleton().artefact4 >= 0 ) {
			artefactButtons[GameSettings.getSingleton().artefact4].getUpSprite().Render(canvas, segmentsX - (ArtefactUI.getSingleton().sprite_segments.getWidth()>>2), segmentsY);
		}
		
		// The name is drawn right-aligned at the top, at 95% of the width and 5% of the height,
		// which is (760, 24) on an 800x480 canvas. A cursor matching no constant draws no name.
		switch(cursor)
		{
			case Artefacts.FANGS:
				GlobalResources.getSingleton().font_main.drawText(canvas, GameState.getVempireString(R.string.FANGS).toCharArray(), (int)(canvas.getWidth()*0.95f), (int)(canvas.getHeight()*0.05f), Font.Alignment.TOP_RIGHT);
				break;
			case Artefacts.AMULET:
				GlobalResources.getSingleton().font_main.drawText(canvas, GameState.getVempireString(R.string.AMULET).toCharArray(), (int)(canvas.getWidth()*0.95f), (int)(canvas.getHeight()*0.05f), Font.Alignment.TOP_RIGHT);
				break;
			case Artefacts.AXE:
				GlobalResources.getSingleton().font_main.drawText(canvas, GameState.getVempireString(R.string.AXE).toCharArray(), (int)(canvas.getWidth()*0.95f), (int)(canvas.getHeight()*0.05f), Font.Alignment.TOP_RIGHT);
				break;
			case Artefacts.POISON:
				GlobalResources.getSingleton().font_main.drawText(canvas, GameState.getVempireString(R.string.POISON).toCharArray(), (int)(canvas.getWidth()*0.95f), (int)(canvas.getHeight()*0.05f), Font.Alignment.TOP_RIGHT);
				break;
			case Artefacts.PUMPKIN:
				GlobalResources.getSingleton().font_main.drawText(canvas, GameState.getVempireString(R.string.PUMPKIN).toCharArray(), (int)(canvas.getWidth()*0.95f), (int)(canvas.getHeight()*0.05f), Font.Alignment.TOP_RIGHT);
				break;
			case Artefacts.HELM:
				GlobalResources.getSingleton().font_main.drawText(canvas, GameState.getVempireString(R.string.HELM).toCharArray(), (int)(canvas.getWidth()*0.95f), (int)(canvas.getHeight()*0.05f), Font.Alignment.TOP_RIGHT);
				break;
			case Artefacts.LUCKY_CHARM:
				GlobalResources.getSingleton().font_main.drawText(canvas, GameState.getVempireString(R.string.LUCKY_CHARM).toCharArray(), (int)(canvas.getWidth()*0.95f), (int)(canvas.getHeight()*0.05f), Font.Alignment.TOP_RIGHT);
				break;
			case Artefacts.ROPE:
				GlobalResources.getSingleton().font_main.drawText(canvas, GameState.getVempireString(R.string.ROPE).toCharArray(), (int)(canvas.getWidth()*0.95f), (int)(canvas.getHeight()*0.05f), Font.Alignment.TOP_RIGHT);
				break;
			case Artefacts.BANDAGES:
				GlobalResources.getSingleton().font_main.drawText(canvas, GameState.getVempireString(R.string.BANDAGES).toCharArray(), (int)(canvas.getWidth()*0.95f), (int)(canvas.getHeight()*0.05f), Font.Alignment.TOP_RIGHT);
				break;
		}
		
		// Tutorial text
		if( !GameSettings.getSingleton().tutorial_seen_artefacts ) {
			// The flag is set and saved before the box is created so that the next frame's Render
			// does not create another one.
			GameSettings.getSingleton().tutorial_seen_artefacts = true;
			GameSettings.getSingleton().save();
			MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.ARTIFACT_INTRO, R.string.CONTINUE);
		}
	}

	@Override
	protected void onButtonClick(Button button) {
		// Equip and remove below only change the GameSettings fields; within this method, only
		// continue calls save after them.
		if( button == button_back )
		{
			GameSettings.getSingleton().load();
			GameState.doLevelSelect(GameState.getWorld());
		}
		else if( button == button_play )
		{
			GameSettings.getSingleton().save();
			GameState.doNewGame();
		}
		else if( button == button_info )
		{
			// The description shown is the one for the cursor's artefact; a value matching no
			// constant opens nothing.
			switch(cursor)
			{
				case Artefacts.FANGS:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.FANGS_DESC, R.string.CONTINUE);
					break;
				case Artefacts.AMULET:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.AMULET_DESC, R.string.CONTINUE);
					break;
				case Artefacts.AXE:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.AXE_DESC, R.string.CONTINUE);
					break;
				case Artefacts.POISON:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.POISON_DESC, R.string.CONTINUE);
					break;
				case Artefacts.PUMPKIN:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.PUMPKIN_DESC, R.string.CONTINUE);
					break;
				case Artefacts.HELM:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.HELM_DESC, R.string.CONTINUE);
					break;
				case Artefacts.LUCKY_CHARM:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.LUCKY_CHARM_DESC, R.string.CONTINUE);
					break;
				case Artefacts.ROPE:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.ROPE_DESC, R.string.CONTINUE);
					break;
				case Artefacts.BANDAGES:
					MessageBox.Create(GlobalResources.getSingleton().font_main, GlobalResources.getSingleton().messageBox, GameState.getVempireResources(), R.string.BANDAGES_DESC, R.string.CONTINUE);
					break;
			}
		}
		else if( button == button_equip ) {
			// The equipped check stops one artefact from taking two slots. The artefact goes into
			// the first slot with a negative value, checked in order 1 to 4; when all four are
			// filled the click changes nothing.
			if( !GameSettings.getSingleton().isArtefactEquipped(cursor) )
			{
				if( GameSettings.getSingleton().artefact1 < 0 )		GameSettings.getSingleton().artefact1 = cursor;
				else if( GameSettings.getSingleton().artefact2 < 0 )	GameSettings.getSingleton().artefact2 = cursor;
				else if( GameSettings.getSingleton().artefact3 < 0 )	GameSettings.getSingleton().artefact3 = cursor;
				else if( GameSettings.getSingleton().artefact4 < 0 )	GameSettings.getSingleton().artefact4 = cursor;
			}
		}
		else if( button == button_remove )
		{
			// Only the first slot holding the cursor's index is cleared to -1, which Render treats
			// as empty.
			if( GameSettings.getSingleton().artefact1 == cursor )		GameSettings.getSingleton().artefact1 = -1;
			else if( GameSettings.getSingleton().artefact2 == cursor )	GameSettings.getSingleton().artefact2 = -1;
			else if( GameSettings.getSingleton().artefact3 == cursor )	GameSettings.getSingleton().artefact3 = -1;
			else if( GameSettings.getSingleton().artefact4 == cursor )	GameSettings.getSingleton().artefact4 = -1;
		}
		
		// Runs after every click; only an artefact button matches, and it moves the selection to
		// that artefact's index.
		for( int i = 0; i < artefactButtons.length; i++ )
		{
			if( button == artefactButtons[i] )
			{
				cursor = i;
			}
		}
	}
}
