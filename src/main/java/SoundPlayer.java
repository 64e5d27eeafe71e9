/*
 * Plays short tone clips through one reusable device Sound object, with a priority rule so a clip
 * can only cut off a lower-priority one. It also drives vibration and the backlight. It starts
 * silenced, so nothing plays until enable is called, and stopSound silences it again. The sound
 * listener callback clears the priority when the current clip stops, so any clip can play next.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;
import com.nokia.mid.ui.DeviceControl;

class SoundPlayer implements SoundListener {
    private volatile boolean silenced = true;
    private volatile int state = Sound.SOUND_STOPPED;
    private Sound sound = null;
    /**
     * Priority of the clip now playing. A value of 0 means nothing is playing, so any clip may
     * start.
     */
    private volatile int priority = 0;

    private static final byte[] clipGameOver =
        {
            2, 74, 58, -128, 64, 65, 51, 13, -88, -110, -80, 35, 4, 26, -127,
            104, -128, 0
        };
    private static final byte[] clipBomb =
        {
            2, 74, 58, -128, 64, 1, -110, 77, -88, -126, -48, 39, 20, -111,
            -126, 13, 65, 39, 32, 0
        };
    private static final byte[] clipExtra =
        {
            2, 74, 58, -128, 64, 1, 18, -52, -88, -125, 16, 57, 2, 49, 43, 0, 0
        };

    public void soundStateChanged(Sound aSound, int aState) {
        if ((aSound == sound) && (aState == Sound.SOUND_STOPPED)) {
            setState(Sound.SOUND_STOPPED);
            priority = 0;
        }
    }

    private synchronized void setState(int aState) {
        state = aState;
    }

    private synchronized void setSilenced(boolean a) {
        silenced = a;
    }

    /**
     * Stops playback and vibration and silences later clips.
     */
    void stopSound() {
        setSilenced(true);

        if (sound != null) {
            sound.stop();
        }

        DeviceControl.stopVibra();
    }

    void enable() {
        setSilenced(false);
    }

    /**
     * Plays only while not silenced and the priority is higher than the current one. Game over
     * (3) can therefore interrupt bomb (2), but not the other way round.
     */
    private void playClip(int aPriority, byte[] aClip) {
        // Equal priority cannot interrupt. A second bomb sound while one is playing is dropped,
        // since 2 > 2 is false.
        if (!silenced && (aPriority > priority)) {
            try {
                if (sound == null) {
                    sound = new Sound(aClip, Sound.FORMAT_TONE);
                    sound.setSoundListener(this);
                }

                if (state == Sound.SOUND_PLAYING) {
                    sound.stop();
                }

                // The single Sound object is reinitialized with each clip rather than replaced, so
                // the registered listener is kept.
                sound.init(aClip, Sound.FORMAT_TONE);
                sound.play(1);

                setState(Sound.SOUND_PLAYING);
                priority = aPriority;
            } catch (Exception e) {
                // A failed play resets state and priority so that later clips are not blocked.
                setState(Sound.SOUND_STOPPED);

                priority = 0;
            }
        }
    }

    void playBombSound() {
        playClip(2, clipBomb);
    }

    void playGameOverSound() {
        playClip(3, clipGameOver);
    }

    void vibrate() {
        try {
            DeviceControl.startVibra(100, 200);
        } catch (Exception e) {
        }
    }

    void vibratePattern() {
        try {
            DeviceControl.startVibra(100, 200);

            // wait needs this object's monitor. The 300 ms pause separates the two vibration
            // pulses.
            synchronized (this) {
                wait(300);
            }

            DeviceControl.startVibra(100, 200);
        } catch (Exception e) {
        }
    }

    void keepLightsOn() {
        DeviceControl.setLights(0, 100);
    }
}
