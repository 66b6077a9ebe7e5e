/*
 * Stand-in for Restring (restring 5.2.2, not served here), under the shrunk member names the code uses:
 * a wrapped context's resources answer strings, string arrays and quantity strings from the
 * repository for the current locale (by resource entry name) and fall back to the app's own.
 */
package dev.b3nedikt.restring;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Restring {
    private static StringRepository repository;
    private static Locale locale = Locale.getDefault();

    private Restring() {
    }

    /** Loads the strings of each locale it has. */
    public interface StringsLoader {
        Map<String, CharSequence[]> a(Locale locale);

        Map<String, CharSequence> b(Locale locale);

        Map<String, Map<PluralKeyword, CharSequence>> c(Locale locale);

        List<Locale> d();
    }

    /** init: takes the config's repository and fills it from its loader. */
    public static void e(Context context, RestringConfig config) {
        repository = config.repository;
        StringsLoader loader = config.stringsLoader;
        if (repository != null && loader != null) {
            for (Locale l : loader.d()) {
                repository.e(l, loader.b(l));
                repository.f(l, loader.a(l));
                repository.d(l, loader.c(l));
            }
        }
    }

    /** Sets the locale whose strings are used. */
    public static void j(Locale newLocale) {
        locale = newLocale;
    }

    /** Puts strings for a locale. */
    public static void m(Locale locale, Map<String, String> strings) {
        if (repository != null) {
            repository.e(locale, strings);
        }
    }

    /** Wraps the context so its resources come from the repository first. */
    public static Context n(Context base) {
        if (repository == null || base == null) {
            return base;
        }
        final Resources resources = new RestringResources(base.getResources());
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @SuppressWarnings("deprecation")
    private static final class RestringResources extends Resources {
        RestringResources(Resources base) {
            super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        }

        private String name(int id) {
            try {
                return getResourceEntryName(id);
            } catch (NotFoundException e) {
                return null;
            }
        }

        @Override
        public CharSequence getText(int id) throws NotFoundException {
            String name = name(id);
            CharSequence value = name == null ? null : repository.i(locale, name);
            return value != null ? value : super.getText(id);
        }

        @Override
        public CharSequence getText(int id, CharSequence def) {
            String name = name(id);
            CharSequence value = name == null ? null : repository.i(locale, name);
            return value != null ? value : super.getText(id, def);
        }

        @Override
        public String getString(int id) throws NotFoundException {
            return getText(id).toString();
        }

        @Override
        public String getString(int id, Object... formatArgs) throws NotFoundException {
            return String.format(getConfiguration().getLocales().get(0), getString(id), formatArgs);
        }

        @Override
        public CharSequence[] getTextArray(int id) throws NotFoundException {
            String name = name(id);
            CharSequence[] value = name == null ? null : repository.k(locale, name);
            return value != null ? value : super.getTextArray(id);
        }

        @Override
        public String[] getStringArray(int id) throws NotFoundException {
            String name = name(id);
            CharSequence[] value = name == null ? null : repository.k(locale, name);
            if (value == null) {
                return super.getStringArray(id);
            }
            String[] result = new String[value.length];
            for (int i = 0; i < value.length; i++) {
                result[i] = String.valueOf(value[i]);
            }
            return result;
        }

        @Override
        public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
            String name = name(id);
            Map<PluralKeyword, CharSequence> plurals = name == null ? null : repository.j(locale, name);
            if (plurals != null) {
                // The keyword comes from the bare number: 0 gives ZERO, 1 gives ONE, anything else
                // OTHER, and a missing entry falls back to OTHER. Restring picks the keyword from
                // the locale's plural rules, so TWO, FEW and MANY are never chosen here; quantity
                // 2 in a locale with a TWO form still gets OTHER.
                CharSequence value = plurals.get(quantity == 0 ? PluralKeyword.ZERO : quantity == 1 ? PluralKeyword.ONE : PluralKeyword.OTHER);
                if (value == null) {
                    value = plurals.get(PluralKeyword.OTHER);
                }
                if (value != null) {
                    return value;
                }
            }
            return super.getQuantityText(id, quantity);
        }
    }
}
