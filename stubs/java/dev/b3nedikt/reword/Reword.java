/*
 * Stand-in for Reword (dev.b3nedikt.reword:reword 4.0.4, not served here), under the shrunk names
 * the code uses: remembers, per inflated view, which of its transformer's attributes hold string
 * resources, applies them, and re-applies them on reword(view) after the strings changed.
 */
package dev.b3nedikt.reword;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dev.b3nedikt.reword.transformer.AbstractViewTransformer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only a TextView transformer for the text and hint attributes is built in here. The Reword
 * library also registers its own transformers for other view types, such as toolbars, so this stub
 * rewords those views only if a transformer for them is added through a(...).
 */
public final class Reword {
    private static final List<AbstractViewTransformer<? extends View>> transformers = new CopyOnWriteArrayList<>();
    private static final Map<View, Map<String, Integer>> viewAttributes = new WeakHashMap<>();

    static {
        transformers.add(new AbstractViewTransformer<TextView>() {
            private final Set<String> attrs = new HashSet<>(Arrays.asList("text", "hint"));

            @Override
            public void a(TextView view, Map<String, Integer> map) {
                for (Map.Entry<String, Integer> e : map.entrySet()) {
                    CharSequence value = view.getResources().getText(e.getValue());
                    if ("text".equals(e.getKey())) {
                        view.setText(value);
                    } else {
                        view.setHint(value);
                    }
                }
            }

            @Override
            public Class<TextView> b() {
                return TextView.class;
            }

            @Override
            public Set<String> c() {
                return attrs;
            }
        });
    }

    private Reword() {
    }

    /** Adds a view transformer (addViewTransformer). */
    public static void a(AbstractViewTransformer<? extends View> transformer) {
        transformers.add(0, transformer);
    }

    /** Re-applies the string resources of the view and its children (reword). */
    public static void c(View view) {
        if (view == null) {
            return;
        }
        Map<String, Integer> attrs = viewAttributes.get(view);
        if (attrs != null) {
            apply(view, attrs);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                c(group.getChildAt(i));
            }
        }
    }

    /** Records the string attributes of a freshly inflated view and applies them. */
    static void onInflated(View view, AttributeSet attributeSet) {
        AbstractViewTransformer<? extends View> transformer = transformerFor(view);
        if (transformer == null || attributeSet == null) {
            return;
        }
        Map<String, Integer> attrs = new HashMap<>();
        for (int i = 0; i < attributeSet.getAttributeCount(); i++) {
            String name = attributeSet.getAttributeName(i);
            int resId = attributeSet.getAttributeResourceValue(i, 0);
            if (resId != 0 && transformer.c().contains(name)) {
                try {
                    if ("string".equals(view.getResources().getResourceTypeName(resId))) {
                        attrs.put(name, resId);
                    }
                } catch (RuntimeException ignored) {
                }
            }
        }
        if (!attrs.isEmpty()) {
            viewAttributes.put(view, attrs);
            apply(view, attrs);
        }
    }

    private static AbstractViewTransformer<? extends View> transformerFor(View view) {
        for (AbstractViewTransformer<? extends View> t : transformers) {
            if (t.b().isInstance(view)) {
                return t;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void apply(View view, Map<String, Integer> attrs) {
        AbstractViewTransformer<View> transformer = (AbstractViewTransformer<View>) transformerFor(view);
        if (transformer != null) {
            transformer.a(view, attrs);
        }
    }
}
