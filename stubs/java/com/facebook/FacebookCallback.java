// Stand-in for the Facebook SDK (sign-in and share, not used here): a login/share result callback.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
