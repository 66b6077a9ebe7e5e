/*
 * Provides a Restring.StringsLoader that serves the same three maps for every locale, whatever
 * locale is asked for. It also reports the locales given to the constructor. The maps start empty
 * and are package-visible, so code in this package fills them.
 */
package com.tormelin.resource.dynamic.langresource;

import androidx.annotation.NonNull;

import annotations.NotNull;

import dev.b3nedikt.restring.PluralKeyword;
import dev.b3nedikt.restring.Restring;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocalizedResourceProvider implements Restring.StringsLoader {

    public List<Locale> locales = new ArrayList<>();

    Map<String, CharSequence> plainStrings = new HashMap<>();
    Map<String, Map<PluralKeyword, CharSequence>> pluralStrings = new HashMap<>();
    Map<String, CharSequence[]> stringArrays = new HashMap<>();

    public LocalizedResourceProvider(Locale... initialLocales) {
        // An explicit null varargs argument leaves the locale list empty instead of throwing in
        // the loop.
        if (initialLocales == null) {
            return;
        }

        for (Locale element : initialLocales) {
            locales.add(element);
        }
    }

    @NonNull
    @Override
    public Map<String, CharSequence[]> a(@NonNull Locale locale) {
        // The locale argument is ignored here and in b and c, so every locale sees the same
        // entries.
        return stringArrays;
    }

    @Override
    public Map<String, CharSequence> b(Locale locale) {
        return plainStrings;
    }

    @Override
    public Map<String, Map<PluralKeyword, CharSequence>> c(Locale locale) {
        return pluralStrings;
    }

    @NotNull
    @Override
    public List<Locale> d() {
        return locales;
    }
}
