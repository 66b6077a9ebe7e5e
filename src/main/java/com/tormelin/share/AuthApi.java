package com.tormelin.share;

import android.content.Context;
import android.view.ViewGroup;

/** Sign-in through the social platforms, with the board of the platforms that can sign in. */
public class AuthApi extends ChangduShareApi {

    public AuthApi(Context context) {
        super(context);
    }

    public void configAuthView(ViewGroup contentView, ShareActionHandler actionHandler) {
        new ShareViewImpl(this).configAuthView(contentView, actionHandler);
    }
}
