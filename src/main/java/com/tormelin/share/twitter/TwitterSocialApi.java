/*
 * Connects the app's share and login calls to Twitter through the Twitter Kit SDK. init sets up
 * the SDK and the auth client, and every other method depends on them. share turns the image
 * argument into a local file URI, downloading it into the cache when needed. doShareImpl then
 * trims the text and opens the tweet composer, signing in first when no session is active. The
 * composer's outcome arrives later as a broadcast, which TwitterCallBackReceiver delivers through
 * the shared ShareCallbackHolder, while getPlatformInfo signs in and reports the session tokens
 * plus the profile image URL.
 */
package com.tormelin.share.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.StringResolver;
import com.tormelin.share.PlatformInfoCallback;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.SimpleSocialApi;
import com.tormelin.share.SocialApi;
import com.tormelin.share.twitter.download.DownloadTask;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public class TwitterSocialApi extends SimpleSocialApi implements SocialApi.SocialAuthApi, SocialApi.SocialShareApi {

    /**
     * Created only in init, so init must run before share, getPlatformInfo or onActivityResult,
     * all of which use this client.
     */
    TwitterAuthClient twitterAuthClient;
    public static String TAG = "TwitterAuthApi";

    @Override
    public void init(Context context) {
        // The consumer key and secret are looked up from the app's string keys twitter_app_id and
        // twitter_app_secret, and the application context is used so the SDK does not hold an
        // Activity.
        TwitterConfig config = new TwitterConfig.Builder(context.getApplicationContext())
                .twitterAuthConfig(new TwitterAuthConfig(StringResolver.resolve(context, "twitter_app_id"), StringResolver.resolve(context, "twitter_app_secret")))
                .debug(true)
                .build();
        Twitter.initialize(config);
        twitterAuthClient = new TwitterAuthClient();
    }


    /**
     * Only the second request and result pair is handed to the auth client; without this
     * forwarding the sign-in started by authorize would never report success or failure.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, int requestCode2, int resultCode2, Intent data) {
        twitterAuthClient.onActivityResult(requestCode2, resultCode2, data);
    }

    @Override
    public void share(Activity activity, String fileUrl, String filepath2, String text, String url, int platform
            , ShareCallback callback, Object ext) {
        // Stored in the static holder so TwitterCallBackReceiver can report the composer's result
        // after this method returns; the soft reference keeps the callback from being held alive
        // by this static field.
        ShareCallbackHolder.callback = new SoftReference<ShareCallback>(callback);
        // No image given: share text and url only, with an empty image string that doShareImpl
        // turns into a null image URI.
        if (TextUtils.isEmpty(fileUrl)) {
            doShareImpl(activity, "", filepath2, text, url, platform, ShareCallbackHolder.callback);
            return;
        }
        if (new File(fileUrl).exists()) {
            doShareImpl(activity, Uri.fromFile(new File(fileUrl)).toString(), filepath2, text, url, platform, ShareCallbackHolder.callback);
            return;
        } else {
            // The argument is already a URI whose path exists on disk, so it is passed on
            // unchanged.
            if (new File(Uri.parse(fileUrl).getPath()).exists()) {
                doShareImpl(activity, fileUrl, filepath2, text, url, platform, ShareCallbackHolder.callback);
                return;
            } else if (!TextUtils.isEmpty(fileUrl)) {
                // Cache name is the full URL's hashCode, an underscore and the URL's last path
                // segment, such as pic.jpg, under cacheDir/tmp, so the same URL maps to the same
                // file on later shares.
                String name = fileUrl.hashCode() + "_" + Uri.parse(fileUrl).getLastPathSegment();
                File f = new File(activity.getCacheDir().getAbsolutePath() + File.separator + "tmp", name);
                // A non-empty file cached by an earlier download is reused without fetching again.
                if (f.isFile() && f.exists() && f.length() > 0) {
                    doShareImpl(activity, Uri.fromFile(f).toString(), filepath2, text, url, platform, ShareCallbackHolder.callback);
                    return;
                } else {
                    // Downloads fileUrl into f on the shared thread pool, so several downloads may
                    // run at once.
                    new DownloadTask(activity, f) {
                        @Override
                        protected void onPostExecute(Boolean result) {
                            onDownloadFinished(result);
                        }

                        // Runs on the main thread after the download; the base onPostExecute is
                        // still called first, because the override above sends its work here.
                        protected void onDownloadFinished(Boolean result) {
                            super.onPostExecute(result);
                            // The activity is reached only through the task's reference; if it is
                            // gone or finishing, nothing is shared and no callback is called.
                            if (getActivityRef() == null || getActivityRef().get() == null || getActivityRef().get().isFinishing())
                                return;
                            // A failed or empty download still shares, just without the image.
                            if (result && f.isFile() && f.exists() && f.length() > 0) {
                                doShareImpl(getActivityRef().get(), Uri.fromFile(f).toString(), filepath2, text, url, platform, ShareCallbackHolder.callback);
                            } else {
                                //不带图的分享
                                doShareImpl(getActivityRef().get(), "", filepath2, text, url, platform, ShareCallbackHolder.callback);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileUrl);
                }
            }
        }
    }

    /**
     * Builds the tweet text and opens the composer, signing in first when no session exists; the
     * composer's result is reported by broadcast, while only sign-in failure is reported here
     * through callback.
     */
    private void doShareImpl(final Activity activity, final String image,
                             final String filepath2, final String text, final String url, int platform, final SoftReference<ShareCallback> callback) {
        // An empty image string means no image is attached to the composer.
        final Uri imageUri = !TextUtils.isEmpty(image) ? Uri.parse(image) : null;

        // Trimming applies only for platform 903; url.length()/2 uses integer division, so with a
        // 150-character text and a 40-character url, 150 + 20 >= 140 and the text is cut to 140 -
        // 20 - 1 = 119 characters before " " and the url.
        final String shareContent = text + " " + url;
        // shorten the text so the tweet stays within 140 characters
        final String shareContent2 = platform == 903 && text.length() + (url.length() / 2) >= 140
                ? text.substring(0, Math.max(0, 140 - (url.length() / 2) - 1)) + " " + url : shareContent;
        // An existing session lets the composer open at once; otherwise authorize signs in and the
        // composer opens from its success callback with the new session.
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            // probably login first
            twitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> result) {
                    final Intent intent = new ComposerActivity.Builder(activity)
                            .session(result.data)
                            .image(imageUri)
                            .text(shareContent2)
                            .createIntent();
                    activity.startActivity(intent);
                }

                @Override
                public void failure(TwitterException exception) {

                    // The callback may already be cleared or collected, so it is checked before
                    // reporting the sign-in failure.
                    if (callback != null && callback.get() != null) {
                        callback.get().onFailure(903, exception);
                    }
                }
            });
        } else {
            final Intent intent = new ComposerActivity.Builder(activity)
                    .session(session)
                    .image(imageUri)
                    .text(shareContent2)
                    .createIntent();
            activity.startActivity(intent);
        }
    }

    /**
     * Signs in, then asks verifyCredentials for the user's profile so the icon URL can be added to
     * the session's name, token, secret and uid.
     */
    @Override
    public void getPlatformInfo(final Activity activity, int requestCode, final PlatformInfoCallback callback) {
        final SoftReference<PlatformInfoCallback> callbackRef = new SoftReference<PlatformInfoCallback>(callback);
        twitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(final Result<TwitterSession> result) {
                Call<User> call = TwitterCore.getInstance().getApiClient()
                        .getAccountService()
                        .verifyCredentials(false, false, false);
                Log.e(TAG, call.toString());
                // Both outcomes report the same map with success status 1; when the profile
                // request fails, only iconurl is left empty and onError is not called.
                call.enqueue(new Callback<User>() {
                            @Override
                            public void success(Result<User> r) {
                                Log.e(TAG, result.toString());
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name", result.data.getUserName());
                                map.put("access_token", result.data.getAuthToken().token);
                                map.put("access_token_secret", result.data.getAuthToken().secret);
                                map.put("uid", String.valueOf(result.data.getUserId()));
                                // Only the icon URL comes from the profile response; the other
                                // entries come from the sign-in session.
                                map.put("iconurl", r.data.profileImageUrl);
                                if (callbackRef != null && callbackRef.get() != null) {
                                    callbackRef.get().onResult(903, 1, map);
                                }
                            }

                            @Override
                            public void failure(TwitterException exception) {
                                Log.e(TAG, exception.toString());
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("name", result.data.getUserName());
                                map.put("access_token", result.data.getAuthToken().token);
                                map.put("access_token_secret", result.data.getAuthToken().secret);
                                map.put("uid", String.valueOf(result.data.getUserId()));
                                map.put("iconurl", "");
                                if (callbackRef != null && callbackRef.get() != null) {
                                    callbackRef.get().onResult(903, 1, map);
                                }
                            }
                        });
            }

            @Override
            public void failure(TwitterException exception) {
                // Sign-in failure is the only path that reports onError.
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onError(903, 1, exception);
                }
            }
        });
    }

    /**
     * 903 is the platform code this class passes to every callback and uses in doShareImpl to
     * choose text trimming.
     */
    @Override
    protected int getSocialPlatform() {
        return 903;
    }

}
