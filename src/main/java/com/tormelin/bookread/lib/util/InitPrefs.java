/*
 * Reads and writes startup settings in one SharedPreferences store chosen by getPrefs: the
 * first-install version, a loading count, a network status and two network flags. Every setter
 * uses commit, which writes synchronously, so a following getter sees the new value.
 * initialVersion is a static cache that getInitialVersion fills from storage on first use.
 * getVersionLevel reads only the field, so it must be called after the cache is filled or the
 * field is assigned.
 */
package com.tormelin.bookread.lib.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.StringUtils;

import prefs.AppPreferences;

public class InitPrefs {
	public final static boolean FLAG_ENABLED = true;

	/**
	 * Values stored under KEY_NETWORK_ENABLE. STATUS_OFFLINE is returned when nothing has been
	 * saved.
	 */
	public static final int STATUS_OFFLINE = 0, STATUS_ONLINE = 1, STATUS_LIMITED = 2;

	public static final int MODE_DEFAULT = 0, MODE_ALT = 1, MODE_EXTRA = 2;

	private static final String KEY_INITIAL_VERSION = "pandareader_initial";
	private static final String KEY_SHOW_NETWORK_STATUS = "show_network_status";
	private static final String KEY_NETWORK_LISTENING = "enable_network_listening";
	private static final String KEY_NETWORK_ENABLE = "network_enable";
	public static String initialVersion;

	public final static int LOADING_TIMES_LIMIT = 5;

	public static int getVersionLevel() {
		// Maps the first digit of initialVersion, after an optional leading v or V, to a level:
		// empty gives 1, a digit below 5 gives 2, and anything else gives 0. For example, "v6.1"
		// gives 6 and so level 0, while "3.2" gives level 2. A non-digit character makes
		// Integer.parseInt throw NumberFormatException, and a lone "v" makes substring throw.
		int iniVer = 1;
		if (TextUtils.isEmpty(initialVersion)) {
			iniVer = 1;
		} else {
			String digit = initialVersion.substring(0, 1).equalsIgnoreCase("v") ? initialVersion.substring(1, 2) : initialVersion.substring(0, 1);
			iniVer = Integer.parseInt(digit);
			if (iniVer < 5) {
				iniVer = 2;
			} else {
				iniVer = 0;
			}
		}
		return iniVer;
	}

	public static String getInitialVersion() {
		// A stored null leaves the cache null, so storage is read again on each call until a
		// version is saved.
		if (initialVersion == null)
			initialVersion = getPrefs(AppContext.context).getString(KEY_INITIAL_VERSION, null);
		return initialVersion;
	}

	public static int getLoadingTimes(Context context) {
		// The same "loadingtimes" literal is used by setLoadingTimes, so both must change
		// together.
		return getPrefs(context).getInt("loadingtimes", 0);
	}

	public static int getNetworkEnable(Context context) {
		return getPrefs(context).getInt(KEY_NETWORK_ENABLE, STATUS_OFFLINE);
	}

	public static boolean isNetworkListening(Context context) {
		return getPrefs(context).getBoolean(KEY_NETWORK_LISTENING, false);
	}

	public static boolean isInitialVersion(String version) {
		if (!StringUtils.isEmpty(version)) {
			return version.equals(getInitialVersion());
		}
		return false;
	}

	public static boolean isShowNetworkStatus(Context context) {
		return getPrefs(context).getBoolean(KEY_SHOW_NETWORK_STATUS, false);
	}

	public static void setNetworkListening(Context context, boolean enable) {
		SharedPreferences.Editor e = getEditor(context);
		e.putBoolean(KEY_NETWORK_LISTENING, enable);
		e.commit();
	}

	public static void setInitialVersion(Context context, String version) {
		SharedPreferences.Editor e = getEditor(context);
		e.putString(KEY_INITIAL_VERSION, version);
		e.commit();
	}

	public static void setLoadingTimes(Context context, int times) {
		SharedPreferences.Editor e = getEditor(context);
		e.putInt("loadingtimes", times);
		e.commit();
	}

	public static void setNetworkEnable(Context context, int networkEnable) {
		SharedPreferences.Editor e = getEditor(context);
		e.putInt(KEY_NETWORK_ENABLE, networkEnable);
		e.commit();
	}

	public static void setShowNetworkStatus(Context context, boolean show) {
		SharedPreferences.Editor e = getEditor(context);
		e.putBoolean(KEY_SHOW_NETWORK_STATUS, show);
		e.commit();
	}

	private static SharedPreferences.Editor getEditor(Context context) {
		return getPrefs(context).edit();
	}

	private static SharedPreferences getPrefs(Context context) {
		// The context argument is not used. Every accessor shares the same named store, opened
		// with mode 0 (private).
		return AppPreferences.INSTANCE.getSharedPreferences("pandareader_init", 0);
	}
}
