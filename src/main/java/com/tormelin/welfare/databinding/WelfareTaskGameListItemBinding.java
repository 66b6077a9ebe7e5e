/*
 * Holds three ViewStub placeholders and two plain views of the welfare_task_game_list_item layout.
 * inflate creates the tree and bind resolves item1, item2, item3, line2 and line3 in that order.
 * The first absent id ends in a NullPointerException naming it. The stubs are held as stubs;
 * nothing here inflates them.
 */
package com.tormelin.welfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.welfare_task_game_list_item. Every field is non-null once bind returns.
 */
public final class WelfareTaskGameListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ViewStub removes itself from the hierarchy when inflated, so after that this reference no
   * longer points into the visible tree. The inflated content is reached through the view
   * ViewStub.inflate returns.
   */
  @NonNull
  public final ViewStub item1;

  @NonNull
  public final ViewStub item2;

  @NonNull
  public final ViewStub item3;

  /**
   * Typed as plain View, so only View methods such as setVisibility are available without a cast.
   */
  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  private WelfareTaskGameListItemBinding(@NonNull LinearLayout rootView, @NonNull ViewStub item1,
      @NonNull ViewStub item2, @NonNull ViewStub item3, @NonNull View line2, @NonNull View line3) {
    this.rootView = rootView;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.line2 = line2;
    this.line3 = line3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareTaskGameListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareTaskGameListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned View is this layout's root.
    View root = inflater.inflate(R.layout.welfare_task_game_list_item, parent, false);
    // parent must not be null when this flag is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareTaskGameListItemBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // All five ids must be found; any null jumps straight to the throw.
    missingId: {
      // The stub must still be in the tree at bind time. Binding a tree whose stub was already
      // inflated no longer finds a ViewStub under this id, which ends in the throw or a
      // ClassCastException.
      id = R.id.item1;
      ViewStub item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.item2;
      ViewStub item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      id = R.id.item3;
      ViewStub item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareTaskGameListItemBinding((LinearLayout) rootView, item1, item2, item3, line2,
          line3);
    }
    // Example: item2 absent stops the search there, so item3, line2 and line3 are not checked and
    // item2 is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
