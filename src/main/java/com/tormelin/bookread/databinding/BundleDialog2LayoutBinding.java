/*
 * Wraps the bundle_dialog2 layout and exposes its seven required children as typed fields. Both
 * inflate overloads end in bind. bind looks up each id under the root in a fixed order. It then
 * either builds the binding through the private constructor or throws, naming the first id it
 * could not find. The fields are final, so a binding always refers to the view tree it was built
 * from.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;

/**
 * Holds the views of R.layout.bundle_dialog2_layout. Every field is non-null once bind returns.
 */
public final class BundleDialog2LayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is typed LinearLayout because bind casts the root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnOk;

  @NonNull
  public final TextView chargeTip;

  @NonNull
  public final ImageView closeIm;

  @NonNull
  public final RecyclerView payWay;

  @NonNull
  public final ImageView questionIm;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view.
   */
  private BundleDialog2LayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView btnOk,
      @NonNull TextView chargeTip, @NonNull ImageView closeIm, @NonNull RecyclerView payWay,
      @NonNull ImageView questionIm, @NonNull TextView subTitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.chargeTip = chargeTip;
    this.closeIm = closeIm;
    this.payWay = payWay;
    this.questionIm = questionIm;
    this.subTitle = subTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BundleDialog2LayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout_* attributes on the layout's root are dropped and the
    // root stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BundleDialog2LayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.bundle_dialog2_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent is true the root is already in parent when bind runs, so a missing id
    // throws with the view still attached.
    return bind(root);
  }

  @NonNull
  public static BundleDialog2LayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each break leaves this block and skips the return, so the throw below is reached only when a
    // lookup came back null.
    missingId: {
      id = R.id.btn_ok;
      // findChildViewById searches the root's descendants, not the root itself. Its result is cast
      // to TextView on assignment, so a view of another class under this id throws
      // ClassCastException, not the NullPointerException below.
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.charge_tip;
      TextView chargeTip = ViewBindings.findChildViewById(rootView, id);
      if (chargeTip == null) {
        break missingId;
      }

      id = R.id.close_im;
      ImageView closeIm = ViewBindings.findChildViewById(rootView, id);
      if (closeIm == null) {
        break missingId;
      }

      id = R.id.pay_way;
      RecyclerView payWay = ViewBindings.findChildViewById(rootView, id);
      if (payWay == null) {
        break missingId;
      }

      id = R.id.question_im;
      ImageView questionIm = ViewBindings.findChildViewById(rootView, id);
      if (questionIm == null) {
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
      return new BundleDialog2LayoutBinding((LinearLayout) rootView, btnOk, chargeTip, closeIm,
          payWay, questionIm, subTitle, title);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The order of the checks decides the message. If both charge_tip and title are missing, id
    // still holds charge_tip when the block is left, so charge_tip is the one reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
