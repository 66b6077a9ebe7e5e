// Stand-in for Firebase (not served here): a real-time config update.
package com.google.firebase.remoteconfig;

public abstract class ConfigUpdate {
}
