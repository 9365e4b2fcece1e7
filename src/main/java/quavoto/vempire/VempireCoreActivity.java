/*
 * Base activity for the game that drives one frame at a time from render, which settles the engine
 * state and selects the resource packages that state needs. When a load is needed, render swaps in
 * a LOADING screen, picks the UI screen for the state and draws the message box, a bottom banner
 * with an ad or a scrolling feed item, and optional diagnostics on top. Touch and key input go to
 * the message box, the game board or the screen chosen by the last frame. The banner's native ad
 * view is shown or hidden through a handler message. Lifecycle callbacks save state, stop music,
 * release resources and open and close analytics sessions.
 */
package quavoto.vempire;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quavoto.common.Button;
import quavoto.common.Font;
import quavoto.common.ManagedActivity;
import quavoto.common.MessageBox;
import quavoto.common.MessageBox.ButtonSelected;
import quavoto.common.OnClickListener;
import quavoto.common.ResourceRequirements;
import quavoto.common.TextButton;
import quavoto.vempire.GameState.EngineState;
import quavoto.vempire.resources.AboutScreen;
import quavoto.vempire.resources.ArtefactUI;
import quavoto.vempire.resources.ArtefactUnlock;
import quavoto.vempire.resources.GameComplete;
import quavoto.vempire.resources.GameOver;
import quavoto.vempire.resources.GameSounds;
import quavoto.vempire.resources.GameWin;
import quavoto.vempire.resources.GlobalResources;
import quavoto.vempire.resources.LevelSelect_World01;
import quavoto.vempire.resources.LevelSelect_World02;
import quavoto.vempire.resources.LevelSelect_World03;
import quavoto.vempire.resources.LevelSelect_World04;
import quavoto.vempire.resources.LevelSelect_World05;
import quavoto.vempire.resources.LevelSelect_World06;
import quavoto.vempire.resources.LevelSelect_World07;
import quavoto.vempire.resources.LevelSelect_World08;
import quavoto.vempire.resources.LevelSelect_World09;
import quavoto.vempire.resources.LevelSelect_World10;
import quavoto.vempire.resources.Loading;
import quavoto.vempire.resources.MenuSounds;
import quavoto.vempire.resources.ResourceManager;
import quavoto.vempire.resources.Shop;
import quavoto.vempire.resources.Title;

public abstract class VempireCoreActivity extends ManagedActivity implements OnClickListener {
	
	/**
	 * Milliseconds when the intro began; zero means the intro has not started, and the first
	 * INTROS frame sets it.
	 */
	long introStart;
	long sessionStartTime;
	
	/**
	 * Static so every instance shares one red anti-aliased paint, created only while still null;
	 * it draws the diagnostics and load-progress text.
	 */
	static Paint paint;
	/**
	 * White fill drawn behind the diagnostics line so the red text stays readable.
	 */
	static Paint paint_bg;
	/**
	 * Held statically and created on the first rendered frame; both the INTROS and LOADING screens
	 * draw sprites from it.
	 */
	private static Loading resourcePackage_loading;
	/**
	 * Scratch rectangle reused every frame to avoid allocation. The banner placement sets it first
	 * and the feed text layout then shrinks it, so that order must hold.
	 */
	private static Rect rect = new Rect();
	
	/**
	 * Subclasses supply the build settings below; advertising, beta and test mode each switch
	 * features on or off elsewhere in this class.
	 */
	public abstract String getFeedUrl();
	public abstract String getFlurryAPIKey();
	public abstract String getAppName();
	public abstract boolean isBetaVersion();
	public abstract boolean isAdvertisingEnabled();
	public abstract boolean isTestModeEnabled();
	
	private AdView adView;
	private RelativeLayout.LayoutParams layoutParams_adView;
	/**
	 * The visibility last asked for by the render thread; it is compared before posting so the
	 * handler gets one message per change, not one per frame.
	 */
	private boolean adViewVisible;
	/**
	 * Whether the ad view is really attached to the layout; the handler uses it to avoid adding or
	 * removing the view twice.
	 */
	private boolean adView_enabled;
	/**
	 * Screen picked by the latest render pass and read by onTouch; it stays null during INTROS,
	 * LOADING and GAME, which draw themselves.
	 */
	private UIScreen currentUIScreen;
	
	/**
	 * GameState receives this activity first, because the rest of the setup and later static calls
	 * reach the activity through GameState.
	 */
	public VempireCoreActivity() {

		super();
		
		GameState.setActivity(this);

		Thread.currentThread().setName("Vempire entry thread");

		//load/create graphics objects that don't need a context, i.e.: those that require only primitive types/values
	    if (paint == null) {
	    	paint = new Paint();
	    	paint.setARGB(255, 255, 0, 0);
	    	paint.setAntiAlias(true);
	    }
	    // Both paints are static, so a second instance reuses the ones already built.
	    if (paint_bg == null) {
	    	paint_bg = new Paint();
	    	paint_bg.setARGB(255, 255, 255, 255);
	    }
	    setShowMemoryUsage(false);

	    // Starts the engine in its intro state; render then shows the timed intro screens.
	    GameState.doIntro();	    
	}
	
	private synchronized void setAdView_enabled (boolean state) {
		
		adView_enabled = state;
	}

	private synchronized boolean isAdViewVisible () {
		
		return adViewVisible;
	}

	//called from the render thread; the handler applies the change on the UI thread
	private synchronized void setAdViewVisible (boolean state) {
		
		//if display state has changed, tell the handler to do something...
		if (isAdViewVisible() != state) {
			
			adViewVisible = state;
			// arg1 carries the wanted state as 1 for shown or 0 for hidden, which the handler
			// reads back.
			Message msg = adHandler.obtainMessage();
			msg.arg1 = state ? 1 : 0;
			adHandler.sendMessage(msg);
		}

	}

	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and the view is
	 * added or removed on that thread rather than the render thread.
	 */
	final Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// adView stays null when advertising is disabled, so every message is ignored.
			if (adView != null) {
				//if ad should be hidden but is visible...
				if (message.arg1 == 0 && adView_enabled) {
					// The message box returns to its normal position once the ad no longer covers
					// the bottom.
					MessageBox.setOffset(0, 0);
					removeView(adView);
					adView_enabled = false;
				//else if ad should be visible but isn't really...
				} else if (message.arg1 != 0 && !adView_enabled) {
					// Moves the message box up 30 pixels so it sits above the ad, then loads a new
					// ad before attaching the view.
					MessageBox.setOffset(0, -30);
					adView.requestFreshAd();
					addView(adView, layoutParams_adView);
					adView_enabled = true;
				}
			}
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {

         super.onCreate(savedInstanceState);

        //set emulator as test device for advertisements
		AdManager.setTestDevices( new String[] {
			"emulator"
		} );

        //create layout parameters and adView
		layoutParams_adView = new RelativeLayout.LayoutParams(320, 56);
		layoutParams_adView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams_adView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
        // Both flags start false, so the first frame that wants the ad sends a message and
        // attaches it.
        adViewVisible = false;
		setAdView_enabled(false);

		if (GameState.getActivity().isAdvertisingEnabled()) {
			adView = new AdView(this);
		}
		
		// Counts each creation of the activity as a new session in the saved settings.
		GameSettings.getSingleton().incrementSessionCount();

    }

	@Override
    public void onStart() {
		
		super.onStart();
		//start Flurry session (for Flurry Analytics)
		FlurryAgent.onStartSession(this, this.getFlurryAPIKey());
	    //specify other parameters for Flurry Analytics
		if (!isBetaVersion()) {
			// Beta builds send no user id to the analytics session.
			FlurryAgent.setUserId(GameSettings.getSingleton().uuid_userId.toString());
		}
	}

	@Override
    protected void onResume() {

    	super.onResume();
        //Load any saved game data from persistent storage
        GameState.load();
        // Saved data is loaded before the session timer starts, so play time counts from the
        // resume.
        GameSettings.getSingleton().startSession();
    }

	@Override
    protected void onPause() {
        
    	super.onPause();
        // The board is paused only if a level is running when the activity goes to the background.
        if (GameState.getGameState() == EngineState.GAME) {
			Board.boardSingleton.pauseGame();
		}
        if (MenuSounds.getSingleton().isPackageLoaded()) MenuSounds.getSingleton().stopMusic();
        if (GameSounds.getSingleton().isPackageLoaded()) GameSounds.getSingleton().stopMusic();

        // The session is closed before saving, so its time is included in what gets written.
        GameSettings.getSingleton().endSession();
        GameSettings.getSingleton().save();
        GameState.save();
        
        // Spins until any running load ends, because the unload below may only start when the
        // resource manager is idle.
        while (ResourceManager.isLoading()) { //wait for loading
        	Thread.yield();
        }
        // A requirement of zero asks the resource manager to drop every package. On the next frame
        // render sets the needs of the current state again, so they are reloaded through the
        // loading path.
        ResourceManager.setRequiredResources(0L);
        ResourceManager.startUnloadLoad(null);
        System.gc();
    }

	@Override
    public void onStop() {
		// The analytics session is ended before the superclass stops the activity, mirroring
		// onStart.
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
    protected void onDestroy() {
        
    	super.onDestroy();
    }

	/**
	 * Feed item shown on the previous frame; comparing guids with it tells when a new item
	 * arrives, which restarts the scroll timer and decides what the feed button opens.
	 */
	LDFeedParser.LDFeed_Item lastFeedItem = null;
	/**
	 * Time the current feed item first appeared; the line-scrolling cycle counts from here.
	 */
	long feedStartDisplayTime = 0;
	/**
	 * Action button for the feed item, built lazily and set to null whenever the item has no
	 * button link.
	 */
	private TextButton button_feedAction;
	
    @Override
    public void render(Canvas gc) {
    	
        super.render(gc);
        
		if (resourcePackage_loading == null) {
			resourcePackage_loading = new Loading();
		}

        gc.drawRGB(0, 0, 0);

        // In portrait the game is not drawn: a red field whose brightness follows the pulse scale
        // fills the area inside a 10 pixel border.
        if (gc.getHeight() > gc.getWidth()) {
    		gc.clipRect(10, 10, gc.getWidth()-10, gc.getHeight()-10);
            gc.drawRGB((int) (GlobalResources.getScaleForPulsingObjects() * 128), 0, 0);
        } else {

    		// Cleared every frame and set again only by the shop screen, so no other state keeps
    		// the shop's over-draw handler.
    		MessageBox.overDrawHandler = null;

            //====================================================================================
            //Test engine state is set to show updated version of a Screen if necessary 
            //====================================================================================
			checkEngineState: do {

	            //check if resources are required during the intros but the phone isn't loading them...
				if (GameState.getGameState() == EngineState.INTROS
	        			&& !ResourceManager.isLoading()
	            		&& ResourceManager.loadingRequired()) {

	            	//throw resources at it...
					ResourceManager.startUnloadLoad(new ResourceRequirements(gc.getWidth(), gc.getHeight()));
					
				//else if phone is loading...
				} else if (GameState.getGameState() == EngineState.LOADING) {

					//if resources no longer need loading, show the state set when loading was initiated
					if (!ResourceManager.isLoading() && !ResourceManager.loadingRequired()) {
						GameState.gameState = GameState.nextState;
					}

				//else if a newer engine state has been requested and no load is running ...
				} else if (!ResourceManager.isLoading() && GameState.requestedGameState != null
						&& GameState.requestedGameState != GameState.gameState) {

					//set the existing state to the newer engine state
					GameState.gameState = GameState.requestedGameState;
					GameState.requestedGameState = null;
				}
				
				//set up appropriate content requirements for current engine state
				if (GameState.getGameState() != null) switch(GameState.getGameState()) {
				case INTROS:
				case MENUS:
					ResourceManager.setRequiredResources(ResourceManager.GLOBAL | ResourceManager.MENU_SOUNDS | ResourceManager.TITLE);
					break;
				case SHOP:
					ResourceManager.setRequiredResources(ResourceManager.GLOBAL | ResourceManager.MENU_SOUNDS | ResourceManager.LEVEL_SELECT_UI | ResourceManager.BLOCKS | ResourceManager.SHOP);
					break;
				case LEVEL_SELECT:
					// World 0..9 maps to that world's package. Any other world leaves 0, so only the
					// shared packages are required.
					long world = 0;
					switch (GameState.getWorld()) {
					case 0: world = ResourceManager.LEVEL_SELECT_WORLD1; break;		
					case 1: world = ResourceManager.LEVEL_SELECT_WORLD2; break;		
					case 2: world = ResourceManager.LEVEL_SELECT_WORLD3; break;		
					case 3: world = ResourceManager.LEVEL_SELECT_WORLD4; break;		
					case 4: world = ResourceManager.LEVEL_SELECT_WORLD5; break;		
					case 5: world = ResourceManager.LEVEL_SELECT_WORLD6; break;		
					case 6: world = ResourceManager.LEVEL_SELECT_WORLD7; break;		
					case 7: world = ResourceManager.LEVEL_SELECT_WORLD8; break;		
					case 8: world = ResourceManager.LEVEL_SELECT_WORLD9; break;		
					case 9: world = ResourceManager.LEVEL_SELECT_WORLD10; break;		
					}
					// For example, world 3 gives LEVEL_SELECT_WORLD4 combined with the shared
					// global, level-select UI and menu-sound packages.
					ResourceManager.setRequiredResources(world
							| ResourceManager.GLOBAL
							| ResourceManager.LEVEL_SELECT_UI
							| ResourceManager.MENU_SOUNDS);
					break;
				case GAME:
					// World 0..9 maps to that world's demon package. Any other world leaves 0.
					long game = 0;
					switch (GameState.getWorld()) {
					case 0: game = ResourceManager.DEMON_WORLD1; break;		
					case 1: game = ResourceManager.DEMON_WORLD2; break;		
					case 2: game = ResourceManager.DEMON_WORLD3; break;		
					case 3: game = ResourceManager.DEMON_WORLD4; break;		
					case 4: game = ResourceManager.DEMON_WORLD5; break;		
					case 5: game = ResourceManager.DEMON_WORLD6; break;		
					case 6: game = ResourceManager.DEMON_WORLD7; break;		
					case 7: game = ResourceManager.DEMON_WORLD8; break;		
					case 8: game = ResourceManager.DEMON_WORLD9; break;		
					case 9: game = ResourceManager.DEMON_WORLD10; break;		
					}
					// For example, world 0 gives DEMON_WORLD1 plus the global, artefact, block,
					// board and game-sound packages that every level needs.
					ResourceManager.setRequiredResources(game
							| ResourceManager.GLOBAL
							| ResourceManager.ARTEFACTS
							| ResourceManager.BLOCKS
							| ResourceManager.BOARD
							| ResourceManager.GAME_SOUNDS);
					break;
				case GAMEOVER: ResourceManager.setRequiredResources(ResourceManager.GLOBAL | ResourceManager.GAME_SOUNDS | ResourceManager.GAME_OVER); break;
				case GAMEWIN: ResourceManager.setRequiredResources(ResourceManager.GLOBAL | ResourceManager.GAME_SOUNDS | ResourceManager.GAME_WIN); break;
				case OPTIONS: ResourceManager.setRequiredResources(ResourceManager.GLOBAL | ResourceManager.MENU_SOUNDS | ResourceManager.TITLE); break;
				case ARTEFACTS: ResourceManager.setRequiredResources(ResourceManager.GLOBAL | ResourceManager.MENU_SOUNDS | ResourceManager.ARTEFACTS | ResourceManager.ARTEFACTUI); break;
				case ARTEFACT_UNLOCKED:
				case AREA_UNLOCKED: ResourceManager.setRequiredResources(ResourceManager.GLOBAL | ResourceManager.MENU_SOUNDS | ResourceManager.ARTEFACT_UNLOCK); break;
				case GAME_COMPLETE: ResourceManager.setRequiredResources(ResourceManager.GLOBAL | ResourceManager.GAME_SOUNDS | ResourceManager.GAME_COMPLETE); break;
				case ABOUT: ResourceManager.setRequiredResources(ResourceManager.GLOBAL | ResourceManager.MENU_SOUNDS | ResourceManager.ABOUT); break;
				}
				
	            //check if resources are required but the phone is NOT loading nor
	            //unloading them...?...
				if (!ResourceManager.isLoading() && ResourceManager.loadingRequired()) {
	            	
					//remember the state to show once loading is done
					GameState.nextState = GameState.gameState;
					// The intro is not swapped for the loading screen; its animation keeps running
					// and its own timing waits for the load to end.
					if (GameState.getGameState() != EngineState.INTROS) {
						GameState.gameState = EngineState.LOADING;
					}
	            	//throw resources at it...
	            	ResourceManager.startUnloadLoad(new ResourceRequirements(gc.getWidth(), gc.getHeight()));
	        	}
	
				//if intro screen already up, music may need switching on here...
				if (GameState.getGameState() != EngineState.INTROS
						&& GameSettings.getSingleton().musicOn
						&& MenuSounds.getSingleton().isPackageLoaded()
						&& !MenuSounds.getSingleton().isMusicPlaying()) {
					
					MenuSounds.getSingleton().playMusic();
				}

	            //based on current engine state, render appropriate screen

				switch (GameState.getGameState()) {
					
					//=================== INTROS =====================
					case INTROS:

						currentUIScreen = null;

						// introStart is zero until the first intro frame, so the timer counts from
						// then.
						if (introStart == 0) introStart = System.currentTimeMillis();
						long introTime = System.currentTimeMillis() - introStart;
						
						gc.drawRGB(255, 255, 255);

						// Timeline example: at 3000 ms the centred logo shows, at 5500 ms only the
						// white screen shows, at 7000 ms the second sprite shows, and from 10000
						// ms the main menu opens once loading is done.
						if (introTime >= 2000 && introTime < 5000) {
				        	resourcePackage_loading.character_ld_logo.setPos( gc.getWidth()>>1, gc.getHeight()>> 1);
				        	resourcePackage_loading.character_ld_logo.Render(gc);							
						} else if (introTime >= 6000 && introTime < 8000) {
							resourcePackage_loading.sprite_impressionware.Render(gc);
						}
						
						if (introTime >= 10000 && !ResourceManager.isLoading()) {
					    	GameState.doMainMenu();
						}
						
						break;
						
					//=================== LOADING =====================
					case LOADING:
			    
						currentUIScreen = null;
				    
						// With diagnostics on, the resource manager's progress text is drawn at
						// the top left.
						if (GameSettings.getSingleton().diagnosticsOn) {
					    
				        	gc.drawText(ResourceManager.getProgress(), 2, 20, paint);
				        
				        }

				        // The loading message needs the global font, so it is drawn only once that
				        // package is in memory.
				        if (GlobalResources.getSingleton().isPackageLoaded()) {
				            GlobalResources.getSingleton().font_main.drawText(gc,
		        				GlobalResources.getSingleton().loadingMessage,
		        						(int) (gc.getWidth() * 0.15f),
		        						(int) (gc.getHeight()* 0.95f
		        							- GlobalResources.getSingleton().font_main.getVerticalSpacing()));
				        }
				        
				        // The walking skeleton is placed at the left edge, 80 percent of the way
				        // down the screen.
				        resourcePackage_loading.walkingSkeleton.setPos(gc.getWidth() * 0f,
				        		gc.getHeight() * 0.8f);
				        resourcePackage_loading.walkingSkeleton.Render(gc);

						break;
					
					//=================== MAIN MENU =====================
					case MENUS:
			        
						currentUIScreen = Title.getSingleton().menu_main;
						
						break;
					
					case SHOP:
						// The shop is the only state that hands its menu to the message box as the
						// over-draw handler.
						MessageBox.overDrawHandler = Shop.getSingleton().menu_shop;
						currentUIScreen = Shop.getSingleton().menu_shop;
						break;
					
					//=================== LEVEL SELECT =====================
			        case LEVEL_SELECT:
			        	
						// The world packages are checked in order 1 to 10, and the screen of the
						// first loaded one is shown. If none is loaded, the screen from the
						// previous state stays selected.
						if (LevelSelect_World01.getSingleton().isPackageLoaded()) {
			        		
							currentUIScreen = LevelSelect_World01.getSingleton().menu_levelSelect;
			        		
			        	} else if (LevelSelect_World02.getSingleton().isPackageLoaded()) {
			        		
			        		currentUIScreen = LevelSelect_World02.getSingleton().menu_levelSelect;

			        	} else if (LevelSelect_World03.getSingleton().isPackageLoaded()) {
			        		
			        		currentUIScreen = LevelSelect_World03.getSingleton().menu_levelSelect;

			        	} else if (LevelSelect_World04.getSingleton().isPackageLoaded()) {
			        		
			        		currentUIScreen = LevelSelect_World04.getSingleton().menu_levelSelect;

			        	} else if (LevelSelect_World05.getSingleton().isPackageLoaded()) {
			        		
			        		currentUIScreen = LevelSelect_World05.getSingleton().menu_levelSelect;

			        	} else if (LevelSelect_World06.getSingleton().isPackageLoaded()) {
			        		
			        		currentUIScreen = LevelSelect_World06.getSingleton().menu_levelSelect;

			        	} else if (LevelSelect_World07.getSingleton().isPackageLoaded()) {
			        		
			        		currentUIScreen = LevelSelect_World07.getSingleton().menu_levelSelect;

			        	} else if (LevelSelect_World08.getSingleton().isPackageLoaded()) {
			        		
			        		currentUIScreen = LevelSelect_World08.getSingleton().menu_levelSelect;

			        	} else if (LevelSelect_World09.getSingleton().isPackageLoaded()) {
			        		
			        		currentUIScreen = LevelSelect_World09.getSingleton().menu_levelSelect;

			        	} else if (LevelSelect_World10.getSingleton().isPackageLoaded()) {
			        		
			        		currentUIScreen = LevelSelect_World10.getSingleton().menu_levelSelect;

			        	}
			        	
			        	break;
			        
					//=================== GAME (LEVEL) =====================
					case GAME:
			    
				    	currentUIScreen = null;
				    	
				    	Board.boardSingleton.Render(gc);
				    	
				    	//second message box button returns to the Main Menu
				    	if (MessageBox.getButtonSelected() == ButtonSelected.BUTTON2) GameState.doMainMenu();
				    	
						break;
					
					//=================== GAME OVER (LEVEL) =====================
					case GAMEOVER:
			    
				    	currentUIScreen = GameOver.getSingleton().menu_gameOver;

				    	break;
					
					//=================== GAME WIN (LEVEL) =====================
					case GAMEWIN:

						currentUIScreen = GameWin.getSingleton().menu_gameWin;
			    
				    	break;
				    	
					//=================== OPTIONS =====================
					case OPTIONS:

						currentUIScreen = Title.getSingleton().menu_options;
							
				    	break;

					//=================== ARTEFACTS =====================
					case ARTEFACTS:

						currentUIScreen = ArtefactUI.getSingleton().menu_artefacts;
							
				    	break;

				    //=================== ARTEFACT UNLOCKED =====================
					case ARTEFACT_UNLOCKED:

						currentUIScreen = ArtefactUnlock.getSingleton().menu_unlockArtefact;
							
				    	break;

				    //=================== AREA UNLOCKED =====================
					case AREA_UNLOCKED:

						currentUIScreen = ArtefactUnlock.getSingleton().menu_unlockArea;
							
				    	break;
				    	
					//=================== GAME COMPLETE =====================
					case GAME_COMPLETE:

				    	currentUIScreen = GameComplete.getSingleton().menu_gameComplete;

				    	break;
					
					//=================== ABOUT =====================
					case ABOUT:

				    	currentUIScreen = AboutScreen.getSingleton().menu_About;

				    	break;
					
				} //done rendering appropriate Screen for current engine state
				
				// States that draw themselves leave currentUIScreen null, so only menu-style
				// screens are drawn here.
				if (currentUIScreen != null) currentUIScreen.Render(gc);


				if (GameState.getGameState() != GameState.EngineState.GAME) {
					// The feed is refreshed on every frame outside a level.
					LDFeedParser.update();
				}
				
				// The message box is drawn over any screen except the loading screen.
				if (MessageBox.active && GameState.getGameState() != GameState.EngineState.LOADING) {
					
					MessageBox.Render(gc);
					
				}
				
				//if advertising is enabled, or a feed message is waiting to be displayed
				//and the menu is showing, draw the banner background...
				
				LDFeedParser.LDFeed_Item feedItem = LDFeedParser.getMessage();
				
				// The scroll timer restarts when a different item appears, or whenever either item
				// is null. So while no item is present the timer keeps resetting, and the next
				// item starts from its first line.
				if (lastFeedItem == null || feedItem == null
						|| !feedItem.guid.equals(lastFeedItem.guid)) {
					feedStartDisplayTime = System.currentTimeMillis();
					lastFeedItem = feedItem;
				}
				
				// The ad slot and the feed item share the same banner background; advert display
				// takes priority, and the feed banner shows only on the main menu.
				if (GameState.isAdvertDisplayEnabled()) {
					
					//display advertising

					rect.set(0, 0,
							GlobalResources.getSingleton().sprite_adBanner.getWidth(),
							GlobalResources.getSingleton().sprite_adBanner.getHeight());
					// Centres the banner across the width and puts it on the bottom edge: for
					// example, a 480 by 320 canvas and a 320 by 50 banner give left 80 and top
					// 270.
					rect.offset((gc.getWidth() - GlobalResources.getSingleton().sprite_adBanner.getWidth())>>1,
							(gc.getHeight() - GlobalResources.getSingleton().sprite_adBanner.getHeight()));

					GlobalResources.getSingleton().sprite_adBanner.Render(gc, rect.left, rect.top);

				} else if (feedItem != null
						&& GameState.getGameState() == EngineState.MENUS) {
					
					//display feed item...

					rect.set(0, 0,
							GlobalResources.getSingleton().sprite_adBanner.getWidth(),
							GlobalResources.getSingleton().sprite_adBanner.getHeight());
					rect.offset((gc.getWidth() - GlobalResources.getSingleton().sprite_adBanner.getWidth())>>1,
							(gc.getHeight() - GlobalResources.getSingleton().sprite_adBanner.getHeight()));

					GlobalResources.getSingleton().sprite_adBanner.Render(gc, rect.left, rect.top);
				
				}				
				
				// The native ad view is shown when adverts are enabled, except on the main menu
				// while a feed item is present, where the feed text takes the banner.
				if (GameState.isAdvertDisplayEnabled()
						&& (GameState.getGameState() != EngineState.MENUS
							|| feedItem == null)) {
					setAdViewVisible(true);
				} else {
					setAdViewVisible(false);
				}
				
				// The feed text is laid out inside the banner rectangle left in rect by the branch
				// above.
				if (GameState.getGameState() == EngineState.MENUS
						&& feedItem != null) {
					
					// The clip changes below are undone by the matching restore at the end of this
					// block.
					gc.save();
					// The margin centres two text lines in the banner: for example, a 56 pixel
					// banner and a 20 pixel line spacing give (56 - 40) / 2 = 8 pixels on each
					// side.
					int largeTextMargin = (GlobalResources.getSingleton().sprite_adBanner.getHeight()
						- (GlobalResources.getSingleton().font_main.getVerticalSpacing() << 1)) >> 1;
					rect.set(rect.left + largeTextMargin,
									rect.top + largeTextMargin,
									rect.right - largeTextMargin,
									rect.bottom - largeTextMargin);
					
					//display a button for the advert/feed item if necessary...
					if (feedItem != null && feedItem.buttonUrl != null) {
						
						if (button_feedAction == null) {
							// The label given here is replaced with the item's button text every
							// frame before drawing.
							button_feedAction = new TextButton(GameState.getVempireResources(),
									R.string.EXIT, GlobalResources.getSingleton().font_main); 
							button_feedAction.setOnClickListener(this);
						}
						button_feedAction.setText(feedItem.buttonText.toCharArray());
						// The button sits at the right of the text area, centred vertically, and
						// the text area then ends 2 pixels left of it.
						button_feedAction.setRect(rect.right - GlobalResources.getMediumButtonWidth(gc) - 1,
								rect.centerY() - (GlobalResources.getMediumButtonHeight(gc)>>1),
								rect.right,
								rect.centerY() + (GlobalResources.getMediumButtonHeight(gc)>>1));
						rect.right = button_feedAction.getLeft() - 2;
						
						button_feedAction.Render(gc);
					
					} else {
						
						// Dropping the button stops onTouch from forwarding touches to a button
						// that is no longer drawn.
						button_feedAction = null;

					}
					
					// The title is clipped to the text area and drawn on its first line.
					gc.clipRect(rect);

					GlobalResources.getSingleton().font_main.drawText(gc,
							feedItem.title.toCharArray(),
							rect.left, rect.top, feedItem.getTitlePaint());
					
					// Line breaks are worked out once per item and cached on it, with zero meaning
					// not yet computed.
					if (feedItem.lineCount == 0) {
						feedItem.lineCount = GlobalResources.getSingleton().font_main.calcLineBreaks(feedItem.text.toCharArray(), rect);
					}
					
					int verticalScroll = 0;
					if (feedItem.lineCount > 1) {
						
						int lineOffset = 0;
						int lineDisplayDuration = 2000; //two seconds...
						// The cycle has one more step than there are lines. For example, 3 lines
						// make a 4-step, 8000 ms cycle; at 5300 ms the line is 5300 / 2000 = 2 and
						// the offset is two line spacings.
						int cycleLineCount = feedItem.lineCount + 1;
						int cycleDisplayDuration = lineDisplayDuration * cycleLineCount;
						int curLine = (int)((System.currentTimeMillis() - feedStartDisplayTime)
								% cycleDisplayDuration) / lineDisplayDuration;
						
						lineOffset = curLine * GlobalResources.getSingleton().font_main.getVerticalSpacing();
						
						int curLineTime = (int)((System.currentTimeMillis() - feedStartDisplayTime)
								% lineDisplayDuration);
						
						//scroll to the next line during the last 250ms of each line
						verticalScroll = (int)(lineOffset + ((lineDisplayDuration - curLineTime) > 250 ? 0 :
							GlobalResources.getTimeCycle(250, feedStartDisplayTime)
							* GlobalResources.getSingleton().font_main.getVerticalSpacing()));
					}
					
					// The body starts one line below the title. Clipping again narrows the clip to
					// this smaller area, so scrolled text cannot cover the title.
					rect.top += GlobalResources.getSingleton().font_main.getVerticalSpacing();
					
					gc.clipRect(rect);
					
					// Moving the top up by the scroll pushes earlier lines above the clip, where
					// they are hidden.
					rect.top -= verticalScroll;
					GlobalResources.getSingleton().font_main.drawText(gc,
							feedItem.text.toCharArray(),
							rect,
							Font.Alignment.TOP_LEFT, feedItem.getTextPaint());
					
					gc.restore();
				}
				
				if (GameSettings.getSingleton().diagnosticsOn) {
				
					// The line shows frame rate, total run time, play time and the counts of
					// levels won and lost.
					String diag = this.getFramesPerSecond() + "fps; "
						+ "runTime=" + GlobalResources.millisecondsToFriendlyTime(GameSettings.getSingleton().getRunTime()) + "; "
						+ "playTime=" + GlobalResources.millisecondsToFriendlyTime(GameSettings.getSingleton().getPlayTime()) + "; "
						+ "won=" + GameSettings.getSingleton().levelsWon + "; "
						+ "lost=" + GameSettings.getSingleton().levelsLost + "; ";
					
					Rect rect_textBounds = new Rect();
					paint.getTextBounds(diag, 0, diag.length(), rect_textBounds);
					// The bounds are moved so their top-left is at 2,20 and then raised by their
					// height, so the white box sits above the baseline at y = 20. Moving them back
					// down puts the text baseline at y = 20.
					rect_textBounds.offsetTo(2, 20);
					rect_textBounds.offset(0, -rect_textBounds.height());
	
					gc.drawRect(rect_textBounds, paint_bg);
					rect_textBounds.offset(0, rect_textBounds.height());
					gc.drawText(diag, rect_textBounds.left, rect_textBounds.top, paint);
	
				}
			
				break checkEngineState; // <=== to remove compiler warning that label may not be needed
		        
			} while (true);
		
		}
        
    }
    
	
    @Override
    public boolean onTouch (View v, MotionEvent event) {
    	
    	// Touches are always reported as handled, whatever the screen did with them.
    	boolean result = true;
    	
		//if message box is active, let it work out what to do with the touch
		if (MessageBox.active) {
			// An open message box takes every touch, so the screen beneath gets none.
			return MessageBox.onTouch(v, event);
		}
		
    	
    	//otherwise pass touch on to current screen and let that decide
    	//whether to act on it...
    	
    	switch(GameState.getGameState()) {
    	
	    case INTROS:
	    	
	    	//if the test build is enabled, skip the intros
	    	if (GameState.getActivity().isTestModeEnabled()) {
	    		// Setting the start to 1 makes the elapsed intro time huge, so the next frame goes
	    		// to the main menu once no load is running.
	    		introStart = 1;
	    	}
	    	break;
			
    	// There is no break here: on the main menu the touch reaches the feed button and then
    	// falls through to the current screen.
    	case MENUS:
    		
        	//check latest feed item for action button...
        	if (GameState.getGameState() == EngineState.MENUS) {
        		if (button_feedAction != null) {
        			button_feedAction.onTouch(v, event);
        		}
        	}

    	default:
    		
    		if (currentUIScreen != null) {
        		currentUIScreen.onTouch(v, event);
        	}
    		
    		break;
    		
    	// Levels take touches straight from the board, since no UI screen is selected during GAME.
    	case GAME:
    		
	    	Board.boardSingleton.onTouch(v, event);
	    	break;
        
    	} //end switch (currentState)

    	return result;

    } //end onTouch
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	
    	boolean result = false;
 
    	// During a level every key event, up or down, goes to the board.
    	if (GameState.getGameState() == EngineState.GAME) {
			
    		result = Board.boardSingleton.onKey(v, keyCode, event);
        
    	} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
				
				// In test mode the search key toggles the diagnostics overlay and consumes the
				// key; otherwise the key is not handled.
				case KeyEvent.KEYCODE_SEARCH:
					
					if (GameState.getActivity().isTestModeEnabled()) {
						
						GameSettings.getSingleton().diagnosticsOn
							= !GameSettings.getSingleton().diagnosticsOn;
					
						result = true;
					}
					break;
			} //switch
		} //else if (event.getAction() == KeyEvent.ACTION_DOWN)
    	
    	return result;
    
    }

	@Override
	public boolean onClick(Button button) {
		
		boolean eventHandled = false;
		
		// Only the feed button is handled here; other buttons leave eventHandled false.
		if (button == button_feedAction) {
			
			// The analytics event always has the user id, and the feed guid and title only when
			// present.
			Map<String, String> params = new HashMap<String, String>();
			params.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
			if (this.lastFeedItem != null && this.lastFeedItem.guid != null)
				params.put("FeedGUID", this.lastFeedItem.guid);
			if (this.lastFeedItem != null && this.lastFeedItem.title != null)
				params.put("FeedTitle", this.lastFeedItem.title);
			FlurryAgent.onEvent("Menu - Feed Button Clicked", params);
			
			// The button opens the link of the item shown on the last frame.
			if (lastFeedItem != null) {
				GameState.doUrl(lastFeedItem.buttonUrl);
			}
			eventHandled = true;
		
		}
		
		return eventHandled;
	}
	
}
