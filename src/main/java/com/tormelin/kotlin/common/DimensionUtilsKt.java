/*
 * Multiplies a value by the system display density and passes it through DynamicResources width or
 * height sizing, truncating the result to int.
 */
package com.tormelin.kotlin.common;

import android.content.res.Resources;

import com.tormelin.resource.dynamic.DynamicResources;

public final class DimensionUtilsKt {

    public static final int px2PxWidth(float origin) {
        return (int) DynamicResources.autoSizeWidth(Resources.getSystem().getDisplayMetrics().density * origin);
    }

    public static final int px2PxHeight(float origin) {
        // Height uses scaledDensity where width uses plain density.
        return (int) DynamicResources.autoSizeHeight(Resources.getSystem().getDisplayMetrics().scaledDensity * origin);
    }
}
