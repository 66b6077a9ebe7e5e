/*
 * Holds an in-memory StringRepository with plain strings, plural maps and string arrays in
 * separate per-locale maps. It also keeps a set of every locale that has ever been written to.
 * Bulk setters replace the whole map for a locale, while single-key setters add or overwrite one
 * entry. Single-key getters return null for an unknown locale or key. Whole-map getters return the
 * live stored map, or a fresh empty map for an unknown locale.
 */
package com.tormelin.resource.dynamic.langresource;

import annotations.NotNull;
import annotations.Nullable;

import dev.b3nedikt.restring.PluralKeyword;
import dev.b3nedikt.restring.StringRepository;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LocaleStringStore implements StringRepository {

    private Map<Locale, Map<String, CharSequence>> plainStrings = new HashMap<>();
    private Map<Locale, Map<String, Map<PluralKeyword, CharSequence>>> pluralStrings = new HashMap<>();
    private Map<Locale, Map<String, CharSequence[]>> stringArrays = new HashMap<>();

    /**
     * Insertion order keeps locales in the order they were first written; nothing ever removes
     * one.
     */
    private LinkedHashSet<Locale> locales = new LinkedHashSet<>();

    /**
     * Creates the locale's map only if it is absent, and registers the locale, so any write of any
     * kind adds the locale to h().
     */
    private void ensurePluralMap(Locale locale) {
        if (!pluralStrings.containsKey(locale)) {
            pluralStrings.put(locale, new HashMap<>());
        }
        registerLocale(locale);
    }

    private void registerLocale(Locale locale) {
        if (!locales.contains(locale)) {
            locales.add(locale);
        }
    }

    private void ensureArrayMap(Locale locale) {
        if (!stringArrays.containsKey(locale)) {
            stringArrays.put(locale, new HashMap<>());
        }
        registerLocale(locale);
    }

    private void ensurePlainMap(Locale locale) {
        if (!plainStrings.containsKey(locale)) {
            plainStrings.put(locale, new HashMap<>());
        }
        registerLocale(locale);
    }

    // Replacing the plain strings also drops the cached string arrays
    @Override
    public void e(@NotNull Locale locale, @NotNull Map<String, ? extends CharSequence> value) {
        ensurePlainMap(locale);
        Map<String, CharSequence> valueMap = plainStrings.get(locale);
        if (valueMap != null) {
            // Clearing before putAll stops keys missing from the new map from surviving. putAll
            // copies the entries, but the values themselves are stored by reference.
            valueMap.clear();
            valueMap.putAll(value);
        }

        ensureArrayMap(locale);
        Map<String, CharSequence[]> arrayMap = stringArrays.get(locale);
        if (arrayMap != null) {
            // ReferenceResolvingRepository.k caches arrays built from the plain strings here,
            // including empty markers. Clearing them makes the next lookup rebuild against the new
            // strings.
            arrayMap.clear();
        }
    }

    @Override
    public void f(@NotNull Locale locale, @NotNull Map<String, CharSequence[]> value) {
        ensureArrayMap(locale);
        Map<String, CharSequence[]> arrayMap = stringArrays.get(locale);
        if (arrayMap != null) {
            arrayMap.clear();
            arrayMap.putAll(value);
        }
    }

    @Override
    public void d(@NotNull Locale locale, @NotNull Map<String, ? extends Map<PluralKeyword, ? extends CharSequence>> value) {
        ensurePluralMap(locale);
        Map<String, Map<PluralKeyword, CharSequence>> valueMap = pluralStrings.get(locale);
        if (valueMap != null) {
            valueMap.clear();
            // Unchecked cast: the caller's inner plural maps are stored as they are and are later
            // returned typed as CharSequence maps.
            valueMap.putAll((Map<String, Map<PluralKeyword, CharSequence>>) value);
        }
    }

    @Override
    @Nullable
    public CharSequence[] k(@NotNull Locale locale, @NotNull String key) {
        // a() returns an empty map for an unknown locale, so both a missing locale and a missing
        // key give null.
        return a(locale).get(key);
    }

    @Nullable
    @Override
    public CharSequence i(@NotNull Locale locale, @NotNull String key) {
        Map<String, CharSequence> valueMap = plainStrings.get(locale);
        if (valueMap == null) {
            return null;
        }
        return valueMap.get(key);
    }

    @Nullable
    @Override
    public Map<PluralKeyword, CharSequence> j(@NotNull Locale locale, @NotNull String key) {
        Map<String, Map<PluralKeyword, CharSequence>> valueMap = pluralStrings.get(locale);
        if (valueMap == null) {
            return null;
        }
        return valueMap.get(key);
    }

    @Override
    public void g(@NotNull Locale locale, @NotNull String key, @NotNull CharSequence[] value) {
        ensureArrayMap(locale);
        Map<String, CharSequence[]> valueMap = stringArrays.get(locale);
        if (valueMap != null) {
            valueMap.put(key, value);
        }
    }

    @Override
    public void l(@NotNull Locale locale, @NotNull String key, @NotNull CharSequence value) {
        ensurePlainMap(locale);
        Map<String, CharSequence> valueMap = plainStrings.get(locale);
        if (valueMap != null) {
            valueMap.put(key, value);
        }
    }

    @Override
    public void m(@NotNull Locale locale, @NotNull String key, @NotNull Map<PluralKeyword, ? extends CharSequence> value) {
        ensurePluralMap(locale);
        Map<String, Map<PluralKeyword, CharSequence>> valueMap = pluralStrings.get(locale);
        if (valueMap != null) {
            valueMap.put(key, (Map<PluralKeyword, CharSequence>)value);
        }
    }

    @NotNull
    @Override
    public Set<Locale> h() {
        // Returns the live set rather than a copy, so changes to it alter the store.
        return locales;
    }

    @NotNull
    @Override
    public Map<String, CharSequence[]> a(@NotNull Locale locale) {
        Map<String, CharSequence[]> result = stringArrays.get(locale);
        if (result == null) {
            // A new map is created on each call. Writing into it stores nothing, unlike writing
            // into the map returned for a known locale.
            return new HashMap<>();
        }
        return result;
    }

    @NotNull
    @Override
    public Map<String, CharSequence> b(@NotNull Locale locale) {
        Map<String, CharSequence> result = plainStrings.get(locale);
        if (result == null) {
            return new HashMap<>();
        }
        return result;
    }

    @NotNull
    @Override
    public Map<String, Map<PluralKeyword, CharSequence>> c(@NotNull Locale locale) {
        Map<String, Map<PluralKeyword, CharSequence>> result = pluralStrings.get(locale);
        if (result == null) {
            return new HashMap<>();
        }
        return result;
    }
}
