/*
 * Binds the layout_chapter_pay_model hierarchy, a LinearLayout root with two ViewStub children
 * that the caller inflates when the matching panel is needed. inflate creates the views, and bind
 * then requires both stubs before the private constructor stores them.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

public final class LayoutChapterPayModelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewStub panelWatchAds;

  @NonNull
  public final ViewStub panelWatchAdsUnEnableStub;

  private LayoutChapterPayModelBinding(@NonNull LinearLayout rootView,
      @NonNull ViewStub panelWatchAds, @NonNull ViewStub panelWatchAdsUnEnableStub) {
    this.rootView = rootView;
    this.panelWatchAds = panelWatchAds;
    this.panelWatchAdsUnEnableStub = panelWatchAdsUnEnableStub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the layout root; a true attachToParent then needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_chapter_pay_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayModelBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checked before the second stub, so if both are absent the exception names panel_watch_ads.
      id = R.id.panel_watch_ads;
      ViewStub panelWatchAds = ViewBindings.findChildViewById(rootView, id);
      if (panelWatchAds == null) {
        break missingId;
      }

      id = R.id.panel_watch_ads_un_enable_stub;
      ViewStub panelWatchAdsUnEnableStub = ViewBindings.findChildViewById(rootView, id);
      if (panelWatchAdsUnEnableStub == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout.
      return new LayoutChapterPayModelBinding((LinearLayout) rootView, panelWatchAds,
          panelWatchAdsUnEnableStub);
    }
    // Reached only through a break; id still holds the stub that was not found, and it is reported
    // by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
