/*
 * Adapts a CustomViewAttributes to reword's AbstractViewTransformer. a forwards the view and its
 * attribute map to apply, b returns viewType and c returns attributes, each read from the wrapped
 * object at call time.
 */
package com.tormelin.resource.dynamic;

import android.view.View;

import dev.b3nedikt.reword.transformer.AbstractViewTransformer;

import java.util.Map;
import java.util.Set;

/**
 * The view transformer that re-applies a custom view's CustomViewAttributes.
 */
public class CustomViewTransformer<V extends View> extends AbstractViewTransformer<V> {
    private final CustomViewAttributes<V> layout;

    public CustomViewTransformer(CustomViewAttributes<V> layout) {
        this.layout = layout;
    }

    @Override
    public void a(V view, Map<String, Integer> attrs) {
        layout.apply(view, attrs);
    }

    @Override
    public Class<V> b() {
        return layout.viewType();
    }

    @Override
    public Set<String> c() {
        return layout.attributes();
    }
}
