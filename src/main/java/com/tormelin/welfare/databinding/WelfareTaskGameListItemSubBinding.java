/*
 * Holds six views of the welfare_task_game_list_item_sub layout: action, subTitle and title texts,
 * a head image, a plain state view and a RoundedImageView red point. inflate creates the tree and
 * hands it to bind. bind resolves the six ids in order and builds the binding only when every
 * lookup succeeds. The first absent id is named in a NullPointerException.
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
 * Holds the views of R.layout.welfare_task_game_list_item_sub. Every field is non-null once bind returns.
 */
public final class WelfareTaskGameListItemSubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final ImageView head;

  /**
   * Typed as the library's RoundedImageView, so the view with this id in the layout must be that
   * class or a subclass.
   */
  @NonNull
  public final RoundedImageView redPoint;

  /**
   * Plain View; callers needing a specific widget type must cast it themselves.
   */
  @NonNull
  public final View state;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private WelfareTaskGameListItemSubBinding(@NonNull LinearLayout rootView,
      @NonNull TextView action, @NonNull ImageView head, @NonNull RoundedImageView redPoint,
      @NonNull View state, @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.action = action;
    this.head = head;
    this.redPoint = redPoint;
    this.state = state;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareTaskGameListItemSubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareTaskGameListItemSubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the layout root that bind requires.
    View root = inflater.inflate(R.layout.welfare_task_game_list_item_sub, parent, false);
    // A true flag needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareTaskGameListItemSubBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Lookups run action, head, red_point, state, subTitle, title. A wrong-typed match throws
    // ClassCastException at its assignment, and a null breaks out.
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.head;
      ImageView head = ViewBindings.findChildViewById(rootView, id);
      if (head == null) {
        break missingId;
      }

      // If red_point exists but is not a RoundedImageView, the assignment here throws
      // ClassCastException instead of reaching the missing-id path.
      id = R.id.red_point;
      RoundedImageView redPoint = ViewBindings.findChildViewById(rootView, id);
      if (redPoint == null) {
        break missingId;
      }

      id = R.id.state;
      View state = ViewBindings.findChildViewById(rootView, id);
      if (state == null) {
        break missingId;
      }

      id = R.id.subTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareTaskGameListItemSubBinding((LinearLayout) rootView, action, head, redPoint,
          state, subTitle, title);
    }
    // Example: all found but title absent leaves id at R.id.title, so title is the name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
