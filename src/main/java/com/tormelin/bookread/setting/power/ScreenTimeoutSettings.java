/*
 * Stores the reader's keep-screen-on choice as one of four levels in a private preferences file
 * and maps that level to a screen-off timeout in milliseconds. The mapped timeout can be written
 * into the system setting, which requires WRITE_SETTINGS, while the current system value is read
 * straight from system settings.
 */
package com.tormelin.bookread.setting.power;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import prefs.AppPreferences;

/**
 * Static helper methods for dealing with the "keep screen on" settings and
 * system default screen timeout settings.
 */
public final class ScreenTimeoutSettings {
	private static final String PREFS_NAME = "setting";
	private static final String KEY_KEEP_SCREEN_ON = "keep_screen_on";
	private static final int KEEP_OFF = 0;
	private static final int KEEP_SHORT = 1;
	private static final int KEEP_LONG = 2;
	private static final int KEEP_ALWAYS = 3;

	/**
	 * Falls back to KEEP_SHORT when nothing has been stored.
	 */
	public static int getKeepScreenOnSetting() {
		return AppPreferences.INSTANCE.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).getInt(KEY_KEEP_SCREEN_ON,
						getDefaultKeepScreenOn());
	}

	public static void resetKeepScreenOn() {
		setKeepScreenOn(getDefaultKeepScreenOn());
	}
	public static void setKeepScreenOn(int value) {
		final SharedPreferences settings = AppPreferences.INSTANCE.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(KEY_KEEP_SCREEN_ON, value);
		editor.commit();
	}

	private ScreenTimeoutSettings() {
	}

	public static int getDefaultKeepScreenOn() {
		return KEEP_SHORT;
	}

	/**
	 * Gets the system default keep on time out.
	 * 
	 * @return the setting
	 */
	public static int getSystemScreenOffTimeout (Context context) throws Settings.SettingNotFoundException{ 
			return  Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT );
	}

	/**
	 * KEEP_SHORT gives 300000 ms (5 minutes) and KEEP_LONG gives 900000 ms (15 minutes). Any other
	 * level, including KEEP_OFF and KEEP_ALWAYS, returns defaultMills unchanged.
	 */
	public static int getTimeoutMillis(int settingsValue, int defaultMills) {
		switch (settingsValue) {
		case KEEP_SHORT:
			return 5 * 60 * 1000;
		case KEEP_LONG:
			return 15 * 60 * 1000;
		}
		return defaultMills;
	}

	/**
	 * True for KEEP_ALWAYS, and also whenever onWhenPowered is set, regardless of the stored
	 * level.
	 */
	public static boolean shouldKeepScreenOn(boolean onWhenPowered) {
		return getKeepScreenOnSetting() == KEEP_ALWAYS || onWhenPowered;
	}

	/**
	 * Sets the system default keep on time out.
	 * 
	 * NOTE: The caller must have the following permissions
	 * <code>android.Manifest.permission.WRITE_SETTINGS</code>
	 */
	public static void setSystemScreenOffTimeout(Context context,int value){
		// Any failure of the write, such as a missing permission, is caught, and the system value
		// stays as it was.
		try{
		Settings.System.putInt(context.getContentResolver(),
				Settings.System.SCREEN_OFF_TIMEOUT, value);
		} catch (Exception e) {
			
		}
	}


	public static void applyScreenTimeout(Context context,int index,int defaultMills)
	{
		// A null context skips the write. index is a stored level, such as the one from
		// getKeepScreenOnSetting.
		if(context != null)
			setSystemScreenOffTimeout(context, getTimeoutMillis(index, defaultMills));
	}
}
