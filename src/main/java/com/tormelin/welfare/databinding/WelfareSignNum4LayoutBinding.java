/*
 * Binds the views of the welfare_sign_num4_layout layout, whose root is a LinearLayout, to three
 * text views and four image views found by id under that root. Both inflate overloads end in bind,
 * so a layout inflated here passes the same checks as a view bound directly. bind looks the ids up
 * in a fixed order and stops at the first one it cannot find. It then throws, naming that id. When
 * every id is found, it casts the root and builds a holder whose fields never change.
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
 * Holds the views of R.layout.welfare_sign_num4_layout. Every field is non-null once bind returns.
 */
public final class WelfareSignNum4LayoutBinding implements ViewBinding {
  /**
   * Reached only through getRoot, which returns it typed as LinearLayout rather than plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addFlag1;

  @NonNull
  public final TextView addFlag2;

  @NonNull
  public final TextView addFlag3;

  @NonNull
  public final ImageView num41Icon;

  @NonNull
  public final ImageView num42Icon;

  @NonNull
  public final ImageView num43Icon;

  @NonNull
  public final ImageView num44Icon;

  /**
   * Private, so every instance comes from bind, after each view has been found non-null.
   */
  private WelfareSignNum4LayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView addFlag1,
      @NonNull TextView addFlag2, @NonNull TextView addFlag3, @NonNull ImageView num41Icon,
      @NonNull ImageView num42Icon, @NonNull ImageView num43Icon, @NonNull ImageView num44Icon) {
    this.rootView = rootView;
    this.addFlag1 = addFlag1;
    this.addFlag2 = addFlag2;
    this.addFlag3 = addFlag3;
    this.num41Icon = num41Icon;
    this.num42Icon = num42Icon;
    this.num43Icon = num43Icon;
    this.num44Icon = num44Icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareSignNum4LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root is inflated with no parent to resolve its layout
    // parameters against, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareSignNum4LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.welfare_sign_num4_layout, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws, the inflated view stays
      // attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareSignNum4LayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Any break jumps past the return to the throw below, and id still holds the last id tried.
    // Example: if add_flag1 and add_flag2 are found but add_flag3 is not, id is R.id.add_flag3 and
    // the message names add_flag3, not any later id.
    missingId: {
      id = R.id.add_flag1;
      // Searches beneath rootView for the id, and the result is typed by the local variable it is
      // assigned to.
      TextView addFlag1 = ViewBindings.findChildViewById(rootView, id);
      if (addFlag1 == null) {
        break missingId;
      }

      id = R.id.add_flag2;
      TextView addFlag2 = ViewBindings.findChildViewById(rootView, id);
      if (addFlag2 == null) {
        break missingId;
      }

      id = R.id.add_flag3;
      TextView addFlag3 = ViewBindings.findChildViewById(rootView, id);
      if (addFlag3 == null) {
        break missingId;
      }

      id = R.id.num41_icon;
      ImageView num41Icon = ViewBindings.findChildViewById(rootView, id);
      if (num41Icon == null) {
        break missingId;
      }

      id = R.id.num42_icon;
      ImageView num42Icon = ViewBindings.findChildViewById(rootView, id);
      if (num42Icon == null) {
        break missingId;
      }

      id = R.id.num43_icon;
      ImageView num43Icon = ViewBindings.findChildViewById(rootView, id);
      if (num43Icon == null) {
        break missingId;
      }

      id = R.id.num44_icon;
      ImageView num44Icon = ViewBindings.findChildViewById(rootView, id);
      if (num44Icon == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareSignNum4LayoutBinding((LinearLayout) rootView, addFlag1, addFlag2, addFlag3,
          num41Icon, num42Icon, num43Icon, num44Icon);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning, means no binding with a null field is ever handed out.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
