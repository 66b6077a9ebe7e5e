/*
 * Keeps one shared instance that holds day and night hour ranges, their brightness levels, and
 * Wi-Fi and location preferences, loaded from and saved to a private preferences file. From the
 * current hour it picks a day, night or fallback state and applies the matching brightness to an
 * Activity through BookReadCommon. It skips that work when the state has not changed since the
 * last apply. Static helpers coalesce rapid brightness changes through a Handler, which applies
 * only the latest value after 50 ms. The system brightness and Wi-Fi state are captured once in a
 * ModeSet so that restoreSettings can put them back.
 */
package com.tormelin.bookread.setting.power;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.common.BookReadCommon;
import com.tormelin.bookread.lib.util.LogUtil;
import com.tormelin.bookread.setting.ModeSet;
import prefs.AppPreferences;

import java.util.Calendar;
import java.util.Date;

public class SavePower implements Parcelable{
	private static final String PREF_NAME = "myPowerSetParams";
	/**
	 * Keys are positional: indexes 0 to 7 hold the hour and brightness ints, and 10 to 12 hold the
	 * three booleans. Loading and saving must use the same indexes.
	 */
	private static String[] PREF_KEYS = { "p0", "p1", "p2", "p3", "p4", "p5",
			"p6", "p7", "p8","p9", "p10", "p11", "p12" };
	
	/**
	 * 省电模式
	 */
	public final static int MODE_DAY_VALUE = 0;
	public final static int MODE_NIGHT_VALUE = 1;
	public static final int MODE_UNSET = -1;
	/**
	 * Filled lazily by getModeSet with the system values seen on the first call, then kept for the
	 * rest of the process.
	 */
	private static ModeSet systemModeSet;
	public static final int MSG_SET_SCREEN_LIGHT = 1120;
	public static final int MSG_SET_SCREEN_LIGHT_DELAYED = 1130;
	public static final int DELAY_MS = 50;
	public static int savedBrightness = 0;
	public static int defaultMode = SavePower.MODE_NIGHT_VALUE;
	
	private static Object LOCK = new Object();
	/**
	 * The initial values equal the defaults used by loadPreferences. An instance built from a
	 * Parcel skips loading, so it starts from these same values for the fields the Parcel does not
	 * carry.
	 */
	private int dayStartHour = 8, dayEndHour = 18, dayScreenLight = 63,
			nightStartHour = 18, nightEndHour = 8, nightScreenLight = 96,
			lowBatteryScreenLight = 56, manualScreenLight = 56;
	private boolean wifiOn = true, useNetworkLocation = false,
			useGpsLocation = false;
	private int currentMode = MODE_DAY_VALUE;	//当前模式对应的id
	
	/**
	 * Holds 0, 1 or 2 from the time check in updateModeUnlessManual, or STATE_MANUAL. It starts at
	 * STATE_NIGHT, whose value is 2.
	 */
	private int modeState = STATE_NIGHT;
	/**
	 * The last state applied by applyScreenLightForMode. Starting at -1 guarantees the first apply
	 * is not skipped.
	 */
	private int lastAppliedState = MODE_UNSET;
	
	public static final int STATE_NONE = 0;
	public static final int STATE_DAY = 1;
	public static final int STATE_NIGHT = 2;
	public static final int STATE_MANUAL = 3;
	public static final int MIN_BRIGHTNESS = 20;

	private void loadPreferences() {

		android.content.SharedPreferences pref = AppPreferences.INSTANCE.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE);
		// The defaults here must match the field initializers above.
		dayStartHour = pref.getInt(PREF_KEYS[0], 8);
		dayEndHour = pref.getInt(PREF_KEYS[1], 18);
		dayScreenLight = pref.getInt(PREF_KEYS[2], 63);

		nightStartHour = pref.getInt(PREF_KEYS[3], 18);
		nightEndHour = pref.getInt(PREF_KEYS[4], 8);
		nightScreenLight = pref.getInt(PREF_KEYS[5], 96);

		lowBatteryScreenLight = pref.getInt(PREF_KEYS[6], 56);
		manualScreenLight = pref.getInt(PREF_KEYS[7], 56);

		wifiOn = pref.getBoolean(PREF_KEYS[10], true);
		useNetworkLocation = pref.getBoolean(PREF_KEYS[11], false);
		useGpsLocation = pref.getBoolean(PREF_KEYS[12], false);
	}

	public static void applyBrightness(final Activity activity,int lightbNess, boolean delayed){
		// The delayed path coalesces: any pending delayed message is dropped and a new one is
		// queued, so a burst of calls within 50 ms applies only the last value. For example,
		// slider values 40, 45 and 50 in quick succession set 50 once.
		if (delayed) {
			if (messageHandler != null) {
				if(messageHandler.hasMessages(MSG_SET_SCREEN_LIGHT_DELAYED))
					messageHandler.removeMessages(MSG_SET_SCREEN_LIGHT_DELAYED);
				// The Activity travels in obj and the value in arg1, which is what the handler
				// reads.
				messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_SET_SCREEN_LIGHT_DELAYED, lightbNess,lightbNess,activity), DELAY_MS);
			}
		} else {
			// A still-pending delayed value is cancelled first so it cannot land afterwards and
			// overwrite this immediate one.
			if (messageHandler != null && messageHandler.hasMessages(MSG_SET_SCREEN_LIGHT_DELAYED))
				messageHandler.removeMessages(MSG_SET_SCREEN_LIGHT_DELAYED);
			setScreenLightCommon(activity, lightbNess);
		}
	}
	/**
	 * Works like the delayed branch of applyBrightness, but goes through setScreenLight under its
	 * own message code, so the two queues do not cancel each other.
	 */
	public static void scheduleScreenLight(Activity activity ,int value) {
		if (messageHandler != null) {
			if(messageHandler.hasMessages(MSG_SET_SCREEN_LIGHT))
				messageHandler.removeMessages(MSG_SET_SCREEN_LIGHT);
			messageHandler.sendMessageDelayed(messageHandler.obtainMessage(MSG_SET_SCREEN_LIGHT, value,value,activity), DELAY_MS);
		}
	}
	public static void applyScreenLightNow(Activity activity , int value){
		if (messageHandler != null) {	
			if(messageHandler.hasMessages(MSG_SET_SCREEN_LIGHT))
				messageHandler.removeMessages(MSG_SET_SCREEN_LIGHT);
		}
		setScreenLight(activity, value);
	}
	/**
	 * Acts only when the handler exists. The apply itself is still skipped if the mode state has
	 * not changed.
	 */
	public static void refreshBrightness(Activity activity) {
		if (messageHandler != null) {
			if(messageHandler.hasMessages(MSG_SET_SCREEN_LIGHT))
				messageHandler.removeMessages(MSG_SET_SCREEN_LIGHT);		
			getInstance().applyScreenLightForMode(activity);
		}
	}
	

	private int getCurrentHour() {
		Calendar cal = Calendar.getInstance();
		int dayHour = cal.get(Calendar.HOUR_OF_DAY);
		LogUtil.logDebug("getHour:" + dayHour);
		return dayHour;
	}
	
	static SavePower instance = null;
	/**
	 * Created lazily under LOCK, and construction loads saved preferences via init. After
	 * restoreSettings clears instance, the next call builds a new instance and rereads the
	 * preferences.
	 */
	public static SavePower getInstance() {
		synchronized (LOCK) {
			if (instance == null)
				instance = new SavePower();
		}

		return instance;
	}
	
	public static int getSystemBrightness(Context act){
		// A result of -1 means the system setting could not be read.
		int res = -1;
		try {
			res = Settings.System.getInt(act.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
		return res;
	}
	
	/**
	 * Synchronized so the snapshot is taken only once. Later calls return the first values even if
	 * the user has changed the system brightness since.
	 */
	public static synchronized ModeSet getModeSet() {
		if(systemModeSet == null) {
			systemModeSet = new ModeSet();
			systemModeSet.setBrightness(getSystemBrightness(AppContext.getContext()));
			systemModeSet.setWifiEnabled(isWifiEnabled2(AppContext.getContext()));
		}
		return systemModeSet;
	}

	public static boolean isWifiEnabled2(Context context)  {       
		final WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
		
	/**
	 * 恢复原来的亮度和Wifi等设置，不变换当前模式
	 * @param isSetBright 是否设置亮度！
	 */
	public void restoreSettings(final Activity act ,boolean isSetBright, boolean isSetTimeout) {
		if (isSetBright) {
			LogUtil.logDebug("$$  restoreSystemLightValue:" + getModeSet().getBrightness());
			
			// Restores the brightness captured by getModeSet rather than any reader level.
			setScreenLight(act, getModeSet().getBrightness());
		}
		setWifiEnabled(AppContext.getContext(), getModeSet().isWifiEnabled());
		setGpsEnabled(getModeSet().isGpsEnabled());
		setNetworkEnabled(getModeSet().isNetworkEnabled());
		// Drops the singleton so the next getInstance starts again from saved preferences.
		instance = null;
	}


	public static void setScreenLightCommon(Activity act, int value) {
		BookReadCommon.applyScreenBrightness(act, value);
	}
	public static void setScreenLight(Activity act, int value) {
		BookReadCommon.setScreenBrightness(act, value);
	}
	
	/**
	 * Hours form a half-open range from start up to but not including end. If end > start, as in 8
	 * to 18, hour 10 is inside and hour 18 is not. Otherwise the range wraps past midnight: for 18
	 * to 8, hours 20 and 5 are inside and hour 12 is not. When start equals end, every hour counts
	 * as inside.
	 */
	private boolean isInTimeRange(int start, int end, int current) {
		if (end > start) {
			if (current < start || current >= end)
				return false;
		} else {
			if (current < start && current >= end)
				return false;
		}
		return true;
	}

	public void savePreferences() {
		android.content.SharedPreferences.Editor editor = AppPreferences.INSTANCE.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE).edit();

		editor.putInt(PREF_KEYS[0], dayStartHour);
		editor.putInt(PREF_KEYS[1], dayEndHour);
		editor.putInt(PREF_KEYS[2], dayScreenLight);

		editor.putInt(PREF_KEYS[3], nightStartHour);
		editor.putInt(PREF_KEYS[4], nightEndHour);
		editor.putInt(PREF_KEYS[5], nightScreenLight);

		editor.putInt(PREF_KEYS[6], lowBatteryScreenLight);
		editor.putInt(PREF_KEYS[7], manualScreenLight);

		editor.putBoolean(PREF_KEYS[10], wifiOn);
		editor.putBoolean(PREF_KEYS[11], useNetworkLocation);
		editor.putBoolean(PREF_KEYS[12], useGpsLocation);
		// commit writes synchronously and blocks until the write is done.
		editor.commit();
	}

	public void release() {
	}

	public void init() {		
		LogUtil.logInfo("init");
	
		loadPreferences();
	}


	public void setUseGpsLocation(boolean useGpsLocation) {
		this.useGpsLocation = useGpsLocation;
		setGpsEnabled(useGpsLocation);
	}
	
	public void setUseNetworkLocation(boolean useNetworkLocation) {
		this.useNetworkLocation = useNetworkLocation;
		setNetworkEnabled(useNetworkLocation);
	}
	
	public void applyScheduledScreenLight(final Activity act) { // 适用定时切换白天和夜间模式
		// The day range is checked first, so an hour inside both ranges counts as day. An hour in
		// neither range leaves currentMode and the brightness unchanged.
		boolean isDay = true;
		int dayHour = getCurrentHour();
		isDay = isInTimeRange(dayStartHour, dayEndHour, dayHour);
		LogUtil.logDebug("myThreadisDay:" + isDay + ","+ currentMode+"," + dayScreenLight);
		if (isDay) {
			currentMode = STATE_DAY;
			setScreenLight(act, dayScreenLight);
			return;
		}else {
			boolean isNigth = true;
			isNigth = isInTimeRange(nightStartHour, nightEndHour,dayHour);
			LogUtil.logDebug("myThreadisNight:" + isNigth + ","+ currentMode+"," + nightScreenLight);
			if (isNigth) {
				currentMode = STATE_NIGHT;
				setScreenLight(act, nightScreenLight);
				return;
			}
		}
	}

	/**
	 * Stores the value as the manual level as well as applying it, so every mode-based apply
	 * through applyScreenLightForMode also overwrites manualScreenLight.
	 */
	public void setManualScreenLight(Activity act, int screenLightValue) { // 手动设置亮度
		this.manualScreenLight = screenLightValue;
		setScreenLight(act, screenLightValue);
	}
	
	/******************* WIFI **********************/
	public boolean setWifiEnabled(Context act, boolean isWifiOn) {
		LogUtil.logInfo("wifi" + isWifiOn);
		WifiManager wifimanager = (WifiManager) act
				.getSystemService(Context.WIFI_SERVICE);
		// 只会关闭 Wifi，不会主动打开
		if (isWifiOn){
			return true;
		}
		// Wi-Fi is turned off only when it is currently on. In that case the WifiManager result is
		// returned; otherwise the result is true.
		if (wifimanager.isWifiEnabled())
			return wifimanager.setWifiEnabled(isWifiOn);
		return true;
	}

	/**
	 * Stores the preference in memory only; savePreferences must run to persist it.
	 */
	public boolean setWifiAndApply(Context act, boolean isWifiOn) {
		wifiOn = isWifiOn;
		return setWifiEnabled(act, isWifiOn);
	}

	public void setGpsEnabled(boolean GPSState) {
	}
	public void setNetworkEnabled(boolean networkState) {
	}
	/**
	 * Location counts as on when the allowed-providers string contains the provider name.
	 */
	public boolean isGpsLocationEnabled(Context context) {
		String str = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (! str.contains("gps"))
			return false;
		return true;
	}
	public boolean isNetworkLocationEnabled(Context context) {
		String str = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		if (! str.contains("network"))
			return false;
		return true;
	}	
	

	// 夜间模式亮度
	public int getNightScreenLight() {
		return nightScreenLight;
	}

	public void setNightScreenLight(int nightScreenLightValue) {
		this.nightScreenLight = nightScreenLightValue;
	}
	
	public boolean isUseGpsLocation() {
		return useGpsLocation;
	}

	public boolean isUseNetworkLocation() {
		return useNetworkLocation;
	}

	public boolean isWifiOn() {
		return wifiOn;
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * first loads this class. The instanceof checks ignore messages whose obj is not an Activity.
	 */
	private static Handler messageHandler = new Handler() {		
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			// MSG_SET_SCREEN_LIGHT goes through setScreenLight and the delayed code through
			// setScreenLightCommon; these two call different BookReadCommon methods.
			if (msg.what == MSG_SET_SCREEN_LIGHT && msg.obj != null && msg.obj instanceof Activity) {
				setScreenLight((Activity)msg.obj,msg.arg1);
			}else if (msg.what == MSG_SET_SCREEN_LIGHT_DELAYED && msg.obj != null && msg.obj instanceof Activity) {
				setScreenLightCommon((Activity)msg.obj,msg.arg1);				
			}
		}

	};
	
	
	/*****************************本类的初始化和销毁，目前是单例****************************************/	
	private SavePower() {
		// Loading preferences here means every new instance, including one created after
		// restoreSettings, reflects the last saved values.
		init();
	}

	
	/*****************************将本类声明成可传递的对象****************************************/	
	
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putInt("dayStartHour", dayStartHour);
		bundle.putInt("dayEndHour", dayEndHour);
		bundle.putInt("nightStartHour", nightStartHour);
		bundle.putInt("nightEndHour", nightEndHour);
		bundle.putInt("dayScreenLight", dayScreenLight);
		bundle.putInt("nightScreenLight", nightScreenLight);
		dest.writeBundle(bundle);
	}
	public void onPause() {
		
	}
	
	
	private SavePower(Parcel source) {
		// Must read the keys written by writeToParcel. It does not call init, so no preferences
		// are loaded.
		Bundle bundle = source.readBundle();
		dayStartHour = bundle.getInt("dayStartHour");
		dayEndHour = bundle.getInt("dayEndHour");
		nightStartHour = bundle.getInt("nightStartHour");
		nightEndHour = bundle.getInt("nightEndHour");
		dayScreenLight = bundle.getInt("dayScreenLight");
		nightScreenLight = bundle.getInt("nightScreenLight");
	}

	public static final Parcelable.Creator<?> CREATOR = new Creator<SavePower>() {

		@Override
		public SavePower createFromParcel(Parcel source) {
			return new SavePower(source);
		}

		@Override
		public SavePower[] newArray(int size) {
			return new SavePower[size];
		}
	};
	
	public void setDayEndHour(int hour) {
		dayEndHour = hour;
	}

	public void setDayScreenLight(int curBrightness) {
		dayScreenLight = curBrightness;
	}

	public void setDayStartHour(int hour) {
		dayStartHour = hour;
	}

	public void setLowBatteryScreenLight(int progress) {
		lowBatteryScreenLight = progress;
	}

	public void setNightEndHour(int hour) {
		nightEndHour = hour;
	}

	public void setNightStartHour(int hour) {
		nightStartHour = hour;
	}

	public int getDayEndHour() {
		return dayEndHour;
	}

	public int getDayScreenLight() {
		return dayScreenLight;
	}

	public int getDayStartHour() {
		return dayStartHour;
	}

	public int getLowBatteryScreenLight() {
		return lowBatteryScreenLight;
	}

	public int getNightEndHour() {
		return nightEndHour;
	}

	public int getNightStartHour() {
		return nightStartHour;
	}

	public int getManualScreenLight() {
		return manualScreenLight;
	}
	/**
	 * Returns the system brightness captured by getModeSet, not the level this class last applied.
	 */
	public int getCurrentScreenLight(Activity act) {
		return getModeSet().getBrightness();
	}
	
	/**
	 * Freezes the state: updateModeUnlessManual leaves it alone until resumeFromManual runs.
	 */
	public void setManualMode(){
		modeState = STATE_MANUAL;
	}
	

	
	
	public void applyPowerSettings(Activity act){
		// Order matters: the state is refreshed before brightness is applied, and Wi-Fi is applied
		// last from the stored preference.
		updateModeUnlessManual();
		applyScreenLightForMode(act);
		setWifiAndApply(act, isWifiOn());
	}
	
	public void updateModeUnlessManual() {
		if (modeState == STATE_MANUAL)
			return;
		// With the default ranges of 8 to 18 and 18 to 8, hour 10 gives state 0 (day) and hour 20
		// gives 1 (night). An hour in neither range gives 2.
		if(isInTimeRange(dayStartHour, dayEndHour, new Date(System.currentTimeMillis()).getHours())) {
			modeState = MODE_DAY_VALUE;
		} else if (isInTimeRange(nightStartHour, nightEndHour, new Date(System.currentTimeMillis()).getHours())) {
			modeState = MODE_NIGHT_VALUE;
		}else
			modeState = 2; // 不在白天和夜间时段内
	}
	
	/**
	 * Same time check as updateModeUnlessManual, but it runs only from the manual state and so
	 * leaves that state.
	 */
	public void resumeFromManual() {
		if (modeState != STATE_MANUAL)
			return;
		if(isInTimeRange(dayStartHour, dayEndHour, new Date(System.currentTimeMillis()).getHours())) {
			modeState = MODE_DAY_VALUE;
		} else if (isInTimeRange(nightStartHour, nightEndHour, new Date(System.currentTimeMillis()).getHours())) {
			modeState = MODE_NIGHT_VALUE;
		}else
			modeState = 2; // 不在白天和夜间时段内
	}

	public void applyScreenLightForMode(Activity activity) {
		// Does nothing while modeState equals lastAppliedState, which starts as MODE_UNSET.
		if(lastAppliedState == modeState)
			return;
		// State 0 applies the day level, 1 the night level, 2 the system brightness captured in
		// getModeSet, and STATE_MANUAL the low-battery level. Any other value applies nothing but
		// is still recorded below.
		switch (modeState) {
		case MODE_DAY_VALUE:
			setManualScreenLight(activity, dayScreenLight);
			break;
		case MODE_NIGHT_VALUE:
			setManualScreenLight(activity, nightScreenLight);
			break;
		case 2:
			  //恢复原来亮度
			setManualScreenLight(activity, getModeSet().getBrightness());
			break;
		case STATE_MANUAL:
			setManualScreenLight(activity, lowBatteryScreenLight);
			break;
		}
		lastAppliedState = modeState;
	}
	
	/**
	 * Has a side effect: unless the state is manual, modeState is refreshed from the clock.
	 */
	public int getCurrentMode(){
		updateModeUnlessManual();
		return modeState;
	}


}
