// Stand-in for the Facebook SDK (sign-in and share, not used here): shared content.
package com.facebook.share.model;

public abstract class ShareContent {
}
