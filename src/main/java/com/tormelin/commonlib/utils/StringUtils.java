/*
 * Static string helpers: empty checks, null-tolerant concatenation, whitespace removal, comma
 * joining and String.format wrappers that return "" instead of throwing. formatString reports
 * format failures through AnalyticsReporter, and getFormattedString loads an Android string
 * resource before formatting it.
 */
package com.tormelin.commonlib.utils;

import com.tormelin.analytics.AnalyticsReporter;
import com.tormelin.commonlib.AppContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils
{

    public static final boolean isEmptyString(String param)
    {
        // Only null and the exact empty string count as empty, so " " does not.
        return (param == null || param.equals(""));
    }

    /** Same test as isEmptyString; most callers use this name. */
    public static boolean isEmpty(String param) {
        return isEmptyString(param);
    }

    /** formatString under the short name some callers use. */
    public static String format(String originStr, Object... args) {
        return formatString(originStr, args);
    }

    /*
    * 功能：拼接字符串
    * 描述：把传入的对象依次拼接为str返回，null元素拼为"null"，若参数为null，则返回null
    * 参数：s，传入的对象list
    * **/
    public static String concatToString(Object... s)
    {
        if (s == null) {
            return null;
        }
        StringBuilder ret = new StringBuilder("");
        for (Object aS : s) {
            if (aS != null) {
                ret.append(aS.toString());
            } else {
                ret.append("null");
            }
        }
        return ret.toString();
    }


    /**
     * Deletes every whitespace character, including ones inside the text, so "a b\tc" becomes
     * "abc"; null input gives "" rather than null.
     */
    public static String removeWhitespace(String text) {
        if (text != null) {
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(text);
            return matcher.replaceAll("");
        } else {
            return "";
        }
    }

    /**
     * A pattern and argument mismatch, or a null pattern, is reported together with the pattern
     * text and yields "".
     */
    public static String formatString(String originStr, Object... args) {
        try {
            return String.format(originStr, args);
        } catch (Exception e) {
            AnalyticsReporter.reportLangResourceError(e, originStr);
            return "";
        }
    }

    /**
     * Errors from the resource lookup, such as an unknown id, are logged and return ""; format
     * errors are already handled inside formatString.
     */
    public static String getFormattedString(int id, Object... args) {
        try {
            String str = AppContext.getContext().getString(id);
            return formatString(str, args);
        } catch (Exception e) {
            LogUtils.logError(e);
            return "";
        }
    }

    /** The parts separated by ","; null parts read "null". */
    public static String join(String... parts) {
        return parts == null ? "" : android.text.TextUtils.join(",", parts);
    }
}
