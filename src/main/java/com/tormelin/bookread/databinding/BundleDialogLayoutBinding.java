/*
 * View binding for bundle_dialog_layout. inflate builds the view tree, bind looks up each required
 * child by ID and keeps it in a final field, and getRoot returns the ConstraintLayout root. Both
 * inflate overloads end in bind. A tree missing any of the eleven IDs therefore fails with an
 * exception that names the missing ID, and no partly filled binding is ever produced.
 */
package com.tormelin.bookread.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.bookread.R;
import com.tormelin.common.view.BoldTextView;
import com.tormelin.frame.inflate.AsyncViewStub;

public final class BundleDialogLayoutBinding implements ViewBinding {
  /**
   * The root of the inflated tree, kept private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final AsyncViewStub bundleDialogType1;

  @NonNull
  public final AsyncViewStub bundleDialogType2;

  @NonNull
  public final ImageView closeIm;

  @NonNull
  public final TextView doBuyBtn;

  @NonNull
  public final Guideline leftLine;

  @NonNull
  public final ConstraintLayout mainGroup;

  @NonNull
  public final RecyclerView payWay;

  @NonNull
  public final Guideline rightLine;

  @NonNull
  public final BoldTextView title;

  @NonNull
  public final View topBgView;

  /**
   * Only bind calls this, and only after every lookup has returned a view.
   */
  private BundleDialogLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space bottomSpace, @NonNull AsyncViewStub bundleDialogType1,
      @NonNull AsyncViewStub bundleDialogType2, @NonNull ImageView closeIm,
      @NonNull TextView doBuyBtn, @NonNull Guideline leftLine,
      @NonNull ConstraintLayout mainGroup, @NonNull RecyclerView payWay,
      @NonNull Guideline rightLine, @NonNull BoldTextView title, @NonNull View topBgView) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.bundleDialogType1 = bundleDialogType1;
    this.bundleDialogType2 = bundleDialogType2;
    this.closeIm = closeIm;
    this.doBuyBtn = doBuyBtn;
    this.leftLine = leftLine;
    this.mainGroup = mainGroup;
    this.payWay = payWay;
    this.rightLine = rightLine;
    this.title = title;
    this.topBgView = topBgView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BundleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and gets no layout params generated from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BundleDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToParent false and added by hand afterwards. This way it
    // still receives layout params generated from parent, and bind runs on the root itself rather
    // than on parent, which is what inflate returns when attaching.
    View root = inflater.inflate(R.layout.bundle_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BundleDialogLayoutBinding bind(@NonNull View rootView) {
    // id always holds the ID being looked up, so after a break it names the first missing view.
    int id;
    // Lookups run in a fixed order. The first null breaks out of the labelled block, skipping the
    // constructor and reaching the throw below.
    missingId: {
      id = R.id.bottom_space;
      Space bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.bundle_dialog_type_1;
      AsyncViewStub bundleDialogType1 = ViewBindings.findChildViewById(rootView, id);
      if (bundleDialogType1 == null) {
        break missingId;
      }

      id = R.id.bundle_dialog_type_2;
      AsyncViewStub bundleDialogType2 = ViewBindings.findChildViewById(rootView, id);
      if (bundleDialogType2 == null) {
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

      id = R.id.left_line;
      Guideline leftLine = ViewBindings.findChildViewById(rootView, id);
      if (leftLine == null) {
        break missingId;
      }

      id = R.id.main_group;
      ConstraintLayout mainGroup = ViewBindings.findChildViewById(rootView, id);
      if (mainGroup == null) {
        break missingId;
      }

      id = R.id.pay_way;
      RecyclerView payWay = ViewBindings.findChildViewById(rootView, id);
      if (payWay == null) {
        break missingId;
      }

      id = R.id.right_line;
      Guideline rightLine = ViewBindings.findChildViewById(rootView, id);
      if (rightLine == null) {
        break missingId;
      }

      id = R.id.title;
      BoldTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.top_bg_view;
      View topBgView = ViewBindings.findChildViewById(rootView, id);
      if (topBgView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type fails here
      // with ClassCastException.
      return new BundleDialogLayoutBinding((ConstraintLayout) rootView, bottomSpace,
          bundleDialogType1, bundleDialogType2, closeIm, doBuyBtn, leftLine, mainGroup, payWay,
          rightLine, title, topBgView);
    }
    // getResourceName returns the full package:type/entry name, which makes the exception message
    // identify the ID exactly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
