/*
 * Keeps the player's persistent settings, progress and statistics in one shared instance, copied
 * to and from the SharedPreferences returned by GameState.getPreferences(). The private
 * constructor calls load, so the fields hold stored values as soon as the class initializes. Most
 * mutators only change fields in memory; incrementSessionCount, resetTutorial and resetAll call
 * save themselves, and other changes persist only when save is called. Level progress is a flat
 * array indexed world*4+level, where slot 3 of each world is that world's artefact, and the unlock
 * queries read from it. startSession, endSession and getRunTime share sessionStartTime to
 * accumulate run time.
 */
package quavoto.vempire;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.UUID;

public class GameSettings {
	/**
	 * Built during class initialization, so GameState.getPreferences must already work the first
	 * time this class is touched. resetAll replaces this reference, so code that kept an earlier
	 * instance keeps reading the old object.
	 */
	static private GameSettings singleton = new GameSettings();
	static public GameSettings getSingleton() {
		return singleton;
	}

	// keys used to access values inside the SharedPreferences
	static final String PID = "AT";
	static final String GAMESTATE = "AR";
	static final String LEVEL = "AS";
	
	static final private String VERSION = "AA";
	static final private String USERID = "AB";
	static final private String DIAGNOSTICS = "AC";
	static final private String MUSIC = "AD";
	static final private String SFX = "AE";
	static final private String HELPER = "AF";
	/**
	 * WORLD and HELPER are prefixes with the array index appended, e.g. HELPER + 2 gives "AF2" and
	 * WORLD + 13 gives "AG13".
	 */
	static final private String WORLD = "AG";
	static final private String ARTEFACT1 = "AH";     // the artefact in the first artefact slot
	static final private String ARTEFACT2 = "AI";     // the artefact in the second artefact slot
	static final private String ARTEFACT3 = "AJ";     // the artefact in the third artefact slot
	static final private String ARTEFACT4 = "AK";     // the artefact in the fourth artefact slot
	static final private String MONEY = "AL";
	private static final String TUTORIAL_ARTEFACTS = "AM";
	private static final String TUTORIAL_FIRST_PLAY = "AN";
	private static final String TUTORIAL_PURPLE_TUBE = "AO";
	private static final String TUTORIAL_SHOP = "AP";
	private static final String TUTORIAL_MANA_COMBO = "AQ";
	private static final String SESSION_COUNT = "AU";
	private static final String RUN_TIME = "AV";
	private static final String PLAY_TIME = "AW";
	
	private static final String WINNING_STREAK = "AX";
	private static final String LOSING_STREAK = "AY";
	private static final String LEVELS_WON = "AZ";
	private static final String LEVELS_LOST = "BA";
	private static final String LEVELS_STARTED = "BB";

	
	
	
	// permanent settings
	public boolean helperPurchased[];
	public boolean levelCompleted[];
	public UUID uuid_userId;
	private int sessionCount;
	/**
	 * Set when the instance is constructed, so run time counts from construction until
	 * startSession restarts the clock.
	 */
	private long sessionStartTime = System.currentTimeMillis();
	private long runTime;
	private long playTime;
	
	public int levelsStarted;
	public int levelsWon;
	public int levelsLost;
	public int winningStreak;
	public int losingStreak;
	
	/**
	 * -1 is the value each slot takes when nothing is stored under its key.
	 */
	public int artefact1 = -1, artefact2 = -1, artefact3 = -1, artefact4 = -1;  // the four currently equipped artefacts
	public int money = 0;
	public boolean diagnosticsOn = false;
	public boolean musicOn = true;
	public boolean sfxOn = true;
	public boolean tutorial_seen_artefacts = false;
	public boolean tutorial_seen_first_play = false;
	public boolean tutorial_seen_purple_tube = false;
	public boolean tutorial_seen_shop = false;
	public boolean tutorial_seen_mana_combo = false;
	
	
	private GameSettings() {
		load();
	}

	public void load() {
		SharedPreferences settings = GameState.getPreferences();

		// A fresh random UUID is the default for a missing key, so a first run gets a new id. It
		// is only stored once save runs.
		try {
        	uuid_userId = UUID.fromString(settings.getString(USERID, UUID.randomUUID().toString() )); 
        } catch (NullPointerException e) {
        	uuid_userId = UUID.randomUUID();
        } catch (IllegalArgumentException e) {
        	uuid_userId = UUID.randomUUID();
        }        
        sessionCount  = settings.getInt(SESSION_COUNT, 0);
        runTime = settings.getLong(RUN_TIME, 0);
        playTime = settings.getLong(PLAY_TIME, 0);
        levelsStarted = settings.getInt(LEVELS_STARTED, 0);
        levelsWon = settings.getInt(LEVELS_WON, 0);
        levelsLost = settings.getInt(LEVELS_LOST, 0);
        // These reads pass the current field values as defaults, so on a first run the field
        // initializers apply.
        diagnosticsOn = settings.getBoolean(DIAGNOSTICS, diagnosticsOn);
        musicOn = settings.getBoolean(MUSIC, musicOn);
        sfxOn = settings.getBoolean(SFX, sfxOn);
        winningStreak = settings.getInt(WINNING_STREAK, 0);
        losingStreak = settings.getInt(LOSING_STREAK, 0);
        
        // Each load allocates new arrays, replacing any array reference callers obtained earlier.
        helperPurchased = new boolean[6];
        for (int i = 0; i < helperPurchased.length; i++)
        	helperPurchased[i] = settings.getBoolean(HELPER + i, false);
        
        // 40 entries are 10 worlds times 4 slots. Slot 3 of each world is the artefact, as the
        // unlock methods read it.
        levelCompleted = new boolean[40];  // 10 worlds with three levels plus one artefact each
        for (int i = 0; i < levelCompleted.length; i++)
        	levelCompleted[i] = settings.getBoolean(WORLD + i, false);
        	
        artefact1 = settings.getInt(ARTEFACT1, artefact1);
        artefact2 = settings.getInt(ARTEFACT2, artefact2);
        artefact3 = settings.getInt(ARTEFACT3, artefact3);
        artefact4 = settings.getInt(ARTEFACT4, artefact4);
        money = settings.getInt(MONEY, money);
        tutorial_seen_artefacts = settings.getBoolean(TUTORIAL_ARTEFACTS, tutorial_seen_artefacts);
        tutorial_seen_first_play = settings.getBoolean(TUTORIAL_FIRST_PLAY, tutorial_seen_first_play);
        tutorial_seen_purple_tube = settings.getBoolean(TUTORIAL_PURPLE_TUBE, tutorial_seen_purple_tube);
        tutorial_seen_shop = settings.getBoolean(TUTORIAL_SHOP, tutorial_seen_shop);
        tutorial_seen_mana_combo = settings.getBoolean(TUTORIAL_MANA_COMBO, tutorial_seen_mana_combo);
	}
	
	/**
	 * Stores the settings to disk. 
	 */
	public void save() {
		SharedPreferences settings = GameState.getPreferences();
		SharedPreferences.Editor editor = settings.edit();

		// The version name is written on every save as a fallback string when lookup fails, but
		// load never reads it back.
		String versionString;
		try {
			versionString = GameState.getPackageInfo().versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			versionString = "Version info unavailable";
		} catch(Resources.NotFoundException ex) {
			versionString = "Version info unavailable";
		}
		editor.putString(VERSION, versionString);
		
		editor.putString(USERID, uuid_userId.toString());
       	editor.putInt(SESSION_COUNT, sessionCount);
       	editor.putLong(RUN_TIME, runTime);
       	editor.putLong(PLAY_TIME, playTime);
       	editor.putInt(LEVELS_STARTED, levelsStarted);
       	editor.putInt(LEVELS_WON, levelsWon);
       	editor.putInt(LEVELS_LOST, levelsLost);
        editor.putBoolean(DIAGNOSTICS, diagnosticsOn);
        editor.putBoolean(MUSIC, musicOn);
        editor.putBoolean(SFX, sfxOn);
        editor.putInt(WINNING_STREAK, winningStreak);
        editor.putInt(LOSING_STREAK, losingStreak);
        for (int i = 0; i < helperPurchased.length; i++)
        	editor.putBoolean(HELPER + i, helperPurchased[i]);
        for (int i = 0; i < levelCompleted.length; i++)
        	editor.putBoolean(WORLD + i, levelCompleted[i]);
        editor.putInt(ARTEFACT1, artefact1);
        editor.putInt(ARTEFACT2, artefact2);
        editor.putInt(ARTEFACT3, artefact3);
        editor.putInt(ARTEFACT4, artefact4);
        editor.putInt(MONEY, money);
        editor.putBoolean(TUTORIAL_ARTEFACTS, tutorial_seen_artefacts);
        editor.putBoolean(TUTORIAL_FIRST_PLAY, tutorial_seen_first_play);
        editor.putBoolean(TUTORIAL_PURPLE_TUBE, tutorial_seen_purple_tube);
        editor.putBoolean(TUTORIAL_SHOP, tutorial_seen_shop);
        editor.putBoolean(TUTORIAL_MANA_COMBO, tutorial_seen_mana_combo);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
	}
	
	/**
	 * Called when a game session starts.  Makes a note of the time.
	 */
	public void startSession() {
		sessionStartTime = System.currentTimeMillis();
	}
	
	public void endSession() {
		// Adds the time since the last startSession or endSession, then restarts the clock so
		// repeated calls don't count the same interval twice. For example, a start at 1000 and an
		// end at 5000 add 4000 and leave sessionStartTime at 5000.
		long millisElapsed = System.currentTimeMillis() - sessionStartTime;
		runTime += millisElapsed;
			
		sessionStartTime = System.currentTimeMillis();
	}
	
	public void addPlayTime(long milliseconds) {
		// Play time only grows here; callers measure and pass in the duration.
		playTime += milliseconds;
	}
	
	public int getSessionCount() {
		return sessionCount;
	}
	
	public void incrementSessionCount() {
		sessionCount++;
		// Saves immediately, so the new count is stored even if the app stops before any other
		// save.
		save();
	}
	
	public long getRunTime() {
		// Includes the interval in progress without changing any state, so the result grows
		// between calls while runTime stays fixed.
		long currentSessionRunTime = System.currentTimeMillis() - sessionStartTime;
		return runTime + currentSessionRunTime;
	}
	
	public long getPlayTime() {
		return playTime;
	}

	public static void resetAll() {
		// Folds the current interval into runTime first, so that time survives the reset.
		singleton.endSession();
		
		// save some of the settings
		String userid = singleton.uuid_userId.toString();
		// These are copied into locals because clearing the store and constructing a new instance
		// reloads every field from defaults.
		int sessionCount = singleton.sessionCount;
		long runTime = singleton.runTime;
		long playTime = singleton.playTime;
		int levelsStarted = singleton.levelsStarted;
		int levelsWon = singleton.levelsWon;
		int levelsLost = singleton.levelsLost;
	
		// clear all the settings
		SharedPreferences settings = GameState.getPreferences();
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
        editor.commit();
        
		// recreate the singleton GameSettings object with all the default settings
        singleton = new GameSettings();

        // restore the saved settings
		singleton.uuid_userId = UUID.fromString(userid);
       	singleton.sessionCount = sessionCount;
	       	singleton.runTime = runTime;
	       	singleton.playTime = playTime;
	       	singleton.levelsStarted = levelsStarted;
	       	singleton.levelsWon = levelsWon;
	       	singleton.levelsLost = levelsLost;
       	
	    // save the results
	    singleton.save();
	}
	
	public void resetTutorial() {
		tutorial_seen_artefacts = false;
		tutorial_seen_first_play = false;
		tutorial_seen_purple_tube = false;
		tutorial_seen_shop = false;
		tutorial_seen_mana_combo = false;
		save();
	}
	
	public boolean isLevelComplete(int world, int level) {
		// Expects world 0–9 and level 0–3; for example, world 2 level 1 reads index 9. A combined
		// index outside 0–39 throws ArrayIndexOutOfBoundsException.
		return levelCompleted[(world * 4) + level];
	}
	
	public boolean isLevelUnlocked(int world, int level) {
		// The level check comes first, so even world 0's artefact needs that world's three levels
		// completed. Ordinary levels of world w need all three levels of world w-1.
		if (level == 3) // artefact
			return isLevelComplete(world, 0) && isLevelComplete(world, 1) && isLevelComplete(world, 2);
		else if (world == 0) // levels in world 0
			return true;
		else // levels in other worlds
			return isLevelComplete(world - 1, 0) && isLevelComplete(world - 1, 1) && isLevelComplete(world - 1, 2);
	}
	
	public boolean isWorldUnlocked(int world) {
		// The range check is needed only for worlds above 0; a world outside 0–9 returns false
		// instead of indexing the array.
		if (world == 0)
			return true;
		else if (world <= 9 && world >= 0)
			return isLevelComplete(world - 1, 0) && isLevelComplete(world - 1, 1) && isLevelComplete(world - 1, 2); 
		else 
			return false;
	}
	
	public boolean isArtefactUnlocked(int world) {
		// An artefact counts as unlocked once its world's slot 3 is marked complete.
		if (world <= 9 && world >= 0)
			return isLevelComplete(world, 3);
		else 
			return false;
	}
	
	public boolean isArtefactEquipped(int artefact) {
		// Compares against each of the four slots, so a value equipped in more than one slot still
		// simply returns true.
		if (artefact1 == artefact)  return true;
		if (artefact2 == artefact)  return true;
		if (artefact3 == artefact)  return true;
		if (artefact4 == artefact)  return true;
		
		return false;
	}
	
	public int nextLevelToTackle() {
		// Scans in flat order and returns the flat index. For example, if indices 0–5 are complete
		// it returns 6, which is world 1 level 2.
		for (int i = 0; i < 40; i++) {
			if (isLevelComplete(i / 4, i % 4) == false)
				return i;
		}
		
		// Reached only when all 40 slots are complete, so it gives the same result as a fresh
		// game; isGameComplete tells the two apart.
		return 0;
	}
	
	public boolean isGameComplete() {
		// All 40 slots must be complete, including every world's artefact slot.
		for (int i = 0; i < 40; i++) {
			if (isLevelComplete(i / 4, i % 4) == false)
				return false;
		}
		
		return true;
	}
}
