/*
 * Binds the welfare_gift_rule_dialog layout to typed fields: an ImageView close and a TextView
 * content under a LinearLayout root. Callers get an instance from either inflate overload, or by
 * calling bind directly on an already inflated view. bind is the only path to the private
 * constructor and checks close before content.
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
 * Holds the views of R.layout.welfare_gift_rule_dialog. Every field is non-null once bind returns.
 */
public final class WelfareGiftRuleDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by R.id.close. bind fails with ClassCastException if that id belongs to a view that
   * is not an ImageView.
   */
  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView content;

  private WelfareGiftRuleDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull TextView content) {
    this.rootView = rootView;
    this.close = close;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareGiftRuleDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareGiftRuleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends its layout params during inflation. addView attaches the root
    // afterwards and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.welfare_gift_rule_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareGiftRuleDialogBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Leaving this block through break skips the return, so the code after it runs only when a
    // lookup failed. For example, with close found and content missing, id is left at
    // R.id.content, which is then reported.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareGiftRuleDialogBinding((LinearLayout) rootView, close, content);
    }
    // Resolves the id to its resource name so the message names the view. It throws
    // Resources.NotFoundException instead if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
