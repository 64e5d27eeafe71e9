/*
 * Stand-in for the Nokia UI API's Sound, which no package registry serves. The tone speaker is a
 * device's, so nothing is heard: the state follows play and stop, and the listener is told
 * when the sound stops.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int FORMAT_TONE = 1;

    private int state = SOUND_STOPPED;
    private SoundListener listener;

    public Sound(byte[] data, int type) {
    }

    public void init(byte[] data, int type) {
    }

    /**
     * Nothing sounds and loop is ignored, unlike a Nokia phone.
     */
    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        if (state == SOUND_PLAYING) {
            state = SOUND_STOPPED;
            if (listener != null) {
                listener.soundStateChanged(this, SOUND_STOPPED);
            }
        }
    }

    public void setSoundListener(SoundListener listener) {
        this.listener = listener;
    }
}
