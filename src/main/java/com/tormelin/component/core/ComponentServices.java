package com.tormelin.component.core;

import com.tormelin.component.core.service.AnalyticsAfService;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Finds the optional component services through ServiceLoader; null when a component is not
 * packaged.
 */
public final class ComponentServices {
    private static AnalyticsAfService analyticsAfService;

    private ComponentServices() {
    }

    /** The first AnalyticsAfService provider found, looked up once and kept. */
    public static synchronized AnalyticsAfService getAnalyticsAfService() {
        if (analyticsAfService == null) {
            Iterator<AnalyticsAfService> it = ServiceLoader.load(AnalyticsAfService.class).iterator();
            if (it.hasNext()) {
                analyticsAfService = it.next();
            }
        }
        return analyticsAfService;
    }
}
