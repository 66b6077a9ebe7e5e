/*
 * Binds layout_chapter_pay_watch_ads_new: a ConstraintLayout root with a SpaceView, an icon and a
 * message text. inflate creates the hierarchy and hands it to bind. bind looks up bg_view, icon
 * and message in that order and throws on the first one that is absent, so a returned binding
 * always carries all three views.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.common.view.SpaceView;

public final class LayoutChapterPayWatchAdsNewBinding implements ViewBinding {
  /**
   * Same instance that was given to bind; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SpaceView bgView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  private LayoutChapterPayWatchAdsNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull SpaceView bgView, @NonNull ImageView icon, @NonNull TextView message) {
    this.rootView = rootView;
    this.bgView = bgView;
    this.icon = icon;
    this.message = message;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayWatchAdsNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayWatchAdsNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the layout root rather than the parent; attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.layout_chapter_pay_watch_ads_new, parent, false);
    // A true attachToParent requires a non-null parent; the root is then appended as its last
    // child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayWatchAdsNewBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bg_view;
      // Only the root's children and their subtrees are searched, not the root itself, so a root
      // that carried bg_view would not satisfy this lookup.
      SpaceView bgView = ViewBindings.findChildViewById(rootView, id);
      if (bgView == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout.
      return new LayoutChapterPayWatchAdsNewBinding((ConstraintLayout) rootView, bgView, icon,
          message);
    }
    // Reached only through a break; id holds the first missing view, and getResourceName gives its
    // full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
