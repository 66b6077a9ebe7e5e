/*
 * Wraps one row view for BaseAdapter: child views are found by id and kept in a per-holder cache,
 * and chainable setters for text, visibility, tags, click listeners, size and images look a child
 * up through that cache and change it. Each setter does nothing when the id is not found and
 * returns the holder so calls can be chained. Images from URLs are loaded with Glide.
 */
package com.tormelin.commonlib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Holder of BaseAdapter: finds the item's child views by id (cached) and sets their content.
 */
public class BaseHolder extends RecyclerView.ViewHolder {
    /**
     * Cache of child views by id; it stays valid because the holder wraps the same item view for
     * its whole life.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void setRecyclable(boolean recyclable) {
        setIsRecyclable(recyclable);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public View getItemView() {
        return itemView;
    }

    public View getConvertView() {
        return itemView;
    }

    public View getRoot() {
        return itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int id) {
        View view = views.get(id);
        // A missing child is stored as null, so the same id is searched again on every later call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) view;
    }

    public <T extends View> T findView(@IdRes int id) {
        return getView(id);
    }

    public TextView getTextView(@IdRes int id) {
        return getView(id);
    }

    /** The child whose id has the given resource name. */
    public <T extends View> T getViewByName(String idName) {
        Context context = getContext();
        // getIdentifier returns 0 for an unknown name, and that 0 is then passed to getView as the
        // id.
        return getView(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
    }

    /**
     * Returns this so setters can be chained, e.g. holder.setText(a, t).setVisibility(b,
     * View.GONE).
     */
    public BaseHolder setText(@IdRes int id, CharSequence text) {
        TextView view = getView(id);
        if (view != null) {
            view.setText(text);
        }
        return this;
    }

    public BaseHolder setTextRes(@IdRes int id, @StringRes int textRes) {
        TextView view = getView(id);
        if (view != null) {
            view.setText(textRes);
        }
        return this;
    }

    public BaseHolder setVisibility(@IdRes int id, int visibility) {
        View view = getView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public BaseHolder setViewTag(@IdRes int id, int key, Object tag) {
        View view = getView(id);
        if (view != null) {
            view.setTag(key, tag);
        }
        return this;
    }

    public BaseHolder setTag(@IdRes int id, int key, Object tag) {
        return setViewTag(id, key, tag);
    }

    public BaseHolder setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public BaseHolder setClickListener(@IdRes int id, View.OnClickListener listener) {
        return setOnClickListener(id, listener);
    }

    public BaseHolder setLayoutParams(@IdRes int id, ViewGroup.LayoutParams params) {
        View view = getView(id);
        if (view != null) {
            view.setLayoutParams(params);
        }
        return this;
    }

    /** Sets width and height in pixels (or MATCH_PARENT / WRAP_CONTENT). */
    public BaseHolder setViewSize(@IdRes int id, int width, int height) {
        View view = getView(id);
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // A view with no params yet gets plain ViewGroup.LayoutParams built from the two
            // sizes.
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, height);
            } else {
                params.width = width;
                params.height = height;
            }
            // Setting the params again, even when the same object was changed, makes the view
            // request a new layout.
            view.setLayoutParams(params);
        }
        return this;
    }

    public BaseHolder setImageResource(@IdRes int id, @DrawableRes int resId) {
        ImageView view = getView(id);
        if (view != null) {
            view.setImageResource(resId);
        }
        return this;
    }

    public BaseHolder setImageRes(@IdRes int id, @DrawableRes int resId) {
        return setImageResource(id, resId);
    }

    public BaseHolder loadImage(@IdRes int id, String url) {
        return loadImage(id, 0, url);
    }

    /** Loads the image at url into the ImageView, showing the placeholder (if not 0) meanwhile. */
    public BaseHolder loadImage(@IdRes int id, @DrawableRes int placeholder, String url) {
        ImageView view = getView(id);
        if (view != null) {
            if (placeholder != 0) {
                // The placeholder doubles as the error image, so a failed load leaves it showing.
                Glide.with(view).load(url).placeholder(placeholder).error(placeholder).into(view);
            } else {
                // into(view) cancels any earlier Glide request on this view, so a recycled row
                // does not end up showing an older image.
                Glide.with(view).load(url).into(view);
            }
        }
        return this;
    }

    public BaseHolder setImageUrl(@IdRes int id, String url) {
        return loadImage(id, url);
    }

    public BaseHolder setImage(@IdRes int id, @DrawableRes int placeholder, String url) {
        return loadImage(id, placeholder, url);
    }

    public BaseHolder loadImageWithPlaceholder(@IdRes int id, @DrawableRes int placeholder, String url) {
        return loadImage(id, placeholder, url);
    }
}
