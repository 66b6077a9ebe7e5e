/*
 * Supplies Html.fromHtml with a UrlDrawable placeholder for each img source and asks ImageLoader
 * for the bitmap. It passes an ImageLoadListener that fills the placeholder and redraws the
 * TextView when the bitmap arrives. The fixed width, height and padding size the placeholder here
 * and also shape the loaded bitmap in the listener.
 */
package com.tormelin.common.view;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import imagecallback.ImageLoadCallback;
import imageloader.ImageLoader;

class HtmlImageGetter implements Html.ImageGetter {
    final int height;

    final int padding;

    final int width;
    final HtmlImageHelper.LoadCallback loadCallback;

    final TextView textView;

    @Override
    public Drawable getDrawable(String source) {
        UrlDrawable urlDrawable = new UrlDrawable(source);
        float descent = textView.getPaint().getFontMetrics().descent;
        // The height adds the font descent and subtracts the padding: with height 40, descent 6.5
        // and padding 4, the bounds are 0,0,width,42, since 42.5 is truncated.
        urlDrawable.setBounds(0, 0, width, (int) (height + descent - padding));
        ImageLoadCallback listener = new ImageLoadListener(this, urlDrawable);
        ImageLoader.getInstance().getBitmap(textView.getContext(), source, listener);
        // The placeholder goes back to Html.fromHtml now; the listener swaps its content in later.
        return urlDrawable;
    }

    HtmlImageGetter(final TextView textView, final int width, final int height, final int padding,
                    final HtmlImageHelper.LoadCallback loadCallback) {
        super();
        this.textView = textView;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.loadCallback = loadCallback;
    }
}
