/*
 * Binds the welfare_sign_dialog_make_up_reward_list_item layout: an ImageView icon and a TextView
 * nameTv under a LinearLayout root. inflate builds the tree and always passes its root to bind.
 * bind looks up icon, then name_tv, and constructs the binding only when both exist. Otherwise it
 * throws NullPointerException naming the first id not found.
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
 * Holds the views of R.layout.welfare_sign_dialog_make_up_reward_list_item. Every field is non-null once bind returns.
 */
public final class WelfareSignDialogMakeUpRewardListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Found by R.id.name_tv and cast to TextView. A view with that id of another type fails the
   * lookup with ClassCastException.
   */
  @NonNull
  public final TextView nameTv;

  private WelfareSignDialogMakeUpRewardListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView icon, @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.icon = icon;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareSignDialogMakeUpRewardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignDialogMakeUpRewardListItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so a null parent is accepted here. When attachToParent is true,
    // the addView below runs and the parent must then be non-null.
    View root = inflater.inflate(R.layout.welfare_sign_dialog_make_up_reward_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignDialogMakeUpRewardListItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Leaving the block by break skips the constructor call. For example, if icon is missing, id
    // is still R.id.icon, and name_tv is never looked up.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareSignDialogMakeUpRewardListItemBinding((LinearLayout) rootView, icon, nameTv);
    }
    // Resolves the recorded id to its resource name for the message. It throws
    // Resources.NotFoundException instead if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
