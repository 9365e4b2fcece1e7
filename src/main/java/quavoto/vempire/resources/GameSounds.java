/*
 * Holds the in-game music player and the integer handles of the sound effects.
 * loadPackageResources fills them through the inherited loadMusic and loadSound, and
 * unloadPackageResources releases the music. Music starts right after loading only when the music
 * setting is on. The clock tick is kept private because it loops: its stream handle must be stored
 * so that stopClockTicking can end it.
 */
package quavoto.vempire.resources;

import android.media.MediaPlayer;

import quavoto.common.ResourceRequirements;
import quavoto.vempire.GameSettings;
import quavoto.vempire.R;

public class GameSounds extends ResourcePackage
{
	private static GameSounds singleton = new GameSounds();
	
	public static GameSounds getSingleton ()
	{
		return singleton;
	}
	
	public MediaPlayer music;
	
	public int sound_move;
	public int sound_rotate;
	public int sound_explode;
	public int sound_demon_off;
	public int sound_fail;
	public int sound_win;
	public int sound_clock_freeze;
	public int sound_web_erase;
	
	private int sound_clock_tick;
	/**
	 * Stream handle returned by playSoundLooping. A second startClockTicking before a stop
	 * overwrites it, so only the newest loop can then be stopped.
	 */
	private int stream_clock;
	
	@Override
	protected void loadPackageResources (ResourceRequirements resourceRequirements)
	{
		music = loadMusic ("music", R.raw.vmp_m_ingame);
		if (GameSettings.getSingleton().musicOn == true)
		{
			playMusic ();
		}
		
		sound_move				= loadSound ("move", R.raw.vmp_s_move);
		sound_rotate			= loadSound ("rotate", R.raw.vmp_s_rotate);
		sound_explode			= loadSound ("explode", R.raw.vmp_s_mpage);
		sound_demon_off			= loadSound ("explode", R.raw.vmp_s_gpage);
		sound_fail				= loadSound ("fail", R.raw.vmp_j_lose);
		sound_win				= loadSound ("win", R.raw.vmp_j_win);
		sound_clock_tick		= loadSound ("clock tick", R.raw.vmp_s_timer);
		sound_clock_freeze		= loadSound ("clock freeze", R.raw.vmp_s_pendulo);
		sound_web_erase			= loadSound ("web erase", R.raw.vmp_s_webtouch);
	}
	
	@Override
	public void unloadPackageResources ()
	{
		stopClockTicking ();
		
		music.stop ();
		music.release ();
		music = null;
	}
	
	public void playMusic ()
	{
		super.playMusic (music);
	}
	
	public void stopMusic ()
	{
		super.stopMusic (music);
	}
	
	public void startClockTicking ()
	{
		stream_clock = playSoundLooping (sound_clock_tick);
	}//fed
	
	public void stopClockTicking ()
	{
		stopLoopingSound (stream_clock);
	}
}
