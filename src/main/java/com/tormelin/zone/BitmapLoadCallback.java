/*
 * Completes an image load started by HtmlImageGetter. If the TextView still carries this source in
 * its holder_key tag, the bitmap is wrapped in a BitmapDrawable sized to the getter's width and
 * height, set into the placeholder UrlDrawable, and the view is redrawn so the image shows.
 */
package com.tormelin.zone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.fenberen.pay.base.R;
import com.tormelin.common.view.UrlDrawable;

import java.io.File;

import imagecallback.ImageLoadCallbackDefaults;
import imagecallback.ImageLoadCallback;

class BitmapLoadCallback implements ImageLoadCallback {
    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        TextView textView = this.getter.textView;
        if (textView == null) {
            return;
        }

        // the view may have been bound to another image in the meantime
        if (!this.source.equals(textView.getTag(R.id.holder_key))) {
            return;
        }

        Context context = this.getter.textView.getContext();
        BitmapDrawable bmpDrawable = new BitmapDrawable(context.getResources(), bitmap);
        // Bounds use the getter's plain height, while getDrawable sized the placeholder a quarter
        // taller.
        bmpDrawable.setBounds(0, 0, this.getter.width, this.getter.height);
        this.drawable.setDrawable(bmpDrawable);
        this.getter.textView.invalidate();
    }

    final HtmlImageGetter getter;
    final String source;
    final UrlDrawable drawable;

    BitmapLoadCallback(final HtmlImageGetter getter, final String source, final UrlDrawable drawable) {
        this.getter = getter;
        this.source = source;
        this.drawable = drawable;
    }

    @Override
    public void onFileLoaded(File file, Bitmap bitmap) {
        ImageLoadCallbackDefaults.onFileLoaded(this, file, bitmap);
    }

    /**
     * A failed load leaves the placeholder as it was.
     */
    @Override
    public void onLoadFailed() {
    }
}
