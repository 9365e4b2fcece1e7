/*
 * Keeps the menu music player and three sound ids in one eagerly created shared instance. Loading
 * fills them and clears the playing flag, which lets playMusic and stopMusic act only on a change
 * of state; unloading stops and releases the player.
 */
package quavoto.vempire.resources;

import android.media.MediaPlayer;

import quavoto.common.ResourceRequirements;
import quavoto.vempire.R;

public class MenuSounds extends ResourcePackage {
    public MediaPlayer music;
    public int sound_select;
    public int sound_denied;
    public int sound_move;

    private boolean musicPlaying;

    private static MenuSounds singleton = new MenuSounds();
    public static MenuSounds getSingleton() {
        return singleton;
    }

    public boolean isMusicPlaying() {
        return musicPlaying;
    }

    @Override
    protected void loadPackageResources(ResourceRequirements resourceRequirements) {
        music = loadMusic("menu music", R.raw.vmp_m_menu);
        sound_select = loadSound("select", R.raw.vmp_s_gpage);
        sound_denied = loadSound("denied", R.raw.vmp_s_minactive);
        sound_move = loadSound("move", R.raw.vmp_s_mlist_02);
        // Freshly loaded music has not been started.
        musicPlaying = false;
    }

    @Override
    public void unloadPackageResources() {
        // The player is stopped before release; once released it can't be reused.
        music.stop();
        music.release();
    }

    public void playMusic() {
        if ( !musicPlaying) {
            playMusic(music);
            musicPlaying = true;
        }
    }

    public void stopMusic() {
        if (musicPlaying) {
            stopMusic(music);
            musicPlaying = false;
        }
    }
}
