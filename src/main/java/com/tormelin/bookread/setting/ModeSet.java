/*
 * Holds the brightness and Wi-Fi, GPS and network flags that power-saving mode saves before
 * changing and later restores.
 */
package com.tormelin.bookread.setting;

/** The device state the power-saving mode changes and later restores: brightness and radios. */
public class ModeSet {
    /**
     * -1 until setBrightness stores a value; the radio flags start false.
     */
    private int brightness = -1;
    private boolean wifiEnabled, gpsEnabled, networkEnabled;

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public void setWifiEnabled(boolean wifiEnabled) {
        this.wifiEnabled = wifiEnabled;
    }

    public boolean isGpsEnabled() {
        return gpsEnabled;
    }

    public boolean isNetworkEnabled() {
        return networkEnabled;
    }
}
