// Stand-in for the Facebook SDK (sign-in and share, not used here): the signed-in user's profile; there is none.
package com.facebook;

import android.net.Uri;

public final class Profile {
    private final String name;
    private final Uri picture;

    public Profile(String name, Uri picture) {
        this.name = name;
        this.picture = picture;
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getName() {
        return name;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return picture;
    }
}
