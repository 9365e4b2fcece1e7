/*
 * Tracks which of 35 resource packages the game needs, using one bit per package in a long mask,
 * and runs their loading and unloading on a background thread. A caller passes a mask to
 * setRequiredResources, which marks each package singleton as required or not. loadingRequired
 * then asks every package whether it has a load or unload pending. startUnloadLoad runs those
 * pending unloads and then the pending loads on a new thread, while isLoading and getProgress let
 * other threads poll the work. The loading flag and the progress text are the only shared state,
 * and both are read and written through methods synchronized on the class.
 */
package quavoto.vempire.resources;

import quavoto.common.ResourceRequirements;

/**
 * All members used for loading are static, so the class keeps a single process-wide load state,
 * and its methods are called without creating an instance.
 */
public class ResourceManager
{
	/**
	 * Each flag sets exactly one bit, so flags combine with bitwise OR; for example TITLE |
	 * MENU_SOUNDS is 0b100 | 0b010 = 0b110 = 6. The shifts use the long literal 1L because an int
	 * shift by 32 or more wraps the shift count (1 << 32 on an int gives 1), which would make the
	 * later flags collide with earlier ones.
	 */
	public static final long GLOBAL							= 0b1L;
	public static final long MENU_SOUNDS					= 0b1L << 1;
	public static final long TITLE							= 0b1L << 2;
	public static final long LEVEL_SELECT_UI				= 0b1L << 3;
	public static final long LEVEL_SELECT_WORLD1			= 0b1L << 4;
	public static final long LEVEL_SELECT_WORLD2			= 0b1L << 5;
	public static final long LEVEL_SELECT_WORLD3			= 0b1L << 6;
	public static final long LEVEL_SELECT_WORLD4			= 0b1L << 7;
	public static final long LEVEL_SELECT_WORLD5			= 0b1L << 8;
	public static final long LEVEL_SELECT_WORLD6			= 0b1L << 9;
	public static final long LEVEL_SELECT_WORLD7			= 0b1L << 10;
	public static final long LEVEL_SELECT_WORLD8			= 0b1L << 11;
	public static final long LEVEL_SELECT_WORLD9			= 0b1L << 12;
	public static final long LEVEL_SELECT_WORLD10			= 0b1L << 13;
	/**
	 * Bits 4 to 13 above hold the ten level-select worlds in order; bit 14 starts the non-world
	 * packages.
	 */
	public static final long ARTEFACTS						= 0b1L << 14;
	public static final long ARTEFACTUI						= 0b1L << 15;
	public static final long BLOCKS							= 0b1L << 16;
	public static final long BOARD							= 0b1L << 17;
	public static final long GAME_SOUNDS					= 0b1L << 18;
	public static final long SHOP							= 0b1L << 19;
	public static final long GAME_OVER						= 0b1L << 20;
	public static final long GAME_WIN						= 0b1L << 21;
	/**
	 * Bits 22 to 31 hold the ten demon worlds in the same order as the level-select worlds.
	 */
	public static final long DEMON_WORLD1					= 0b1L << 22;
	public static final long DEMON_WORLD2					= 0b1L << 23;
	public static final long DEMON_WORLD3					= 0b1L << 24;
	public static final long DEMON_WORLD4					= 0b1L << 25;
	public static final long DEMON_WORLD5					= 0b1L << 26;
	public static final long DEMON_WORLD6					= 0b1L << 27;
	public static final long DEMON_WORLD7					= 0b1L << 28;
	public static final long DEMON_WORLD8					= 0b1L << 29;
	public static final long DEMON_WORLD9					= 0b1L << 30;
	public static final long DEMON_WORLD10					= 0b1L << 31;
	/**
	 * From here the flags pass bit 31, so their values no longer fit in an int and must stay long.
	 */
	public static final long ARTEFACT_UNLOCK				= 0b1L << 32;
	public static final long GAME_COMPLETE					= 0b1L << 33;
	/**
	 * Bit 34 is the highest flag in use, so bits 35 to 63 are free. A new flag also needs a
	 * matching line in setRequiredResources, loadingRequired and both phases of startUnloadLoad,
	 * or it is never acted on.
	 */
	public static final long ABOUT							= 0b1L << 34;
	
	/**
	 * Stays null until setProgress is first called; getProgress reports that case as an empty
	 * string.
	 */
	private static String progress;
	/**
	 * Written by the loader thread and read by polling threads, so it is only touched through the
	 * synchronized accessors below.
	 */
	private static boolean loading = false;
	
	/**
	 * Tests each flag with (required & FLAG) == FLAG and passes the result to the matching
	 * package. For example, required = GLOBAL | TITLE = 0b101 = 5 gives (5 & 4) == 4, which is
	 * true for Title, and (5 & 2) == 2, which is false for MenuSounds. A mask of 0 marks every
	 * package as not required, and bits above 34 are ignored. This method only records flags; no
	 * package is loaded or unloaded until startUnloadLoad runs.
	 */
	public static void setRequiredResources(long required)
	{
		GlobalResources.getSingleton().setPackageRequired((required & GLOBAL) == GLOBAL);
		MenuSounds.getSingleton().setPackageRequired((required & MENU_SOUNDS) == MENU_SOUNDS);
		Title.getSingleton().setPackageRequired((required & TITLE) == TITLE);
		LevelSelectUI.getSingleton().setPackageRequired((required & LEVEL_SELECT_UI) == LEVEL_SELECT_UI);
		LevelSelect_World01.getSingleton().setPackageRequired((required & LEVEL_SELECT_WORLD1) == LEVEL_SELECT_WORLD1);
		LevelSelect_World02.getSingleton().setPackageRequired((required & LEVEL_SELECT_WORLD2) == LEVEL_SELECT_WORLD2);
		LevelSelect_World03.getSingleton().setPackageRequired((required & LEVEL_SELECT_WORLD3) == LEVEL_SELECT_WORLD3);
		LevelSelect_World04.getSingleton().setPackageRequired((required & LEVEL_SELECT_WORLD4) == LEVEL_SELECT_WORLD4);
		LevelSelect_World05.getSingleton().setPackageRequired((required & LEVEL_SELECT_WORLD5) == LEVEL_SELECT_WORLD5);
		LevelSelect_World06.getSingleton().setPackageRequired((required & LEVEL_SELECT_WORLD6) == LEVEL_SELECT_WORLD6);
		LevelSelect_World07.getSingleton().setPackageRequired((required & LEVEL_SELECT_WORLD7) == LEVEL_SELECT_WORLD7);
		LevelSelect_World08.getSingleton().setPackageRequired((required & LEVEL_SELECT_WORLD8) == LEVEL_SELECT_WORLD8);
		LevelSelect_World09.getSingleton().setPackageRequired((required & LEVEL_SELECT_WORLD9) == LEVEL_SELECT_WORLD9);
		LevelSelect_World10.getSingleton().setPackageRequired((required & LEVEL_SELECT_WORLD10) == LEVEL_SELECT_WORLD10);
		Artefacts.getSingleton().setPackageRequired((required & ARTEFACTS) == ARTEFACTS);
		ArtefactUI.getSingleton().setPackageRequired((required & ARTEFACTUI) == ARTEFACTUI);
		Blocks.getSingleton().setPackageRequired((required & BLOCKS) == BLOCKS);
		BoardResources.getSingleton().setPackageRequired((required & BOARD) == BOARD);
		GameSounds.getSingleton().setPackageRequired((required & GAME_SOUNDS) == GAME_SOUNDS);
		Shop.getSingleton().setPackageRequired((required & SHOP) == SHOP);
		GameOver.getSingleton().setPackageRequired((required & GAME_OVER) == GAME_OVER);
		GameWin.getSingleton().setPackageRequired((required & GAME_WIN) == GAME_WIN);
		Demon_World01.getSingleton().setPackageRequired((required & DEMON_WORLD1) == DEMON_WORLD1);
		Demon_World02.getSingleton().setPackageRequired((required & DEMON_WORLD2) == DEMON_WORLD2);
		Demon_World03.getSingleton().setPackageRequired((required & DEMON_WORLD3) == DEMON_WORLD3);
		Demon_World04.getSingleton().setPackageRequired((required & DEMON_WORLD4) == DEMON_WORLD4);
		Demon_World05.getSingleton().setPackageRequired((required & DEMON_WORLD5) == DEMON_WORLD5);
		Demon_World06.getSingleton().setPackageRequired((required & DEMON_WORLD6) == DEMON_WORLD6);
		Demon_World07.getSingleton().setPackageRequired((required & DEMON_WORLD7) == DEMON_WORLD7);
		Demon_World08.getSingleton().setPackageRequired((required & DEMON_WORLD8) == DEMON_WORLD8);
		Demon_World09.getSingleton().setPackageRequired((required & DEMON_WORLD9) == DEMON_WORLD9);
		Demon_World10.getSingleton().setPackageRequired((required & DEMON_WORLD10) == DEMON_WORLD10);
		ArtefactUnlock.getSingleton().setPackageRequired((required & ARTEFACT_UNLOCK) == ARTEFACT_UNLOCK);
		GameComplete.getSingleton().setPackageRequired((required & GAME_COMPLETE) == GAME_COMPLETE);
		AboutScreen.getSingleton().setPackageRequired((required & ABOUT) == ABOUT);
	}
	/**
	 * Returns true as soon as any package reports a pending load or unload. Because ||
	 * short-circuits, the packages after the first match are not queried. It returns false only
	 * when all 35 packages report neither.
	 */
	public static boolean loadingRequired()
	{
		// Each parenthesised pair covers one package, and the pairs follow the same order as the
		// flag constants above.
		return  (GlobalResources.getSingleton().isLoadRequired()            || GlobalResources.getSingleton().isUnloadRequired())            ||
				(MenuSounds.getSingleton().isLoadRequired()                 || MenuSounds.getSingleton().isUnloadRequired())                 ||
				(Title.getSingleton().isLoadRequired()                      || Title.getSingleton().isUnloadRequired())         			 ||
				(LevelSelectUI.getSingleton().isLoadRequired()              || LevelSelectUI.getSingleton().isUnloadRequired())              ||
				(LevelSelect_World01.getSingleton().isLoadRequired()        || LevelSelect_World01.getSingleton().isUnloadRequired())        ||
				(LevelSelect_World02.getSingleton().isLoadRequired()        || LevelSelect_World02.getSingleton().isUnloadRequired())        ||
				(LevelSelect_World03.getSingleton().isLoadRequired()        || LevelSelect_World03.getSingleton().isUnloadRequired())        ||
				(LevelSelect_World04.getSingleton().isLoadRequired()        || LevelSelect_World04.getSingleton().isUnloadRequired())        ||
				(LevelSelect_World05.getSingleton().isLoadRequired()        || LevelSelect_World05.getSingleton().isUnloadRequired())        ||
				(LevelSelect_World06.getSingleton().isLoadRequired()        || LevelSelect_World06.getSingleton().isUnloadRequired())        ||
				(LevelSelect_World07.getSingleton().isLoadRequired()        || LevelSelect_World07.getSingleton().isUnloadRequired())        ||
				(LevelSelect_World08.getSingleton().isLoadRequired()        || LevelSelect_World08.getSingleton().isUnloadRequired())        ||
				(LevelSelect_World09.getSingleton().isLoadRequired()        || LevelSelect_World09.getSingleton().isUnloadRequired())        ||
				(LevelSelect_World10.getSingleton().isLoadRequired()        || LevelSelect_World10.getSingleton().isUnloadRequired())        ||
				(Artefacts.getSingleton().isLoadRequired()                  || Artefacts.getSingleton().isUnloadRequired())                  ||
				(ArtefactUI.getSingleton().isLoadRequired()                 || ArtefactUI.getSingleton().isUnloadRequired())                 ||
				(Blocks.getSingleton().isLoadRequired()                     || Blocks.getSingleton().isUnloadRequired())                     ||
				(BoardResources.getSingleton().isLoadRequired()             || BoardResources.getSingleton().isUnloadRequired())             ||
				(GameSounds.getSingleton().isLoadRequired()                 || GameSounds.getSingleton().isUnloadRequired())                 ||
				(Shop.getSingleton().isLoadRequired()                       || Shop.getSingleton().isUnloadRequired())                       ||
				(GameOver.getSingleton().isLoadRequired()                   || GameOver.getSingleton().isUnloadRequired())                   ||
				(GameWin.getSingleton().isLoadRequired()                    || GameWin.getSingleton().isUnloadRequired())                    ||
				(Demon_World01.getSingleton().isLoadRequired()              || Demon_World01.getSingleton().isUnloadRequired())              ||
				(Demon_World02.getSingleton().isLoadRequired()              || Demon_World02.getSingleton().isUnloadRequired())              ||
				(Demon_World03.getSingleton().isLoadRequired()              || Demon_World03.getSingleton().isUnloadRequired())              ||
				(Demon_World04.getSingleton().isLoadRequired()              || Demon_World04.getSingleton().isUnloadRequired())              ||
				(Demon_World05.getSingleton().isLoadRequired()              || Demon_World05.getSingleton().isUnloadRequired())              ||
				(Demon_World06.getSingleton().isLoadRequired()              || Demon_World06.getSingleton().isUnloadRequired())              ||
				(Demon_World07.getSingleton().isLoadRequired()              || Demon_World07.getSingleton().isUnloadRequired())              ||
				(Demon_World08.getSingleton().isLoadRequired()              || Demon_World08.getSingleton().isUnloadRequired())              ||
				(Demon_World09.getSingleton().isLoadRequired()              || Demon_World09.getSingleton().isUnloadRequired())              ||
				(Demon_World10.getSingleton().isLoadRequired()              || Demon_World10.getSingleton().isUnloadRequired())              ||
				(ArtefactUnlock.getSingleton().isLoadRequired()             || ArtefactUnlock.getSingleton().isUnloadRequired())             ||
				(GameComplete.getSingleton().isLoadRequired()               || GameComplete.getSingleton().isUnloadRequired())               ||
				(AboutScreen.getSingleton().isLoadRequired()				|| AboutScreen.getSingleton().isUnloadRequired());
		
	}
	/**
	 * Builds the worker thread, marks loading as true, then starts the thread and returns without
	 * waiting. The thread makes two passes over the same 35 packages: every pending unload
	 * finishes before the first load begins. resourceRequirements is final so the anonymous thread
	 * class can capture it, and the same object is handed to every loadPackage call.
	 */
	public static void startUnloadLoad(final ResourceRequirements resourceRequirements)
	{
		// The thread name identifies this worker in thread listings and stack traces.
		Thread thread = new Thread("Resource Loader")
		{
			// Each package is checked and acted on separately, so a package with nothing pending
			// is skipped in both passes.
			@Override
			public void run()
			{
				//Unloading phase
				if(GlobalResources.getSingleton().isUnloadRequired())
				{
					// Unloads run in flag order, starting with the global package.
					GlobalResources.getSingleton().unloadPackage();
				}
				if(MenuSounds.getSingleton().isUnloadRequired())
				{
					MenuSounds.getSingleton().unloadPackage();
				}
				if(Title.getSingleton().isUnloadRequired())
				{
					Title.getSingleton().unloadPackage();
				}
				if(LevelSelectUI.getSingleton().isUnloadRequired())
				{
					LevelSelectUI.getSingleton().unloadPackage();
				}
				if(LevelSelect_World01.getSingleton().isUnloadRequired())
				{
					LevelSelect_World01.getSingleton().unloadPackage();
				}
				if(LevelSelect_World02.getSingleton().isUnloadRequired())
				{
					LevelSelect_World02.getSingleton().unloadPackage();
				}
				if(LevelSelect_World03.getSingleton().isUnloadRequired())
				{
					LevelSelect_World03.getSingleton().unloadPackage();
				}
				if(LevelSelect_World04.getSingleton().isUnloadRequired())
				{
					LevelSelect_World04.getSingleton().unloadPackage();
				}
				if(LevelSelect_World05.getSingleton().isUnloadRequired())
				{
					LevelSelect_World05.getSingleton().unloadPackage();
				}
				if(LevelSelect_World06.getSingleton().isUnloadRequired())
				{
					LevelSelect_World06.getSingleton().unloadPackage();
				}
				if(LevelSelect_World07.getSingleton().isUnloadRequired())
				{
					LevelSelect_World07.getSingleton().unloadPackage();
				}
				if(LevelSelect_World08.getSingleton().isUnloadRequired())
				{
					LevelSelect_World08.getSingleton().unloadPackage();
				}
				if(LevelSelect_World09.getSingleton().isUnloadRequired())
				{
					LevelSelect_World09.getSingleton().unloadPackage();
				}
				if(LevelSelect_World10.getSingleton().isUnloadRequired())
				{
					LevelSelect_World10.getSingleton().unloadPackage();
				}
				if(Artefacts.getSingleton().isUnloadRequired())
				{
					Artefacts.getSingleton().unloadPackage();
				}
				if(ArtefactUI.getSingleton().isUnloadRequired())
				{
					ArtefactUI.getSingleton().unloadPackage();
				}
				if(Blocks.getSingleton().isUnloadRequired())
				{
					Blocks.getSingleton().unloadPackage();
				}
				// Each unload check calls isUnloadRequired at the moment it runs, so the result
				// reflects the package's state at that point in the pass.
				if(BoardResources.getSingleton().isUnloadRequired())
				{
					BoardResources.getSingleton().unloadPackage();
				}
				if(GameSounds.getSingleton().isUnloadRequired())
				{
					GameSounds.getSingleton().unloadPackage();
				}
				if(Shop.getSingleton().isUnloadRequired())
				{
					Shop.getSingleton().unloadPackage();
				}
				if(GameOver.getSingleton().isUnloadRequired())
				{
					GameOver.getSingleton().unloadPackage();
				}
				if(GameWin.getSingleton().isUnloadRequired())
				{
					GameWin.getSingleton().unloadPackage();
				}
				// The demon-world unloads run after the board, sound, shop and end-screen
				// packages, following the bit order.
				if(Demon_World01.getSingleton().isUnloadRequired())
				{
					Demon_World01.getSingleton().unloadPackage();
				}
				if(Demon_World02.getSingleton().isUnloadRequired())
				{
					Demon_World02.getSingleton().unloadPackage();
				}
				if(Demon_World03.getSingleton().isUnloadRequired())
				{
					Demon_World03.getSingleton().unloadPackage();
				}
				if(Demon_World04.getSingleton().isUnloadRequired())
				{
					Demon_World04.getSingleton().unloadPackage();
				}
				if(Demon_World05.getSingleton().isUnloadRequired())
				{
					Demon_World05.getSingleton().unloadPackage();
				}
				if(Demon_World06.getSingleton().isUnloadRequired())
				{
					Demon_World06.getSingleton().unloadPackage();
				}
				if(Demon_World07.getSingleton().isUnloadRequired())
				{
					Demon_World07.getSingleton().unloadPackage();
				}
				if(Demon_World08.getSingleton().isUnloadRequired())
				{
					Demon_World08.getSingleton().unloadPackage();
				}
				if(Demon_World09.getSingleton().isUnloadRequired())
				{
					Demon_World09.getSingleton().unloadPackage();
				}
				if(Demon_World10.getSingleton().isUnloadRequired())
				{
					Demon_World10.getSingleton().unloadPackage();
				}
				if(ArtefactUnlock.getSingleton().isUnloadRequired())
				{
					ArtefactUnlock.getSingleton().unloadPackage();
				}
				if(GameComplete.getSingleton().isUnloadRequired())
				{
					GameComplete.getSingleton().unloadPackage();
				}
				// After this last check, every package with a pending unload has been unloaded,
				// and only then does loading begin.
				if(AboutScreen.getSingleton().isUnloadRequired())
				{
					AboutScreen.getSingleton().unloadPackage();
				}
				
				//Loading phase
				if(GlobalResources.getSingleton().isLoadRequired())
				{
					// Loads also run in flag order, so the global package is loaded before any
					// screen or world package.
					GlobalResources.getSingleton().loadPackage(resourceRequirements);
				}
				if(MenuSounds.getSingleton().isLoadRequired())
				{
					MenuSounds.getSingleton().loadPackage(resourceRequirements);
				}
				if(Title.getSingleton().isLoadRequired())
				{
					Title.getSingleton().loadPackage(resourceRequirements);
				}
				if(LevelSelectUI.getSingleton().isLoadRequired())
				{
					LevelSelectUI.getSingleton().loadPackage(resourceRequirements);
				}
				if(LevelSelect_World01.getSingleton().isLoadRequired())
				{
					LevelSelect_World01.getSingleton().loadPackage(resourceRequirements);
				}
				if(LevelSelect_World02.getSingleton().isLoadRequired())
				{
					LevelSelect_World02.getSingleton().loadPackage(resourceRequirements);
				}
				if(LevelSelect_World03.getSingleton().isLoadRequired())
				{
					LevelSelect_World03.getSingleton().loadPackage(resourceRequirements);
				}
				if(LevelSelect_World04.getSingleton().isLoadRequired())
				{
					LevelSelect_World04.getSingleton().loadPackage(resourceRequirements);
				}
				if(LevelSelect_World05.getSingleton().isLoadRequired())
				{
					LevelSelect_World05.getSingleton().loadPackage(resourceRequirements);
				}
				if(LevelSelect_World06.getSingleton().isLoadRequired())
				{
					LevelSelect_World06.getSingleton().loadPackage(resourceRequirements);
				}
				if(LevelSelect_World07.getSingleton().isLoadRequired())
				{
					LevelSelect_World07.getSingleton().loadPackage(resourceRequirements);
				}
				if(LevelSelect_World08.getSingleton().isLoadRequired())
				{
					LevelSelect_World08.getSingleton().loadPackage(resourceRequirements);
				}
				if(LevelSelect_World09.getSingleton().isLoadRequired())
				{
					LevelSelect_World09.getSingleton().loadPackage(resourceRequirements);
				}
				if(LevelSelect_World10.getSingleton().isLoadRequired())
				{
					LevelSelect_World10.getSingleton().loadPackage(resourceRequirements);
				}
				if(Artefacts.getSingleton().isLoadRequired())
				{
					Artefacts.getSingleton().loadPackage(resourceRequirements);
				}
				if(ArtefactUI.getSingleton().isLoadRequired())
				{
					ArtefactUI.getSingleton().loadPackage(resourceRequirements);
				}
				if(Blocks.getSingleton().isLoadRequired())
				{
					Blocks.getSingleton().loadPackage(resourceRequirements);
				}
				// Each loadPackage call runs on this worker thread, not on the thread that called
				// startUnloadLoad.
				if(BoardResources.getSingleton().isLoadRequired())
				{
					BoardResources.getSingleton().loadPackage(resourceRequirements);
				}
				if(GameSounds.getSingleton().isLoadRequired())
				{
					GameSounds.getSingleton().loadPackage(resourceRequirements);
				}
				if(Shop.getSingleton().isLoadRequired())
				{
					Shop.getSingleton().loadPackage(resourceRequirements);
				}
				if(GameOver.getSingleton().isLoadRequired())
				{
					GameOver.getSingleton().loadPackage(resourceRequirements);
				}
				if(GameWin.getSingleton().isLoadRequired())
				{
					GameWin.getSingleton().loadPackage(resourceRequirements);
				}
				// The demon-world loads follow the same order as their unloads above.
				if(Demon_World01.getSingleton().isLoadRequired())
				{
					Demon_World01.getSingleton().loadPackage(resourceRequirements);
				}
				if(Demon_World02.getSingleton().isLoadRequired())
				{
					Demon_World02.getSingleton().loadPackage(resourceRequirements);
				}
				if(Demon_World03.getSingleton().isLoadRequired())
				{
					Demon_World03.getSingleton().loadPackage(resourceRequirements);
				}
				if(Demon_World04.getSingleton().isLoadRequired())
				{
					Demon_World04.getSingleton().loadPackage(resourceRequirements);
				}
				if(Demon_World05.getSingleton().isLoadRequired())
				{
					Demon_World05.getSingleton().loadPackage(resourceRequirements);
				}
				if(Demon_World06.getSingleton().isLoadRequired())
				{
					Demon_World06.getSingleton().loadPackage(resourceRequirements);
				}
				if(Demon_World07.getSingleton().isLoadRequired())
				{
					Demon_World07.getSingleton().loadPackage(resourceRequirements);
				}
				if(Demon_World08.getSingleton().isLoadRequired())
				{
					Demon_World08.getSingleton().loadPackage(resourceRequirements);
				}
				if(Demon_World09.getSingleton().isLoadRequired())
				{
					Demon_World09.getSingleton().loadPackage(resourceRequirements);
				}
				if(Demon_World10.getSingleton().isLoadRequired())
				{
					Demon_World10.getSingleton().loadPackage(resourceRequirements);
				}
				if(ArtefactUnlock.getSingleton().isLoadRequired())
				{
					ArtefactUnlock.getSingleton().loadPackage(resourceRequirements);
				}
				if(GameComplete.getSingleton().isLoadRequired())
				{
					GameComplete.getSingleton().loadPackage(resourceRequirements);
				}
				if(AboutScreen.getSingleton().isLoadRequired())
				{
					// The about screen is the last package loaded, matching its position as the
					// highest flag.
					AboutScreen.getSingleton().loadPackage(resourceRequirements);
				}
				
				// Clears the flag only after the final load check, so a caller polling isLoading
				// sees false only once both passes are complete.
				setLoading(false);
			}
		};
		// Set before start() so that a caller checking isLoading right after this method returns
		// sees true, even if the new thread has not yet been scheduled.
		setLoading(true);
		// Returns immediately while the work continues in the background; callers poll isLoading
		// and getProgress to follow it.
		thread.start();
	}
	
	/**
	 * Synchronized on the class so that a value written by the loader thread is visible to the
	 * polling thread.
	 */
	public static synchronized boolean isLoading()
	{
		return loading;
	}
	
	/**
	 * Private, so within this class only startUnloadLoad and its worker thread change the flag.
	 */
	private static synchronized void setLoading(boolean loading)
	{
		ResourceManager.loading = loading;
	}
	
	/**
	 * Never returns null: before any call to setProgress, or after setProgress(null), it gives "".
	 */
	public static synchronized String getProgress()
	{
		return progress == null ? "" : progress;
	}
	
	/**
	 * Replaces the previous text rather than appending to it, and can be called from any thread
	 * because it holds the same class lock as getProgress.
	 */
	public static synchronized void setProgress(String progress)
	{
		ResourceManager.progress = progress;
	}
	
	/**
	 * A non-static inner class, so creating one needs an enclosing ResourceManager instance. It
	 * carries no message or fields of its own.
	 */
	class AlreadyLoading extends RuntimeException
	{
		/**
		 * Throwable is Serializable, so a fixed serialVersionUID keeps the serialized form stable
		 * across compilations.
		 */
		private static final long serialVersionUID = 1L;
	}
}
