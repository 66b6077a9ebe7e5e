/*
 * Stand-in for Restring's StringRepository (restring 5.2.2, not served here), under the shrunk
 * member names the code implements: strings, string arrays and quantity strings per locale.
 */
package dev.b3nedikt.restring;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public interface StringRepository {
    /** All string arrays of the locale. */
    Map<String, CharSequence[]> a(Locale locale);

    /** All strings of the locale. */
    Map<String, CharSequence> b(Locale locale);

    /** All quantity strings of the locale. */
    Map<String, Map<PluralKeyword, CharSequence>> c(Locale locale);

    void d(Locale locale, Map<String, ? extends Map<PluralKeyword, ? extends CharSequence>> quantityStrings);

    void e(Locale locale, Map<String, ? extends CharSequence> strings);

    void f(Locale locale, Map<String, CharSequence[]> stringArrays);

    void g(Locale locale, String key, CharSequence[] stringArray);

    /** The locales that have entries. */
    Set<Locale> h();

    /** The string for the key, or null. */
    CharSequence i(Locale locale, String key);

    Map<PluralKeyword, CharSequence> j(Locale locale, String key);

    CharSequence[] k(Locale locale, String key);

    void l(Locale locale, String key, CharSequence value);

    void m(Locale locale, String key, Map<PluralKeyword, ? extends CharSequence> quantityString);
}
