/*
 * Keeps one static Locale for the whole process, chosen from a book id. The last three characters
 * are parsed as a code and mapped to a Locale. The code is also checked against a set holding only
 * 12, which sets the special flag.
 */
package com.tormelin.bookread.text.textpanel;

import android.text.TextUtils;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.LocaleUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class BookLocaleHelper {

    private static Locale locale;

    private static boolean specialFlag;

    private static Set<Integer> specialCodes = new HashSet<>();

    static {
        specialCodes.add(12);
    }

    /**
     * 未根据书籍设置语言时返回系统语言
     */
    public static Locale getLocale() {
        return locale == null ? LocaleUtils.getSystemLocale(AppContext.getContext()) : locale;
    }

    public static void updateLocale(String bookId) {
        // Ids that are null, empty or shorter than three characters, such as "ab", change nothing,
        // so the locale and flag from the previous book stay in place.
        if (!TextUtils.isEmpty(bookId) && bookId.length() >= 3) {
            int code = LocaleUtils.parseCode(bookId.substring(bookId.length() - 3));
            locale = LocaleUtils.getLocaleByCode(code);
            specialFlag = specialCodes.contains(code);
        }
    }

    public static Boolean getSpecialFlag() {
        return specialFlag;
    }
}
