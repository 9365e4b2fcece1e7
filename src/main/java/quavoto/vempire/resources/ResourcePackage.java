/*
 * Base for a loadable group of game assets. A manager marks a package required, then uses
 * isLoadRequired or isUnloadRequired to decide whether to call loadPackage or unloadPackage. Those
 * two wrap the subclass's own load and unload steps and keep the loaded flag in step. Subclasses
 * build their assets with the helpers here, which report progress to ResourceManager and read from
 * GameState's resources and context. Sound effects share one SoundPool per package, created by the
 * first loadSound and released on unload.
 */
package quavoto.vempire.resources;

import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import quavoto.common.ResourceRequirements;
import quavoto.common.SingleBitmapSprite;
import quavoto.common.SoundPlayer;
import quavoto.vempire.GameSettings;
import quavoto.vempire.GameState;

public abstract class ResourcePackage implements SoundPlayer, MediaPlayer.OnSeekCompleteListener
{
	/**
	 * These flags are read and written only through the synchronized accessors, so they stay
	 * consistent if more than one thread touches them.
	 */
	private boolean packageLoaded = false;
	private boolean packageRequired = false;
	private SoundPool soundPool;
	
	protected ResourcePackage(
			)
	{
		setPackageLoaded(false);
	}

	protected synchronized void setProgress (String description)
	{
		ResourceManager.setProgress(description);
	}
	
	protected synchronized void setPackageLoaded(boolean packageLoaded)
	{
		this.packageLoaded = packageLoaded;
	}

	public synchronized boolean isPackageLoaded()
	{
		return packageLoaded;
	}
	
	public synchronized void setPackageRequired(boolean packageRequired)
	{
		this.packageRequired = packageRequired;
	}


	public synchronized boolean isPackageRequired()
	{
		return packageRequired;
	}
	
	/**
	 * True only when the package is required but not yet loaded; isUnloadRequired is its mirror,
	 * so at most one of the two is true at a time.
	 */
	public synchronized boolean isLoadRequired()
	{
		return isPackageRequired() && !isPackageLoaded();
	}
	
	public synchronized boolean isUnloadRequired()
	{
		return !isPackageRequired() && isPackageLoaded();
	}
	
	public void loadPackage(
			ResourceRequirements resourceRequirements
			)
	{
		try
		{
			// On out-of-memory a collection is requested and the error is rethrown, so the loaded
			// flag stays false and the package still reports that it needs a load.
			loadPackageResources(resourceRequirements);
		}
		catch (OutOfMemoryError ex)
		{
			System.gc();
			throw ex;
		}
		setPackageLoaded(true);
	}
	
	public void unloadPackage()
	{
		// The subclass releases its assets first, then the shared pool is released and nulled so
		// the next loadSound creates a fresh one.
		unloadPackageResources();
		if (soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
		setPackageLoaded(false);
		System.gc();
	}
	
	protected abstract void loadPackageResources(
			ResourceRequirements resourceRequirements
			);

	public abstract void unloadPackageResources();

	protected SingleBitmapSprite loadSprite(
			String description,
			int bitmapId
			)
	{
		return loadSprite(description, bitmapId, null);
	}
	
	protected SingleBitmapSprite loadSprite(
			String description,
			int bitmapId,
			Rect[] rects
			)
	{
		SingleBitmapSprite sprite;
		setProgress("Loading sprite: " + description);
		if (rects != null)
		{
			sprite = new SingleBitmapSprite(GameState.getVempireResources(), bitmapId, rects);
		}
		else
		{
			sprite = new SingleBitmapSprite(GameState.getVempireResources(), bitmapId, null);
		}
		// The description serves both as the progress text and as the sprite's name.
		sprite.name = description;
		return sprite;
	}
	
	protected char[] loadString(int stringId)
	{
		return GameState.getVempireResources().getString(stringId).toCharArray();
	}
	
	protected MediaPlayer loadMusic(
			String description,
			int musicId
			)
	{
		MediaPlayer player;
		setProgress("Loading music: " + description);
		player = MediaPlayer.create(GameState.getContext(), musicId);
		// Music loops until stopMusic pauses it, and playMusic resumes from the paused position.
		player.setLooping(true);
		return player;
	}

	public void playMusic(MediaPlayer player)
	{
		player.start();
	}

	public void stopMusic(MediaPlayer player)
	{
		player.pause();
	}
	
	public void onSeekComplete(MediaPlayer mp)
	{
		 mp.start();
	}
	
	protected int loadSound(
			String description,
			int soundId
			)
	{
		if (soundPool == null)
		{
			// Up to four sounds can play at once, on the music stream.
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		}
		setProgress("Loading sound: " + description);
		// The returned sample id is what playSound, forcePlaySound and playSoundLooping take.
		return soundPool.load(GameState.getContext(), soundId, 1 /* priority */);
	}
	
	protected void unloadSound(
			int soundId
			)
	{
		soundPool.unload(soundId);
	}

	public void forcePlaySound(int id)
	{
		if (soundPool != null)
		{
			soundPool.play(id, 1f, 1f, 1 /* priority */, 0 /* loop */, 1f /* rate */);
		}
	}
	
	public void playSound(int id)
	{
		// forcePlaySound skips this setting check.
		if (GameSettings.getSingleton().sfxOn)
		{
			forcePlaySound(id);
		}
	}
	
	public int playSoundLooping(int id)
	{
		if (soundPool == null || !GameSettings.getSingleton().sfxOn)
		{
			// 0 matches what SoundPool.play returns when a sound fails to play, and a loop count
			// of -1 below repeats the sound until it is stopped.
			return 0;
		}
		else
		{
			return soundPool.play(id, 1f, 1f, 1 /* priority */, -1 /* loop */, 1f /* rate */);
		}
	}
	
	public void stopLoopingSound(int id)
	{
		// Stops whatever the setting is now, as sfx may have been turned off while the sound loops.
		if (soundPool == null)
		{
			return;
		}
		else
		{
			// This takes the stream id returned by playSoundLooping, not the sample id from
			// loadSound.
			soundPool.stop(id);
		}
	}
}
