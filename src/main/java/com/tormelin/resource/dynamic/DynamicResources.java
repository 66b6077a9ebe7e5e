/*
 * Sets up localized strings, view rewording and auto-sizing, and builds the resource chain that
 * contexts and Resources pass through. init configures the auto-size manager, the Restring and
 * Reword libraries, a NavigationBar transformer, one transformer per custom view entry, and the
 * ViewPump interceptors. wrapContext, wrapApplicationContext and getLocalizedResources each feed
 * their input through the shared transformers list, which addRepositories and addTransformer
 * append to. The methods that check sdkMinVersion return early on older platforms, with null where
 * they return a value.
 */
package com.tormelin.resource.dynamic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.common.view.NavigationBar;
import com.tormelin.resource.dynamic.auto_size.AutoSizeInterceptor;
import com.tormelin.resource.dynamic.auto_size.AutoSizeListener;
import com.tormelin.resource.dynamic.auto_size.AutoSizeManager;
import com.tormelin.resource.dynamic.langresource.LocaleStringStore;
import com.tormelin.resource.dynamic.langresource.LocalizedResourceProvider;
import com.tormelin.resource.dynamic.langresource.ReferenceResolvingRepository;

import dev.b3nedikt.reword.Reword;
import dev.b3nedikt.reword.transformer.AbstractViewTransformer;

import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

/**
 * All state is static, so registered transformers apply to every context wrapped afterwards in the
 * process.
 */
public class DynamicResources {

    /**
     * Entries are only ever appended here, never removed; releaseTransformers resets them but
     * keeps them in the list.
     */
    static List<ResourceTransformer> transformers = new ArrayList<>();

    // 兼容版本
    static int sdkMinVersion = Build.VERSION_CODES.JELLY_BEAN;

    /**
     * Only init sets this, and nothing in this class turns it back to false.
     */
    private static boolean initialized = false;

    /**
     * Restring wraps first, then each transformer wraps the previous result in registration order.
     * ViewPump is outermost, so inflation interception sees the transformed resources.
     */
    public static Context wrapContext(Context newBase) {
        Context context = dev.b3nedikt.restring.Restring.n(newBase);
        if (transformers.size() > 0) {
            for (ResourceTransformer transformer : transformers) {
                // Each transformer wraps the previous result, so with repositories A then B
                // registered, B's wrapper is outermost and its getResources is what callers see.
                context = transformer.wrapContext(context);
            }
        }

        return ViewPumpContextWrapper.wrap(context);
    }

    /**
     * This is the same chain without the ViewPump wrap, so the application context gets no
     * inflation interception.
     */
    public static Context wrapApplicationContext(Application application) {
        // Starts from getBaseContext() rather than from the Application object itself.
        Context context = dev.b3nedikt.restring.Restring.n(application.getBaseContext());
        if (transformers.size() > 0) {
            for (ResourceTransformer transformer : transformers) {
                context = transformer.wrapContext(context);
            }
        }

        return context;
    }

    /**
     * Returns null below sdkMinVersion or when wrapping throws, so callers must handle null.
     */
    public static Context wrapContextSafely(Context newBase) {
        if (Build.VERSION.SDK_INT < sdkMinVersion) {
            return null;
        }
        try {
            // An Application takes the branch without ViewPump; any other context gets the full
            // wrap.
            if (newBase instanceof Application) {
                return wrapApplicationContext((Application) newBase);
            } else {
                return wrapContext(newBase);
            }
        } catch (Exception e) {
            // Only Exception is caught, so an Error still propagates to the caller.
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * Each transformer is reset but stays registered.
     */
    public static void releaseTransformers() {
        for (ResourceTransformer transformer : transformers) {
            transformer.reset();
        }
    }

    /**
     * Returns a new mutable HashSet in which duplicates collapse, so setOf("a", "a") has size 1
     * and setOf() is empty.
     */
    public static <T> Set<T> setOf(T... elements) {
        HashSet<T> h = new HashSet<>();
        for (T e : elements) {
            h.add(e);
        }
        return h;
    }

    /**
     * Transformers apply in the same registration order as in wrapContext.
     */
    public static Resources getLocalizedResources(Context context) {
        if (Build.VERSION.SDK_INT < sdkMinVersion) {
            return null;
        }
        try {
            Resources r = dev.b3nedikt.restring.Restring.n(context).getResources();
            if (transformers.size() > 0) {
                for (ResourceTransformer transformer : transformers) {
                    // Each call receives the previous result, so the last registered transformer
                    // produces the outermost Resources; no ContextWrapper is built here.
                    r = transformer.transformResources(r);
                }
            }
            return r;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * The default locale is locales[0], or Locale.getDefault() when the array is null or empty,
     * while LocalizedResourceProvider receives the array unchanged, even when it is null.
     */
    public static void init(Context context, List<CustomViewAttributes> layoutList, AutoSizeListener listener, Locale... locales) {
        if (Build.VERSION.SDK_INT < sdkMinVersion) {
            return;
        }
        // Auto-size is configured before the flag is set, so a failure in loadDesignWidth leaves
        // isInitialized() false.
        AutoSizeManager.getInstance().loadDesignWidth(context);
        AutoSizeManager.getInstance().setListener(listener);
        // The flag is set before the restring and ViewPump setup, so it reads true even if a later
        // step throws.
        initialized = true;
        LocaleStringStore localeStringStore = new LocaleStringStore();

        // 设置默认语言
        dev.b3nedikt.restring.Restring.j(locales == null || locales.length == 0 ? Locale.getDefault() : locales[0]);

        // The repository reads from this LocaleStringStore, which is created fresh on each call to
        // init.
        ReferenceResolvingRepository repository = new ReferenceResolvingRepository(localeStringStore, context);

        dev.b3nedikt.restring.Restring.e(context, new dev.b3nedikt.restring.RestringConfig.Builder()
                .h(true)
                .j(repository)
                .k(new LocalizedResourceProvider(locales))
                .a());
        // If registering this transformer fails, the error is ignored so the remaining setup still
        // runs.
        try {
            // The anonymous transformer targets NavigationBar through b() and reports the three
            // attribute names in attributes through c().
            Reword.a(new AbstractViewTransformer<NavigationBar>() {
                public static final String TITLE = "title";
                public static final String RIGHT_TEXT = "rightText";
                public static final String TAB_TEXTS = "tabTexts";
                Set<String> attributes = setOf(TITLE, RIGHT_TEXT, TAB_TEXTS);

                @Override
                public void a(@NonNull NavigationBar navigationBar, @NonNull Map<String, Integer> map) {
                    // Each entry maps an attribute name to a string resource id; any other name
                    // matches no case and is ignored.
                    for (String key : map.keySet()) {
                        switch (key) {
                            case TITLE:
                                navigationBar.setTitle(navigationBar.getResources().getString(map.get(key)));
                                break;
                            case RIGHT_TEXT:
                                navigationBar.setRightText(navigationBar.getResources().getString(map.get(key)));
                                break;
                            case TAB_TEXTS:
                                // tabTexts is a single string resource whose comma-separated parts
                                // become the tabs.
                                String tabs = navigationBar.getResources().getString(map.get(key));
                                if (tabs != null) {
                                    // For example "Home,Mine" gives two tabs; split keeps
                                    // surrounding spaces, so "A, B" yields "A" and " B", and
                                    // trailing empty parts are dropped.
                                    navigationBar.setTabs(tabs.split(","));
                                }
                                break;
                        }
                    }
                }

                @NonNull
                @Override
                public Class<NavigationBar> b() {
                    return NavigationBar.class;
                }

                @NonNull
                @Override
                public Set<String> c() {
                    return attributes;
                }
            });
        } catch (Throwable ignore) {
        }
        // A null list and null entries are skipped.
        if (layoutList != null) {
            // Each non-null entry is registered as its own CustomViewTransformer, in list order.
            for (CustomViewAttributes layout : layoutList) {
                if (layout != null) {
                    Reword.a(new CustomViewTransformer<>(layout));
                }
            }
        }

        ViewPump.Builder builder = ViewPump.builder();
        // Interceptors run in the order they are added: reword first, then AutoSize. The listener
        // then adapts every inflated view.
        builder.addInterceptor(dev.b3nedikt.reword.RewordInterceptor.INSTANCE);
        builder.addInterceptor(new AutoSizeInterceptor());
        ViewPump.init(builder.addInterceptor(chain -> {
            io.github.inflationx.viewpump.InflateResult result = chain.proceed(chain.request());
            if (result.view() != null) {
                AutoSizeManager.getInstance().adaptView(result.view());
            }
            return result;
        }).setCustomViewInflationEnabled(true).build());
    }

    public static final void applyToActivity(Activity activity) {
        if (Build.VERSION.SDK_INT < sdkMinVersion) {
            return;
        }
        // Only the content view, android.R.id.content, is passed on, not the whole decor view.
        applyToView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    /**
     * Adds one DrawableRepositoryTransformer per path after any existing transformers. Contexts wrapped
     * earlier do not include them.
     */
    public static void addRepositories(Application application, String... paths) {
        if (paths != null) {
            for (String path : paths) {
                // Each repository reads against the application's Resources rather than the
                // context it later wraps; paths "a", "b" add two transformers, with "b" applied
                // last.
                ResourceTransformer repositoryImpl = new DrawableRepositoryTransformer(application.getResources(), path);
                transformers.add(repositoryImpl);
            }
        }
    }

    public static void setTranslations(Locale locale, Map<String, String> translation) {
        try {
            // Any Exception here is logged and swallowed, so callers get no signal that the call
            // failed.
            dev.b3nedikt.restring.Restring.m(locale, translation);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public static void addTransformer(ResourceTransformer transformer) {
        // There is no duplicate check, so adding the same transformer twice makes it apply twice
        // in every chain.
        transformers.add(transformer);
    }

    public static void prepareActivity(Activity activity) {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void applyToView(View view) {
        Reword.c(view);
    }

    public static float autoSizeWidth(float designSize) {
        return AutoSizeManager.getInstance().scaleDp(designSize);
    }

    public static float autoSizeHeight(float designSize) {
        return AutoSizeManager.getInstance().scaleSp(designSize);
    }

    public static void setExecutor(ExecutorService executor) {
        BackgroundExecutor.setExecutor(executor);
    }
}
