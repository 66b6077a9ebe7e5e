/* Stand-in for Reword's AbstractViewTransformer (dev.b3nedikt.reword:reword 4.0.4, not served here), under the shrunk member names the code overrides. */
package dev.b3nedikt.reword.transformer;

import android.view.View;

import java.util.Map;
import java.util.Set;

public abstract class AbstractViewTransformer<V extends View> {
    /** Applies the string resources (attribute name to resource id) to the view. */
    public abstract void a(V view, Map<String, Integer> attrs);

    /** The view type handled. */
    public abstract Class<V> b();

    /** The attribute names handled. */
    public abstract Set<String> c();
}
