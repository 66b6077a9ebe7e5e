package com.tormelin.resource.dynamic;

import android.view.View;

import dev.b3nedikt.reword.transformer.AbstractViewTransformer;

import java.util.Map;
import java.util.Set;

/**
 * The view transformer of a RewardLayout.
 */
public class CustomViewTransformer<V extends View> extends AbstractViewTransformer<V> {
    private final RewardLayout<V> layout;

    public CustomViewTransformer(RewardLayout<V> layout) {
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
