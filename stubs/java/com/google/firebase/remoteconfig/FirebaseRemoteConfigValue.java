// Stand-in for Firebase (not served here): one Remote Config value.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    String asString();
}
