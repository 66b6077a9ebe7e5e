/*
 * Holds the icon image and title text of the welfare_sign_reward_list_item layout. Both inflate
 * overloads finish in bind. bind checks icon_img then title_tv under the given root and throws
 * naming the first absent one.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.welfare_sign_reward_list_item. Every field is non-null once bind returns.
 */
public final class WelfareSignRewardListItemBinding implements ViewBinding {
  /**
   * Exposed as LinearLayout by getRoot; bind casts the given view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconImg;

  @NonNull
  public final TextView titleTv;

  private WelfareSignRewardListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iconImg, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.iconImg = iconImg;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is used, so the root's layout_ attributes are not applied until the caller adds it
   * to a container.
   */
  @NonNull
  public static WelfareSignRewardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignRewardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so the returned View is this layout's root, the one bind must
    // receive.
    View root = inflater.inflate(R.layout.welfare_sign_reward_list_item, parent, false);
    // Calling with true requires a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignRewardListItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // A null from either lookup skips the constructor and falls to the throw; the return runs only
    // when both views were found.
    missingId: {
      id = R.id.icon_img;
      ImageView iconImg = ViewBindings.findChildViewById(rootView, id);
      if (iconImg == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareSignRewardListItemBinding((LinearLayout) rootView, iconImg, titleTv);
    }
    // Example: icon_img absent stops the search at once, so title_tv is never looked up and the
    // message names icon_img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
