/*
 * Binds the views of the welfare_make_up_pop_layout to typed fields, with a LinearLayout root.
 * These fields include a ConstraintLayout group and a Flow helper. inflate inflates the layout and
 * passes the root to bind. bind searches seven ids in order and builds the instance only once all
 * are found; otherwise it throws a NullPointerException naming the first missing id.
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
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tormelin.welfare.R;

/**
 * Holds the views of R.layout.welfare_make_up_pop_layout. Every field is non-null once bind returns.
 */
public final class WelfareMakeUpPopLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView makeUpTipTv;

  @NonNull
  public final TextView okBtn;

  /**
   * Flow is a View subclass from the ConstraintLayout library, so it is found by id like the
   * widgets and must exist under reward_list_flow.
   */
  @NonNull
  public final Flow rewardListFlow;

  /**
   * A ConstraintLayout inside the root, distinct from rootView itself, which is a LinearLayout.
   */
  @NonNull
  public final ConstraintLayout rewardListGroup;

  @NonNull
  public final TextView subTitleTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Private, and its parameters follow the same order as the lookups in bind.
   */
  private WelfareMakeUpPopLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView close,
      @NonNull TextView makeUpTipTv, @NonNull TextView okBtn, @NonNull Flow rewardListFlow,
      @NonNull ConstraintLayout rewardListGroup, @NonNull TextView subTitleTv,
      @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.close = close;
    this.makeUpTipTv = makeUpTipTv;
    this.okBtn = okBtn;
    this.rewardListFlow = rewardListFlow;
    this.rewardListGroup = rewardListGroup;
    this.subTitleTv = subTitleTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WelfareMakeUpPopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent leaves the root without parent-derived layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelfareMakeUpPopLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params. Attaching happens below and only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.welfare_make_up_pop_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WelfareMakeUpPopLayoutBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by its resource name.
    int id;
    // Example: if close is found but make_up_tip_tv is not, id holds R.id.make_up_tip_tv when the
    // block is left. ok_btn and the later ids are then never searched, and the already-found close
    // view is discarded.
    missingId: {
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.make_up_tip_tv;
      TextView makeUpTipTv = ViewBindings.findChildViewById(rootView, id);
      if (makeUpTipTv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      TextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.reward_list_flow;
      // The found view is cast to Flow at this assignment, so a different view class under this id
      // throws ClassCastException rather than the missing-view message.
      Flow rewardListFlow = ViewBindings.findChildViewById(rootView, id);
      if (rewardListFlow == null) {
        break missingId;
      }

      id = R.id.reward_list_group;
      ConstraintLayout rewardListGroup = ViewBindings.findChildViewById(rootView, id);
      if (rewardListGroup == null) {
        break missingId;
      }

      id = R.id.sub_title_tv;
      TextView subTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new WelfareMakeUpPopLayoutBinding((LinearLayout) rootView, close, makeUpTipTv, okBtn,
          rewardListFlow, rewardListGroup, subTitleTv, titleTv);
    }
    // getResourceName gives the full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only a break reaches this point, so id always names an id whose lookup returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
