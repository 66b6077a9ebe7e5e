/*
 * Wraps the bundle_return_dialog layout, whose root is a ConstraintLayout, and exposes eight
 * required children. The children include two AsyncViewStub views and a nested ConstraintLayout.
 * inflate always ends in bind. bind checks each id below the root in a fixed order and throws with
 * the first missing id's resource name. When all are found, it passes them to the private
 * constructor. The binding only stores these views and performs no stub inflation itself.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.frame.inflate.AsyncViewStub;

import com.tormelin.bookread.R;

/**
 * Holds the views of R.layout.bundle_return_dialog_layout. Every field is non-null once bind returns.
 */
public final class BundleReturnDialogLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot. Unlike the LinearLayout-rooted bindings, bind casts this root to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the AsyncViewStub found at bind time. This class does nothing further with it.
   */
  @NonNull
  public final AsyncViewStub bundleReturnDialogCoin;

  @NonNull
  public final AsyncViewStub bundleReturnDialogTypeBundle;

  @NonNull
  public final ImageView closeIm;

  @NonNull
  public final TextView doBuyBtn;

  /**
   * A ConstraintLayout nested under the root. findChildViewById searches only below the root, so
   * main_group must sit on a descendant, not on the root view itself.
   */
  @NonNull
  public final ConstraintLayout mainGroup;

  @NonNull
  public final RecyclerView payWay;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView topBgView;

  /**
   * Arguments arrive in bind's lookup order. The three TextView parameters are interchangeable to
   * the compiler, so their order must be kept by hand.
   */
  private BundleReturnDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AsyncViewStub bundleReturnDialogCoin,
      @NonNull AsyncViewStub bundleReturnDialogTypeBundle, @NonNull ImageView closeIm,
      @NonNull TextView doBuyBtn, @NonNull ConstraintLayout mainGroup, @NonNull RecyclerView payWay,
      @NonNull TextView title, @NonNull TextView topBgView) {
    this.rootView = rootView;
    this.bundleReturnDialogCoin = bundleReturnDialogCoin;
    this.bundleReturnDialogTypeBundle = bundleReturnDialogTypeBundle;
    this.closeIm = closeIm;
    this.doBuyBtn = doBuyBtn;
    this.mainGroup = mainGroup;
    this.payWay = payWay;
    this.title = title;
    this.topBgView = topBgView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BundleReturnDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_* attributes are dropped and the view starts
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BundleReturnDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.bundle_return_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a missing id throws while the root is already in
    // parent.
    return bind(root);
  }

  @NonNull
  public static BundleReturnDialogLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Each break skips the return and goes to the throw, so a binding exists only when all eight
    // lookups succeed.
    missingId: {
      id = R.id.bundle_return_dialog_coin;
      // The result is cast to AsyncViewStub on assignment. A view of a different class under this
      // id throws ClassCastException here.
      AsyncViewStub bundleReturnDialogCoin = ViewBindings.findChildViewById(rootView, id);
      if (bundleReturnDialogCoin == null) {
        break missingId;
      }

      id = R.id.bundle_return_dialog_type_bundle;
      AsyncViewStub bundleReturnDialogTypeBundle = ViewBindings.findChildViewById(rootView, id);
      if (bundleReturnDialogTypeBundle == null) {
        break missingId;
      }

      id = R.id.close_im;
      ImageView closeIm = ViewBindings.findChildViewById(rootView, id);
      if (closeIm == null) {
        break missingId;
      }

      id = R.id.do_buy_btn;
      TextView doBuyBtn = ViewBindings.findChildViewById(rootView, id);
      if (doBuyBtn == null) {
        break missingId;
      }

      id = R.id.main_group;
      // A view with main_group that is not a ConstraintLayout fails with a ClassCastException at
      // this assignment.
      ConstraintLayout mainGroup = ViewBindings.findChildViewById(rootView, id);
      if (mainGroup == null) {
        break missingId;
      }

      id = R.id.pay_way;
      RecyclerView payWay = ViewBindings.findChildViewById(rootView, id);
      if (payWay == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_bg_view;
      TextView topBgView = ViewBindings.findChildViewById(rootView, id);
      if (topBgView == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a ConstraintLayout.
      return new BundleReturnDialogLayoutBinding((ConstraintLayout) rootView, bundleReturnDialogCoin,
          bundleReturnDialogTypeBundle, closeIm, doBuyBtn, mainGroup, payWay, title, topBgView);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first failing id is reported. If close_im and top_bg_view are both absent, the
    // message names close_im.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
