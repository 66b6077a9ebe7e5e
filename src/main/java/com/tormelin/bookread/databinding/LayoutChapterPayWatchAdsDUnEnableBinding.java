/*
 * Binds layout_chapter_pay_watch_ads_d_un_enable, whose FrameLayout root holds an icon, a message
 * text and a ConstraintLayout. inflate creates the hierarchy and passes it to bind. bind resolves
 * the three ids in order and builds the object only when all of them exist, so callers can use the
 * fields without null checks.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

public final class LayoutChapterPayWatchAdsDUnEnableBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final ConstraintLayout panelType1;

  /**
   * Private so that instances come only from bind, after all three lookups succeed.
   */
  private LayoutChapterPayWatchAdsDUnEnableBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView icon, @NonNull TextView message, @NonNull ConstraintLayout panelType1) {
    this.rootView = rootView;
    this.icon = icon;
    this.message = message;
    this.panelType1 = panelType1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChapterPayWatchAdsDUnEnableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChapterPayWatchAdsDUnEnableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that inflate returns the FrameLayout root, not the parent; the parent
    // only supplies LayoutParams.
    View root = inflater.inflate(R.layout.layout_chapter_pay_watch_ads_d_un_enable, parent, false);
    // A true attachToParent requires a non-null parent; the root is then added as the parent's
    // last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChapterPayWatchAdsDUnEnableBinding bind(@NonNull View rootView) {
    // A missing child breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // LayoutChapterPayWatchAdsNewBinding also uses R.id.icon and R.id.message. Each lookup
      // searches only below this rootView, so the two layouts do not pick up each other's views.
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

      id = R.id.panel_type_1;
      ConstraintLayout panelType1 = ViewBindings.findChildViewById(rootView, id);
      if (panelType1 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a FrameLayout, even though all three
      // children were found.
      return new LayoutChapterPayWatchAdsDUnEnableBinding((FrameLayout) rootView, icon, message,
          panelType1);
    }
    // Reached only through a break, so id is the first missing child, reported by its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
