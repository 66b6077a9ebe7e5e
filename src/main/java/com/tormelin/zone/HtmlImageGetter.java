/*
 * Serves images while Html text is built for a TextView: each source gets a placeholder
 * UrlDrawable returned at once, while ImageLoader fetches the bitmap and a BitmapLoadCallback
 * later fills that placeholder.
 */
package com.tormelin.zone;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.UrlDrawable;

import imageloader.ImageLoader;

class HtmlImageGetter implements Html.ImageGetter {
    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable realDrawable = new UrlDrawable(source);
        // The placeholder is a quarter taller than height with integer division, e.g. 200 becomes
        // 250.
        realDrawable.setBounds(0, 0, this.width, this.height * 5 / 4);
        // Records the latest source so a callback can tell whether its source is still the view's
        // current one.
        textView.setTag(R.id.holder_key, source);
        ImageLoader.getInstance().getBitmap(textView.getContext(), source, new BitmapLoadCallback(this, source, realDrawable));
        return realDrawable;

    }

    final int width;
    final int height;
    final TextView textView;

    HtmlImageGetter(final int width, final int height, final TextView textView) {
        this.width = width;
        this.height = height;
        this.textView = textView;
    }
}
