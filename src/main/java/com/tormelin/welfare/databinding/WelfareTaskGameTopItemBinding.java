/*
 * Holds six views of the welfare_task_game_top_item layout: bg and head images, a plain bgPlay
 * view, name and play texts, and a RoundedImageView red point. Both inflate overloads delegate to
 * bind. bind looks these up in declaration order and constructs the binding only when all six are
 * present. It throws naming the first absent id otherwise.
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

import com.changu.imageviewlib.roundimageview.RoundedImageView;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.welfare_task_game_top_item. Every field is non-null once bind returns.
 */
public final class WelfareTaskGameTopItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView bg;

  /**
   * Plain View, not a widget subtype, so only View methods apply without a cast.
   */
  @NonNull
  public final View bgPlay;

  @NonNull
  public final ImageView head;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView play;

  /**
   * Declared as RoundedImageView from the imported library, so the layout's red_point view must be
   * assignable to it.
   */
  @NonNull
  public final RoundedImageView redPoint;

  private WelfareTaskGameTopItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView bg,
      @NonNull View bgPlay, @NonNull ImageView head, @NonNull TextView name, @NonNull TextView play,
      @NonNull RoundedImageView redPoint) {
    this.rootView = rootView;
    this.bg = bg;
    this.bgPlay = bgPlay;
    this.head = head;
    this.name = name;
    this.play = play;
    this.redPoint = redPoint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareTaskGameTopItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareTaskGameTopItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false means root is the item's own root view, not the parent.
    View root = inflater.inflate(R.layout.welfare_task_game_top_item, parent, false);
    // With true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareTaskGameTopItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Order is bg, bg_play, head, name, play, red_point, and each null breaks out with id still
    // set to that lookup's id.
    missingId: {
      id = R.id.bg;
      ImageView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.bg_play;
      View bgPlay = ViewBindings.findChildViewById(rootView, id);
      if (bgPlay == null) {
        break missingId;
      }

      id = R.id.head;
      ImageView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.play;
      TextView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      // Last check before construction; a red_point of another class throws ClassCastException
      // here rather than the missing-id exception.
      id = R.id.red_point;
      RoundedImageView redPoint = ViewBindings.findChildViewById(rootView, id);
      if (redPoint == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareTaskGameTopItemBinding((LinearLayout) rootView, bg, bgPlay, head, name,
          play, redPoint);
    }
    // Example: bg found but bg_play absent stops the search at the second lookup, so the message
    // names bg_play.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
