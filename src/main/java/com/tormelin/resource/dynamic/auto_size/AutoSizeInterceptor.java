/*
 * Lets the rest of the chain inflate first, then hands any non-null view to the AutoSizeManager
 * singleton and returns the result unchanged.
 */
package com.tormelin.resource.dynamic.auto_size;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

/**
 * Scales each inflated view to the design width.
 */
public class AutoSizeInterceptor implements Interceptor {
    @Override
    public InflateResult intercept(Interceptor.Chain chain) {
        InflateResult result = chain.proceed(chain.request());
        if (result.view() != null) {
            AutoSizeManager.getInstance().adaptView(result.view());
        }
        return result;
    }
}
