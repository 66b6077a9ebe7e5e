/*
 * Builds errors in the "GMA" domain: each static factory pairs a GMAEvent with a message and a
 * data array, both handed to the m_2 constructor. Load, show and lookup failures copy
 * gmaAdsError.c() and d() into the data, and the format strings a and b each take c() as their
 * only argument.
 */
package com.unity3d.scar.adapter.common;

/**
 * For Scar specific errors
 */
public class b_2 extends m_2 {
    public static final String a = "Cannot show ad that is not loaded for placement %s";
    public static final String b = "Missing queryInfoMetadata for ad %s";

    public static b_2 b (String message) {
        return new b_2(GMAEvent.SCAR_UNSUPPORTED, message);
    }

    public static b_2 c (f4.d_2 gmaAdsError, String errorMessage) {
        return new b_2(GMAEvent.INTERNAL_LOAD_ERROR, errorMessage, gmaAdsError.c(), gmaAdsError.d(), errorMessage);
    }

    public static b_2 d (f4.d_2 signalsError, String errorMessage) {
        return new b_2(GMAEvent.INTERNAL_SHOW_ERROR, errorMessage, signalsError.c(), signalsError.d(), errorMessage);
    }

    /**
     * The formatted message is both the error message and the last data item.
     */
    public static b_2 a (f4.d_2 gmaAdsError) {
        String message = String.format(a, gmaAdsError.c());
        return new b_2(GMAEvent.AD_NOT_LOADED_ERROR, message, gmaAdsError.c(), gmaAdsError.d(), message);
    }

    public static b_2 e (String errorMessage) {
        return new b_2(GMAEvent.INTERNAL_SIGNALS_ERROR, errorMessage, errorMessage);
    }

    public static b_2 g (f4.d_2 gmaAdsError) {
        String message = String.format(b, gmaAdsError.c());
        return new b_2(GMAEvent.QUERY_NOT_FOUND_ERROR, message, gmaAdsError.c(), gmaAdsError.d(), message);
    }

    /**
     * Data order is placement id, ad string, then the message.
     */
    public static b_2 f (String placementId, String adString, String errorMessage) {
        return new b_2(GMAEvent.NO_AD_ERROR, errorMessage, placementId, adString, errorMessage);
    }

    public b_2 (GMAEvent event, Object... data) {
        super(event, null, data);
    }

    public b_2 (GMAEvent event, String message, Object... data) {
        super(event, message, data);
    }

    @Override
    public String getDomain() {
        return "GMA";
    }
}
