package com.tormelin.resource.dynamic;

import android.view.View;

import java.util.Map;
import java.util.Set;

/**
 * A custom view's string attributes that are re-applied when the strings change: the view type,
 * the attribute names, and how to apply them (attribute name to string resource id).
 */
public interface CustomViewAttributes<V extends View> {
    Class<V> viewType();

    Set<String> attributes();

    void apply(V view, Map<String, Integer> attrs);
}
