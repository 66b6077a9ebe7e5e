/*
 * Provides Facebook login and content sharing within the app's SocialApi set, and AutoService
 * registers it for SocialApi. init sets up the SDK and creates the CallbackManager that both login
 * and sharing register their callbacks with. onActivityResult feeds activity results back into
 * that manager so those callbacks fire. getPlatformInfo runs a fresh login and reports the token
 * and profile to an AuthCallback as a string map. share posts a link or a photo through
 * ShareDialog when a valid access token exists; otherwise it logs in first and then repeats the
 * same share call.
 */
package com.tormelin.share.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormelin.MetaDataUtil;
import com.tormelin.share.AuthCallback;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.SimpleSocialApi;
import com.tormelin.share.SocialApi;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.auto.service.AutoService;

import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@AutoService(SocialApi.class)
public class FacebookSocialApi extends SimpleSocialApi implements SocialApi.SocialAuthApi, SocialApi.SocialShareApi {

    /**
     * Created in init and shared by login, the share dialogs and onActivityResult; it stays null
     * until init runs.
     */
    CallbackManager callbackManager;

    /**
     * Holds the login callback of a share that is waiting for login; each of its outcomes sets it
     * back to null.
     */
    private AuthCallback shareAuthCallback;

    /**
     * Each entry is filled in its own try block, so a failure in one, such as a null token, drops
     * only that key rather than the whole map. A null profile gives empty name and iconurl values.
     */
    private Map<String, String> convert(AccessToken accessToken, Profile profile) {
        Map<String, String> infos = new HashMap<>();
        try {
            infos.put("name", profile == null ? "":profile.getName());
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            infos.put("access_token", accessToken.getToken());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            infos.put("uid", accessToken.getUserId());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Requests a 200 by 200 pixel profile picture address.
            infos.put("iconurl", profile == null? "":profile.getProfilePictureUri(200, 200).toString());
        }
        catch (Exception e){
            e.printStackTrace();
        }


        return infos;
    }

    @Override
    public void getPlatformInfo(Activity activity, final int platformId, AuthCallback listener) {
        if (!isSupportAuth(platformId)) {
            return;
        }

        // Logging out first makes each call start a fresh login instead of reusing the current
        // session.
        LoginManager.getInstance().logOut();

        // The listener is held through a SoftReference, so each outcome checks that it is still
        // present before calling it.
        final SoftReference<AuthCallback> authRef = new SoftReference<>(listener);

        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                Profile profile = Profile.getCurrentProfile();

                Map<String, String> result = convert(accessToken, profile);

                // Each outcome unregisters the callback so a later login does not also trigger
                // this one; action code 1 is passed with every result.
                LoginManager.getInstance().unregisterCallback(callbackManager);

                if (authRef != null && authRef.get() != null) {
                    authRef.get().onComplete(platformId, 1, result);
                }
            }

            @Override
            public void onCancel() {
                if (authRef != null && authRef.get() != null) {
                    authRef.get().onCancel(platformId, 1);
                }

                LoginManager.getInstance().unregisterCallback(callbackManager);
            }

            @Override
            public void onError(FacebookException error) {
                if (authRef != null && authRef.get() != null) {
                    authRef.get().onError(platformId, 1, error);
                }

                LoginManager.getInstance().unregisterCallback(callbackManager);
            }
        };

        LoginManager.getInstance().registerCallback(callbackManager, callback);

        // Asks for the email and public_profile permissions; the result comes back through
        // onActivityResult into the callback registered above.
        LoginManager.getInstance().logIn(activity, Arrays.asList("email", "public_profile"));
    }

    @Override
    public void init(Context context) {
        Application application = null;

        // The SDK needs the Application, taken from the context itself or from its application
        // context. With neither, SDK setup is skipped, but the callback manager is still created.
        if (context instanceof Application) {
            application = (Application) context;
        }
        else if (context.getApplicationContext() instanceof Application) {
            application = (Application) context.getApplicationContext();
        }

        if (application != null) {
            // The client token comes from the manifest meta-data key, with the given fallback when
            // the key is absent, and it is set before sdkInitialize runs.
            FacebookSdk.setClientToken(MetaDataUtil.getMetaDataString(application, "com.facebook.sdk.ClientToken", "fb"));

            try {
                // sdkInitialize runs only when the SDK is not yet initialized; any exception here
                // is printed and does not stop init.
                if(!FacebookSdk.isInitialized()) { FacebookSdk.sdkInitialize( application ); }
                AppEventsLogger.activateApp(application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void onActivityResult(int platformId, int platformFlag, int requestCode, int rsp, Intent data) {
        // Results are forwarded only for platforms this implementation reports as share-capable.
        if (!isSupportShare(platformId)) {
            return;
        }

        try {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, rsp, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getSocialPlatform() {
        // Platform id for Facebook, the same id that share checks.
        return 901;
    }

    @Override
    public void share(
            final Activity activity,
            final String url, final String title, String summary, final String iconUrl,
            final int platformId,
            final ShareCallback listener,
            Object mediaObject) {

        // 901: Facebook
        if (platformId == 901) {
            // A present, unexpired token lets the share go straight to the dialog; otherwise the
            // else branch logs in first.
            if (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired()) {
                final SoftReference<ShareCallback> callbackRef = new SoftReference<>(listener);

                ShareContent shareContent = null;

                // A non-empty iconUrl becomes a link post, with summary as the quote and title as
                // the ref. When iconUrl is empty, a non-empty url becomes a single-photo post
                // captioned with title. With both empty, nothing is shown and the listener is not
                // called.
                if (!TextUtil.isEmpty(iconUrl)){
                    ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

                    builder.setContentUrl(Uri.parse(iconUrl))
                            .setQuote(summary)
                            .setRef(title);

                    TextUtil.isEmpty(url);

                    shareContent = builder.build();
                }
                else if (!TextUtil.isEmpty(url)){
                    SharePhoto photo = new SharePhoto.Builder()
                            .setImageUrl(Uri.parse(url))
                            .setCaption(title).build();

                    shareContent = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                }

                if (shareContent != null) {
                    ShareDialog shareDialog = new ShareDialog(activity);

                    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

                        @Override
                        public void onSuccess(Sharer.Result result) {

                            if (callbackRef != null && callbackRef.get() != null) {
                                callbackRef.get().onSuccess(platformId);
                            }
                        }

                        @Override
                        public void onCancel() {

                            if (callbackRef != null && callbackRef.get() != null) {
                                callbackRef.get().onCancel(platformId);
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {
                            if (callbackRef != null && callbackRef.get() != null) {
                                callbackRef.get().onError(platformId, error);
                            }
                        }
                    });

                    // The dialog is shown only while the activity is alive; in AUTOMATIC mode the
                    // SDK chooses how to present it.
                    if (!activity.isFinishing() && !activity.isDestroyed())
                        shareDialog.show(shareContent, ShareDialog.Mode.AUTOMATIC);
                }
            } else {
                // After a successful login the same share call is made again with the original
                // arguments. A login error or cancel goes straight to the share listener.
                shareAuthCallback = new AuthCallback() {
                    @Override
                    public void onComplete(final int platform, int action, Map<String, String> info) {
                        shareAuthCallback = null;
                        share(activity, url, title, summary, iconUrl, platformId, listener, mediaObject);
                    }

                    @Override
                    public void onError(final int platform, int action, Throwable throwable) {
                        shareAuthCallback = null;
                        listener.onError(platform, throwable);
                    }

                    @Override
                    public void onCancel(int platform, int action) {
                        shareAuthCallback = null;
                        listener.onCancel(platform);
                    }
                };
                getPlatformInfo(activity, platformId, shareAuthCallback);
            }
        }
    }
}
