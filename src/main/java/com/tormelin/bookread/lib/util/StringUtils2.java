/*
 * Groups small static helpers: string checks and trimming, file-name cleaning, dp-to-pixel and
 * density scaling, lenient long parsing, and an exit-listener flag kept in the "setting"
 * preferences store. Most methods only delegate to shared library utilities. The private
 * constructor stops instantiation.
 */
package com.tormelin.bookread.lib.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.DimenUtils;
import prefs.AppPreferences;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils2 {
	public static final String SMILEY_CUSTOM_DIR = "/smiley_image/Custom/";

	public static boolean endsWithAny(String value, String[] endings) {
		if (value == null) {
			return false;
		}
		// Only value is lower-cased, so each ending must be given in lower case to match:
		// "Book.TXT" matches ".txt" but not ".TXT". A null endings array throws.
		for (String str : endings) {
			if (value.toLowerCase().endsWith(str)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isExitListenerSet() {
		return AppPreferences.INSTANCE.getSharedPreferences("setting", 0).getBoolean("exit_listener", false);
	}

	/**
	 * 移除非法的文件名字符
	 * 
	 * @throws PatternSyntaxException
	 */
	public static String removeIllegalChars(String str) throws PatternSyntaxException {
		// Null or empty input gives an empty string instead of throwing.
		if (TextUtils.isEmpty(str))
			return "";
		// Removes colon, asterisk, question mark, angle brackets, pipe, the ASCII double quote and
		// the left curly quote U+201C, then trims the result.
		String regEx = "[:*?<>|\"\u201c]"; // 非法字符
		Pattern pat = Pattern.compile(regEx);
		Matcher m = pat.matcher(str);
		return m.replaceAll("").trim();
	}

	/** A name safe for a file: removeIllegalChars. */
	public static String toSafeName(String str) {
		return removeIllegalChars(str);
	}

	public static void setExitListener() {
		SharedPreferences.Editor e = AppPreferences.INSTANCE.getSharedPreferences("setting", 0).edit();
		e.putBoolean("exit_listener", true);
		// apply writes in the background. isExitListenerSet reads the same key from the same
		// store.
		e.apply();
	}

	public static String trimSpaces(String command) {
		int count = 0;
		while (count <= command.length() - 1) {
			if (command.charAt(count) != ' ' && command.charAt(count) != '　') {
				break;
			}
			count++;
		}
		if (count >= command.length()) {
			return "";
		}
		int end = command.length() - 1;
		while (end >= count) {
			if (command.charAt(end) != ' ' && command.charAt(end) != '　') {
				break;
			}
			end--;
		}
		if (end < count) {
			return "";
		}
		// When nothing was trimmed, the same instance is returned.
		if (count == 0 && end == command.length() - 1)
			return command;
		else
			return command.substring(count, end + 1);
	}

	private StringUtils2() {

	}

	public static boolean containsBookTitleMark(String text) {
		return text.contains("《") && text.contains("》");
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * 
	 * @param dipValue
	 */

	public static float dpToPxF(float dipValue) {
		return DimenUtils.dpToPx(dipValue);
	}

	/**
	 * 将dip或dp值转换为px值，保证尺寸大小不变
	 * 
	 * @param dipValue
	 */
	public static int dpToPx(float dipValue) {
		// Adding 0.5 before the int cast rounds non-negative values to the nearest pixel, so 2.6
		// px becomes 3.
		return (int) (dpToPxF(dipValue) + 0.5f);
	}

	public static long parseLongOr(String string, long dft) {
		long ret;
		// Any failure, including a null or non-numeric string, returns dft.
		try {
			ret = Long.parseLong(string);
		} catch (Exception e) {
			ret = dft;
		}
		return ret;
	}


	public static String getStoragePath() {
		return StorageUtils.getInstance().getBasePath();
	}

	/**
	 * 按当前屏幕的densityDpi缩放尺寸
	 * 
	 * @param dimen
	 * @param denominator
	 *            分母
	 */
	public    static int scaleDensity(int dimen, int denominator) {
		int dencity = AppContext.getContext().getResources().getDisplayMetrics().densityDpi;
		// Multiplies before dividing to keep integer precision: dimen 20 at densityDpi 480 over
		// 160 gives 60. A zero denominator throws ArithmeticException.
		return dimen * dencity / denominator;
	}

	/**
	 * 获得屏幕的大小
	 */
	public    static int[] getScreenSize(Activity param) {
		return ActivityUtils.getScreenSize(param);
	}

}
