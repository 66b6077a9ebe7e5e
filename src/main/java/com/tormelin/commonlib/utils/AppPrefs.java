/*
 * Stores app state in the private "config" SharedPreferences file through a lazily created
 * singleton. The state covers tab-visibility flags, account and session, search history, daily
 * counters and one-shot link or push payloads. A device id lives separately in the "setting" file,
 * handled by static methods with an in-memory cache. The session falls back to an
 * "AutoLoginSession" entry in "changdu_setting". Daily data is built on a yyyy-MM-dd stamp of the
 * current date, so each count or record belongs to the day it was written, and list values are
 * comma-joined strings that are split, edited and rejoined on each change.
 */
package com.tormelin.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tormelin.commonlib.AppContext;
import prefs.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * prefs default instance
 * 
 */
public class AppPrefs {

    /**
     * Name of the main preferences file that every instance method reads and writes through prefs.
     */
    private static final String configPrefsName = "config";

    private SharedPreferences prefs;
    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static AppPrefs instance;

    private AppPrefs(Context context) {
        this.prefs = AppPreferences.instance.getSharedPreferences(configPrefsName, Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance() {
        if (instance == null) {
            instance = new AppPrefs(AppContext.getContext());
        }
        return instance;
    }

    //UUID
    private static String uuid;
    /**
     * The device id is kept in its own "setting" file under autoUUID, apart from the config file,
     * and mirrored in the static uuid field once saved.
     */
    private static final String settingPrefsName = "setting";
    private static final String uuidKey = "autoUUID";

    /**
     * Updates the memory cache first, then writes with commit, so the value is on disk before the
     * call returns; getUuid calls this after choosing a new id.
     */
    public static void saveUuid(String uuid) {
        AppPrefs.uuid = uuid;

        SharedPreferences settingPrefs = AppPreferences.instance.getSharedPreferences(settingPrefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settingPrefs.edit();

        editor.putString(uuidKey, uuid);
        editor.commit();
    }

    /**
     * Resolves the id in this order: memory cache, the stored autoUUID entry, the device id from
     * DeviceIdUtils, then a freshly generated id. Example: if nothing is stored and the device id
     * reads "Unknown" in any case, generateUuid supplies the value, which is saved and returned. A
     * value found already stored is returned without being copied into the memory cache, so later
     * calls read the file again.
     */
    public static String getUuid() {

        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        SharedPreferences settingPrefs = AppPreferences.instance.getSharedPreferences(settingPrefsName, Context.MODE_PRIVATE);

        String savedUuid = settingPrefs.getString(uuidKey, null);
        if (TextUtils.isEmpty(savedUuid)) {
            savedUuid = DeviceIdUtils.getDeviceId(AppContext.context);
            // A device id that is empty, or equal ignoring case to any of these four listed
            // values, is not used, and a generated id takes its place.
            if (TextUtils.isEmpty(savedUuid) || savedUuid.compareToIgnoreCase("00000000") == 0 || savedUuid.compareToIgnoreCase("000000000000000") == 0 || savedUuid.compareToIgnoreCase("Unknown") == 0 || savedUuid.compareToIgnoreCase("0") == 0) {
                savedUuid = generateUuid();
            }
            // Only a non-empty result is persisted, so an empty generated id leaves nothing stored
            // and the whole lookup repeats on the next call.
            if (!TextUtils.isEmpty(savedUuid)) {
                saveUuid(savedUuid);
            }
        }
        return savedUuid;
    }


    private String sessionKey = "user_session";
    private String historyKey = "history";
    private String firstInstallKey = "first_install";
    private String genderKey = "gender";

    private String showShelfKey = "show_shelf";
    private String showStoreKey = "show_store";
    private String showFinderKey = "show_finder";
    private String showMineKey = "show_mine";
    private String showStoreIndexKey = "show_store_index";
    private String showSearchKey = "show_search";
    private String signTimeKey = "sign_time";
    private String adPopTimeKey = "ad_pop_time";
    private String adPopIdTimeKey = "ad_pop_id_time";
    private String pushDataKey = "push_data";
    private String dpLinkDataKey = "dp_link_data";
    private String firebaseLinkDataKey = "Firebase_link_data";
    private String accountKey = "account";
    private String couponMaxKey = "coupon_max";
    private String couponDateKey = "coupon_date";
    private String hideSmsQuickTipKey = "HideSmsQuickTip";
    private String creditDayKey = "creit_day";
    private String fromMessageKey = "from_message";
    private String changduUriKey = "changdu_uri";


    private static final String sessionPrefsName = "changdu_setting";
    private static final String autoLoginSessionKey = "AutoLoginSession";

    /**
     * Returns the session from the config file, or, when that is empty, AutoLoginSession from the
     * changdu_setting file; returns "" when neither holds a non-empty value, never null.
     */
    public String getSession() {
        String session = "";
        if (TextUtils.isEmpty(session)) {
            String savedSession = prefs.getString(sessionKey, "");

            if (TextUtils.isEmpty(savedSession)) {
                SharedPreferences sessionPrefs;
                sessionPrefs = AppPreferences.instance.getSharedPreferences(sessionPrefsName, Context.MODE_PRIVATE);
                savedSession = sessionPrefs.getString(autoLoginSessionKey, null);
            }
            if (!TextUtils.isEmpty(savedSession)) {
                session = savedSession;
            }
        }

        return session;
    }

    /**
     * Splits the stored comma list and checks for an exact entry; gp is compared as passed,
     * without the newline-to-space trimming that addHideSmsQuickTip applies before storing.
     */
    public boolean isSmsTipHidden(String gp) {
        String smsTips = getHideSmsQuickTip();
        List<String> smsTipArray = new ArrayList<String>(Arrays.asList(smsTips.split(",")));
        return smsTipArray.contains(gp);

    }

    /**
     * Compares today's date, formatted with the app locale from LocaleUtils, to the string
     * saveCreditDay wrote, and returns false when nothing is stored. Both sides use the same
     * pattern and locale, so they match only on the same calendar day.
     */
    public boolean isCreditDayToday() {
        String creditDay = prefs.getString(creditDayKey, "");
        if (TextUtils.isEmpty(creditDay)) {
            return false;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", LocaleUtils.getLocale(AppContext.context));
        Date curDate = Calendar.getInstance().getTime();
        String curCreditDay = simpleDateFormat.format(curDate);
        if (curCreditDay.equalsIgnoreCase(creditDay)) {
            return true;
        }

        return false;
    }

    /**
     * True only when saveCouponDate ran on the current calendar day, since both format the date
     * with the same default-locale yyyy-MM-dd pattern.
     */
    public boolean isCouponDateToday() {
        String dateFormat = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        return dateFormat.equalsIgnoreCase(prefs.getString(couponDateKey, ""));
    }


    /**
     * Keeps one daily counter as "<yyyy-MM-dd>,<count>". If the stored value is empty or lacks
     * today's stamp, the counter restarts at "<today>,1"; otherwise the count after the comma is
     * incremented, so "<today>,3" becomes "<today>,4". A stored value with no comma also restarts
     * at 1, and a non-numeric count makes parseInt throw NumberFormatException.
     */
    public void incrementAdPopCount() {
        String dateFormat = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        String pref = prefs.getString(adPopTimeKey, "");
        if (TextUtils.isEmpty(pref) || !pref.contains(dateFormat)) {
            sb.append(dateFormat);
            sb.append(",");
            sb.append(1);
        } else {
            String[] datas = pref.split(",");
            if (datas.length > 1) {
                int count = Integer.parseInt(datas[1]);
                sb.append(dateFormat);
                sb.append(",");
                sb.append(++count);
            } else {
                sb.append(dateFormat);
                sb.append(",");
                sb.append(1);
            }

        }

        prefs.edit().putString(adPopTimeKey, sb.toString()).apply();
    }

    /**
     * Adds today's "yyyy-MM-dd-<id>" entry to a comma list, so id 42 gives "<today>-42". Entries
     * from earlier days stay until clearAdPopIds runs, and recording the same id twice stores it
     * twice.
     */
    public void recordAdPopId(long id) {
        StringBuilder sb = new StringBuilder();
        String dateFormat = new SimpleDateFormat("yyyy-MM-dd-").format(new Date(System.currentTimeMillis()));
        sb.append(dateFormat);
        sb.append(id);

        String pref = prefs.getString(adPopIdTimeKey, "");
        if (!TextUtils.isEmpty(pref)) {
            // Putting the old list plus a comma in front keeps the newest entry last.
            sb.insert(0, pref + ",");
        }

        prefs.edit().putString(adPopIdTimeKey, sb.toString()).apply();
    }


    /**
     * Stamps today's date in the format isCouponDateToday compares against.
     */
    public void saveCouponDate() {
        String dateFormat = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        prefs.edit().putString(couponDateKey, dateFormat).apply();
    }

    /**
     * Uses the same locale-aware formatter as isCreditDayToday, so the stored string compares
     * equal for the rest of that day.
     */
    public void saveCreditDay() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", LocaleUtils.getLocale(AppContext.context));
        Date curDate = Calendar.getInstance().getTime();
        String date = simpleDateFormat.format(curDate);
        prefs.edit().putString(creditDayKey, date).apply();
    }


    /**
     * Turns line breaks into spaces and trims, so the entry sits on one comma-separated list; an
     * entry already present is not added again. Empty pieces, such as the single "" from splitting
     * an empty value, are dropped before gp is appended, so the first add stores just gp with no
     * leading comma.
     */
    public void addHideSmsQuickTip(String gp) {
        gp = gp.replace("\n", " ").trim();
        gp = gp.replace("\r", " ").trim();

        final String smsTips = getHideSmsQuickTip();
        List<String> smsTipArray = new ArrayList<String>(Arrays.asList(smsTips.split(",")));
        if (smsTipArray.contains(gp)) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        for (String ssm : smsTipArray) {
            if (!TextUtils.isEmpty(ssm)) {
                sb.append(ssm);
                sb.append(",");
            }
        }

        sb.append(gp);
        prefs.edit().putString(hideSmsQuickTipKey, sb.toString()).apply();
    }

    /**
     * Works like addHideSmsQuickTip but moves an existing entry to the end instead of skipping it,
     * so the list runs from oldest to newest: "a,b,c" plus "a" becomes "b,c,a". Nothing here
     * limits its length, and clearHistory empties it.
     */
    public void addHistory(String gp) {
        gp = gp.replace("\n", " ").trim();
        gp = gp.replace("\r", " ").trim();

        final String smsTips = getHistory();
        List<String> smsTipArray = new ArrayList<String>(Arrays.asList(smsTips.split(",")));

        if (smsTipArray.contains(gp))
            smsTipArray.remove(gp);

        StringBuffer sb = new StringBuffer();
        for (String ssm : smsTipArray) {
            if (!TextUtils.isEmpty(ssm)) {
                sb.append(ssm);
                sb.append(",");
            }
        }

        sb.append(gp);
        prefs.edit().putString(historyKey, sb.toString()).apply();
    }

    /**
     * Empties both sources that getSession reads, so it returns "" afterwards.
     */
    public void clearSession() {
        prefs.edit().putString(sessionKey, "").apply();
        SharedPreferences sessionPrefs = AppPreferences.instance.getSharedPreferences(sessionPrefsName, Context.MODE_PRIVATE);
        sessionPrefs.edit().remove(autoLoginSessionKey).apply();
    }

    /**
     * Reads the from-message flag and resets it to false when it is set, so only the first call
     * after setFromMessageFlag returns true.
     */
    public boolean consumeFromMessage() {
        boolean result = prefs.getBoolean(fromMessageKey, false);
        if (result) {
            setFromMessage(false);
        }
        return result;
    }

    /**
     * Returns 1 when recordAdPopId stored this id with today's date, else 0; an entry for the same
     * id from an earlier day does not count.
     */
    public int hasAdPopId(long id) {
        StringBuilder sb = new StringBuilder();
        String dateFormat = new SimpleDateFormat("yyyy-MM-dd-").format(new Date(System.currentTimeMillis()));
        sb.append(dateFormat);
        sb.append(id);

        String pref = prefs.getString(adPopIdTimeKey, "");
        if (Arrays.asList(pref.split(",")).contains(sb.toString())) {
            return 1;
        }

        return 0;
    }

    /**
     * Reads the counter that incrementAdPopCount keeps; it is 0 when nothing is stored, when the
     * stamp is not today's, or when no count follows the comma.
     */
    public int getAdPopCount() {
        String dateFormat = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String pref = prefs.getString(adPopTimeKey, "");
        if (TextUtils.isEmpty(pref)) {
            return 0;
        }
        if (pref.contains(dateFormat)) {
            String[] datas = pref.split(",");
            if (datas.length > 1) {
                return Integer.parseInt(datas[1]);
            } else {
                return 0;
            }
        }

        return 0;
    }

    /**
     * One-shot read: the value is returned once and replaced by "", so a second call yields "".
     * The Firebase link and push data getters follow the same pattern.
     */
    public String getAndClearDpLink() {
        String data = prefs.getString(dpLinkDataKey, "");

        prefs.edit().putString(dpLinkDataKey, "").apply();

        return data;
    }

    /**
     * Same daily "<yyyy-MM-dd>,<count>" scheme as incrementAdPopCount, stored under sign_time,
     * with the same restart and parse rules.
     */
    public void incrementSignCount() {
        String dateFormat = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        StringBuilder sb = new StringBuilder();
        String pref = prefs.getString(signTimeKey, "");
        if (TextUtils.isEmpty(pref) || !pref.contains(dateFormat)) {
            sb.append(dateFormat);
            sb.append(",");
            sb.append(1);
        } else {
            String[] datas = pref.split(",");
            if (datas.length > 1) {
                int count = Integer.parseInt(datas[1]);
                sb.append(dateFormat);
                sb.append(",");
                sb.append(++count);
            } else {
                sb.append(dateFormat);
                sb.append(",");
                sb.append(1);
            }

        }

        prefs.edit().putString(signTimeKey, sb.toString()).apply();
    }

    public String getAndClearFirebaseLink() {
        String data = prefs.getString(firebaseLinkDataKey, "");

        prefs.edit().putString(firebaseLinkDataKey, "").apply();

        return data;
    }

    /**
     * Returns the JSON string that setPushData wrote, then clears it.
     */
    public String getAndClearPushData() {
        String data = prefs.getString(pushDataKey, "");
        prefs.edit().putString(pushDataKey, "").apply();
        return data;
    }

    /**
     * Counterpart of getAdPopCount for the sign counter; it is 0 unless the stored stamp is
     * today's.
     */
    public int getSignCount() {
        String dateFormat = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String pref = prefs.getString(signTimeKey, "");
        if (TextUtils.isEmpty(pref)) {
            return 0;
        }

        if (pref.contains(dateFormat)) {
            String[] datas = pref.split(",");
            if (datas.length > 1) {
                return Integer.parseInt(datas[1]);
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Delegates to DeviceIdUtils.createId; getUuid uses it when no usable device id exists.
     */
    public static String generateUuid() {
        return DeviceIdUtils.createId();
    }

    public String getAccount() {
        return prefs.getString(accountKey, "");
    }

    private String hasProcessLinkKey = "hasProcessLink";

    public boolean isLinkProcessed() {
        return prefs.getBoolean(hasProcessLinkKey, false);
    }

    private String installRequestKey = "has_request_install";

    public boolean isInstallRequested() {
        return prefs.getBoolean(installRequestKey, false);
    }

    public boolean isShowFinder() {
        return prefs.getBoolean(showFinderKey, false);
    }

    /**
     * Defaults to true, so a fresh install reads as first until setFirstInstallDone stores false.
     */
    public boolean isFirstInstall() {
        return prefs.getBoolean(firstInstallKey, true);
    }

    public boolean isShowMine() {
        return prefs.getBoolean(showMineKey, false);
    }

    public boolean isShowSearch() {
        return prefs.getBoolean(showSearchKey, false);
    }

    public boolean isShowShelf() {
        return prefs.getBoolean(showShelfKey, false);
    }

    /** The red notice of the message tab with this name was seen. */
    public boolean isNoticeRead(String name) {
        // Each name gets its own boolean key made by prefixing notice_read_, and names never
        // marked read false.
        return prefs.getBoolean("notice_read_" + name, false);
    }

    public void markNoticeRead(String name) {
        prefs.edit().putBoolean("notice_read_" + name, true).apply();
    }

    public boolean isShowStore() {
        return prefs.getBoolean(showStoreKey, false);
    }

    /**
     * Writes under any key in the config file, so a key equal to one of the named keys above
     * overwrites that setting.
     */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setChangduUri(String changduUri) {
        prefs.edit().putString(changduUriKey, changduUri).apply();
    }

    public void setDpLinkData(String linkData) {
        prefs.edit().putString(dpLinkDataKey, linkData).apply();
    }

    public void setFirebaseLinkData(String linkData) {
        prefs.edit().putString(firebaseLinkDataKey, linkData).apply();
    }

    /**
     * Version ints are stored under caller-chosen keys in the same file, and getVersion reads 0
     * for a key never set.
     */
    public void setVersion(String key, int version) {
        prefs.edit().putInt(key, version).apply();
    }

    public void setNdAction(String ndAction) {
        prefs.edit().putString(ndActionKey, ndAction).apply();

    }

    /**
     * Serializes the object to a JSON string with fastjson; getAndClearPushData hands back that
     * string, not the object.
     */
    public void setPushData(Object data) {
        prefs.edit().putString(pushDataKey, JSON.toJSONString(data)).apply();
    }

    public void setCouponMax(int value) {
        prefs.edit().putInt(couponMaxKey, value).apply();
    }

    public void setShowFinder(boolean show) {
        prefs.edit().putBoolean(showFinderKey, show).apply();
    }

    public void setFirstInstallDone() {
        prefs.edit().putBoolean(firstInstallKey, false).apply();
    }

    public void setFromMessageFlag() {
        setFromMessage(true);
    }

    public void clearAdPopIds() {
        prefs.edit().putString(adPopIdTimeKey, "").apply();

    }

    public void setFromMessage(boolean fromMessage) {
        prefs.edit().putBoolean(fromMessageKey, fromMessage).apply();
    }

    public void clearHistory() {
        prefs.edit().putString(historyKey, "").apply();
    }

    public void setGender(int gender) {
        prefs.edit().putInt(genderKey, gender).apply();
    }

    public void setInstallRequested() {
        prefs.edit().putBoolean(installRequestKey, true).apply();
    }

    private String notificationDateKey = "notification_pop_time";

    public void saveNotificationPopTime() {
        prefs.edit().putLong(notificationDateKey, System.currentTimeMillis()).apply();

    }

    public void setShowMine(boolean show) {
        prefs.edit().putBoolean(showMineKey, show).apply();
    }

    public void setLinkProcessed() {
        prefs.edit().putBoolean(hasProcessLinkKey, true).apply();
    }

    public String getChangduUri() {
        return prefs.getString(changduUriKey, "");
    }

    public void setShowSearch(boolean show) {
        prefs.edit().putBoolean(showSearchKey, show).apply();
    }

    public int getCouponMax() {
        return prefs.getInt(couponMaxKey, 0);
    }

    public void setShowShelf(boolean show) {
        prefs.edit().putBoolean(showShelfKey, show).apply();

    }

    public void setShowStoreIndex(int store_index) {
        prefs.edit().putInt(showStoreIndexKey, store_index).apply();
    }

    /**
     * Defaults to -1 when setGender has never been called.
     */
    public int getGender() {
        return prefs.getInt(genderKey, -1);
    }

    public void setShowStore(boolean show) {
        prefs.edit().putBoolean(showStoreKey, show).apply();
    }

    public String getHistory() {
        return prefs.getString(historyKey, "");
    }

    public void setAccount(String account) {
        prefs.edit().putString(accountKey, account).apply();
    }

    public void setSessionId(String sessionId) {
        prefs.edit().putString(sessionKey, sessionId).apply();
    }

    /**
     * Epoch milliseconds from saveNotificationPopTime, or 0 if it was never saved.
     */
    public long getNotificationPopTime() {
        return prefs.getLong(notificationDateKey, 0);
    }

    public int getVersion(String key) {
        return prefs.getInt(key, 0);
    }

    private String ndActionKey = "nd_action";

    public String getNdAction() {
        return prefs.getString(ndActionKey, "");
    }

    public String getHideSmsQuickTip() {
        return prefs.getString(hideSmsQuickTipKey, "");
    }

    /**
     * Defaults to -1 when setShowStoreIndex has never been called.
     */
    public int getShowStoreIndex() {
        return prefs.getInt(showStoreIndexKey, -1);
    }

    /**
     * Returns "" for a missing key; use getStringWithDefault to choose another default.
     */
    public String getString(String key) {
        return getStringWithDefault(key, "");
    }

    public String getStringWithDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
