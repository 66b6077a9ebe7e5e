// Stand-in for AppLovin MAX (ad SDK, not served here): the configuration handed over when the SDK is initialized.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
