package com.tormelin.resource.dynamic;

import android.content.Context;
import android.content.res.Resources;

/**
 * Replaces resources of a context: wraps the context, or transforms a Resources directly.
 */
public interface ResourceTransformer {
    Context wrapContext(Context context);

    Resources transformResources(Resources resources);

    void reset();
}
