package com.tormelin.component.core.service.deeplink;

import java.util.Map;

/** A deep link as an analytics component reports it: all its parameters and its value. */
public class DeepLinkResult {
    public Map<String, String> params;
    public String value;
}
