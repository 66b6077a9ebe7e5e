// Stand-in for Twitter Kit (sign-in and share SDK, not served here): the tweet composer screen and its intent builder.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {

    public static class Builder {
        private final Context context;
        private Uri image;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The session is ignored, so a null one passes here; Twitter Kit's builder rejects a null
         * session.
         */
        public Builder session(TwitterSession session) {
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            return new Intent(context, ComposerActivity.class).putExtra("EXTRA_IMAGE_URI", image).putExtra("EXTRA_TEXT", text);
        }
    }
}
