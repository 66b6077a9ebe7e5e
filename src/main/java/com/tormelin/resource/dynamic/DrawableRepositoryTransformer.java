/*
 * Serves drawables from a DrawableRepositoryImpl tied to one path and otherwise resolves them
 * normally. wrapContext builds the replacement Resources once, and a ContextWrapper hands that
 * instance back from getResources. transformResources copies the base assets, metrics and
 * configuration into a new Resources that overrides only the two-argument getDrawable.
 */
package com.tormelin.resource.dynamic;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Resource transformer whose drawables come from image files under a folder (through
 * DrawableRepositoryImpl) where the folder has one, and from the app otherwise.
 */
public class DrawableRepositoryTransformer implements ResourceTransformer {
    private final DrawableRepository repository;

    public DrawableRepositoryTransformer(Resources resources, String path) {
        this.repository = new DrawableRepositoryImpl(resources, path);
    }

    @Override
    public Context wrapContext(Context context) {
        // Built once here, so every getResources call on the wrapper returns this same instance
        // rather than a fresh copy.
        final Resources resources = transformResources(context.getResources());
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Override
    @SuppressWarnings("deprecation")
    public Resources transformResources(Resources base) {
        return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
                Drawable drawable = repository.getDrawable(id, theme);
                // A null from the repository falls through to super, which resolves through the
                // copied assets rather than through base, so a getDrawable override on base is not
                // consulted.
                return drawable != null ? drawable : super.getDrawable(id, theme);
            }
        };
    }

    @Override
    public void reset() {
        // The transformer stays usable after reset, since the repository field itself is kept.
        repository.reset();
    }
}
