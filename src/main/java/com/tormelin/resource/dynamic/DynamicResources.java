package com.tormelin.resource.dynamic;

/**
 * Entry point of the dynamic resources under the name its callers use; the work is
 * ActivityAlphaController's.
 */
public class DynamicResources extends ActivityAlphaController {
}
