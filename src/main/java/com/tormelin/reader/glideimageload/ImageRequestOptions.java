package com.tormelin.reader.glideimageload;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type of ImageRequestManager's requests.
 */
public class ImageRequestOptions extends RequestOptions {
}
