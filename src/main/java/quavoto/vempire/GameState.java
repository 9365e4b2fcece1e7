/*
 * Tracks which screen the game is on, switches screens on request, logs analytics events to Flurry
 * and saves or restores that position across restarts. Everything is static and hangs off one
 * activity reference, which must be set before any context, resource or preferences helper is
 * used. Each do… method logs an event, updates player statistics in the GameSettings singleton
 * where needed, and records a requested state; it does not change the current state. save() and
 * load() write the requested or current state and the level to the activity's private preferences,
 * together with the process id, so that load restores the state only inside the same process.
 */
package quavoto.vempire;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import com.flurry.android.FlurryAgent;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import quavoto.common.MessageBox;
import quavoto.vempire.resources.GlobalResources;

public class GameState
{
	// BETA VERSION EXPIRY DATE
	private static final GregorianCalendar expiryDate = new GregorianCalendar(2011, 3, 1);

	/**
	 * True only once the current moment is strictly after the expiry calendar, which marks the
	 * start of its day, so the whole of that day still counts as unexpired.
	 */
	public static boolean hasBetaVersionExpired()
	{	GregorianCalendar today = new GregorianCalendar();
		return today.compareTo(expiryDate) > 0;
	}

	// Recorded current game state (which will be persisted across sessions).
	static enum EngineState
	{	INTROS(0),
		/**
		 * The ids equal the declaration order, and save() persists them as integers, so
		 * renumbering or reordering them changes what previously saved values mean.
		 */
		LOADING(1),
		MENUS(2),
		SHOP(3),
		LEVEL_SELECT(4),
		GAME(5),
		GAMEOVER(6),
		GAMEWIN(7),
		OPTIONS(8),
		HELP(9),
		ARTEFACTS(10),
		ARTEFACT_UNLOCKED(11),
		AREA_UNLOCKED(12),
		GAME_COMPLETE(13),
		ABOUT(14);
		private final int id;
		EngineState(int id) { this.id = id; }
		/**
		 * Linear search over all constants; an id that is unknown or corrupt, such as 99, falls
		 * back to INTROS rather than throwing.
		 */
		public static EngineState fromInt(int id)
		{	EngineState[] states = EngineState.values();
			for(EngineState e : states) if(e.id == id) return e;
			return INTROS;
		}
	};
	/**
	 * Doubles as the Context for every resource, string, package and preferences helper below, so
	 * those throw if called before setActivity.
	 */
	static private VempireCoreActivity activity;

	// The requested, next and current game states.
	static EngineState requestedGameState, nextState, gameState;
	/**
	 * Flat level index across all worlds, four levels per world: level 9 is the second level of
	 * world 2, counting from zero.
	 */
	public static int level;

	/**
	 * Sets the current activity.
	 * @param a the new activity reference to keep
	 */
	public static void setActivity(VempireCoreActivity a) { activity = a; }
	public static VempireCoreActivity getActivity() { return activity; }
	
	public static Context getContext() { return activity; }
	public static Resources getVempireResources() { return getContext().getResources(); }
	public static String getVempireString(int id) { return getContext().getString(id); }
	
	/**
	 * Mode 0 requests plain package information; the call throws NameNotFoundException if the
	 * package manager cannot find this package.
	 */
	public static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException
		{ return getContext().getPackageManager().getPackageInfo(getContext().getPackageName() , 0); }
	/**
	 * Returns 0 instead of propagating the lookup failure, so callers must treat 0 as unknown.
	 */
	public static int getPackageVersionCode()
	{ try { return getPackageInfo().versionCode; } catch (PackageManager.NameNotFoundException e) { return 0; } }
	
	/**
	 * Activity.getPreferences with mode 0 opens a private preferences file belonging to this
	 * activity, so save and load must both run with the same activity class.
	 */
	public static SharedPreferences getPreferences()
	{ return activity.getPreferences(0); }

	// Advertising display.
	public static boolean isAdvertDisplayEnabled()
	{	if(!getActivity().isAdvertisingEnabled()) return false;
		// Only show the ads on certain screens
		switch(GameState.getGameState())
		{	case MENUS:
			case SHOP:
			// The activity-level switch is checked first; past it, adverts are allowed only on the
			// screens listed here.
			case LEVEL_SELECT:
			case GAMEOVER:
			case GAMEWIN:
			case OPTIONS:
	        case ARTEFACT_UNLOCKED:
	        case AREA_UNLOCKED:
	        case GAME_COMPLETE:
			case ABOUT:
				break;
			// INTROS, LOADING, GAME, HELP and ARTEFACTS fall through to here, so adverts never
			// show during play.
			default:
				return false;
		}
		return true;
	}

	/**
	 * Returns the current world.
	 * @return the current level divided by four
	 */
	public static int getWorld() { return GameState.level / 4; }

	/**
	 * Returns the current game engine state.
	 * @return an enumeration of the possible states of the game
	 */
	public static EngineState getGameState() { return gameState; }

	/**
	 * Set the next game engine state.
	 * @param state the new game engine state
	 */
	static void setGameState(EngineState state) { requestedGameState = state; }

	/**
	 * Does whatever is necessary to load up the game with intro animations.
	 */
	static void doIntro()
	{	gameState = EngineState.INTROS; getActivity().introStart = 0L; }

	/**
	 * Tracks reaching the main menu and switches to it.
	 */
	static void doMainMenu()
	{
        // User id, run time and play time are taken from GameSettings at the moment of the switch.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
        parameters.put("RunTime", String.format("%d", GameSettings.getSingleton().getRunTime()  ) );
        parameters.put("PlayTime", String.format("%d", GameSettings.getSingleton().getPlayTime() ) );
        FlurryAgent.onEvent("Menu - Main", parameters);

        // Only requestedGameState is written; getGameState keeps returning the old screen until
        // gameState itself is assigned.
        setGameState(EngineState.MENUS);
	}

	/**
	 * Loads the menu for the standard level select screen.
	 */
	static void doLevelSelect() { doLevelSelect(GameSettings.getSingleton().nextLevelToTackle() / 4); }

	/**
	 * Loads the menu for the standard level select screen.
	 */
	static void doLevelSelect(int world)
	{ level = world * 4; setGameState(EngineState.LEVEL_SELECT);
	
        // The level is first set to the first level of the chosen world, so doLevelSelect(2)
        // leaves level at 8 and getWorld returning 2.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
        parameters.put("World", String.format("%d", world ) );
        FlurryAgent.onEvent("Menu - Level Select", parameters);
	}

	/**
	 * Loads the shop menu.
	 */
	static void doShop()
	{	Map<String, String> parameters = new HashMap<String, String>();
	    parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
	    FlurryAgent.onEvent("Menu - Shop", parameters);
	    setGameState(EngineState.SHOP);
	}

	/**
	 * Starts a brand new level.
	 */
	static void doNewGame()
	{   GameSettings.getSingleton().levelsStarted++;

        // The artefacts field is the four artefact settings joined by commas, for example
        // "3,0,1,0".
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
        parameters.put("Level", String.format("%d", GameState.level ) );
        int a1 = GameSettings.getSingleton().artefact1;
        int a2 = GameSettings.getSingleton().artefact2;
        int a3 = GameSettings.getSingleton().artefact3;
        int a4 = GameSettings.getSingleton().artefact4;
        parameters.put("Artefacts", String.format("%d,%d,%d,%d", a1, a2, a3, a4) );
        parameters.put("Money", String.format("%d",GameSettings.getSingleton().money  ) );
        FlurryAgent.onEvent("Level Start", parameters);

        // Clearing the board means load() will not restore GAME until a board exists again.
        Board.boardSingleton = null;
		setGameState(EngineState.GAME);
	}

	/**
	 * Records a lost level and switches to the game over screen.
	 * @param score the score reached
	 * @param threshold the score the level required
	 */
	static void doGameOver(int score, int threshold, int cursorMoves, int clockwiseRotateCount, int counterClockwiseRotateCount, int highestCombo)
	{	GameSettings.getSingleton().losingStreak++;
		GameSettings.getSingleton().winningStreak = 0;
		GameSettings.getSingleton().levelsLost++;
		GameSettings.getSingleton().save();
		GameState.setGameState(EngineState.GAMEOVER);


        // Score is sent as "score/threshold", for example "850/1000".
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
        parameters.put("Level", String.format("%d", GameState.level ) );
		parameters.put("Score", String.format("%d/%d", score, threshold ) );
        parameters.put("Money", String.format("%d",GameSettings.getSingleton().money  ) );
        parameters.put("CursorMoves", String.format("%d",cursorMoves  ) );
        parameters.put("ClockwiseRotateCount", String.format("%d",clockwiseRotateCount  ) );
        parameters.put("CounterclockwiseRotateCount", String.format("%d",counterClockwiseRotateCount  ) );
        parameters.put("HighestCombo", String.format("%d", highestCombo  ) );
        FlurryAgent.onEvent("Level End - Fail v2 [1/2]", parameters);

        // Streak totals and timings go in a separate event with its own map.
        Map<String, String> parameters2 = new HashMap<String, String>();
        parameters2.put("WinningStreak", Integer.toString(GameSettings.getSingleton().winningStreak   ) );
        parameters2.put("LosingStreak", Integer.toString(GameSettings.getSingleton().losingStreak  ) );
        parameters2.put("LevelsWon", Integer.toString(GameSettings.getSingleton().levelsWon  ) );
        parameters2.put("LevelsLost", Integer.toString(GameSettings.getSingleton().levelsLost  ) );
        parameters2.put("RunTime", Long.toString(GameSettings.getSingleton().getRunTime() ) );
        parameters2.put("PlayTime", Long.toString(GameSettings.getSingleton().getPlayTime()  ) );
        FlurryAgent.onEvent("Level End - Fail v2 [2/2]", parameters2);
	}

	/**
	 * Records a won level and switches to the win or game complete screen.
	 * @param score the score reached
	 * @param threshold the score the level required
	 * @param time the time taken, in milliseconds
	 */
	static void doGameWin(int score, int threshold, long time, int cursorMoves, int clockwiseRotateCount, int counterClockwiseRotateCount, int highestCombo)
	{
	    // Unlock flags are sampled before the level is marked complete so they can be compared
	    // with the values afterwards.
	    boolean areaUnlocked = GameSettings.getSingleton().isWorldUnlocked(GameState.getWorld()+1);
        boolean artefactUnlocked = GameSettings.getSingleton().isArtefactUnlocked(GameState.getWorld());

        // GameState.level must be a valid index into levelCompleted, or this throws
        // ArrayIndexOutOfBoundsException before anything is saved.
        GameSettings.getSingleton().levelCompleted[GameState.level] = true;
		GameSettings.getSingleton().losingStreak = 0;
		GameSettings.getSingleton().winningStreak++;
		GameSettings.getSingleton().levelsWon++;
		GameSettings.getSingleton().save();

        // Sampled again after saving; a flag that went from false to true was unlocked by this
        // win.
        boolean areaNowUnlocked = GameSettings.getSingleton().isWorldUnlocked(GameState.getWorld()+1);
        boolean artefactNowUnlocked = GameSettings.getSingleton().isArtefactUnlocked(GameState.getWorld());
        // For example, an artefact locked before and unlocked now sets artefactUnlocked to true,
        // while one that was already unlocked leaves it false, so each unlock is announced once.
        Menu_GameWin.artefactUnlocked = !artefactUnlocked && artefactNowUnlocked;
        Menu_GameWin.areaUnlocked = !areaUnlocked && areaNowUnlocked;

        // When the game is complete, GAME_COMPLETE is requested instead of GAMEWIN.
        if(GameSettings.getSingleton().isGameComplete()) GameState.setGameState(EngineState.GAME_COMPLETE);
		else GameState.setGameState(EngineState.GAMEWIN);

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
        parameters.put("Level", String.format("%d", GameState.level ) );
        parameters.put("Score", String.format("%d/%d", score, threshold ) );
        // The time arrives in milliseconds and is truncated to whole seconds: 45300 ms becomes
        // "45/120".
        parameters.put("Time", String.format("%d/120", (int) (time/1000) ) );
		parameters.put("Money", String.format("%d",GameSettings.getSingleton().money  ) );
		parameters.put("CursorMoves", String.format("%d",cursorMoves  ) );
		parameters.put("ClockwiseRotateCount", String.format("%d",clockwiseRotateCount  ) );
		parameters.put("CounterclockwiseRotateCount", String.format("%d",counterClockwiseRotateCount  ) );
		parameters.put("Artefact Unlocked", (Menu_GameWin.artefactUnlocked ? "Yes" : "No"  ) );
		parameters.put("HighestCombo", String.format("%d", highestCombo  ) );
        FlurryAgent.onEvent("Level End - Win v2 [1/2]", parameters);

        // Streak totals already include this win, because the counters were updated and saved
        // above.
        Map<String, String> parameters3 = new HashMap<String, String>();
        parameters3.put("WinningStreak", Integer.toString(GameSettings.getSingleton().winningStreak   ) );
        parameters3.put("LosingStreak", Integer.toString(GameSettings.getSingleton().losingStreak  ) );
        parameters3.put("LevelsWon", Integer.toString(GameSettings.getSingleton().levelsWon  ) );
        parameters3.put("LevelsLost", Integer.toString(GameSettings.getSingleton().levelsLost  ) );
        parameters3.put("RunTime", Long.toString(GameSettings.getSingleton().getRunTime() ) );
        parameters3.put("PlayTime", Long.toString(GameSettings.getSingleton().getPlayTime() ) );
        FlurryAgent.onEvent("Level End - Win v2 [2/2]", parameters3);
	}

	/**
	 * Loads up the options menu.
	 */
	static void doOptions()
		{	Map<String, String> parameters = new HashMap<String, String>();
			// Only the event and the state request; no settings change here.
			parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
			FlurryAgent.onEvent("Menu - Options", parameters);
			setGameState(EngineState.OPTIONS);
		}

	/**
	 * Loads up the about menu.
	 */
	static void doAbout()
		{	Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
			FlurryAgent.onEvent("Menu - About", parameters);
			
			setGameState(EngineState.ABOUT);
		}

	/**
	 * Displays the artefacts screen, or starts a new level straight away if no artefact is unlocked yet.
	 */
	static void doArtefacts()
	{
	    // Scans every index from 0 to 9 even after a match; the result only says whether any
	    // artefact is unlocked.
	    boolean unlocked = false;
	    for(int i=0;i<10;i++) {
	        if(GameSettings.getSingleton().isArtefactUnlocked(i)) {
	            unlocked = true;
	        }
	    }
	    // With nothing unlocked, the screen is skipped and a level starts at once, so ARTEFACTS is
	    // never requested while all ten are locked.
	    if(!unlocked) {
	        doNewGame();
	    } else {
    		Map<String, String> parameters = new HashMap<String, String>();
    		parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
    		FlurryAgent.onEvent("Menu - Artefacts", parameters);
    		
    	    setGameState(EngineState.ARTEFACTS);
	    }

	}

    /**
     * Does whatever is necessary to display the artefact unlocked screen.
     */
    static void doArtefactUnlocked()
    {
        // The level logged is the one current when this screen is requested.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
        parameters.put("Level", String.format("%d", GameState.level ) );
        FlurryAgent.onEvent("Menu - Artefact Unlocked", parameters);

        setGameState(EngineState.ARTEFACT_UNLOCKED);
    }

    /**
     * Does whatever is necessary to display the area unlocked screen.
     */
    static void doAreaUnlocked()
    {
        // Mirrors doArtefactUnlocked apart from the event name and the state requested.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
        parameters.put("Level", String.format("%d", GameState.level ) );
        FlurryAgent.onEvent("Menu - Area Unlocked", parameters);

        setGameState(EngineState.AREA_UNLOCKED);
    }

    /**
     * Shows the message asking the player to upgrade.
     */
    static void doUpgradeMessage() {
        // Logs the request and shows a dialog; no engine state is requested.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
        FlurryAgent.onEvent("Upgrade Request Message", parameters);

        // The dialog takes the shared font, the message box graphic, the activity's resources and
        // three string ids.
        MessageBox.Create(
                GlobalResources.getSingleton().font_main,
                GlobalResources.getSingleton().messageBox,
                GameState.getActivity().getResources(),
                R.string.END_OF_LITE,
                R.string.UPGRADE_EXCLAMATION,
                R.string.BACK );
    }

	/**
	 * Opens the game's Twitter account.
	 */
	static void doTwitter()
		{	Map<String, String> parameters = new HashMap<String, String>();
			// Logs the event first; the page is then opened through doUrl, which handles failure.
			parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
			FlurryAgent.onEvent("Menu - Twitter", parameters);

		    // A failure to open the page is handled inside doUrl, so this method never throws from
		    // the launch.
		    doUrl("http://www.twitter.com/ExampleStudio");
		}
		
	/**
	 * Logs the upgrade event and then opens the store page for the full edition through doUrl; no
	 * engine state changes.
	 */
	static void doUpgrade() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("User ID", GameSettings.getSingleton().uuid_userId.toString());
		FlurryAgent.onEvent("Menu - Upgrade", parameters);
		
		// A market: link needs a store app to handle it; without one, doUrl shows the retry
		// message.
		doUrl("market://details?id=quavoto.vempire.full");
	}

	/**
	 * Opens the given URL, showing a message if that fails.
	 */
	static void doUrl(String URL)
	{ try {
		  	// ACTION_VIEW with a parsed URI lets the system choose whichever app handles the
		  	// scheme.
		  	Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(URL));

	    	// startActivity throws ActivityNotFoundException when nothing can handle the intent;
	    	// the catch below covers that and any other exception.
	    	GameState.getActivity().startActivity(intent);
		} catch(Exception e) {
			// This dialog passes two string ids, a message and a button, where the upgrade dialog
			// passes three.
			MessageBox.Create(
				GlobalResources.getSingleton().font_main,
				GlobalResources.getSingleton().messageBox,
				GameState.getVempireResources(),
				R.string.PLEASE_TRY_LATER,
				R.string.CONTINUE );
	    }
	}
	
	/**
	 * Helps save the game state to disk.
	 */
	static void save()
	{	SharedPreferences.Editor preferencesEditor = GameState.getPreferences().edit();
		// The process id is stored so load() can tell whether the same process wrote these values.
		preferencesEditor.putInt(GameSettings.PID, android.os.Process.myPid() );
		 
		// A pending request takes priority over the current state, so a screen change already
		// asked for is the one saved.
		EngineState state = requestedGameState == null ? gameState : requestedGameState;
		// Only SHOP, LEVEL_SELECT, GAME, OPTIONS and ARTEFACTS are persisted as they are.
		switch(state)
		{	case SHOP:
			case LEVEL_SELECT:
			case GAME:
			case OPTIONS:
			case ARTEFACTS:
				preferencesEditor.putInt(GameSettings.GAMESTATE, state.id );
				break;
			default:
				// Any other state, such as ABOUT or GAMEOVER, is saved as MENUS id 2, so restoring
				// never lands on a transient screen.
				preferencesEditor.putInt(GameSettings.GAMESTATE, EngineState.MENUS.id );
				break;
		}
		
		// The level is saved whatever the state, so level select and new games resume at the right
		// index.
		preferencesEditor.putInt(GameSettings.LEVEL, GameState.level );
		
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		preferencesEditor.commit();
	}

	/**
	 * Helps load the game state from disk.
	 */
	static void load()
	{	SharedPreferences preferences = GameState.getPreferences();
		// If no id was ever saved, the default of -1 cannot match a real process id, so restoring
		// is skipped.
		int savedProcessId = preferences.getInt(GameSettings.PID, -1);
		// The saved state is only restored within the same process.
		if(savedProcessId == android.os.Process.myPid())
		{	EngineState state = EngineState.fromInt( preferences.getInt(GameSettings.GAMESTATE, GameState.gameState.id) );
			// GAME is restored only while a board still exists; with no board, nothing is
			// requested and the current state stays as it is.
			if(state != EngineState.GAME || Board.boardSingleton != null)
			{
				GameState.setGameState(state);
				// Set to 1 here, where doIntro sets it to 0, whenever a saved state is restored.
				getActivity().introStart = 1L;
			}
		}

		// The level is read even when the process ids differ, defaulting to 0 when nothing was
		// saved.
		GameState.level = preferences.getInt(GameSettings.LEVEL, 0);
	}
}
