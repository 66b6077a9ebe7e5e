/*
 * A RequestBuilder subclass that adds nothing of its own and passes the Glide instance, request
 * manager, result class and context straight to the parent constructor. T is the type the request
 * produces, such as Bitmap or Drawable.
 */
package com.tormelin.reader.glideimageload;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The request builder type that ImageRequestManager creates.
 */
public class ImageRequestBuilder<T> extends RequestBuilder<T> {
    public ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<T> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
