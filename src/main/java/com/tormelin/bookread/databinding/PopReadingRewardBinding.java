/*
 * Wraps the pop_reading_reward layout. inflate builds the view tree and hands its root to bind,
 * which looks up six child views by id and stores them in public final fields that callers read
 * directly. bind checks the ids in a fixed order and stops at the first one it cannot find,
 * throwing a NullPointerException that names that id's resource. Otherwise it returns a binding
 * whose getRoot is the LinearLayout it was given.
 */
package com.tormelin.bookread.databinding;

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

import com.tormelin.bookread.R;

/**
 * Holds the views of R.layout.pop_reading_reward. Every field is non-null once bind returns.
 */
public final class PopReadingRewardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final View content;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView pick;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  private PopReadingRewardBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull View content, @NonNull ImageView image, @NonNull TextView pick,
      @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.close = close;
    this.content = content;
    this.image = image;
    this.pick = pick;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopReadingRewardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to derive the root's layout params from, so
    // the root comes back detached and without parent-based params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopReadingRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. Passing false makes inflate return the
    // layout's own root rather than the parent, and bind needs that root. The root is then added
    // by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.pop_reading_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopReadingRewardBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each failed lookup breaks out of this block to the throw below, with id still holding the id
    // that was not found. For example, if close and content exist but image is missing, the
    // message names the image id.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.pick;
      TextView pick = ViewBindings.findChildViewById(rootView, id);
      if (pick == null) {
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
      return new PopReadingRewardBinding((LinearLayout) rootView, close, content, image, pick,
          subTitle, title);
    }
    // This is reached only through a break, so id always holds an assigned value here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
