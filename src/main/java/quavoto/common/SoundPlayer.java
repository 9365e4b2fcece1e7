package quavoto.common;

/**
 * SoundPlayer interface gives an easy callback to handle sounds.
 */
public interface SoundPlayer {
    /**
     * Plays the sound with this id; what ids mean is up to implementers.
     */
    void playSound(int mSoundID);

}
