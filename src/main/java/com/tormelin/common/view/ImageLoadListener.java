/*
 * Receives the bitmap for one HtmlImageGetter image and puts it into that image's UrlDrawable. It
 * then redraws the TextView and reports through the getter's optional LoadCallback. Sizes come
 * from the getter's fields, not from the placeholder's bounds.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

import imagecallback.ImageLoadCallbackDefaults;
import imagecallback.ImageLoadCallback;

class ImageLoadListener implements ImageLoadCallback {

    final HtmlImageGetter owner;

    final UrlDrawable urlDrawable;

    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        if (null == owner.textView) {
            return;
        }
        Context context = owner.textView.getContext();
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
        // The bitmap is inset by padding on every side: width 100, height 40 and padding 4 give
        // bounds 4,4,96,36.
        bd.setBounds(owner.padding, owner.padding, owner.width - owner.padding, owner.height
                - owner.padding);
        urlDrawable.setDrawable(bd);
        owner.textView.invalidate();

        if (owner.loadCallback != null)
            owner.loadCallback.onSuccess();
    }

    @Override
    public void onFileLoaded(File file, Bitmap bitmap) {
        ImageLoadCallbackDefaults.onFileLoaded(this, file, bitmap);
    }

    @Override
    public void onFailed() {
    }

    ImageLoadListener(final HtmlImageGetter owner, final UrlDrawable urlDrawable) {
        super();
        this.owner = owner;
        this.urlDrawable = urlDrawable;
    }
}
