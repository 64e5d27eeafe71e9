/*
 * Stand-in for the Nokia UI API's DeviceControl, which no package registry serves. The vibrator
 * and the backlight are a device's, so these calls do nothing here.
 */
package com.nokia.mid.ui;

public class DeviceControl {
    /**
     * Does nothing here; a Nokia phone vibrates.
     */
    public static void startVibra(int frequency, long duration) {
    }

    public static void stopVibra() {
    }

    public static void setLights(int num, int level) {
    }
}
