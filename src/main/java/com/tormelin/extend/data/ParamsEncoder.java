package com.tormelin.extend.data;

/**
 * The form encoder under the name the reading-time upload uses: encodeParamsVarargs and
 * RequestParam are HttpParamUtils' own.
 */
public class ParamsEncoder extends HttpParamUtils {
}
