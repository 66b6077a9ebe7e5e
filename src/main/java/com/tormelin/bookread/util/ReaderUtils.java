/*
 * Collects stateless static helpers for the reader: preference reads and writes, parsing with
 * fallbacks, size and unit conversion, MD5 hex digests, bitmap scaling and rounding, keyboard
 * control and formatting. Calls into View, ProgressBar and the telecom service go through
 * reflection, and failures are logged and answered with a default instead of thrown. The scroll
 * mode lives in the "setting" preferences and purchase hints in "USERDATA", so each saver and its
 * reader must use the same file and key. Most methods that need resources or system services get
 * them through AppContext.get().
 */
package com.tormelin.bookread.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.ReaderActivity;
import com.tormelin.bookread.common.BitmapUtils;
import com.tormelin.bookread.lib.util.StringUtils2;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.commonlib.utils.ClickUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.frame.ActivityChecker;
import com.tormelin.resource.dynamic.DynamicResources;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import prefs.AppPreferences;

public class ReaderUtils {
    public static int state;
    /** Chapters read before leaving asks to add the book to the shelf (from the reading config; 0: never). */
    public static int addToShelfNum;

    /** The listen-mode setting is on (the listen screen is to show). */
    public static boolean isListenMode(Activity reader) {
        // The reader argument isn't read; any nonzero listen-mode value counts as on.
        return ReadSettings.getInstance().getListenMode() != 0;
    }

    /**
     * Null or empty gives false; only ASCII digits pass, so "007" is true while "-7" and "1.5" are
     * false.
     */
    public static boolean isDigitsOnly(String input) {
        return !TextUtils.isEmpty(input) && NUMBER_PATTERN.matcher(input).matches();
    }


    /**
     * isInCall is called by reflection on the telecom service; a null service, a missing method or
     * a denied call is logged and reported as false.
     */
    public static boolean isInCall() {
        boolean isInCall = false;
        try {
            Object telecomManager = AppContext.get().getSystemService(Context.TELECOM_SERVICE);
            Method method = telecomManager.getClass().getDeclaredMethod("isInCall");
            method.setAccessible(true);
            Object ret = method.invoke(telecomManager);
            if (ret instanceof Boolean) {
                isInCall = (Boolean) ret;
            }
        } catch (Throwable e) {
            LogUtils.logException(e);
        }
        return isInCall;
    }

    public static boolean shouldShowPurchaseHint(long rowOwnerId) {
        // Keyed per owner id as "purchasehint" + id and defaults to true until savePurchaseHint
        // stores a value.
        return AppPreferences.instance.getPreferences("USERDATA", Context.MODE_PRIVATE).getBoolean("purchasehint" + rowOwnerId, true);
    }

    public static final boolean isKeyguardLocked(Context context) {
        KeyguardManager kgm = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return kgm.inKeyguardRestrictedInputMode();
    }


    public static boolean isHardwareAccelerated(View view) {
        boolean result = false;

        if (view != null) {
            try {
                // A null view or any reflection failure gives false.
                result = (Boolean) View.class.getMethod("isHardwareAccelerated").invoke(view);
            } catch (NoSuchMethodException e) {
                LogUtils.logException(e);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        return result;
    }

    public final static String md5(String s) {
        try {
            // 使用MD5创建MD5摘要算法的MessageDigest对象
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes by that
            // encoding; the digest becomes 32 lowercase hex characters through bytesToHex.
            md.update(s.getBytes());
            return bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String md5LowerCase(String key) {
        // Null or empty input gives "" rather than the digest of an empty string; lowercasing
        // first makes "ABC" and "abc" hash alike.
        if (TextUtils.isEmpty(key))
            return "";

        return md5(key.toLowerCase());
    }

    public static void saveScrollModel(int model) {
        SharedPreferences sp= AppPreferences.instance.getPreferences(
                "setting", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The same key is read by getScrollModel, which defaults to 1; commit writes
        // synchronously.
        editor.putInt("croll_model", model);
        editor.commit();
    }

    public static void setLayerTypeCompat(View v, int layerType, Paint paint) {
        if (v != null) {
            try {
                // Failures are logged and the view keeps its current layer type.
                View.class.getMethod("setLayerType", Integer.TYPE, Paint.class).invoke(v, layerType, paint);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    public static void savePurchaseHint(long owerId, boolean isCheck) {
        AppPreferences.instance.getPreferences("USERDATA", Context.MODE_PRIVATE).edit().putBoolean("purchasehint" + owerId, isCheck).commit();
    }

    public static void setProgressBarField(ProgressBar progressBar, String fildName, int value) {
        if (progressBar != null) {
            // Writes a ProgressBar field by name through reflection; any failure, including a
            // wrong name, is ignored without logging.
            try {
                Field field = ProgressBar.class.getDeclaredField(fildName);
                if (field != null) {
                    field.setAccessible(true);
                    field.setInt(progressBar, value);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void showSoftInputIfAccepting(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is forced open only while the input method is already accepting text.
            if (imm.isAcceptingText()) {
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    public static float spToPx(float sp){
        // Unlike spToPxSafe, the pixel value is also passed through
        // DynamicResources.autoSizeHeight.
        return DynamicResources.autoSizeHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, AppContext.get().getResources().getDisplayMetrics()));
    }

    /** A value in the given TypedValue unit (1 = dp) in pixels. */
    public static float applyDimension(int unit, float value) {
        return TypedValue.applyDimension(unit, value, AppContext.get().getResources().getDisplayMetrics());
    }

    public static float spToPxSafe(float sp){
        // Without an application context the sp value is returned unconverted, and no auto-size
        // step is applied either way.
        if (AppContext.get() != null)
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, AppContext.get().getResources().getDisplayMetrics());
        return sp;
    }


    public static double parseDoubleOr(String str, double defValue) {
        double dValue = defValue;

        // Null, empty or unparsable input gives the default; parse errors are logged, and "1e3"
        // parses to 1000.0.
        if (!TextUtils.isEmpty(str)) {
            try {
                dValue = Double.parseDouble(str);
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }

        return dValue;
    }

    public static double parseDoubleDefault(String str) {
        return parseDoubleOr(str, 0);
    }

    public static int parseHexIntOrZero(String str) {
        return parseHexIntOr(str, 0);
    }

    public static int parseHexIntOr(String str, int defVlue) {
        // Parsed as a BigInteger in radix 16, then cut to its low 32 bits: "0x10" gives 16,
        // "ffffffff" gives -1 and "100000000" gives 0.
        return parseBigNumber(str, defVlue, 16).intValue();
    }

    public static int parseIntOr(String str, int defVlue) {
        int iValue = defVlue;

        if (!TextUtils.isEmpty(str)) {
            try {
                // Out-of-range input such as "3000000000" throws inside parseInt and yields the
                // default.
                iValue = Integer.parseInt(str);
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }

        return iValue;
    }

    private static Number parseBigNumber(String str, Number defVlue, int decode) {
        // A null default is rejected outright with NumberFormatException.
        if (defVlue == null) throw new NumberFormatException();

        Number nValue = defVlue;

        // Only radixes above 2 and below 36 are parsed, so radix 2 or 36, or a null string,
        // returns the default unparsed.
        if (decode > 2 && decode < 36 && str != null) {

            try {
                String data = str;
                if ((decode == 16 && data.startsWith("0x")) || data.startsWith("0X")) {
                    data = data.substring(2);
                } else if ((decode == 8 && data.startsWith("0"))) {
                    data = data.substring(1);
                }

                nValue = new BigInteger(data, decode);
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }
        }

        return nValue;
    }

    private static String bytesToHex(byte[] bts) {
        String des = "";
        String tmp;
        for (int i = 0; i < bts.length; i++) {
            // Masking with 0xFF turns negative bytes into 0..255, and one-digit values get a
            // leading zero, so 0x0A becomes "0a".
            tmp = Integer.toHexString(bts[i] & 0xFF);
            if (tmp.length() == 1) {
                des += "0";
            }
            des += tmp;
        }
        return des;
    }

    public static boolean endsWithAnySuffix(String checkItsEnd, int resourceId) {
        if (checkItsEnd == null) {
            return false;
        }

        String[] array = AppContext.get().getResources().getStringArray(resourceId);
        for (String item : array) {
            // Only the input is lowercased, so "Book.TXT" matches an array item ".txt" but never
            // ".TXT".
            if (checkItsEnd.toLowerCase().endsWith(item)) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    public static Bitmap scaleAndRound(Bitmap orgBit, int dw, int dh,
                                              int roundCorner) {
        // Scaling happens only when the size differs and both targets are positive; otherwise the
        // original bitmap is rounded.
        if ((orgBit.getHeight() != dh || orgBit.getWidth() != dw) && dw > 0 && dh > 0) {
            Bitmap bit = Bitmap.createScaledBitmap(orgBit, dw, dh, true);
            bit.sameAs(orgBit);
            orgBit = bit;
        }
        try {
            // A roundCorner of 0 uses toRoundedCorners, any other value is passed as the radius;
            // running out of memory gives null.
            return roundCorner==0? BitmapUtils.toRoundedCorners(orgBit): BitmapUtils.toRoundedBitmap(orgBit, roundCorner);
        } catch (OutOfMemoryError oute) {
            LogUtils.logException(oute);
        }
        return null;
    }

    public static Pattern NUMBER_PATTERN = Pattern.compile("[0-9]+");

    public static String stripExtension(String name) {
        // The last dot anywhere in the string is used; with no dot the name comes back whole, and
        // ".txt" becomes "".
        int index = name.lastIndexOf('.');

        if (index >= 0) {
            return name.substring(0, index);
        }

        return name;
    }

    /**
     * Needs more than five characters, the first four parsable as an Integer and a space fifth;
     * "0012 Title" gives " Title", keeping the space.
     */
    public static String stripLeadingIndex(String str) {
        if (str != null && str.length() > 5) {
            String p = str.substring(0, 5);
            String prefix = p.substring(0, 4);
            boolean isNumberDm = false;
            try {
                Integer.valueOf(prefix);
                isNumberDm = true;
            } catch (Throwable e) {
            }

            if (p.charAt(4) == ' ' && isNumberDm) {
                return str.substring(4);
            }
        }

        return str;
    }

    public static String formatFileSize(float size) {
        String fileSizeString = "";
        // Below 1 MiB the size is shown in KB with a floor of 0.01, so 1536 gives "1.50 KB" and 0
        // gives "0.01 KB"; String.format uses the default locale's decimal mark.
        if (size < 1024L * 1024L) {// 1MB
            fileSizeString = String
                    .format("%.2f KB", Math.max(0.01f, size / 1024L));
        } else if (size < 1024L * 1024L * 1024L) { // 1G
            fileSizeString = String.format("%.2f MB", size / (1024f * 1024f));
        } else {
            fileSizeString = String.format("%.2f GB", size / (1024f * 1024f * 1024f));
        }
        return fileSizeString;
    }

    public static int getScrollModel() {
        return AppPreferences.instance.getPreferences("setting", Activity.MODE_PRIVATE).getInt("croll_model", 1);
    }

    public static String formatTime(long timeInMillis, String format) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMillis);
        // A new formatter is built on each call, using the default locale and time zone.
        SimpleDateFormat formater = new SimpleDateFormat(format);
        return formater.format(cal.getTime());
    }

    public static String formatDateTime(long timeInMillis) {
        return formatTime(timeInMillis, "yyyy-MM-dd HH:mm");
    }

    public static boolean isReaderSettingEnabled(View view) {
        Activity activity = ActivityUtils.getActivity(view);
        // ReadSettings' day mode decides only inside ReaderActivity. Any other host returns true.
        if (activity instanceof ReaderActivity) {
            return ReadSettings.getInstance().isDayMode();
        }
        return true;
    }

    public static float[] ensureCapacity(float[] array, int capacity) {
        float[] newArray;
        if (array == null) {
            newArray = new float[capacity];
        } else {
            if (array.length < capacity) {
                // When growth is needed the new array is twice the requested capacity, with old
                // values copied: length 4 and capacity 5 give a length-10 array. A large enough
                // array is returned as it is, and null gets exactly capacity.
                newArray = new float[capacity * 2];
                for (int i = 0, length = array.length; i < length; ++i) {
                    newArray[i] = array[i];
                }
            } else {
                newArray = array;
            }
        }
        return newArray;
    }

    public static float dpToPxFloat(float dpValue) {
        return DimenUtils.toPx(dpValue);
    }

    public static int dpToPxRounded(float dpValue) {
        // Adds 0.5 before truncating, so 1.5 px becomes 2 and 1.4 px becomes 1.
        return (int) (dpToPxFloat(dpValue) + 0.5f);
    }

    public static int dpToPx(float dp) {
        return DimenUtils.toPx(dp);
    }

    public static float dimenToPx(int id, float dimen) {
        // The first argument is passed to TypedValue as the unit.
        return TypedValue.applyDimension(id, dimen, AppContext.get().getResources().getDisplayMetrics());
    }

    public static Bitmap decodeBitmapResource(int resId) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            return BitmapFactory.decodeResource(AppContext.get().getResources(), resId, opt);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return null;
    }

    public static String getCustomColorLabel() {
        // Gives "<day or night label>_<custom color>", one of the three forms isCustomColorName
        // accepts.
        return AppContext.get().getString(ReadSettings.getInstance().isDayMode() ? R.string.set_label_day : R.string.set_label_night) + "_" + AppContext.get().getString(R.string.custom_color);
    }

    public static void hideKeyboard(View v) {
        if (v != null) {
            // Focus is cleared first, then the keyboard for the view's window is hidden.
            v.clearFocus();
            InputMethodManager manager = (InputMethodManager) AppContext.get().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(v.getWindowToken(),0);
        }
    }

    public static void hideSoftInputIfActive(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive())
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // The installed list is searched case-insensitively; getPackageInfo then checks
            // directly, and an unknown package throws NameNotFoundException, which ends in false.
            List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
            boolean result = false;
            for (int i = 0; i < installedPackages.size(); i++) {
                if (installedPackages.get(i).packageName.equalsIgnoreCase(packageName)) {
                    result = true;
                    break;
                }
            }

            if (!result && pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES) != null) {
                result = true;
            }

            if (!result && pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null) {
                return true;
            }

            return result;
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean isCustomColorName(String themeName) {
        if (themeName == null) return false;
        String name = AppContext.get().getString(R.string.custom_color);
        // Accepts the bare custom-color name or it prefixed with the day or night label, as built
        // by getCustomColorLabel.
        return  themeName.equals(name)
                || themeName.equals(AppContext.get().getString(R.string.set_label_day) + "_" + name)
                || themeName.equals(AppContext.get().getString(R.string.set_label_night) + "_" + name);
    }

    public static int[] getActivitySize(Activity activity) {
        return ActivityChecker.getSize(activity);
    }

    public static int[] getScreenSize() {
        return ActivityChecker.getScreenSize();
    }

    public static String logTag(Class<?> clz) {
        // ReaderUtils gives "[ReaderUtils]".
        return "[" + clz.getSimpleName() + "]";
    }

    public static final boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static final boolean isRepeatedAction(int actionID, int disableTimeInMillis){
        return ClickUtils.isRepeated(actionID, disableTimeInMillis);
    }

    public static void setLayerType(View view, int type) {
        setLayerTypeCompat(view, type, null);
    }

    public static String convertText(String orgString) {
        return StringUtils2.trimSpaces(orgString);
    }

    public static Bitmap scaleBitmap(Bitmap orgBit, int dw, int dh) {
        // Uses a roundCorner of 0, so the result goes through toRoundedCorners after any scaling.
        return scaleAndRound(orgBit, dw, dh, 0);
    }
}
