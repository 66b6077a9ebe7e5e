/*
 * Wraps another StringRepository and forwards every call except i and k. Plain-string lookup
 * follows "@string/" chains from one key to the next. On a cache miss, array lookup builds the
 * array from the app's array resources, replacing each item that names a resource with that
 * resource's localized string from i. The result, or a shared empty marker, is cached in the
 * delegate, so later lookups need no resource reads.
 */
package com.tormelin.resource.dynamic.langresource;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;

import annotations.NotNull;
import annotations.Nullable;

import com.tormelin.resource.dynamic.ExceptionLogger;

import dev.b3nedikt.restring.PluralKeyword;
import dev.b3nedikt.restring.StringRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ReferenceResolvingRepository implements StringRepository {

    public static final String REF_PREFIX = "@string/";

    Context context;

    private StringRepository delegate;

    public ReferenceResolvingRepository(StringRepository delegate, Context context) {
        this.context = context;
        this.delegate = delegate;
    }

    // Follows "@string/" references until a non-reference value is reached
    @Nullable
    @Override
    public CharSequence i(@NotNull Locale locale, @NotNull String key) {
        // Example: "title" holding "@string/app_name", where app_name holds "Demo", returns
        // "Demo". A cycle such as a pointing to b pointing back to a revisits a key and returns
        // null. A reference to an absent key returns null as well.
        Set<String> seen = new HashSet<>();
        while (true) {
            if (!seen.add(key)) {
                return null;
            }
            CharSequence v = delegate.i(locale, key);

            String nextKey = null;
            if (v != null && v.toString().startsWith(REF_PREFIX)) {
                nextKey = v.toString().substring(REF_PREFIX.length());
            }

            if (nextKey == null) {
                return v;
            }

            key = nextKey;
        }
    }

    // Cached for arrays that have no localized entries
    CharSequence[] EMPTY_MARKER = new CharSequence[0];

    @Nullable
    @Override
    public CharSequence[] k(@NotNull Locale locale, @NotNull String key) {
        CharSequence[] v = delegate.k(locale, key);
        // The marker is matched by identity, so only that exact instance, not any empty array,
        // means the array was already checked.
        if (v == EMPTY_MARKER) {
            return null;
        }

        if (v != null) {
            return v;
        }

        // Re-reading under the lock lets a thread that waited take the value another thread just
        // cached instead of building it again.
        synchronized (this) {
            v = delegate.k(locale, key);
            if (v == EMPTY_MARKER) {
                return null;
            }

            if (v != null) {
                return v;
            }

            boolean found = false;
            TypedArray array = null;
            try {
                Resources r = context.getResources();
                // An unknown name gives id 0, and obtainTypedArray then throws. The catch below
                // handles that, so the array is cached as the marker.
                int id = context.getResources().getIdentifier(key, "array", context.getPackageName());

                array = r.obtainTypedArray(id);

                List<CharSequence> copyArray = new ArrayList<>();

                TypedValue typedValue = new TypedValue();
                boolean resolved = false;
                for (int i = 0; i < array.length(); i++) {
                    array.getValue(i, typedValue);

                    CharSequence valueC = typedValue.string;

                    // An item that refers to a resource is looked up by its entry name through i;
                    // for example, a reference to ok is looked up as i(locale, "ok"). Without a
                    // localized value, the value read from the resource stays.
                    if (typedValue.resourceId > 0) {
                        CharSequence value = i(locale, r.getResourceEntryName(typedValue.resourceId));
                        if (value != null) {
                            resolved = true;
                            valueC = value;
                        }
                    }
                    copyArray.add(valueC);
                }
                if (!copyArray.isEmpty()) {
                    v = copyArray.toArray(new CharSequence[0]);
                }
                // found is true only if at least one item got a localized replacement. Otherwise
                // the marker is cached, and later calls return null without touching resources.
                found = resolved;
            } catch (Throwable t) {
                // Any failure is logged and leaves found false, so the marker is cached.
                ExceptionLogger.handleException(t);
            } finally {
                if (array != null) {
                    // Recycling in finally hands the TypedArray back even when reading it failed.
                    array.recycle();
                }
            }

           if (found) {
                // 找到有效字符串才往上缓存
               delegate.g(locale, key, v);
           } else {
               // 标记为不存在
               delegate.g(locale, key, EMPTY_MARKER);
           }
        }

        return v;
    }

    @NotNull
    @Override
    public Map<String, CharSequence[]> a(@NotNull Locale locale) {
        return delegate.a(locale);
    }

    @NotNull
    @Override
    public Map<String, CharSequence> b(@NotNull Locale locale) {
        return delegate.b(locale);
    }

    @NotNull
    @Override
    public Map<String, Map<PluralKeyword, CharSequence>> c(@NotNull Locale locale) {
        return delegate.c(locale);
    }

    @Override
    public void d(@NotNull Locale locale, @NotNull Map<String, ? extends Map<PluralKeyword, ? extends CharSequence>> values) {
        delegate.d(locale, values);
    }

    @Override
    public void e(@NotNull Locale locale, @NotNull Map<String, ? extends CharSequence> values) {
        delegate.e(locale, values);
    }

    @Override
    public void f(@NotNull Locale locale, @NotNull Map<String, CharSequence[]> values) {
        delegate.f(locale, values);
    }

    @Override
    public void g(@NotNull Locale locale, @NotNull String key, @NotNull CharSequence[] values) {
        // This writes into the same delegate map that k uses as its cache, so an array stored here
        // is returned as it is, without rebuilding from resources.
        delegate.g(locale, key, values);
    }

    @NotNull
    @Override
    public Set<Locale> h() {
        return delegate.h();
    }

    @Nullable
    @Override
    public Map<PluralKeyword, CharSequence> j(@NotNull Locale locale, @NotNull String key) {
        return delegate.j(locale, key);
    }

    @Override
    public void l(@NotNull Locale locale, @NotNull String key, @NotNull CharSequence value) {
        delegate.l(locale, key, value);
    }

    @Override
    public void m(@NotNull Locale locale, @NotNull String key, @NotNull Map<PluralKeyword, ? extends CharSequence> value) {
        delegate.m(locale, key, value);
    }
}
